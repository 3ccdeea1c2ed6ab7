/*
 * Stand-in for the Google Play Services type of this name, which no registry here serves: only
 * the members that the project's own classes call, doing what they need with the values given.
 */
package com.google.android.gms.plus.model.moments;

/** A page of moments; the project only hands it on. */
public class MomentBuffer {
}
