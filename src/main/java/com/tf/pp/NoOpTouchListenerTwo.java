package com.tf.pp;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListenerTwo implements View.OnTouchListener {

	final HomeScreen homeScreen;

	NoOpTouchListenerTwo(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// False leaves the event to the view's own handling.
		return false;
	}
}
