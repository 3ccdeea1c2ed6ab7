package com.tf.pp;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog also cancels ConnectTask, interrupting its thread.
 */
class CancelTaskListener implements DialogInterface.OnCancelListener {

	final HomeScreen homeScreen;

	CancelTaskListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		try {

			// Null when no load has started yet.
			if (homeScreen.loadTask != null) {
				homeScreen.loadTask.cancel(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
