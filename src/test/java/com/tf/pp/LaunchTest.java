/*
 * Robolectric tests of the app's start. Each case makes AppRunner serve a catalogue body and sets
 * the reported network. It then either drives SplashScreen through to HomeScreen or calls
 * ContentRepository and MediaUtils directly. Assertions read the shared AppConfig fields, the rows
 * of the home layout, the cache directory and AppRunner.openDatabases(). The strings given to
 * catalogue, such as "News:6", are used as a category title and the number of videos it holds.
 */
package com.tf.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.pp.database.ContentRepository;
import com.tf.pp.model.AppConfig;
import com.tf.pp.model.VideoItem;
import com.tf.pp.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch: the splash syncs the categories, and HomeScreen lists the first one's first page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Application context, used to reach the cache directory and passed to ContentRepository.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every case starts on Wi-Fi. A case that needs no network changes this after serving its
		// catalogue.
		AppRunner.network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	@Test
	public void launcherSyncsAndShowsFirstPageWithThumbnails() throws Exception {
		// Six News videos plus an empty second category. Only the first page of the first category
		// is listed, and the layout has five rows, so the titles run from News 1 to News 5.
		AppRunner.serve(AppRunner.catalogue("News:6", "Empty:0"));
		HomeScreen home = AppRunner.launchToHome();

		// The splash must have filled the version name and screen size in AppConfig before
		// HomeScreen appears.
		assertFalse(AppConfig.versionName.isEmpty());
		assertTrue(AppConfig.screenWidth > 0 && AppConfig.screenHeight > 0);
		// The header shows the first category's title in upper case.
		assertEquals("NEWS", home.headerView.getText().toString());
		int[] rows = { R.id.layout1row1, R.id.layout1row2, R.id.layout1row3, R.id.layout1row4, R.id.layout1row5 };
		int[] titles = { R.id.textTittleOverlay1, R.id.textTittleOverlay2, R.id.textTittleOverlay3,
				R.id.textTittleOverlay4, R.id.textTittleOverlay5 };
		for (int i = 0; i < 5; i++) {
			assertEquals(View.VISIBLE, home.findViewById(rows[i]).getVisibility());
			assertEquals("News " + (i + 1), ((TextView) home.findViewById(titles[i])).getText().toString());
		}
		ImageView thumb = home.findViewById(R.id.imageViewThumbNail5);
		// Thumbnails load in the background. Once the last row's image is set, the cache must hold
		// exactly one file per visible row, five in all.
		AppRunner.waitFor(() -> thumb.getDrawable() != null);
		assertEquals(5, new File(context.getCacheDir(), "thumbnails").list().length);
	}

	@Test
	public void thumbnailCopyReportsReadFailure() {
		// A stream that yields 2000 one-byte reads and then throws, so the copy fails after some
		// data is already written.
		InputStream dropped = new InputStream() {
			int left = 2000;

			@Override
			public int read() throws IOException {
				// left is tested before it is decremented: reads 1 to 2000 return a byte, and read
				// 2001 throws.
				if (left-- <= 0)
					throw new IOException("dropped");
				return 1;
			}
		};
		try {
			// copyStream must pass the read failure to the caller with its own message instead of
			// returning normally.
			MediaUtils.copyStream(dropped, new ByteArrayOutputStream());
			fail("copy reported as complete");
		} catch (Exception e) {
			assertEquals("dropped", e.getMessage());
		}
	}

	@Test
	public void categoryWithoutVideosShowsMessage() throws Exception {
		// Here the empty category comes first, so HomeScreen opens on it.
		AppRunner.serve(AppRunner.catalogue("Empty:0", "News:6"));
		HomeScreen home = AppRunner.launchToHome();

		// For a category with no videos, listState must be 2 and the list must hold a single text
		// child with the message.
		assertEquals(2, home.listState);
		LinearLayout list = home.findViewById(R.id.list_layout);
		assertEquals("Currently no videos available!", ((TextView) list.getChildAt(0)).getText().toString());
	}

	@Test
	public void failedCataloguePageClosesDatabase() throws Exception {
		// The category has a title but no videos array, so parsing its page must throw
		// JSONException.
		AppRunner.serve("{\"language\":\"English\",\"categories\":[{\"title\":\"News\"}]}");
		try {
			new ContentRepository().fetchCatalogue(context, "http://content.example/service/2/tfpp/English/catalogue/0",
					"News", 0, 1, 1, 1);
			fail("page without videos accepted");
		} catch (JSONException e) {
			// On that failure path no database may stay open.
			assertEquals(0, AppRunner.openDatabases());
		}
	}

	@Test
	public void noNetworkShowsErrorAndOkEndsApp() throws Exception {
		// A catalogue is served, but the network is then set to type -1. The splash must stop at a
		// dialog and start no activity.
		AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(-1, 0);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(shadowOf(splash).getNextStartedActivity());

		assertEquals("No internet connection!", AppRunner.dialogMessage());
		// trapExit runs the OK click and returns the exit status the app requested. The case
		// expects 0, and AppConfig.running false afterwards.
		assertEquals(Integer.valueOf(0), AppRunner.trapExit(() -> AppRunner.click(AlertDialog.BUTTON_POSITIVE)));
		assertFalse(AppConfig.running);
	}

	@Test
	public void registerWithoutLanguagesLeavesCategoriesEmpty() throws Exception {
		// The body has no language field. The splash still moves on, but nothing is stored, so
		// loadCategories returns null and no database is left open.
		AppRunner.serve("{\"categories\":[{\"title\":\"News\",\"videos\":[]}]}");
		AppRunner.nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get());

		assertEquals(0, AppRunner.openDatabases());
		assertNull(new ContentRepository().loadCategories(context));
	}

	@Test
	public void catalogueRowWithMissingFieldKeepsRowsBeforeIt() throws Exception {
		// The second video has no description. Parsing keeps only the first row, "One", yet
		// getTotal still reports the three videos the page listed.
		AppRunner.serve("{\"language\":\"English\",\"categories\":[{\"title\":\"News\",\"videos\":["
				+ "{\"title\":\"One\",\"description\":\"d\",\"wide\":false,\"ads\":false},"
				+ "{\"title\":\"Two\",\"wide\":false,\"ads\":false},"
				+ "{\"title\":\"Three\",\"description\":\"d\",\"wide\":false,\"ads\":false}]}]}");
		HomeScreen home = AppRunner.launchToHome();

		List<VideoItem> rows = home.contents;
		assertNotNull(rows);
		assertEquals(1, rows.size());
		assertEquals("One", rows.get(0).getTitle());
		assertEquals(3, rows.get(0).getTotal());
	}
}
