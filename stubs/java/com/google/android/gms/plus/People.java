/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {
	interface LoadPeopleResult {
		Status getStatus();

		PersonBuffer getPersonBuffer();

		String getNextPageToken();
	}
}
