/*
 * Shared state on HomeScreen and AppConfig is updated first, so the ContentsLoader started at the
 * end sees the new category URL and a zero offset.
 */
package com.tf.pp;

import android.content.SharedPreferences;

import com.tf.pp.model.AppConfig;
import com.tf.pp.ui.quickaction.QuickActionPopup;

/**
 * Handles a category pick from the quick-action list. It saves the choice, persists state, and
 * starts a ContentsLoader.
 */
class ListSelectionHandler implements
		QuickActionPopup.ItemClickListener {

	final HomeScreen homeScreen;

	ListSelectionHandler(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onItemClick(QuickActionPopup source, int pos,
			int actionId) {

		// FIRST save position
		if (homeScreen.categories.size() > 0) {
			try {

				// A category without ads stops the banner refresh and empties the ad container. A
				// category with ads resumes the refresh.
				if (!homeScreen.categories.get(pos).isAds()) {
					if (homeScreen.adController != null) {
						homeScreen.adController.stopRefresh();
						if (homeScreen.adsContainer != null) {
							homeScreen.adsContainer.removeAllViews();
						}
					}

				} else {
					if (homeScreen.adController != null) {
						homeScreen.adController.resumeRefresh();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Resetting offset to 0 makes the new category load from its start.
			AppConfig.categoryIndex = pos;
			AppConfig.offset = 0;
			homeScreen.category = homeScreen.categories.get(pos).getTitle();
			homeScreen.contentUrl = homeScreen.categories.get(pos).getUrl();

			if (homeScreen.headerView != null) {
				homeScreen.headerView.setText(homeScreen.category.toUpperCase());
			}
		}

		// This runs even when categories is empty, so the item click listeners ignore taps until
		// new contents arrive.
		homeScreen.contents = null;

		// Store this position in shared preferences
		SharedPreferences.Editor editor = homeScreen.getSharedPreferences("NovaLane",
				HomeScreen.MODE_PRIVATE).edit();
		// When categories is empty, the previous contentUrl and category are saved unchanged.
		// commit writes synchronously, so the values are stored before the loader starts.
		editor.putInt("offset", AppConfig.offset);
		editor.putInt("hs", homeScreen.rowHeight);
		editor.putString("list_content_url", homeScreen.contentUrl);
		editor.putString("category", homeScreen.category);
		editor.putBoolean("callFlag", homeScreen.callPending);
		editor.putBoolean("bluetoothFlag", homeScreen.bluetoothPending);
		editor.commit();
		// LAUNCH refresh task
		try {
			homeScreen.new ContentsLoader().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
