package com.tf.pp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that sets the bluetooth pending flag on the home screen
 * when the bluetooth action is received
 */
class BluetoothFlagReceiver extends BroadcastReceiver {

	final HomeScreen homeScreen;

	BluetoothFlagReceiver(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action named by homeScreen.bluetoothAction sets the flag. Nothing here ever
		// clears it.
		if (intent.getAction().equals(homeScreen.bluetoothAction)) {
			homeScreen.bluetoothPending = true;
		}
	}
}
