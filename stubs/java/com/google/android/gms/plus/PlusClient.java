/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.moments.MomentBuffer;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class PlusClient {
	public interface OnMomentsLoadedListener {
		void onMomentsLoaded(ConnectionResult status, MomentBuffer moments, String nextPageToken, String updated);
	}

	public interface OnPeopleLoadedListener {
		void onPeopleLoaded(ConnectionResult status, PersonBuffer people, String nextPageToken);
	}

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}
}
