/*
 * Click handler for the third content slot, at index 2. When the network is up and contents is
 * loaded, it passes that item's URL, video key and ads flag to the home screen's loadContent.
 * Offline it shows a short toast instead. Exceptions are printed and ignored.
 */
package com.tf.pp;

import android.view.View;
import android.widget.Toast;

import com.tf.pp.util.MediaUtils;

class ThirdItemClickListener implements android.view.View.OnClickListener {

	final HomeScreen homeScreen;

	ThirdItemClickListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onClick(View v) {
		try {
			if (MediaUtils.isNetworkAvailable(homeScreen)) {

				if (homeScreen.contents != null && homeScreen.contents.size() > 0) {
					homeScreen.loadContent(homeScreen.contents.get(2).getUrl(),
							homeScreen.contents.get(2).getVideoKey(),
							homeScreen.contents.get(2).isAds());
				}
			} else {
				Toast.makeText(homeScreen,
				"No Internet Connection!", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
