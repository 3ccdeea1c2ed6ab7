/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.moments.MomentBuffer;

public interface Moments {
	interface LoadMomentsResult {
		Status getStatus();

		MomentBuffer getMomentBuffer();

		String getNextPageToken();

		String getUpdated();
	}
}
