/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.internal;

/** Client settings: the account and the scopes asked for. */
public class dt {
	private final String accountName;
	private final String[] scopes;

	public dt(String accountName, String[] scopes) {
		this.accountName = accountName;
		this.scopes = scopes;
	}

	public String bF() {
		return accountName;
	}

	public String[] bI() {
		return scopes;
	}
}
