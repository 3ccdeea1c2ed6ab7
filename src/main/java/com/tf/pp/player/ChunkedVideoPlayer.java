/*
 * Streams a video as a run of numbered chunk files: a background loader downloads each chunk over
 * HTTP into the app's files directory, and the activity plays them one at a time in a
 * CustomVideoView. The loader holds loadLock while it works and waits on it when loadPaused is
 * set. Each finished chunk wakes a ChunkWaitTask through waitLock, so a player blocked on a
 * missing chunk can try again. After the first two chunks, and then every ten, the measured
 * download rate picks standard or high-quality chunk URLs, or stops with an error when it is too
 * slow. Lifecycle callbacks carry callFlag, videoInProgress, position and format through the
 * saved-state Bundle and the "PlayerState" preferences, so paused playback can be taken up again.
 */
package com.tf.pp.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.pp.R;
import com.tf.pp.VservInterstitialAdScreen;
import com.tf.pp.util.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint (
{ "WorldWriteableFiles" })
public class ChunkedVideoPlayer extends Activity
{
	// Absolute path of the app's private files directory; every chunk is written and renamed here,
	// and clearChunkFiles empties it.
	String filesPath;
	String externalPath;
	// A chunk's URL is a base URL, then its three-digit number, then the format suffix; for index
	// 4 and suffix ".mp4" the loader requests currentUrl + "004.mp4".
	String url;
	String hqUrl;
	// currentUrl and currentFormat are the pair the downloaders use; the speed checks reassign
	// them together so the request URL and the local file suffix stay in step.
	String currentUrl;
	String format;
	String hqFormat;
	String currentFormat;
	CustomVideoView videoView;
	ChunkedVideoPlayer activity;
	ProgressDialog progressDialog;
	ImageButton playButton, nextButton, prevButton;
	SeekBar seekBar;
	TextView currentTimeLabel, totalTimeLabel;
	// Read from the intent's "total" extra; onCreate divides it by 15 to get chunkCount, and
	// loadChunk counts 15000 per chunk for seekOffset.
	long totalDuration;
	long positionMs, durationMs;
	String errorMessage = "";
	final Handler handler = new Handler();
	
	AudioManager audio;
	int maxVolume;
	int chunkCount;
	ChunkWaitTask waitTask;
	ChunkLoaderTask loaderTask;
	ChunkDownloadTask downloadTask;
	ChunkRequestTask requestTask;
	// Chunk indexes start at 1: loadIndex is the next chunk the loader fetches and playIndex the
	// chunk being shown.
	int loadIndex = 1;
	int playIndex = 1;
	boolean switchedQuality = false;
	boolean videoInProgress = false;
	// Set by onPause once the view is paused; onStop persists state only when it is set, and
	// resumePlayback reloads state from preferences only when it is clear.
	boolean callFlag = false;
	// Playback position in milliseconds, taken from the view in onPause and written to preferences
	// by onStop.
	int videoPosition = 0;
	// waitLock pairs the loader with ChunkWaitTask; loadLock is held by the loader for its whole
	// loop, so any other task locking it gets it only while the loader is waiting or after it has
	// finished.
	Object waitLock = new Object();
	Object loadLock = new Object();
	String pendingChunkName = "";
	// True while a ChunkWaitTask is blocked; the loader clears it and notifies waitLock once a
	// chunk is complete.
	boolean waitingForChunk = false;
	// When set, the loader waits on loadLock before its next download and clears the flag once
	// notified.
	boolean loadPaused = false;
	boolean pendingFlag = false;
	boolean landscapeMode = false;
	// When set, the loader itself posts LoadChunkRunnable once the chunk matching playIndex is
	// saved, and loadChunk starts no wait task.
	boolean waitingForPlayIndex = false;
	boolean loaderFinished = false;
	boolean progressShowing = false;
	boolean unusedFlag = false;
	String tag = "ChunkedVideoPlayer";
	boolean stopRequested = false;
	boolean chunkPrepared = false;
	String currentChunkFile;
	final Handler resumeHandler = new Handler();
	boolean showAds = false;
	private View.OnClickListener fullbtnlistener = new FullscreenClickListener(this);
	ImageButton fullscreenButton;
	final Handler errorHandler = new Handler();
	Runnable errorRunnable = new ShowMessageDialogTask(this);
	private Runnable progressRunnable = new ProgressUpdater(this);

	// Static, so it is shared by every instance; onCreate resets both offsets to 0 before any
	// chunk is loaded.
	static long seekOffset;
	static long baseOffset;
	static boolean shouldResume = false;
	// Rate thresholds in kilobits per second, the unit the loader computes: an average below
	// poorSpeedLow stops playback with an error, at or above poorSpeedHigh selects hqUrl when one
	// was given, and anything below poorSpeedHigh selects the standard url.
	static int poorSpeedLow = 64;
	static int poorSpeedHigh = 164; 
	// Number of completed chunks after which the loader makes its first quality decision.
	static int checkChunkCount = 2;

	boolean receiverRegistered = false;
	String phoneStateAction = "android.intent.action.PHONE_STATE";
	final BroadcastReceiver phoneStateReceiver = new PlaybackBroadcastReceiver(this);

    // Static, so the screen state outlives one instance; onResume and loadChunk start playback
    // only when both flags are true.
    public static boolean screenOn = true;
    public static boolean userPresent = true;
	// Turning the screen on sets userPresent false until ACTION_USER_PRESENT arrives after unlock,
	// so a screen that is merely lit does not count as ready for playback.
	public class ScreenStateReceiver extends BroadcastReceiver {
		 
	    @Override
	    public void onReceive(Context context, Intent intent) {

	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	            screenOn = false;
	            userPresent = false;
	        }
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	            screenOn = true;
	            userPresent = false;
	        }
	        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
	            userPresent = true;
	        }
	    }
	}
	BroadcastReceiver screenReceiver;
	boolean screenReceiverRegistered = false;

	// Pads to three digits to match the remote chunk names: 7 gives "007", 42 gives "042", and 123
	// or anything larger is used unchanged.
	private String formatChunkNumber(int index)
	{
		String chunkNumber = "";
		if (index <= 9)
			chunkNumber = "00" + index;
		else if (index <= 99)
			chunkNumber = "0" + index;
		else
			chunkNumber = index+"";

		return chunkNumber;
	}

	// The dialog cannot be cancelled, so the user must pick Yes, handled by PlaybackStopListener,
	// or No, handled by ResumePlaybackListener; any exception while building it is swallowed.
	private void showConfirmDialog(String title, String msg)
	{
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ChunkedVideoPlayer.this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("Yes", new PlaybackStopListener(this));
			builder.setNegativeButton("No", new ResumePlaybackListener(this));
			// Showing a dialog for an activity that is finishing fails with a window error, so the
			// dialog is skipped in that case.
			if (!ChunkedVideoPlayer.this.isFinishing())
				builder.show();
		} catch (Exception e) {
		}
	}

	// Called from onResume when the screen is on and the user present; it restarts the loader if
	// needed and resumes the interrupted chunk.
	protected void resumePlayback() {

		// A clear callFlag means this instance did not pause the view itself, so the state onStop
		// saved in preferences is read back instead.
		if (!callFlag) {
			SharedPreferences prefs = getSharedPreferences("PlayerState", Context.MODE_PRIVATE);
			callFlag = prefs.getBoolean("callFlag", callFlag);
			videoInProgress = prefs.getBoolean("videoInProgress", false);
			videoPosition = prefs.getInt("videoDuration", 0);
			currentFormat = prefs.getString("videoFormat", currentFormat);
		}

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.btnPlay);
		playButton.setImageResource(android.R.drawable.ic_media_play);

		if(MediaUtils.isNetworkAvailable(this)){

			try
			{
				// A new loader starts only if an earlier one has finished; a running loader keeps
				// going, and a null loaderTask means none is started here.
				if (loaderTask != null && loaderTask.getStatus() == AsyncTask.Status.FINISHED)
				{
					loaderTask = new ChunkLoaderTask();
					loaderTask.execute();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// prepareChunkPlayback reloads chunk playIndex with the seek-aware listeners.
			if (callFlag && videoInProgress) {
				prepareChunkPlayback();
			}
		}
		else{
			showNoNetwork();
		}

		// The stored state is cleared after use, so a later onResume does not resume the same
		// interruption again.
		callFlag = false;
		videoInProgress = false;
		SharedPreferences.Editor editor = getSharedPreferences(
				"PlayerState", Context.MODE_PRIVATE).edit();
		editor.putBoolean("callFlag", callFlag);
		editor.putBoolean("videoInProgress", videoInProgress);
		editor.putInt("videoDuration", 0);
		editor.putString("videoFormat", null);
		editor.commit();
		callFlag = false;
	}

	// errorMessage must be set before errorRunnable is posted, since that runnable is handed the
	// message through this field.
	private void showNoNetwork() {
		errorMessage = "No Network Connectivity";
		errorHandler.post(errorRunnable);
	}

	// Sizes the bars from the display width: on a 1280-pixel-wide screen the seek bar row is 89
	// pixels tall and the footer 102.
	private void setFullscreenLayout() 
	{
		try{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(attrs);
		}catch(Exception e){e.printStackTrace();}

		Display display = getWindow()
				.getWindowManager().getDefaultDisplay();
		fullscreenButton = (ImageButton) findViewById(R.id.toggle_fullscreen);
		fullscreenButton.setVisibility(View.VISIBLE);
		int seekBarHeight = (int) (0.07F * display.getWidth());
		int footerHeight = (int) (0.08F * display.getWidth());
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.player_footer_bg);
		LinearLayout seekBarLayout = (LinearLayout) findViewById(R.id.timerDisplay);

		LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
				display.getWidth(), seekBarHeight);
		seekBarLayout.setLayoutParams(seekBarParams);

		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				display.getWidth(), footerHeight);
		footer.setLayoutParams(footerParams);

		// show the seekbar layout and footer again and start the countdown
		// timer that hides them after a few seconds
		if(videoInProgress == true)
		{
			showControls();
		}
	}
	
	// Leaves fullscreen and gives the video 85% of the display height, for example 680 of 800
	// pixels, with the bars at 7% and 8% of the height (56 and 64 pixels).
	private void setPortraitLayout() {
		
		try{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(attrs);
		}catch(Exception e){e.printStackTrace();}
		landscapeMode = false;
		fullscreenButton = (ImageButton) findViewById(R.id.toggle_fullscreen);
		fullscreenButton.setVisibility(View.INVISIBLE);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int showHeight = (int) (0.85F * display.getHeight());
		videoView = (CustomVideoView) this.findViewById(R.id.videoview_chunk);
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, showHeight);
		videoView.setLayoutParams(frameParams);
		
		int seekBarHeight = (int) (0.07F * display.getHeight());
		int footerHeight = (int) (0.08F * display.getHeight());
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.player_footer_bg);
		LinearLayout seekBarLayout = (LinearLayout) findViewById(R.id.timerDisplay);
		LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
				display.getWidth(), seekBarHeight);
		seekBarLayout.setLayoutParams(seekBarParams);

		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				display.getWidth(), footerHeight);
		footer.setLayoutParams(footerParams);

		// show the seekbar layout and footer again and start the countdown
		// timer that hides them after a few seconds
		if(videoInProgress == true)
		{
			showControls();
		}
	}

	// In landscape the bars become GONE and free their space; in portrait they become INVISIBLE
	// and keep it, so the video's layout height does not change.
	protected void hideControls() {
		RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.player_footer_bg);
		LinearLayout seekbarLayout = (LinearLayout) findViewById(R.id.timerDisplay);
		if (landscapeMode) {
			seekbarLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
		} else {
			if (seekbarLayout.isShown())
				seekbarLayout.setVisibility(View.INVISIBLE);
			if (footerLayout.isShown())
				footerLayout.setVisibility(View.INVISIBLE);
		}
	}

	// The dialog can be cancelled with back, which reaches DialogCancelListener, but not by
	// touching outside; progressShowing lets onPause tell whether loading was still visible.
	public void showLoading(String title) {
		try {
			progressDialog = ProgressDialog.show(this, "", (title + "...Please wait..."),
					true, true, new DialogCancelListener(this));
			this.progressShowing = true;
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Each call starts its own countdown timer instance.
	protected void showControls() {
		RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.player_footer_bg);
		LinearLayout seekbarLayout = (LinearLayout) findViewById(R.id.timerDisplay);
		seekbarLayout.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		new FinishCountdownTimer(ChunkedVideoPlayer.this,
				6000, 3000).start();
	}

	// Hides only when both the seek bar and the footer are on screen; if either is hidden, both
	// are shown again.
	protected void toggleControls() {
		RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.player_footer_bg);
		LinearLayout seekbarLayout = (LinearLayout) findViewById(R.id.timerDisplay);
		if (seekbarLayout.isShown() && footerLayout.isShown()) {
			hideControls();
		} else {
			showControls();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) 
	{
		// Relayout errors are swallowed so the superclass call still runs.
		try{
			if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setFullscreenLayout();
			} else {
				setPortraitLayout();
			}
		}catch(Exception e){}
		
		super.onConfigurationChanged(conf);
	}

	// A restored instance only copies the saved Bundle into preferences for resumePlayback; only a
	// fresh start reads the intent, clears old chunks, starts the loader and sets up the layout.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chunked_player);
		// track screen on/off and unlock to know when playback may resume
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			screenReceiver = new ScreenStateReceiver();
			registerReceiver(screenReceiver, filter);
			screenReceiverRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity = ChunkedVideoPlayer.this;
		seekOffset = 0;
		baseOffset = 0;
		videoView = (CustomVideoView) this.findViewById(R.id.videoview_chunk);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		prevButton = (ImageButton) findViewById(R.id.btnPrev);
		nextButton = (ImageButton) findViewById(R.id.btnNext);
		fullscreenButton = (ImageButton) findViewById(R.id.toggle_fullscreen);
		fullscreenButton.setOnClickListener(fullbtnlistener);
		seekBar = (SeekBar) findViewById(R.id.movieProgressBar);
		currentTimeLabel = (TextView) findViewById(R.id.currentDurationLabel);
		totalTimeLabel = (TextView) findViewById(R.id.totalDurationLabel);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		prevButton.setOnClickListener(new PreviousChunkClickListener(this));
		nextButton.setOnClickListener(new NextChunkClickListener(this));
		// Nothing is downloaded on this path; playback picks up through onResume and
		// resumePlayback from the stored state.
		if (savedInstanceState != null) {
			callFlag = savedInstanceState.getBoolean("callFlag", false);
			videoInProgress = savedInstanceState.getBoolean("videoInProgress", false);
			videoPosition = savedInstanceState.getInt("videoDuration", 0);
			currentFormat = savedInstanceState.getString("videoFormat");
			SharedPreferences.Editor editor = getSharedPreferences(
					"PlayerState", Context.MODE_PRIVATE).edit();
			editor.putBoolean("callFlag", callFlag);
			editor.putBoolean("videoInProgress", videoInProgress);
			editor.putInt("videoDuration", videoPosition);
			editor.putString("videoFormat", currentFormat);
			editor.commit();

		} else {
			if(MediaUtils.isNetworkAvailable(this)){
				try {
					Bundle b = this.getIntent().getExtras();
					url = b.getString("url");
					hqUrl = b.getString("hqUrl");
					totalDuration = b.getLong("total");
					// For a total of 100 this gives ceil(6.67) = 7 chunks; the last one may be
					// shorter than the others.
					chunkCount = (int) Math.ceil(totalDuration / 15.0);
					format = b.getString("format");
					hqFormat = b.getString("hqFormat");
					showAds = b.getBoolean("ads");
					currentFormat = format;
					currentUrl = url;
				} catch (Exception e) {
					e.printStackTrace();
				}
				filesPath = this.getFilesDir().getAbsolutePath();
				externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				this.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// Old chunk files must go before the loader starts, because the loader skips any
				// index whose chunk file already exists.
				clearChunkFiles();
				if (currentUrl != null) {
					try {
						loaderTask = new ChunkLoaderTask();
						loaderTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else{
				showNoNetwork();
			}

			SharedPreferences.Editor editor = getSharedPreferences(
					"PlayerState", Context.MODE_PRIVATE).edit();
			editor.putBoolean("callFlag", false);
			editor.putBoolean("videoInProgress", false);
			editor.putInt("videoDuration", 0);
			editor.putString("videoFormat", null);
			editor.commit();

			Display display = getWindow().getWindowManager().getDefaultDisplay();
			
			// Taller than wide means portrait; a square or wider display gets the fullscreen
			// layout.
			if (display.getWidth() < display.getHeight()) {
				this.setPortraitLayout();
			}
			else{
				this.setFullscreenLayout();
			}

			// The task first runs after 500 ms and then repeats every 85 ms on the timer's own
			// thread.
			Timer timer = new Timer();
			StartupPollTask startupTask = new StartupPollTask(this);
			timer.schedule(startupTask, 500L, 85L);
		}

	}
	
	// Deletes the chunk files and cancels the downloaders, then unregisters the screen receiver
	// and clears the stored playback state so a later launch starts fresh.
	@Override
	protected void onDestroy() {

		try {
			clearChunkFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(downloadTask != null){
				downloadTask.cancel(true);
			}
			if(loaderTask != null){
				loaderTask.cancel(true);
			}
		}
		try{
			if(screenReceiverRegistered){
				unregisterReceiver(screenReceiver);
				screenReceiverRegistered = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		callFlag = false;
		videoInProgress = false;
		SharedPreferences.Editor editor = getSharedPreferences(
				"PlayerState", Context.MODE_PRIVATE).edit();
		editor.putBoolean("callFlag", false);
		editor.putBoolean("videoInProgress", false);
		editor.putInt("videoDuration", 0);
		editor.putString("videoFormat", null);
		editor.commit();
		System.gc();
		super.onDestroy();
	}

	// Back pauses playback and asks for confirmation; returning true consumes the key so the
	// activity is not closed by default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (videoView != null) {
				if (videoView.isPlaying())
					videoView.pause();
			}
			showConfirmDialog("", "Exit video player?");
			handled = true;

		} else {

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// Finishes this player, then opens the interstitial screen with action "home".
	void exitToHome() {
		try
		{
			this.finish();
			Intent intent = new Intent();
			intent.setClass(ChunkedVideoPlayer.this, VservInterstitialAdScreen.class);
			intent.putExtra("action", "home");
			startActivity(intent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Records the position, pauses the view and sets callFlag so onStop persists the state; the
	// phone-state receiver is only listened to while resumed.
	@Override
	protected void onPause() {

		this.dismissProgress();
		if(receiverRegistered)
		{
			unregisterReceiver(phoneStateReceiver);
			receiverRegistered = false;
		}
		
		if(videoView == null){
			videoView = (CustomVideoView) findViewById(R.id.videoview_chunk);
			
		}
		if (videoView != null) {
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
			if (playButton == null)
				playButton = (ImageButton) findViewById(R.id.btnPlay);
			playButton.setImageResource(android.R.drawable.ic_media_play);
			callFlag = true;
		}
		
		// Playback should resume later only if no loading dialog was up when the activity was
		// paused.
		if(progressShowing)
			shouldResume = false;
		else
			shouldResume = true;
		Runtime.getRuntime().gc();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// Registers the phone-state receiver, with callbacks posted on resumeHandler, and registers
	// the screen receiver again if onStop removed it.
	@Override
	protected void onResume() {
		
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(phoneStateAction);
			this.registerReceiver(phoneStateReceiver, filter, null, resumeHandler);
			receiverRegistered = true;
		} catch (Exception e) {} 
		// onStop unregisters the screen receiver, so it is registered again here
		if (!screenReceiverRegistered) {
			IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenFilter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(screenReceiver, screenFilter);
			screenReceiverRegistered = true;
		}
		// screen was turned off. Wait till screen is on before resuming playback.
		if(!screenOn)
		{
			// With the screen off, a timer task polls every 85 ms after a 500 ms delay; if the
			// screen is on but the user has not unlocked yet, neither branch runs and nothing
			// resumes here.
			Timer timer = new Timer();
			ReadyPollTask pollTask = new ReadyPollTask(this);
			timer.schedule(pollTask, 500L, 85L);
		}
		else if(screenOn && userPresent)
			resumePlayback();
		Runtime.getRuntime().gc();
		super.onResume();
	}

	// The position is saved only when the view exists, and the format only when it is non-null;
	// onCreate reads these keys back with defaults.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("callFlag", callFlag);
		outState.putBoolean("videoInProgress", videoInProgress);
		if (videoView != null) {
			outState.putInt("videoDuration", videoView.getCurrentPosition());
		}

		if (currentFormat != null) {
			outState.putString("videoFormat", currentFormat);
		}
	}

	// Persists the interrupted state only if onPause set callFlag, then resets the in-memory copy;
	// the view reference is dropped and found again by id later.
	@Override
	@SuppressLint("WorldWriteableFiles")
	protected void onStop() {
		super.onStop();
		try{
			if(screenReceiverRegistered){
				unregisterReceiver(screenReceiver);
				screenReceiverRegistered = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// remember the interrupted playback so it can be resumed later
		if (callFlag) {
			SharedPreferences.Editor editor = getSharedPreferences(
					"PlayerState", Context.MODE_PRIVATE).edit();
			editor.putBoolean("callFlag", true);
			editor.putBoolean("videoInProgress", videoInProgress);
			editor.putInt("videoDuration", videoPosition);
			editor.putString("videoFormat", currentFormat);
			editor.commit();
			callFlag = false;
			videoInProgress = false;
			videoPosition = 0;
		}
		if (videoView != null) {
			videoView.destroyDrawingCache();
		}
		videoView = null;
	}

	// Downloads chunks loadIndex through chunkCount in order; it stops on cancel, on
	// stopRequested, on a network or HTTP error, or when free space runs low.
	@SuppressLint ("WorldReadableFiles")
	class ChunkLoaderTask extends AsyncTask<Void, Void, String> {
		final ChunkedVideoPlayer player = ChunkedVideoPlayer.this;

		@Override
		protected String doInBackground(Void... params) {

			// Counts fully saved chunks and drives when the quality checks run.
			int counter = 0;
			long contentLength = 0;
			try {
				synchronized (loadLock) {
					float totalSpeed = 0f;
					while (loadIndex <=chunkCount && !isCancelled() && !stopRequested) {
						
						// First decision, after two chunks: with speeds of 50 and 70 kbit/s the
						// average of 60 is below 64, so playback is stopped with an error and the
						// standard URL is kept.
						if(counter == checkChunkCount && switchedQuality==false)
						{
							switchedQuality = true;
							if(totalSpeed/2 < poorSpeedLow)
							{
								dismissProgress();
								runOnUiThread(new StopChunkPlayerRunnable(this));
								errorMessage = "Poor network connectivity. Please try again!";
								errorHandler.post(errorRunnable);	
							}
							if(totalSpeed/2 >= poorSpeedHigh)
							{
								if(hqUrl != null)
								{
									// switch to high quality video chunks
									currentFormat = hqFormat;
									currentUrl = hqUrl;
								}
							}
							else if(totalSpeed/2 < poorSpeedHigh)
							{
								currentFormat = format;
								currentUrl = url;
							}
						}
						
						// After the switch, every tenth completed chunk averages the rate over the
						// last ten; the totalSpeed > 0 test keeps the check from running again on
						// later passes with the same counter value after the reset below.
						if(counter % 10 == 0 && switchedQuality==true && totalSpeed > 0){
							if(totalSpeed/10 < poorSpeedLow)
							{
								dismissProgress();
								runOnUiThread(new StopChunkPlayerRunnable(this));
								errorMessage = "Poor network connectivity. Please try again!";
								errorHandler.post(errorRunnable);	
							}
							if(totalSpeed/10 >= poorSpeedHigh)
							{
								if(hqUrl != null)
								{
									// switch to high quality video chunks
									currentFormat = hqFormat;
									currentUrl = hqUrl;
								}
							}
							else if(totalSpeed/10 < poorSpeedHigh)
							{
								currentFormat = format;
								currentUrl = url;
							}
							totalSpeed = 0;
						}

						// wait() releases loadLock, which lets ChunkRequestTask take the lock,
						// move loadIndex and notify.
						if (loadPaused) {
							try {
								loadLock.wait();
								loadPaused = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Data goes to the temp name first and is renamed to the chunk name only
						// when complete, so a chunk file that exists is always whole.
						String tmpFileName = "taazachunk" + loadIndex;
						String fileName = "chunk" + loadIndex;
						// Needs at least 2 MiB free, as hasFreeSpace reports; otherwise the loop
						// ends with an error message.
						if (!hasFreeSpace()) {
							errorMessage = "Not enough memory to proceed!";
							errorHandler.post(errorRunnable);
							break;
						}
						File chunkFile = new File(filesPath, fileName+format);
						File hqChunkFile = new File(filesPath, fileName+hqFormat);
						// A chunk already on disk in either format is skipped, so after a restart
						// or a jump only missing indexes are downloaded.
						if (chunkFile.exists()) {
							loadIndex++;
							continue;
						}
						if (hqChunkFile.exists()) {
							loadIndex++;
							continue;
						}
						else {
							String url = currentUrl
									+ formatChunkNumber(loadIndex)+currentFormat;

							String tmpFileNameWithFormat = tmpFileName + currentFormat;
							fileName = fileName + currentFormat;
							InputStream in = null;
							URI uri = null;
							long startTime = 0L;
							long endTime = 0L;
							long difference = 0L;
							int speed = 0;

							try {
								uri = new URI(url);
							} catch (URISyntaxException e) {
								e.printStackTrace();

							}
							HttpClient client = new DefaultHttpClient();
							HttpGet request = new HttpGet(uri);
							try {
								HttpResponse response = client.execute(request);
								int responseCode = response.getStatusLine().getStatusCode();
								// 200 and 204 are accepted; any other status stops playback and
								// ends the loader.
								if(responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_NO_CONTENT){
									runOnUiThread(new StopChunkPlayerRunnable(this));
									errorMessage = "Could not connect to Network!";
									errorHandler.post(errorRunnable);
									break;
								}
								HttpEntity entity = response.getEntity();
								if (entity != null) {
									startTime = System.currentTimeMillis();
									in = entity.getContent();
									contentLength = entity.getContentLength();
								}

							} catch (Exception e) {
								runOnUiThread(new StopChunkPlayerRunnable(this));
								errorMessage = "Could not connect to Network!";
								errorHandler.post(errorRunnable);
								break;
							}

							try {
								long len = 0;
								// openFileOutput writes into the files directory, the same place
								// filesPath points to, so the rename below finds the file.
								FileOutputStream file = openFileOutput(tmpFileNameWithFormat, Context.MODE_WORLD_READABLE);
								byte[] buf = new byte[1024];
								if (in != null) {
									for (;;) {
										int l = in.read(buf);
										if (l == -1) {
											endTime = System.currentTimeMillis();
											file.flush();
											file.close();
											in.close();
											break;
										}
										len += l;
										file.write(buf, 0, l);
									}
								}
								// speed is kilobits: 307200 bytes gives 8*307200/1024 = 2400; over
								// 10000 ms that adds 2400/10 = 240 kbit/s to totalSpeed.
								difference = endTime - startTime;
								speed = (int)(8*len)/1024;
								totalSpeed = totalSpeed + (speed/(float)(difference/1000.0));
								
								// fully downloaded? A length of -1 is unknown, and then the whole stream counts.
								if (len == contentLength || contentLength < 0) {
									// If the length does not match, the temp file stays, loadIndex
									// is not advanced, and the next pass downloads the same chunk
									// again.
									File from = new File(filesPath,tmpFileNameWithFormat);
									File to = new File(filesPath, fileName);
									from.renameTo(to);
									
									// A video too short to reach the first check still marks the
									// decision as made.
									if(loadIndex == chunkCount && switchedQuality==false)
									{
										switchedQuality = true;
									}
									counter++;

									// The loader hands the chunk straight to playback when the
									// player is waiting for exactly this index.
									if (waitingForPlayIndex
											&& playIndex == loadIndex) {
										waitingForPlayIndex = false;
										runOnUiThread(new LoadChunkRunnable(this));
									}

									loadIndex++;

									// Wakes a blocked ChunkWaitTask after each completed chunk,
									// even if the chunk is not the one being played.
									if (waitingForChunk) {
										synchronized (waitLock) {
											waitingForChunk = false;
											waitLock.notify();
										}
									}
								}

							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread once the loop has ended, for any reason; resumePlayback checks
			// the task status, not this flag, before starting a new loader.
			loaderFinished = true;
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog shows before the first download; loadChunk or an error path
			// dismisses it.
			showLoading("Loading video");
		}
	}

	// Fetches the single chunk at loadIndex with the current URL and format, outside the loader's
	// lock, then loads it on the UI thread.
	class ChunkDownloadTask extends AsyncTask<Void, Void, String> {
		final ChunkedVideoPlayer player = ChunkedVideoPlayer.this;

		@SuppressLint ("WorldReadableFiles")
		@Override
		protected String doInBackground(Void... params) {

			String url = currentUrl + formatChunkNumber(loadIndex)+ currentFormat;

			// Same temp-then-rename naming as the loader, so loadChunk never sees a half-written
			// chunk file.
			String tmpFileName = "taazachunk" + loadIndex + currentFormat;
			String fileName = "chunk" + loadIndex + currentFormat;
			InputStream in = null;
			URI uri = null;
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				e.printStackTrace();

			}
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(uri);
			try {
				HttpResponse response = client.execute(request);
				int responseCode = response.getStatusLine().getStatusCode();
				if(responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_NO_CONTENT){
					runOnUiThread(new StopChunkPlayerFromCallback(this));
					errorMessage = "Could not connect to Network!";
					errorHandler.post(errorRunnable);
				}
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					in = entity.getContent();
				}

				FileOutputStream file = openFileOutput(tmpFileName,Context.MODE_WORLD_READABLE);
				byte[] buf = new byte[1024];
				for (;;) {
					int len = in.read(buf);
					if (len == -1)
						break;
					file.write(buf, 0, len);
				}

				file.flush();
				file.close();
				in.close();

				File from = new File(filesPath, tmpFileName);
				File to = new File(filesPath, fileName);
				from.renameTo(to);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Clears both wait flags first, so if the chunk is still missing, loadChunk may start
			// a ChunkWaitTask.
			loadPaused = false;
			waitingForPlayIndex = false;
			loadChunk("chunk" + loadIndex);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// Plays the chunk file in the standard format if present, else in the high-quality format; if
	// neither exists, it shows loading and waits for the loader.
	void loadChunk(String chunkName) 
	{
		File file = new File(filesPath, chunkName+format);
		File fileHq = new File(filesPath, chunkName+hqFormat);
		if (file.exists()) {
			if (videoView == null) {
				videoView = (CustomVideoView) findViewById(R.id.videoview_chunk);
			}
			videoView.setVideoPath(file.getAbsolutePath());
			// Chunk offset in milliseconds: playIndex 3 gives (3-1)*15000 = 30000.
			seekOffset = ((playIndex-1)*15000);
			videoView.requestFocus();
			// The path is set even when playback cannot start, so the chunk is ready once the stop
			// flag, screen and lock state allow.
			if (stopRequested==false && screenOn && userPresent)
			{
				videoView.start();
				if (playButton == null)
				{
					playButton = (ImageButton) findViewById(R.id.btnPlay);
				}
				playButton.setImageResource(android.R.drawable.ic_media_pause);
				videoInProgress = true;
			}
			this.dismissProgress();
			this.scheduleProgressUpdate();
		} 
		else if(fileHq.exists())
		{
			file = new File(filesPath, chunkName+hqFormat);
			if (videoView == null) {
				videoView = (CustomVideoView) findViewById(R.id.videoview_chunk);
			}
			videoView.setVideoPath(file.getAbsolutePath());
			seekOffset = ((playIndex-1)*15000);
			videoView.requestFocus();
			if (stopRequested==false && screenOn && userPresent)
			{
				videoView.start();
				if (playButton == null)
				{
					playButton = (ImageButton) findViewById(R.id.btnPlay);
				}
				playButton.setImageResource(android.R.drawable.ic_media_pause);
				videoInProgress = true;
			}
			this.dismissProgress();
			this.scheduleProgressUpdate();
		}
		else {
			try {
				// Skipped while the loader is paused or will itself post the chunk for playIndex,
				// to avoid a second waiter.
				if (loadPaused == false && waitingForPlayIndex == false) {
					this.showLoading("Loading video");
					waitingForChunk = true;
					waitTask = new ChunkWaitTask();
					// not behind the loader on the serial executor, as it waits for the loader
					waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Blocks a pool thread until the loader reports a completed chunk, then asks the UI thread to
	// load chunk playIndex again.
	class ChunkWaitTask extends AsyncTask<Void, Void, String> {
		final ChunkedVideoPlayer player = ChunkedVideoPlayer.this;

		@Override
		protected String doInBackground(Void... params) {

			try {
				synchronized (waitLock) {
					// The loop re-checks the flag, so a wakeup that does not come from the
					// loader's notify does not end the wait.
					while (waitingForChunk)
						waitLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				waitingForChunk = false;
				// Takes playIndex at wake-up time, so a jump made while waiting loads the new
				// chunk.
				pendingChunkName = "chunk" + playIndex;
				runOnUiThread(new ReloadChunkRunnable(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// Starts chunk playIndex for a fresh play; listeners are attached after loadChunk has already
	// set the video path.
	void prepareChunk() {
		String chunkName = "chunk" + playIndex;
		videoView = (CustomVideoView) this.findViewById(R.id.videoview_chunk);
		videoInProgress = true;
		loadChunk(chunkName);
		this.showControls();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.btnPlay);
		}

		seekBar.setProgress(0);
		seekBar.setMax(100);

		this.scheduleProgressUpdate();

		videoView.setOnPreparedListener(new ChunkPreparedListener(this));

		videoView.setOnTouchListener((new ChunkTouchListener(this)));

		videoView.setOnCompletionListener(new ChunkCompletionListener(this));

		videoView.setOnErrorListener(new ChunkErrorListener(this));
	}

	// Same steps as prepareChunk, but with the listener set used when taking up an interrupted
	// playback.
	void prepareChunkPlayback()
	{
		String chunkName = "chunk" + playIndex;
		videoView = (CustomVideoView) this.findViewById(R.id.videoview_chunk);
		videoInProgress = true;
		loadChunk(chunkName);
		this.showControls();

		seekBar.setProgress(0);
		seekBar.setMax(100);

		this.scheduleProgressUpdate();

		videoView.setOnPreparedListener(new ChunkSeekPreparedListener(this));

		videoView.setOnTouchListener((new ChunkTouchListener(this)));

		videoView.setOnCompletionListener(new ChunkCompletionViewListener(this));

		videoView.setOnErrorListener(new VideoErrorListener(this));
	}
	
	// Points the loader at the chunk being played: it takes loadLock, sets loadIndex to playIndex
	// and wakes a paused loader.
	class ChunkRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			try {
				synchronized (loadLock) {
					loadIndex = playIndex;
					loadLock.notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// stopRequested keeps loadChunk from starting any later chunk and tells the loader loop to
	// stop.
	void stopPlayback() {
		if (videoView == null) {
			videoView = (CustomVideoView) findViewById(R.id.videoview_chunk);
		}
		if (videoView != null) {
			stopRequested = true;
			videoView.stopPlayback();
		}
	}

	// Deletes every file directly in filesPath, not only chunks; subdirectories are deleted only
	// if they are empty.
	void clearChunkFiles() {
		File chunkDir = new File(filesPath);
		File[] chunkFiles = chunkDir.listFiles();
		if (chunkFiles != null) {
			for (File file : chunkFiles) {
				file.delete();
			}
		}

	}

	// progressShowing is reset only when a dialog exists, and dismiss errors are swallowed.
	public void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				this.progressShowing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	// Posts progressRunnable once after 100 ms on resumeHandler.
	public void scheduleProgressUpdate() 
	{
		resumeHandler.postDelayed(this.progressRunnable, 100);
	}

	// Free space on the data partition in whole MiB, rounded down: 1.9 MiB gives 1 and fails the
	// check, so at least 2 MiB is required.
	boolean hasFreeSpace() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long free = stat.getAvailableBlocks() * (long) stat.getBlockSize()
				/ 1048576;
		return (free > 1);
	}
	
}
