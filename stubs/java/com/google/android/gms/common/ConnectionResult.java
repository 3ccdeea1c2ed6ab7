/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
