/*
 * Each test serves the catalogue, connects wifi and launches the app to a loaded HomeScreen. It
 * then drives the screen through synthetic touches, the header menu, broadcasts, lifecycle calls
 * and the back key. Assertions read HomeScreen's fields and the shared AppConfig values, which
 * serve resets before each launch. listState is 0 while a page loads and 1 once it shows, so
 * waitFor follows every action that starts a load.
 */
package com.tf.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.content.ContentServer;
import com.tf.pp.model.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** HomeScreen against the sample catalogue: Cartoons (7 videos, ads), Songs (2), Stories (0). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	HomeScreen home;

	@Before
	public void setUp() throws Exception {
		AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		home = AppRunner.launchToHome();
	}

	/** Flings from the middle of the list, upward (next page) or downward. */
	boolean fling(boolean upward) {
		LinearLayout list = home.findViewById(R.id.list_layout);
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		// Each move steps 40 pixels, negative when upward. The gesture therefore covers 160 pixels
		// in 40 ms, starting from the list's centre.
		float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f, step = upward ? -40 : 40;
		long t = SystemClock.uptimeMillis();
		boolean handled = home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++)
			home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		// The down result is ORed with the up result, so fling reports true if HomeScreen handled
		// either one.
		handled |= home.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + step * 4, 0));
		return handled;
	}

	String firstTitle() {
		return home.contents.get(0).getTitle();
	}

	@Test
	public void flingsPageByFiveAndBounceAtTheEnds() {
		assertTrue(fling(false));
		// Flinging down on the first page leaves offset at 0 and starts a bounce animation on the
		// list instead.
		assertEquals(0, AppConfig.offset);
		assertNotNull(home.findViewById(R.id.list_layout).getAnimation());

		assertTrue(fling(true));
		// Flinging up from 0 adds the page size of 5 and starts a load, so listState stays 0 until
		// it finishes.
		assertEquals(5, AppConfig.offset);
		assertEquals(0, home.listState);
		// loading: touches are swallowed
		assertTrue(home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		AppRunner.waitFor(() -> home.listState == 1);
		assertEquals("Paper Town", firstTitle());
		// Cartoons has 7 videos, so the page starting at 5 holds only the last 2.
		assertEquals(2, home.contents.size());

		// 5 < 7 - 5 is false: the list bounces
		fling(true);
		assertEquals(5, AppConfig.offset);
		assertEquals(1, home.listState);

		// Flinging down from 5 subtracts 5, back to 0, and reloads the first page.
		fling(false);
		AppRunner.waitFor(() -> home.listState == 1);
		assertEquals(0, AppConfig.offset);
		assertEquals("The Red Kite", firstTitle());
	}

	/** Opens the category menu from the header and picks an entry. */
	void pick(int index) {
		home.findViewById(R.id.menu_holder).performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
		assertFalse(popup.isShowing());
		AppRunner.waitFor(() -> home.listState != 0);
	}

	@Test
	public void categoryPickShowsItsFirstPageAndIsRemembered() {
		// A non-zero offset is set first so the test can show that picking a category resets
		// paging to 0.
		AppConfig.offset = 5;
		pick(1);

		assertEquals("SONGS", home.headerView.getText().toString());
		assertEquals(0, AppConfig.offset);
		assertEquals("Counting Song", firstTitle());
		assertEquals(1, AppConfig.categoryIndex);
		// The pick is stored by title in preferences. That is why a fresh HomeScreen, built below,
		// starts on Songs and shows its title in capitals.
		assertEquals("Songs", home.getSharedPreferences("NovaLane", 0).getString("category", null));

		ActivityController<HomeScreen> again = org.robolectric.Robolectric.buildActivity(HomeScreen.class).setup();
		assertEquals("SONGS", again.get().headerView.getText().toString());
	}

	@Test
	public void bannerStopsForCategoryWithoutAdsAndResumesWithAds() {
		LinearLayout ads = home.findViewById(R.id.adsView);
		assertEquals(1, ads.getChildCount());
		assertTrue(home.adController.refreshing);
		assertEquals(30, home.adController.refreshSeconds);

		pick(1);
		assertFalse(home.adController.refreshing);
		// Songs has no ads, so refreshing stops and the banner view is removed.
		assertEquals(0, ads.getChildCount());

		pick(0);
		assertTrue(home.adController.refreshing);
	}

	@Test
	public void callOrBluetoothReloadsListOnceOnNextResume() {
		home.sendBroadcast(new Intent(home.phoneStateAction));
		home.sendBroadcast(new Intent(home.bluetoothAction));
		AppRunner.waitFor(() -> home.callPending && home.bluetoothPending);
		// Cleared after the broadcasts so that the count below covers only the requests made by
		// the resume.
		ContentServer.requests.clear();

		ActivityController<?> controller = AppRunner.lastController;
		controller.pause().resume();
		// One resume clears both flags together and starts a single reload, hence exactly one
		// request.
		assertFalse(home.callPending || home.bluetoothPending);
		AppRunner.waitFor(() -> home.listState == 1);
		assertEquals(1, ContentServer.requests.size());

		// A second resume with no flag pending must not reload, so the request count stays at 1.
		controller.pause().resume();
		assertEquals(1, home.listState);
		assertEquals(1, ContentServer.requests.size());
	}

	@Test
	public void backAsksBeforeExitingThroughAdScreen() {
		assertTrue(home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		assertTrue(AppRunner.dialogMessage().startsWith("Exit "));
		AppRunner.click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());

		home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// Positive finishes HomeScreen, sets running to false, and opens the ad screen with action
		// exit; AdScreenTest covers what that action does.
		AppRunner.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VservInterstitialAdScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("exit", next.getStringExtra("action"));
		assertFalse(AppConfig.running);
	}
}
