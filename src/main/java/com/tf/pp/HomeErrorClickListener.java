/*
 * OK handler for the home screen error dialog: it clears the running flag, finishes the home
 * activity and ends the process.
 */
package com.tf.pp;

import android.content.DialogInterface;

import com.tf.pp.model.AppConfig;

class HomeErrorClickListener implements DialogInterface.OnClickListener {

	final HomeErrorRunnable runnable;

	HomeErrorClickListener(HomeErrorRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		AppConfig.running = false;
		runnable.homeScreen.finish();

		System.exit(0);

	}
}
