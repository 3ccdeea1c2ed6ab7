/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.internal;

/** The remote service that deferred calls are handed to. */
public interface fl {
	void b(fw.c call, String tag, int start, int end, int mode, boolean enabled);
}
