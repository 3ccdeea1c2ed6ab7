package com.tf.pp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that sets the call pending flag on the home screen when
 * the phone state action is received
 */
class CallFlagReceiver extends BroadcastReceiver {

	final HomeScreen homeScreen;

	CallFlagReceiver(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action named by homeScreen.phoneStateAction sets the flag. Nothing here ever
		// clears it.
		if (intent.getAction().equals(homeScreen.phoneStateAction)) {
			homeScreen.callPending = true;
		}
	}
}
