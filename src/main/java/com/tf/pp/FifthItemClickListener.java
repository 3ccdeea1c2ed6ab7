/*
 * Click handler for the fifth content slot, at index 4. When the network is up and contents is
 * loaded, it passes that item's URL, video key and ads flag to the home screen's loadContent.
 * Offline it shows a short toast instead. Exceptions are printed and ignored.
 */
package com.tf.pp;

import android.view.View;
import android.widget.Toast;

import com.tf.pp.util.MediaUtils;

class FifthItemClickListener implements android.view.View.OnClickListener {

	final HomeScreen homeScreen;

	FifthItemClickListener(HomeScreen homeScreen) {
		this.homeScreen = homeScreen;
	}

	@Override
	public void onClick(View v) {
		try {
			if (MediaUtils.isNetworkAvailable(homeScreen)) {

				if (homeScreen.contents != null && homeScreen.contents.size() > 0) {
					homeScreen.loadContent(homeScreen.contents.get(4).getUrl(),
							homeScreen.contents.get(4).getVideoKey(),
							homeScreen.contents.get(4).isAds());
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
