/*
 * Dialog button listener with an empty handler, so pressing the button only triggers the dialog's
 * standard dismissal.
 */
package com.tf.pp;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final HomeScreen homeScreen;

	DismissClickListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
