/*
 * Robolectric tests of CustomStreamingVideoPlayer, started with the intent HomeScreen gives for
 * the first row on Wi-Fi, captured in setUp. The player sets the stream URL on its VideoView and
 * shows a progress bar until a test fires onPrepared by hand. Its VideoControllerView handles
 * pause, fast forward, rewind and the seek bar. Across a call, an activity pause or a lost
 * connection, the position is kept in videoPosition or shared preferences and restored by seeking
 * on the next prepare. Completion and Back lead to HomeScreen, or through
 * VservInterstitialAdScreen when the intent carries ads.
 */
package com.tf.pp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tf.pp.AppRunner;
import com.tf.pp.HomeScreen;
import com.tf.pp.R;
import com.tf.pp.VservInterstitialAdScreen;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The streaming player, started with the extras HomeScreen gives on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class StreamingVideoPlayerTest {
	/**
	 * The stream URL HomeScreen gives for the first video of the sample catalogue.
	 */
	static final String URL = "http://content.example/service/2/tfpp/stream/0_0.mp4";
	Intent intent;
	CustomStreamingVideoPlayer player;
	ShadowVideoView view;

	@Before
	public void setUp() throws Exception {
		AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		HomeScreen home = AppRunner.launchToHome();
		home.findViewById(R.id.layout1row1).performClick();
		// The intent is kept so cases can change its extras and start the player more than once.
		intent = AppRunner.nextStarted(home);
	}

	void start() throws Exception {
		player = AppRunner.start(intent);
		view = shadowOf(player.videoView);
	}

	/**
	 * Runs main-looper tasks due within the given time, such as the delayed hiding of the
	 * controls.
	 */
	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startsThePlayerOnTheUrlAndPlaysWhenPrepared() throws Exception {
		start();
		assertEquals(URL, view.getVideoPath());
		assertEquals(View.VISIBLE, player.progressBar.getVisibility());
		view.getOnPreparedListener().onPrepared(null);
		assertTrue(player.videoView.isPlaying());
		assertEquals(View.INVISIBLE, player.progressBar.getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.stream_icon_lay).getVisibility());

		// A touch attaches the controller inside the video container. After 3.5 s of idle it is
		// removed again.
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertSame(player.findViewById(R.id.videoSurfaceContainer), player.mediaController.getParent());
		idle(3500);
		assertNull(player.mediaController.getParent());

		// onConfigurationChanged is called by hand, so both the resource qualifier and the
		// configuration passed in are set to landscape. Landscape hides the stream icon and the
		// details panel.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration land = new Configuration(player.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		player.onConfigurationChanged(land);
		assertEquals(View.GONE, player.findViewById(R.id.stream_icon_lay).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.stream_details_holder).getVisibility());
	}

	@Test
	public void controllerButtonsSeekBarAndTimeLabels() throws Exception {
		start();
		view.getOnPreparedListener().onPrepared(null);
		// 3725000 ms is 1 h 2 min 5 s, so the total label includes hours: 1:02:05.
		view.setDuration(3725000);
		VideoControllerView controller = player.mediaController;
		controller.show(0);
		assertEquals("1:02:05", controller.totalTime.getText().toString());

		controller.pauseButton.performClick();
		assertFalse(player.isPlaying());
		assertEquals(android.R.drawable.ic_media_play, shadowOf(controller.pauseButton.getDrawable()).getCreatedFromResId());
		controller.pauseButton.performClick();
		assertTrue(player.isPlaying());

		// From 10 s, fast forward adds 15 s to reach 25 s, and rewind takes 5 s back to 20 s.
		player.seekTo(10000);
		controller.fastForwardButton.performClick();
		assertEquals(25000, player.getCurrentPosition());
		controller.rewindButton.performClick();
		assertEquals(20000, player.getCurrentPosition());

		SeekBar bar = controller.findViewById(R.id.mediacontroller_progress);
		// The seek bar counts in thousandths: 250 of 1000 on a 180 s video is 45 s.
		view.setDuration(180000);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
		assertEquals(45000, player.getCurrentPosition());
		assertEquals("00:45", controller.currentTime.getText().toString());

		// With no network, the controller buttons do nothing: the position stays at 45 s and
		// playback continues.
		AppRunner.network(-1, 0);
		controller.fastForwardButton.performClick();
		controller.pauseButton.performClick();
		assertEquals(45000, player.getCurrentPosition());
		assertTrue(player.isPlaying());
	}

	Intent connectivity(boolean lost) {
		// EXTRA_NO_CONNECTIVITY set to true reports a lost connection, and false a restored one.
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost);
	}

	@Test
	public void networkLossShowsMessageAndReturnSetsPlayerUpAtPosition() throws Exception {
		start();
		view.getOnPreparedListener().onPrepared(null);
		player.seekTo(7000);
		// On loss, the player stops, shows the message and stores the 7000 ms position under
		// videoDuration.
		player.sendBroadcast(connectivity(true));
		idle(0);
		assertEquals(View.VISIBLE, player.messageView.getVisibility());
		assertEquals("No Internet Connection available!", player.messageView.getText().toString());
		assertFalse(player.isPlaying());
		assertEquals(7000, player.getSharedPreferences("AppPreferences", 0).getInt("videoDuration", 0));

		VideoControllerView before = player.mediaController;
		// When the connection returns, the player builds a new controller and seeks back to 7000
		// on the next prepare.
		player.sendBroadcast(connectivity(false));
		idle(0);
		assertEquals(View.INVISIBLE, player.messageView.getVisibility());
		assertNotSame(before, player.mediaController);
		player.seekTo(0);
		view.getOnPreparedListener().onPrepared(null);
		assertEquals(7000, player.getCurrentPosition());
	}

	@Test
	public void callAndPauseKeepThePosition() throws Exception {
		start();
		view.getOnPreparedListener().onPrepared(null);
		player.seekTo(8000);
		// The phone-state broadcast makes the player record its position in videoPosition.
		player.sendBroadcast(new Intent(player.phoneStateAction));
		idle(0);
		assertEquals(8000, player.videoPosition);

		// Pausing the activity writes the position to PlayerPrefs. videoPosition is cleared before
		// resume, so the restored 8000 must come from the preferences.
		AppRunner.lastController.pause();
		assertEquals(8000, player.getSharedPreferences("PlayerPrefs", 0).getInt("videoDuration", 0));
		player.videoPosition = 0;
		AppRunner.lastController.resume();
		player.seekTo(0);
		view.getOnPreparedListener().onPrepared(null);
		assertEquals(8000, player.getCurrentPosition());
	}

	@Test
	public void completionGoesHomeOrThroughAdScreen() throws Exception {
		start();
		// Without ads, completion toasts and goes home. With ads set to true, it starts the ad
		// screen with action home instead.
		view.getOnCompletionListener().onCompletion(null);
		assertEquals("End of video!", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeScreen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

		intent.putExtra("ads", true);
		start();
		view.getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(VservInterstitialAdScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("home", next.getStringExtra("action"));
	}

	@Test
	public void backAsksNoResumesYesLeaves() throws Exception {
		start();
		view.getOnPreparedListener().onPrepared(null);
		// Back pauses and asks. No resumes playback. Yes finishes the player and starts
		// HomeScreen.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(player.isPlaying());
		assertEquals("Exit video player?", AppRunner.dialogMessage());
		AppRunner.click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(player.isPlaying());

		player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AppRunner.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
		assertEquals(HomeScreen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}
}
