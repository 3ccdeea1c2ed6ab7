/*
 * Turns a people load result into one listener call with its status value, person buffer and next
 * page token as separate arguments.
 */
package com.google.android.gms.plus;

// Forwards a people load result to the listener.
class f implements com.google.android.gms.common.api.a.c<People.LoadPeopleResult> {
    final PlusClient b;
    final PlusClient.OnPeopleLoadedListener a;

    f(PlusClient plusClient, PlusClient.OnPeopleLoadedListener onPeopleLoadedListener) {
        this.b = plusClient;
        this.a = onPeopleLoadedListener;
    }

    @Override
    public void a(People.LoadPeopleResult loadPeopleResult) {
        // Only the bu() value of the status is handed on; the buffer and token come straight from
        // the result.
        a.onPeopleLoaded(loadPeopleResult.getStatus().bu(), loadPeopleResult.getPersonBuffer(), loadPeopleResult.getNextPageToken());
    }

}
