/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.internal;

/** The Plus session: account, scopes, visible actions, required features, packages, extra. */
public class hu {
	public final String accountName;
	public final String[] scopes;
	public final String[] visibleActions;
	public final String[] requiredFeatures;
	public final String packageName;
	public final String callingPackageName;
	public final String applicationName;

	public hu(String accountName, String[] scopes, String[] visibleActions, String[] requiredFeatures,
			String packageName, String callingPackageName, String applicationName) {
		this.accountName = accountName;
		this.scopes = scopes;
		this.visibleActions = visibleActions;
		this.requiredFeatures = requiredFeatures;
		this.packageName = packageName;
		this.callingPackageName = callingPackageName;
		this.applicationName = applicationName;
	}
}
