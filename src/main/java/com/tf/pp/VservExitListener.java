/*
 * OK handler for the ad screen's no-network dialog: it clears the running flag, finishes the ad
 * screen and ends the process.
 */
package com.tf.pp;

import android.content.DialogInterface;

import com.tf.pp.model.AppConfig;

class VservExitListener implements DialogInterface.OnClickListener {

	final VservInterstitialAdScreen adScreen;

	VservExitListener(VservInterstitialAdScreen adScreen) {
		this.adScreen = adScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		AppConfig.running = false;

		// finish all
		adScreen.finish();
		System.exit(0);

	}
}
