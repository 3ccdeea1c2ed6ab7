/*
 * Robolectric tests of what HomeScreen does when a row of its list is tapped. It shows a progress
 * dialog, fetches the video's feed and starts a player chosen by network type:
 * CustomStreamingVideoPlayer on Wi-Fi, ChunkedVideoPlayer on EDGE. The player's URLs and flags are
 * passed as intent extras. Each case first calls launch, which serves a catalogue and sets the
 * network before HomeScreen is reached. The case then reads the started intent, the progress
 * message, toasts or ContentServer.requests. Video ids are the category index, an underscore, then
 * the row index, so row 3 of the first category is 0_2.
 */
package com.tf.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.example.content.ContentServer;
import com.tf.pp.player.ChunkedVideoPlayer;
import com.tf.pp.player.CustomStreamingVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tapping a row of the home list: the feed, its cache, the ad and the player for the network. */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoTest {
	/**
	 * Every URL a player receives starts with this service base.
	 */
	static final String BASE = "http://content.example/service/2/tfpp/";
	HomeScreen home;

	/**
	 * A String catalogue is served as given. Any other value, null in these cases, falls back to
	 * AppRunner.SAMPLE.
	 */
	void launch(Object catalogue, int type, int subtype) throws Exception {
		if (catalogue instanceof String)
			AppRunner.serve((String) catalogue);
		else
			AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(type, subtype);
		home = AppRunner.launchToHome();
	}

	/**
	 * Reads the message of the latest dialog, which must be a ProgressDialog.
	 */
	String progressMessage() {
		return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void wifiOpensStreamingPlayerWithFeedUrl() throws Exception {
		launch(null, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		home.findViewById(R.id.layout1row1).performClick();
		assertEquals("Connecting to server..... Please wait...", progressMessage());

		// Once the player is started, HomeScreen must be finishing.
		Intent player = AppRunner.nextStarted(home);
		assertEquals(CustomStreamingVideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(BASE + "stream/0_0.mp4", player.getStringExtra("url"));
		assertFalse(player.getBooleanExtra("ads", true));
		assertTrue(home.isFinishing());
	}

	@Test
	public void edgeOpensChunkedPlayerWithChunkUrls() throws Exception {
		// On EDGE the player gets chunk URL prefixes and their formats instead of one stream:
		// normal chunks as .3gp and high-quality chunks as .mp4. total is 45, the first video's
		// length in seconds.
		launch(null, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		home.findViewById(R.id.layout1row1).performClick();

		Intent player = AppRunner.nextStarted(home);
		assertEquals(ChunkedVideoPlayer.class.getName(), player.getComponent().getClassName());
		Bundle extras = player.getExtras();
		assertEquals(BASE + "chunks/0_0/n_", extras.getString("url"));
		assertEquals(BASE + "chunks/0_0/hq_", extras.getString("hqUrl"));
		assertEquals(".3gp", extras.getString("format"));
		assertEquals(".mp4", extras.getString("hqFormat"));
		assertEquals(45L, extras.getLong("total"));
		assertFalse(extras.getBoolean("ads"));
	}

	@Test
	public void secondOpenComesFromCacheWithoutFeedRequest() throws Exception {
		launch(null, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		// The first tap fetches the feed for 0_2. The request log is then cleared so the second
		// tap can show that no feed request was made.
		home.findViewById(R.id.layout1row3).performClick();
		AppRunner.nextStarted(home);
		assertTrue(ContentServer.requests.contains("/service/2/tfpp/video/0_2"));
		ContentServer.requests.clear();

		home.findViewById(R.id.layout1row3).performClick();
		// Read directly, without waiting, because the second open must start the player at once
		// from the cache.
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(BASE + "stream/0_2.mp4", player.getStringExtra("url"));
		assertTrue(ContentServer.requests.isEmpty());
	}

	@Test
	public void feedTextSplitAtEntityIsKeptWhole() throws Exception {
		// A title containing an ampersand. The second tap reads the video back from the cache, and
		// its title must come out whole.
		launch(AppRunner.catalogue("Tom & Jerry:1"), ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		home.findViewById(R.id.layout1row1).performClick();
		AppRunner.nextStarted(home);
		home.findViewById(R.id.layout1row1).performClick();
		assertEquals("Tom & Jerry 1", home.selectedVideo.getVideoTitle());
	}

	@Test
	public void videoWithAdsGoesThroughNoFillToPlayer() throws Exception {
		launch(null, ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		// Row 2 of the sample carries ads, so an ad-loading dialog appears. With no ad filled, the
		// player still starts, with ads true.
		home.findViewById(R.id.layout1row2).performClick();
		assertEquals("Loading Ads...... Please wait...", progressMessage());

		Intent player = AppRunner.nextStarted(home);
		assertEquals(BASE + "stream/0_1.mp4", player.getStringExtra("url"));
		assertTrue(player.getBooleanExtra("ads", false));
	}

	@Test
	public void noNetworkOrEmptyFeedOnlyToasts() throws Exception {
		// The only video has no duration field, so opening it must end in a toast rather than a
		// player.
		launch("{\"language\":\"English\",\"categories\":[{\"title\":\"News\",\"videos\":["
				+ "{\"title\":\"No duration\",\"description\":\"d\",\"wide\":false,\"ads\":false}]}]}",
				ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		home.findViewById(R.id.layout1row1).performClick();
		AppRunner.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Could not connect to network!", ShadowToast.getTextOfLatestToast());

		// With no network, the tap must toast and start nothing.
		AppRunner.network(-1, 0);
		home.findViewById(R.id.layout1row1).performClick();
		assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
