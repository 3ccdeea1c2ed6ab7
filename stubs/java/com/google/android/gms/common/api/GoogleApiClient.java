/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.common.api;

public interface GoogleApiClient {
	interface ApiOptions {
	}

	interface ConnectionCallbacks {
	}

	interface OnConnectionFailedListener {
	}
}
