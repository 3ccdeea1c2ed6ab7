/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** The Plus client, with what it was built with. */
public class hs implements Api.a {
	public final Context context;
	public final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
	public final GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
	public final hu session;

	public hs(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener connectionFailedListener, hu session) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
		this.session = session;
	}
}
