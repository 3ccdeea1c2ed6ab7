/*
 * Adapts a moments load result to the listener callback by splitting it into the status value,
 * moment buffer, next page token and update time.
 */
package com.google.android.gms.plus;

// Forwards a moments load result to the listener.
class c implements com.google.android.gms.common.api.a.c<Moments.LoadMomentsResult> {
    final PlusClient b;
    final PlusClient.OnMomentsLoadedListener a;

    c(PlusClient plusClient, PlusClient.OnMomentsLoadedListener onMomentsLoadedListener) {
        this.b = plusClient;
        this.a = onMomentsLoadedListener;
    }

    @Override
    public void a(Moments.LoadMomentsResult loadMomentsResult) {
        // The Status is reduced through bu() before it is passed, while the other three arguments
        // come straight from the result's getters.
        a.onMomentsLoaded(loadMomentsResult.getStatus().bu(), loadMomentsResult.getMomentBuffer(), loadMomentsResult.getNextPageToken(), loadMomentsResult.getUpdated());
    }
}
