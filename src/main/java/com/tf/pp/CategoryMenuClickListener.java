/*
 * Opens the category popup anchored at the clicked view, but only once categories holds at least
 * one entry. Errors are printed and ignored.
 */
package com.tf.pp;

import android.view.View;

class CategoryMenuClickListener implements android.view.View.OnClickListener {

	final HomeScreen homeScreen;

	CategoryMenuClickListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onClick(View v) {

		try {

			if (homeScreen.categories != null && homeScreen.categories.size() > 0) {

				homeScreen.itemList.show(v);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
