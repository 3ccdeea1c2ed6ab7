/*
 * Receives the outcome of the home screen's interstitial ad request, and each outcome first
 * dismisses the progress dialog. A loaded ad is stored on the home screen and overlaid as an
 * interstitial. A failure or no-fill falls back to the flow the ad would have preceded: with no
 * selected video a new ConnectTask is assigned to loadTask, so CancelTaskListener can cancel it,
 * and otherwise the selected video opens in the player.
 */
package com.tf.pp;

import android.util.Log;

import mobi.vserv.android.ads.AdLoadCallback;
import mobi.vserv.android.ads.AdType;
import mobi.vserv.android.ads.VservAd;

class HomeAdLoadCallback implements AdLoadCallback {

	final HomeScreen homeScreen;

	HomeAdLoadCallback(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onLoadFailure() {
		Log.e("VM", "onLoadFailure ");

		homeScreen.dismissProgress();

		// With no selected video a fresh ConnectTask starts; otherwise the chosen video opens.
		if (homeScreen.selectedVideo == null) {

			// start load task
			homeScreen.loadTask = homeScreen.new ConnectTask();
			homeScreen.loadTask.execute();

		} else {
			homeScreen.openPlayer(homeScreen.selectedVideo);
		}

	}

	@Override
	public void onLoadSuccess(VservAd loadedAd) {
		Log.e("VM", "onLoadSuccess ");

		homeScreen.dismissProgress();

		homeScreen.ad = loadedAd;

		if (homeScreen.ad != null) {

			homeScreen.ad.overlay(homeScreen,
					AdType.INTERSTITIAL);

		}
	}

	@Override
	public void onNoFill() {
		Log.e("VM", "onNoFill ");

		homeScreen.dismissProgress();

		if (homeScreen.selectedVideo == null) {

			// start load task
			homeScreen.loadTask = homeScreen.new ConnectTask();
			homeScreen.loadTask.execute();

		} else {
			homeScreen.openPlayer(homeScreen.selectedVideo);
		}

	}
}
