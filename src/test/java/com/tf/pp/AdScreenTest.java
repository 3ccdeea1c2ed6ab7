/*
 * Each test starts VservInterstitialAdScreen from an Intent whose optional action extra chooses
 * what follows. It then checks either the next activity started or the exit status that was
 * trapped. setUp connects wifi; one test replaces it with no network to reach the error dialog.
 */
package com.tf.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial ad screen: the ad stand-in answers no fill, then the screen's action runs. */
@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {
	@Before
	public void setUp() {
		AppRunner.network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	VservInterstitialAdScreen show(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VservInterstitialAdScreen.class);
		// The extra is left out rather than put as null; the no-action test depends on this to
		// reach SplashScreen.
		if (action != null)
			intent.putExtra("action", action);
		return Robolectric.buildActivity(VservInterstitialAdScreen.class, intent).setup().get();
	}

	String next(VservInterstitialAdScreen screen) {
		return AppRunner.nextStarted(screen).getComponent().getClassName();
	}

	@Test
	public void homeActionOpensHomeScreen() {
		VservInterstitialAdScreen screen = show("home");
		assertEquals(HomeScreen.class.getName(), next(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noActionOpensSplashScreen() {
		assertEquals(SplashScreen.class.getName(), next(show(null)));
	}

	@Test
	public void exitActionClearsImageCacheAndEndsProcess() throws Exception {
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbnails");
		cache.mkdirs();
		// A file is placed in the thumbnails dir beforehand, so an empty listing afterward shows
		// that the exit path cleared that directory.
		assertTrue(new File(cache, "thumb").createNewFile());

		// waitFor keeps idling the main looper until the screen finishes. trapExit turns the app's
		// exit call into the returned status instead of ending the test JVM.
		Integer status = AppRunner.trapExit(() -> AppRunner.waitFor(() -> show("exit").isFinishing()));
		assertEquals(Integer.valueOf(0), status);
		assertEquals(0, cache.list().length);
	}

	@Test
	public void noNetworkShowsMessageAndOkEndsApp() {
		// Type -1 matches neither wifi nor mobile, so both are set disconnected and the active
		// network becomes null.
		AppRunner.network(-1, 0);
		VservInterstitialAdScreen screen = show("home");
		assertEquals("No internet connection!", AppRunner.dialogMessage());
		assertEquals(Integer.valueOf(0), AppRunner.trapExit(() -> AppRunner.click(AlertDialog.BUTTON_POSITIVE)));
		assertFalse(com.tf.pp.model.AppConfig.running);
		assertTrue(screen.isFinishing());
	}
}
