/*
 * Touch listener that returns false, so every touch passes on to the view's normal handling.
 */
package com.tf.pp;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {

	final HomeScreen homeScreen;

	NoOpTouchListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
}
