/*
 * Passes one moments result through c and d, one people result through e, f, g and h, and a Status
 * through i. Every listener records into the shared got list. The expected list is built in the
 * same order, so one equality check proves three things: each forwarder ran once, they ran in
 * turn, and each passed the status code, buffer and page strings to its listener unchanged.
 */
package com.google.android.gms.plus;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a;
import com.google.android.gms.plus.model.moments.MomentBuffer;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultForwardersTest {
	/**
	 * Shared by all three listeners; the final assertion compares the order of everything added
	 * here.
	 */
	final List<Object> got = new ArrayList<Object>();
	final MomentBuffer moments = new MomentBuffer();
	final PersonBuffer people = new PersonBuffer();

	final PlusClient.OnMomentsLoadedListener momentsListener = new PlusClient.OnMomentsLoadedListener() {
		public void onMomentsLoaded(ConnectionResult status, MomentBuffer buffer, String next, String updated) {
			// Only the error code is recorded, so the check covers the Status code reaching the
			// ConnectionResult, not any other status field.
			got.addAll(Arrays.asList(status.getErrorCode(), buffer, next, updated));
		}
	};
	final PlusClient.OnPeopleLoadedListener peopleListener = new PlusClient.OnPeopleLoadedListener() {
		public void onPeopleLoaded(ConnectionResult status, PersonBuffer buffer, String next) {
			got.addAll(Arrays.asList(status.getErrorCode(), buffer, next));
		}
	};

	@Test
	public void forwardMomentsPeopleAndRevokeResults() {
		Moments.LoadMomentsResult momentsResult = new Moments.LoadMomentsResult() {
			// Each result has a distinct code, 4, 7 and 8, so a forwarder wired to the wrong
			// result shows up as a wrong number in got.
			public Status getStatus() { return new Status(4); }
			public MomentBuffer getMomentBuffer() { return moments; }
			public String getNextPageToken() { return "next"; }
			public String getUpdated() { return "today"; }
		};
		People.LoadPeopleResult peopleResult = new People.LoadPeopleResult() {
			public Status getStatus() { return new Status(7); }
			public PersonBuffer getPersonBuffer() { return people; }
			public String getNextPageToken() { return "more"; }
		};
		List<a.c<Moments.LoadMomentsResult>> momentForwarders = Arrays.asList(
				new c(null, momentsListener), new d(null, momentsListener));
		for (a.c<Moments.LoadMomentsResult> forwarder : momentForwarders)
			forwarder.a(momentsResult);
		List<a.c<People.LoadPeopleResult>> peopleForwarders = Arrays.asList(new e(null, peopleListener),
				new f(null, peopleListener), new g(null, peopleListener), new h(null, peopleListener));
		for (a.c<People.LoadPeopleResult> forwarder : peopleForwarders)
			forwarder.a(peopleResult);
		new i(null, new PlusClient.OnAccessRevokedListener() {
			public void onAccessRevoked(ConnectionResult status) {
				got.add(status.getErrorCode());
			}
		}).a(new Status(8));

		List<Object> expected = new ArrayList<Object>();
		// The two moments forwarders give two runs of 4, moments, next, today. The four people
		// forwarders give four runs of 7, people, more. The revoke adds 8, for 8 + 12 + 1 = 21
		// entries in all.
		for (int n = 0; n < 2; n++)
			expected.addAll(Arrays.asList(4, moments, "next", "today"));
		for (int n = 0; n < 4; n++)
			expected.addAll(Arrays.asList(7, people, "more"));
		expected.add(8);
		assertEquals(expected, got);
	}
}
