/*
 * Activity shown between screens that displays an interstitial ad, then moves on according to the
 * "action" extra in its intent. With network, onCreate reads the extra, shows a cancelable loading
 * dialog and requests an ad. Without network, a non-cancelable dialog ends the process. The ad
 * phase ends with a failure, a no-fill, a dialog cancel or an activity result, and each of these
 * calls handleAction.
 */
package com.tf.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tf.pp.model.AppConfig;
import com.tf.pp.imageloader.ImageLoader;
import com.tf.pp.util.MediaUtils;

import mobi.vserv.android.ads.AdOrientation;
import mobi.vserv.android.ads.VservAd;
import mobi.vserv.android.ads.VservManager;

public class VservInterstitialAdScreen extends Activity {

	ProgressDialog dialog;
	/**
	 * Stays null when the intent carries no action extra, and handleAction then sends the user to
	 * the splash screen.
	 */
	String action = null;
	VservAd ad;

	private VservManager adManager;

	void handleAction() {

		try {
			// The match ignores case. "home" reopens the home screen, "exit" clears the image
			// loader cache and ends the process, and anything else restarts at the splash screen.
			if (action != null && action.equalsIgnoreCase("home")) {
				finish();
				Intent i = new Intent();
				i.setClass(VservInterstitialAdScreen.this, HomeScreen.class);
				startActivity(i);
			} else if (action != null && action.equalsIgnoreCase("exit")) {
				try {
					ImageLoader loader = new ImageLoader(
							VservInterstitialAdScreen.this);
					loader.clear();

				} catch (Exception e) {
					e.printStackTrace();
				}
				AppConfig.running = false;
				finish();
				System.exit(0);
			} else {
				finish();
				Intent i = new Intent();
				i.setClass(VservInterstitialAdScreen.this, SplashScreen.class);
				startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoading(String message) {
		try {
			dialog = ProgressDialog.show(VservInterstitialAdScreen.this, "",
					message);
			// The dialog is cancelable, so the back key cancels it and VservCancelListener moves
			// on without the ad.
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new VservCancelListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoading() {
		try {
			dialog.dismiss();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 888 with a showAt extra equal to "end" releases the ad manager before moving on.
		// Every result, matching or not, continues to handleAction.
		if (requestCode == 888) {
			if (data != null && data.hasExtra("showAt")
					&& data.getStringExtra("showAt").equalsIgnoreCase("end")) {
				VservManager.release(this);
			}
		}

		handleAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle extra = this.getIntent().getExtras();

			if (extra != null) {
				action = extra.getString("action");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (MediaUtils.isNetworkAvailable(VservInterstitialAdScreen.this)) {

			try {
				this.showLoading("Loading Ads...Please wait...");

				adManager = VservManager
						.getInstance(VservInterstitialAdScreen.this);
				adManager
						.getAd("YOUR_VSERV_ZONE_ID",
								AdOrientation.PORTRAIT,
								new VservAdLoadCallback(this));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						VservInterstitialAdScreen.this);

				dialog.setMessage("No internet connection!");
				dialog.setCancelable(false);
				dialog.setPositiveButton("OK", new VservExitListener(this));

				if (!isFinishing()) {
					dialog.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
