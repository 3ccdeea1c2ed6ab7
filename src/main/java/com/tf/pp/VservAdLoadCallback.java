/*
 * Handles the interstitial request made by the ad screen, and each outcome hides the loading
 * dialog. A loaded ad is kept and overlaid. Failure or no-fill goes straight to handleAction to
 * continue navigation.
 */
package com.tf.pp;

import mobi.vserv.android.ads.AdLoadCallback;
import mobi.vserv.android.ads.AdType;
import mobi.vserv.android.ads.VservAd;

class VservAdLoadCallback implements AdLoadCallback {

	final VservInterstitialAdScreen adScreen;

	VservAdLoadCallback(VservInterstitialAdScreen adScreen) {
		this.adScreen = adScreen;
	}

	@Override
	public void onLoadFailure() {

		adScreen.hideLoading();
		adScreen.handleAction();
	}

	@Override
	public void onLoadSuccess(VservAd loadedAd) {
		adScreen.hideLoading();
		adScreen.ad = loadedAd;

		if (adScreen.ad != null) {
			adScreen.ad.overlay(adScreen,
						AdType.INTERSTITIAL);

		}
	}

	@Override
	public void onNoFill() {
		adScreen.hideLoading();
		adScreen.handleAction();
	}
}
