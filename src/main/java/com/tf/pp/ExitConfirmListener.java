/*
 * Confirms exit from the home screen by clearing the running flag and finishing the home activity.
 * It then opens the interstitial ad screen with action "exit", which ends the process once the ad
 * phase is over.
 */
package com.tf.pp;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.pp.model.AppConfig;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final HomeScreen homeScreen;

	ExitConfirmListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		AppConfig.running = false;

		homeScreen.finish();

		try {

			Intent i = new Intent();
			i.setClass(homeScreen, VservInterstitialAdScreen.class);
			i.putExtra("action", "exit");
			homeScreen.startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
