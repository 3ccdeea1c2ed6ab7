/*
 * Robolectric tests of ChunkedVideoPlayer. The player downloads a video as numbered chunk files
 * into the app's files directory and plays them one after another in its VideoView. Each case gets
 * its intent from HomeScreen on EDGE, so the extras match those of a real tap. Some cases then
 * point url at a local HttpServer whose latches decide when each chunk is sent. Completion
 * callbacks are fired by hand through the ShadowVideoView to step from chunk to chunk. tearDown
 * resets the static screen flags and stops the chunk server so cases do not affect each other.
 */
package com.tf.pp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.tf.pp.AppRunner;
import com.tf.pp.HomeScreen;
import com.tf.pp.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The chunked player, started with the extras HomeScreen gives on a slow mobile network. */
@RunWith(RobolectricTestRunner.class)
public class ChunkedVideoPlayerTest {
	ChunkedVideoPlayer player;
	/**
	 * Shadow of the player's VideoView, set once the player has been started.
	 */
	ShadowVideoView view;

	@Before
	public void setUp() throws Exception {
		AppRunner.serve(AppRunner.SAMPLE);
		AppRunner.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		// Reports 1000 free and available blocks on the data directory so the storage check
		// passes. One case lowers this to zero.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
	}

	HttpServer chunkServer;
	/**
	 * Latches that hold back chunk responses. The array stays empty until withChunkServer sets it.
	 */
	CountDownLatch[] gates = {};

	@After
	public void tearDown() {
		// Opens every latch so server threads still waiting in await can finish before the server
		// stops.
		for (CountDownLatch gate : gates)
			gate.countDown();
		if (chunkServer != null)
			chunkServer.stop(0);
		// screenOn and userPresent are static, so a value changed by one case would otherwise
		// carry into the next.
		ChunkedVideoPlayer.screenOn = true;
		ChunkedVideoPlayer.userPresent = true;
	}

	/**
	 * Points the intent at a local chunk server without high quality chunks. Chunk n is sent once
	 * gates[n - 1] opens, with its length or, when lengthKnown is false, without one.
	 */
	Intent withChunkServer(Intent intent, boolean lengthKnown, CountDownLatch... gates) throws Exception {
		this.gates = gates;
		// Port 0 lets the system choose a free port, which is read back below to build the url.
		chunkServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		chunkServer.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath();
			try {
				// The chunk number is the text between the first underscore and the first dot. For
				// a path of /n_3.3gp that is 3, which waits on gates[2]. An interrupt just lets
				// the chunk go at once.
				gates[Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.'))) - 1].await();
			} catch (InterruptedException e) {
			}
			byte[] body = new byte[4096];
			// A length of 0 makes HttpServer use chunked transfer encoding, so the client gets no
			// content length.
			exchange.sendResponseHeaders(200, lengthKnown ? body.length : 0);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A cached pool lets one held chunk request wait without blocking the requests for other
		// chunks.
		chunkServer.setExecutor(Executors.newCachedThreadPool());
		chunkServer.start();
		intent.putExtra("url", "http://localhost:" + chunkServer.getAddress().getPort() + "/n_");
		// With hqUrl cleared, only normal chunks are asked for.
		intent.putExtra("hqUrl", (String) null);
		return intent;
	}

	static CountDownLatch open() {
		// A latch with count 0 never blocks, so its chunk is sent at once.
		return new CountDownLatch(0);
	}

	/** Opens the first video of the home list (45 s: three chunks) and starts its player. */
	Intent openFromHome() throws Exception {
		HomeScreen home = AppRunner.launchToHome();
		home.findViewById(R.id.layout1row1).performClick();
		return AppRunner.nextStarted(home);
	}

	void play() throws Exception {
		player = AppRunner.start(openFromHome());
		view = shadowOf(player.videoView);
		// The first chunk is loaded in the background, so the video path appears only after a
		// wait.
		AppRunner.waitFor(() -> view.getVideoPath() != null);
	}

	String path() {
		return new File(view.getVideoPath()).getName();
	}

	int playIcon() {
		return shadowOf(player.playButton.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void downloadsAndPlaysChunkByChunkThenGoesHome() throws Exception {
		play();
		// Chunk n is saved as chunkn.3gp in the files directory and played from there.
		assertEquals(player.getFilesDir().getAbsolutePath() + "/chunk1.3gp", view.getVideoPath());
		assertTrue(player.videoView.isPlaying());
		assertEquals(android.R.drawable.ic_media_pause, playIcon());

		view.getOnCompletionListener().onCompletion(null);
		assertEquals("chunk2.3gp", path());
		// After loading ends, only the name prefix of the third chunk is checked, not its format.
		AppRunner.waitFor(() -> player.loaderFinished);
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(path().startsWith("chunk3."));

		// Completion of the last chunk toasts and starts HomeScreen.
		view.getOnCompletionListener().onCompletion(null);
		assertEquals("End of video!", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeScreen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextAndPreviousMoveOneChunkWhilePlaying() throws Exception {
		play();
		AppRunner.waitFor(() -> player.loaderFinished);
		// Next moves one chunk ahead and keeps playing. Previous steps back but stays at 1 once at
		// the first chunk.
		player.nextButton.performClick();
		assertEquals(2, player.playIndex);
		assertEquals("chunk2.3gp", path());
		assertTrue(player.videoView.isPlaying());

		player.prevButton.performClick();
		assertEquals(1, player.playIndex);
		player.prevButton.performClick();
		assertEquals(1, player.playIndex);
		assertEquals("chunk1.3gp", path());

		// While paused, next leaves playIndex unchanged.
		player.videoView.pause();
		player.nextButton.performClick();
		assertEquals(1, player.playIndex);
	}

	@Test
	public void controlsShowPlayStateAndPositionThenHide() throws Exception {
		play();
		player.playButton.performClick();
		assertFalse(player.videoView.isPlaying());
		assertEquals(android.R.drawable.ic_media_play, playIcon());
		player.playButton.performClick();
		assertTrue(player.videoView.isPlaying());
		assertEquals(android.R.drawable.ic_media_pause, playIcon());

		// After the first chunk completes, chunk 2 plays. At 15 s per chunk, a 3000 ms seek gives
		// 15 + 3 = 18 s, so the label shows 00:18 and the seek bar 18 / 45 = 40. The total label
		// shows the whole 45 s.
		view.getOnCompletionListener().onCompletion(null);
		player.videoView.seekTo(3000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals("00:45", player.totalTimeLabel.getText().toString());
		assertEquals("00:18", player.currentTimeLabel.getText().toString());
		assertEquals(40, player.seekBar.getProgress());

		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.timerDisplay).getVisibility());
		// After seven idle seconds the controls hide, making the timer and footer invisible.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
		assertEquals(android.view.View.INVISIBLE, player.findViewById(R.id.timerDisplay).getVisibility());
		assertEquals(android.view.View.INVISIBLE, player.findViewById(R.id.player_footer_bg).getVisibility());
	}

	@Test
	public void fullscreenButtonTogglesInLandscape() throws Exception {
		play();
		// In portrait the button leaves landscapeMode false. Only after the +land qualifier does
		// it toggle, hiding the timer until it is pressed again.
		player.fullscreenButton.performClick();
		assertFalse(player.landscapeMode);

		org.robolectric.RuntimeEnvironment.setQualifiers("+land");
		player.fullscreenButton.performClick();
		assertTrue(player.landscapeMode);
		assertEquals(android.view.View.GONE, player.findViewById(R.id.timerDisplay).getVisibility());
		player.fullscreenButton.performClick();
		assertFalse(player.landscapeMode);
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.timerDisplay).getVisibility());
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.player_footer_bg).getVisibility());
	}

	@Test
	public void playbackWaitsForChunkStillDownloading() throws Exception {
		// Chunks 1 and 2 are sent at once, chunk 3 waits on third, and a fourth latch is never
		// opened. total is raised to 60 s, one chunk more than the 45 s video.
		CountDownLatch third = new CountDownLatch(1);
		Intent intent = withChunkServer(openFromHome(), true, open(), open(), third, new CountDownLatch(1));
		intent.putExtra("total", 60L);
		player = AppRunner.start(intent);
		view = shadowOf(player.videoView);
		AppRunner.waitFor(() -> view.getVideoPath() != null);
		// Two completions while chunk 3 is still held leave the player on chunk 2.
		view.getOnCompletionListener().onCompletion(null);
		view.getOnCompletionListener().onCompletion(null);
		assertEquals("chunk2.3gp", path());

		// Releasing the third latch lets that chunk arrive, and playback must move to chunk 3
		// without another completion.
		third.countDown();
		AppRunner.waitFor(() -> path().equals("chunk3.3gp"));
		assertTrue(player.videoView.isPlaying());
	}

	@Test
	public void chunksWithoutLengthArePlayed() throws Exception {
		// All three chunks come without a content length, yet each must still be saved and the
		// first played.
		player = AppRunner.start(withChunkServer(openFromHome(), false, open(), open(), open()));
		view = shadowOf(player.videoView);
		AppRunner.waitFor(() -> view.getVideoPath() != null);
		assertEquals("chunk1.3gp", path());
		AppRunner.waitFor(() -> player.loaderFinished);
		assertTrue(new File(player.getFilesDir(), "chunk3.3gp").exists());
	}

	@Test
	public void screenStateIsTrackedAfterStopAndResume() throws Exception {
		play();
		// After stop and resume, the player must still react to the screen-off broadcast by
		// clearing screenOn.
		AppRunner.lastController.pause().stop().restart().resume();
		player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ChunkedVideoPlayer.screenOn);
	}

	/** Starts the player and returns the message of the dialog it shows. */
	String errorOf(Intent intent) throws Exception {
		// Resetting the dialog shadow makes waitFor see only the dialog raised by this start.
		ShadowAlertDialog.reset();
		player = AppRunner.start(intent);
		AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return AppRunner.dialogMessage();
	}

	@Test
	public void networkStatusAndStorageErrorsShowMessageAndOkLeaves() throws Exception {
		Intent intent = openFromHome();
		// With no network, the player shows a connectivity dialog, and OK goes back to HomeScreen.
		AppRunner.network(-1, 0);
		assertEquals("No Network Connectivity", errorOf(intent));
		AppRunner.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(HomeScreen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

		AppRunner.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		// A chunk URL the served content cannot answer, then a port with nothing listening: both
		// must give the connection message and leave no chunk1 file.
		intent.putExtra("url", "http://content.example/service/2/tfpp/chunks/9_9/n_");
		assertEquals("Could not connect to Network!", errorOf(intent));
		int closedPort;
		// Binding port 0 and closing the socket yields a local port with nothing listening on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		intent.putExtra("url", "http://localhost:" + closedPort + "/n_");
		assertEquals("Could not connect to Network!", errorOf(intent));
		assertFalse(new File(player.getFilesDir(), "chunk1.3gp").exists());

		// Zero free and available blocks make the storage check fail before any download.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
		assertEquals("Not enough memory to proceed!", errorOf(openFromHome()));
	}

	@Test
	public void mediaErrorToastsAndLeaves() throws Exception {
		play();
		// onError returns true, meaning the error is handled. The player then toasts, finishes and
		// starts HomeScreen.
		assertTrue(view.getOnErrorListener().onError(null, 1, 0));
		assertEquals("Error while trying to play video!", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
		assertEquals(HomeScreen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksYesClearsChunksAndLeavesNoResumes() throws Exception {
		play();
		AppRunner.waitFor(() -> player.loaderFinished);
		// Back pauses and asks. No resumes playback. Yes deletes every chunk file and goes home.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(player.videoView.isPlaying());
		assertEquals("Exit video player?", AppRunner.dialogMessage());
		AppRunner.click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(player.videoView.isPlaying());

		player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AppRunner.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, player.getFilesDir().list().length);
		assertEquals(HomeScreen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callKeepsPositionAndResumeSeeksBack() throws Exception {
		play();
		AppRunner.waitFor(() -> player.loaderFinished);
		player.videoView.seekTo(5000);
		// The phone-state broadcast sets callFlag. After stop and resume, the player reloads chunk
		// 1 and must seek back to the 5000 ms it held.
		player.sendBroadcast(new Intent(player.phoneStateAction));
		AppRunner.waitFor(() -> player.callFlag);

		AppRunner.lastController.pause().stop().restart().resume();
		view = shadowOf(player.videoView);
		assertEquals("chunk1.3gp", path());
		// Seeking to 0 first means the 5000 read after onPrepared can only come from the player's
		// own seek.
		player.videoView.seekTo(0);
		view.getOnPreparedListener().onPrepared(null);
		assertEquals(5000, player.videoView.getCurrentPosition());
	}
}
