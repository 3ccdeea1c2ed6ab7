/*
 * Builds an hs through b.a and checks what its session carries: the settings' account and scopes,
 * and the options' visible actions. It also expects no required features, no application name, and
 * this app's package as both package names. It also fixes b's other behaviour: null options give
 * no visible actions, and options of another type are refused with a fixed message. Priority is 2,
 * and b.b yields an hs with the same visible actions as a.
 */
package com.google.android.gms.plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.dt;
import com.google.android.gms.internal.hs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlusClientBuilderTest {
	final Context context = RuntimeEnvironment.getApplication();
	final dt settings = new dt("user@example.com", new String[] { "profile" });
	final GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
	};

	@Test
	public void buildsClientFromOptionsDefaultsAndRejectsOthers() {
		Plus.PlusOptions options = new Plus.PlusOptions();
		options.Dt.add("AddActivity");
		b builder = new b();
		hs client = builder.a(context, settings, options, callbacks, null);

		assertSame(context, client.context);
		assertSame(callbacks, client.connectionCallbacks);
		assertEquals("user@example.com", client.session.accountName);
		assertArrayEquals(new String[] { "profile" }, client.session.scopes);
		assertArrayEquals(new String[] { "AddActivity" }, client.session.visibleActions);
		assertEquals(0, client.session.requiredFeatures.length);
		assertEquals("com.tf.pp", client.session.packageName);
		assertEquals("com.tf.pp", client.session.callingPackageName);
		// No application name is given by either the settings or the options, so the session's
		// applicationName is expected to stay null.
		assertNull(client.session.applicationName);

		// Null options are accepted rather than refused; the session then has an empty, non-null
		// visibleActions array.
		assertEquals(0, builder.a(context, settings, null, callbacks, null).session.visibleActions.length);
		// Any ApiOptions that is not a PlusOptions, here an empty anonymous one, must throw rather
		// than be treated like null.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> builder.a(context, settings, new GoogleApiClient.ApiOptions() {
				}, callbacks, null));
		assertEquals("Must provide valid PlusOptions!", e.getMessage());
		assertEquals(2, builder.getPriority());
		assertArrayEquals(new String[] { "AddActivity" },
				((hs) builder.b(context, settings, options, callbacks, null)).session.visibleActions);
	}
}
