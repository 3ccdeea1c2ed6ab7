/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class Plus {
	public static final class PlusOptions implements GoogleApiClient.ApiOptions {
		/** The visible actions asked for. */
		final List<String> Dt = new ArrayList<String>();
	}
}
