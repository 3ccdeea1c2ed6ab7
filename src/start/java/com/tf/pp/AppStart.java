package com.tf.pp;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone's launcher would, against the content service stand-in and its sample
 * catalogue, and prints what HomeScreen shows. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		HomeScreen home = AppRunner.launchToHome();
		StringBuilder out = new StringBuilder("\n=== HomeScreen ===\n");
		out.append("[").append(home.headerView.getText()).append("]\n");
		print((ViewGroup) home.findViewById(R.id.list_layout), out);
		System.out.println(out);
	}

	private static void print(ViewGroup group, StringBuilder out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE)
				continue;
			if (child instanceof TextView)
				out.append("  ").append(((TextView) child).getText()).append('\n');
			else if (child instanceof ViewGroup)
				print((ViewGroup) child, out);
		}
	}
}
