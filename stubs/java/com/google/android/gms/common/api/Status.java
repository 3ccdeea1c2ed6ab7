/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public Status getStatus() {
		return this;
	}

	/** The status as a connection result with the same code. */
	public ConnectionResult bu() {
		return new ConnectionResult(statusCode);
	}
}
