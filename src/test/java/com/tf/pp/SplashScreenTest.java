package com.tf.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Before
	public void setUp() throws Exception {
		AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	@Test
	public void launcherSyncsAndOpensHome() throws Exception {
		HomeScreen home = AppRunner.launchToHome();
		assertEquals("CARTOONS", home.headerView.getText().toString());
		assertTrue(home.isTaskRoot() || !home.isFinishing());
	}
}
