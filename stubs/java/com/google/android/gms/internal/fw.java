/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.internal;

/** A client of a remote service. */
public abstract class fw {
	/** A call deferred until the service is bound. */
	public abstract static class c {
		protected abstract void a(fl service);
	}
}
