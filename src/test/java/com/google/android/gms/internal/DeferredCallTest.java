/*
 * Expects a on an ll to call b on the given fl once. The ll itself is passed first, then the
 * constructor's values after its first argument, in their original order.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DeferredCallTest {
	@Test
	public void handsStoredArgumentsWithItselfToTheService() {
		Object[][] got = new Object[1][];
		ll call = new ll(null, "tag", 3, 9, 2, true);
		call.a(new fl() {
			public void b(fw.c c, String tag, int start, int end, int mode, boolean enabled) {
				got[0] = new Object[] { c, tag, start, end, mode, enabled };
			}
		});
		assertArrayEquals(new Object[] { call, "tag", 3, 9, 2, true }, got[0]);
	}
}
