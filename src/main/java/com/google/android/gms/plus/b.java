/*
 * Builds the Plus client for the API framework. b delegates to a, which packs the account
 * settings, the scopes from the PlusOptions and the caller's package name into an hu and passes
 * that to a new hs. getPriority reports a fixed 2.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.dt;
import com.google.android.gms.internal.eg;
import com.google.android.gms.internal.hs;
import com.google.android.gms.internal.hu;

final class b implements Api.b {

    public hs a(Context context, dt settings, GoogleApiClient.ApiOptions apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        Plus.PlusOptions plusOptions = new Plus.PlusOptions();
        // Null options keep the default PlusOptions; non-null options are type-checked by eg.b
        // before the cast.
        if (apiOptions != null) {
            eg.b(apiOptions instanceof Plus.PlusOptions, "Must provide valid PlusOptions!");
            plusOptions = (Plus.PlusOptions) apiOptions;
        }
        // The Dt scopes are turned into a String array, and the package name fills two hu slots.
        return new hs(context, connectionCallbacks, onConnectionFailedListener, new hu(settings.bF(), settings.bI(), plusOptions.Dt.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null));
    }

    @Override
    public Api.a b(Context context, dt settings, GoogleApiClient.ApiOptions apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        return a(context, settings, apiOptions, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public int getPriority() {
        return 2;
    }

}
