/*
 * Dismisses any progress dialog, then shows an error dialog that uses the home screen's default
 * title as its message. The two steps sit in separate try blocks, so a failed dismiss still lets
 * the dialog appear.
 */
package com.tf.pp;

import android.app.AlertDialog;

class HomeErrorRunnable implements Runnable {

	final HomeScreen homeScreen;

	HomeErrorRunnable(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void run() {
		try {

			homeScreen.dismissProgress();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(homeScreen);
			dialog.setMessage(homeScreen.defaultTitle);
			dialog.setPositiveButton("OK", new HomeErrorClickListener(this));

			if (!homeScreen.isFinishing()) {
				dialog.show();
			}

		} catch (Exception e) {
		}
	}
}
