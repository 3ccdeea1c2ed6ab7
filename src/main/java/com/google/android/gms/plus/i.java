/*
 * Adapts a Status result to the access-revoked callback by passing on a single value taken from
 * that status.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;

// Forwards the result of an access revocation to the listener.
class i implements com.google.android.gms.common.api.a.c<Status> {
    final PlusClient b;
    final PlusClient.OnAccessRevokedListener a;

    i(PlusClient plusClient, PlusClient.OnAccessRevokedListener onAccessRevokedListener) {
        this.b = plusClient;
        this.a = onAccessRevokedListener;
    }

    @Override
    public void a(Status status) {
        // The status is read through its own getStatus() and then reduced by bu() before the
        // listener sees it.
        a.onAccessRevoked(status.getStatus().bu());
    }
}
