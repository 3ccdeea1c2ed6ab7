/*
 * Builds the splash error dialog from the splash screen's current message. The dialog is
 * non-cancelable, so only OK closes it, and it is not shown if the activity is already finishing.
 */
package com.tf.pp;

import android.app.AlertDialog;

class ErrorDialogRunnable implements Runnable {

	final SplashScreen splashScreen;

	ErrorDialogRunnable(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void run() {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(splashScreen);
			dialog.setMessage(splashScreen.message);
			dialog.setCancelable(false);
			dialog.setPositiveButton("OK", new ErrorDialogClickListener(this));

			if (!splashScreen.isFinishing()) {
				dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
