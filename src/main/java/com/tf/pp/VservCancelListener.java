/*
 * Cancelling the loading dialog gives up waiting for the ad: it hides loading and carries out the
 * screen's pending action.
 */
package com.tf.pp;

import android.content.DialogInterface;

class VservCancelListener implements DialogInterface.OnCancelListener {

	final VservInterstitialAdScreen adScreen;

	VservCancelListener(VservInterstitialAdScreen adScreen) {
		this.adScreen = adScreen;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		adScreen.hideLoading();
		adScreen.handleAction();
	}
}
