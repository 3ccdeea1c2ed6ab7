/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.internal.dt;

public final class Api {
	/** A connected API client. */
	public interface a {
	}

	/** Builds an API client. */
	public interface b {
		a b(Context context, dt settings, GoogleApiClient.ApiOptions apiOptions,
				GoogleApiClient.ConnectionCallbacks connectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener);

		int getPriority();
	}
}
