/*
 * OK handler for the splash error dialog: it clears the running flag, finishes the splash activity
 * and then ends the whole process.
 */
package com.tf.pp;

import android.content.DialogInterface;

import com.tf.pp.model.AppConfig;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

	final ErrorDialogRunnable runnable;

	ErrorDialogClickListener(ErrorDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		AppConfig.running = false;

		runnable.splashScreen.finish();

		System.exit(0);

	}
}
