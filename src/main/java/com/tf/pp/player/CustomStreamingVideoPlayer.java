/*
 * Streams one video from a URL given in the launching intent and serves as the control interface
 * for a VideoControllerView, passing each playback call on to a CustomVideoView. The layout
 * switches between a portrait arrangement of three panes sized from screen height and a fullscreen
 * landscape view. Position, URL and the network-change flag travel through the "PlayerPrefs"
 * preferences: onCreate and onPause write them, onResume reads them back before it decides whether
 * to start the player, and onDestroy resets them. The screen receiver is registered in onCreate
 * and removed in onDestroy, while the phone-state and connectivity receivers are registered in
 * each onResume and removed in onPause.
 */
package com.tf.pp.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.pp.R;
import com.tf.pp.VservInterstitialAdScreen;
import com.tf.pp.util.MediaUtils;

public class CustomStreamingVideoPlayer extends Activity implements VideoControllerView.MediaPlayerControl {
	
	CustomVideoView videoView;
	VideoControllerView mediaController;
	
	/**
	 * Playback position in milliseconds, saved and read under the key "videoDuration".
	 */
	int videoPosition = 0;
	String videoUrl;
	
	/**
	 * Set by onResume just before errorRunnable is posted to handler.
	 */
	String errorMessage = "";
	/**
	 * Lets onDestroy unregister the screen receiver only if onCreate managed to register it.
	 */
	private boolean screenReceiverRegistered = false;
	
	/**
	 * Refreshed on each configuration change, because the layout methods size views from its width
	 * and height.
	 */
	Display display;
	TextView messageView;
	
	ProgressBar progressBar;
	/**
	 * When true, onResume does not start the player; the value survives recreation through the
	 * saved bundle and the preferences.
	 */
	boolean netStatusChanged = false;

	boolean showAds = false;

	/**
	 * The three listeners each hold this activity and are attached to videoView in initPlayer.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new StreamingPreparedListener(
			this);
	MediaPlayer.OnCompletionListener completionListener = new StreamingCompletionListener(
			this);
	MediaPlayer.OnErrorListener errorListener = new StreamingErrorListener(this);

	/**
	 * Created with the activity on the main thread; phone-state broadcasts are delivered on it and
	 * errorRunnable is posted to it.
	 */
	final Handler handler = new Handler();
	Runnable errorRunnable = new ErrorDialogRunnable(this);
	/**
	 * Set in onResume and cleared by onPause or onDestroy after both receivers are unregistered,
	 * so they are only unregistered after a successful registration.
	 */
	private boolean phoneReceiversRegistered = false;

	String phoneStateAction = "android.intent.action.PHONE_STATE";

	private final BroadcastReceiver phoneStateReceiver = new PositionReceiver(
			this);
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	BroadcastReceiver screenReceiver;

	/**
	 * Static, so one value is shared by every instance and outlives this activity; only
	 * ScreenStateReceiver writes it.
	 */
	static public boolean isScreenOn = true;

	/**
	 * The filter also delivers ACTION_USER_PRESENT, which matches neither test and leaves
	 * isScreenOn unchanged.
	 */
	public class ScreenStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				isScreenOn = false;
				
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				isScreenOn = true;
				
			}
		}
	}

	/**
	 * The dialog cannot be dismissed with back, so only its Yes or No button closes it. It is not
	 * shown while the activity is finishing, and any failure while building or showing it is
	 * ignored.
	 */
	private void showConfirmDialog(String title, String message) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(title);
			alert.setMessage(message);
			alert.setCancelable(false);

			alert.setPositiveButton("Yes", new CompletionDialogListener(this));
			alert.setNegativeButton("No", new ResumeDialogListener(this));

			if (!this.isFinishing())
				alert.show();

		} catch (Exception e) {

		}

	}

	/**
	 * Each control method checks videoView for null because onDestroy sets it to null.
	 */
	@Override
	public void start() {

		if (videoView != null) {
			videoView.start();
		}

	}

	@Override
	public void seekTo(int position) {

		if (videoView != null) {
			videoView.seekTo(position);
		}

	}

	/**
	 * Pausing is skipped when nothing is playing.
	 */
	@Override
	public void pause() {

		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}

	}

	/**
	 * Returns 0 once videoView is null, as getCurrentPosition does.
	 */
	@Override
	public int getDuration() {
		return (videoView != null ? videoView.getDuration() : 0);

	}

	@Override
	public int getCurrentPosition() {

		return (videoView != null ? videoView.getCurrentPosition() : 0);

	}

	@Override
	public boolean isPlaying() {

		return (videoView != null ? videoView.isPlaying() : false);

	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {

		return true;

	}

	@Override
	public boolean canSeekBackward() {

		return true;

	}

	@Override
	public boolean canSeekForward() {

		return true;

	}

	@Override
	public void skipToNext() {

	}

	/**
	 * Builds a new controller on every call, anchors it to videoSurfaceContainer, and attaches the
	 * listeners after setting the path. Only the three caught exception types are handled here.
	 * Any other exception reaches onResume, which posts errorRunnable.
	 */
	void initPlayer() {
		try {

			videoView = (CustomVideoView) findViewById( R.id.videoview_stream );

			videoView.setVideoPath( videoUrl );

			mediaController = new VideoControllerView( this );

			mediaController.setMediaPlayer( this );
			mediaController.setAnchorView( (FrameLayout) findViewById( R.id.videoSurfaceContainer ) );

			videoView.requestFocus();
			videoView
			.setOnPreparedListener( preparedListener );
			videoView.setOnErrorListener( errorListener );
			videoView.setOnCompletionListener( completionListener );

		} catch ( IllegalArgumentException e ) {

			e.printStackTrace();
		} catch ( SecurityException e ) {

			e.printStackTrace();
		} catch ( IllegalStateException e ) {

			e.printStackTrace();
		}

	}

	/**
	 * Looks the bar up again, so this works even when the field is null.
	 */
	public void showProgress() {
		try {
			progressBar = (ProgressBar) findViewById( R.id.video_progress );
			progressBar.setVisibility( View.VISIBLE );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure is ignored.
	 */
	public void hideProgress() {
		try {
			if ( progressBar != null )
				progressBar.setVisibility( View.INVISIBLE );
		} catch ( Exception e ) {

		}
	}

	/**
	 * Clears fullscreen and splits the height left after the status bar among the icon pane (27%),
	 * the video container (38%) and the details pane (28%). With a 1920 px display and a 75 px
	 * status bar, h is 1845, which gives 498, 701 and 516 px.
	 */
	void layoutPortrait() {

		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes( attrs );
		} catch ( Exception e ) {

			e.printStackTrace();
		}

		int statusBarHeight = 0;
		// getIdentifier returns 0 when the system has no such dimension. statusBarHeight then
		// stays 0 and the full display height is used.
		int resourceId = getResources().getIdentifier( "status_bar_height",
				"dimen", "android" );

		if ( resourceId > 0 ) {
			statusBarHeight = getResources().getDimensionPixelSize(
					resourceId );
		}

		int h = display.getHeight() - statusBarHeight;

		RelativeLayout streamicLay = (RelativeLayout) findViewById( R.id.stream_icon_lay );
		streamicLay.setVisibility( View.VISIBLE );
		LinearLayout.LayoutParams imglayparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ( h * 0.27f ) );

		imglayparam.setMargins( 2, 8, 0, 2 );
		streamicLay.setLayoutParams( imglayparam );

		FrameLayout videoContainer = (FrameLayout) findViewById( R.id.videoSurfaceContainer );
		videoContainer.setVisibility( View.VISIBLE );
		LinearLayout.LayoutParams fslayparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ( h * 0.38f ) );
		videoContainer.setLayoutParams( fslayparam );

		// The video fills its container and stays centred.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		videoView.setLayoutParams( layoutParams );

		RelativeLayout streamDetailsHolder = (RelativeLayout) findViewById( R.id.stream_details_holder );
		streamDetailsHolder.setVisibility( View.VISIBLE );

		// The existing params are edited so their other fields are kept; the cast requires a
		// LinearLayout parent.
		LinearLayout.LayoutParams lytparam = (LinearLayout.LayoutParams) streamDetailsHolder
				.getLayoutParams();
		lytparam.height = (int) ( h * .28f );
		lytparam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		streamDetailsHolder.setLayoutParams( lytparam );

	}

	/**
	 * Sets fullscreen, hides the icon and details panes, and sizes the video to the full display
	 * width and height.
	 */
	void layoutLandscape() {

		try {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes( attrs );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		RelativeLayout streamicLay = (RelativeLayout) findViewById( R.id.stream_icon_lay );
		streamicLay.setVisibility( View.GONE );

		RelativeLayout streamDetailsHolder = (RelativeLayout) findViewById( R.id.stream_details_holder );
		streamDetailsHolder.setVisibility( View.GONE );

		FrameLayout videoContainer = (FrameLayout) findViewById( R.id.videoSurfaceContainer );
		videoContainer.setVisibility( View.VISIBLE );
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT );
		param.setMargins( 0, 0, 0, 0 );
		videoContainer.setLayoutParams( param );
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				display.getWidth(), display.getHeight() );
		layoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		layoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
		layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );

		videoView.setLayoutParams( layoutParams );

	}

	/**
	 * Reached only when the activity handles orientation changes itself. display is fetched again
	 * first because its size has changed. An undefined orientation changes no layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try {

			display = getWindow().getWindowManager().getDefaultDisplay();

			if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
				layoutPortrait();
			} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				layoutLandscape();
			}

		} catch ( Exception e ) {
			e.printStackTrace();
		}
		super.onConfigurationChanged( newConfig );
	}

	/**
	 * Registers the screen receiver, reads the URL, picks the layout, and writes the starting
	 * state to the preferences that onResume reads next.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.custom_streaming_player );

		progressBar = (ProgressBar) findViewById( R.id.video_progress );
		messageView = (TextView) findViewById( R.id.message_view );

		display = getWindow().getWindowManager().getDefaultDisplay();

		try {
			IntentFilter screenFilter = new IntentFilter( Intent.ACTION_SCREEN_ON );
			screenFilter.addAction( Intent.ACTION_SCREEN_OFF );
			// ACTION_USER_PRESENT is delivered too, but ScreenStateReceiver ignores it.
			screenFilter.addAction( Intent.ACTION_USER_PRESENT );

			screenReceiver = new ScreenStateReceiver();
			registerReceiver( screenReceiver, screenFilter );

			screenReceiverRegistered = true;

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		try {

			// Reads the "url" and "ads" extras; a missing bundle leaves videoUrl null.
			Bundle extras = getIntent().getExtras();
			if ( extras != null ) {

				// Get data via the key
				videoUrl = extras.getString( "url" );
				showAds = extras.getBoolean( "ads" );

			}

		} catch ( Exception e ) {

			e.printStackTrace();
		}

		// videoView must be found before the layout methods run, because they set its layout
		// params.
		videoView = (CustomVideoView) findViewById( R.id.videoview_stream );

		// A square display counts as landscape, since its width is not smaller than its height.
		if ( display.getWidth() < display.getHeight() ) {

			layoutPortrait();
		}

		else {

			layoutLandscape();

		}

		// On recreation the saved bundle takes precedence over the intent. The values are written
		// back so that onResume, which prefers the preferences, reads the same ones.
		if ( savedInstanceState != null ) {

			// The key holds the position; it defaults to 0 when absent.
			videoPosition = savedInstanceState.getInt( "videoDuration", 0 );
			videoUrl = savedInstanceState.getString( "videoUrl" );
			netStatusChanged = savedInstanceState.getBoolean( "netStatusChange" );

			SharedPreferences prefs = getSharedPreferences( "PlayerPrefs",
					MODE_PRIVATE );
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt( "videoDuration", videoPosition );
			editor.putString( "videoUrl", videoUrl );
			editor.putBoolean( "netStatusChange", netStatusChanged );
			editor.commit();

		} else {

			// The progress bar is shown only if it is currently invisible.
			if ( progressBar != null
					&& progressBar.getVisibility() == View.INVISIBLE )
				showProgress();

			// On a fresh launch the position is still 0 and the URL comes from the intent. Writing
			// them replaces any values left from an earlier session, which onResume would
			// otherwise prefer.
			SharedPreferences prefs = getSharedPreferences( "PlayerPrefs",
					MODE_PRIVATE );
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt( "videoDuration", videoPosition );
			editor.putString( "videoUrl", videoUrl );
			editor.putBoolean( "netStatusChange", netStatusChanged );
			editor.commit();

		}
	}

	/**
	 * Resets the preferences to 0, an empty URL and false so a later launch does not inherit them.
	 * It then unregisters the receivers and stops playback before nulling videoView.
	 */
	@Override
	protected void onDestroy() {

		SharedPreferences prefs = getSharedPreferences( "PlayerPrefs",
				MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "videoDuration", 0 );
		editor.putString( "videoUrl", "" );
		editor.putBoolean( "netStatusChange", false );
		editor.commit();

		try {

			if ( screenReceiverRegistered ) {

				unregisterReceiver( screenReceiver );
				screenReceiverRegistered = false;
			}

			if ( phoneReceiversRegistered ) {
				unregisterReceiver( phoneStateReceiver );
				unregisterReceiver( connectivityReceiver );
				phoneReceiversRegistered = false;
			}

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		if ( videoView != null ) {
			videoView.stopPlayback();

			videoView = null;
		}

		System.gc();

		super.onDestroy();

	}

	/**
	 * Back is always consumed: playback pauses and the exit dialog decides what happens next.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;

		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:

			try {

				if ( videoView != null && videoView.isPlaying() )
					videoView.pause();

				showConfirmDialog( "", "Exit video player?" );

			} catch ( Exception e ) {
				e.printStackTrace();
			}

			handled = true;
			break;

		default:

			handled = super.onKeyDown( keyCode, event );
			break;
		}

		return handled;

	}

	/**
	 * Unregisters the receivers added in onResume, so the next onResume can register them again.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		hideProgress();

		try {

			if ( phoneReceiversRegistered ) {
				unregisterReceiver( phoneStateReceiver );
				unregisterReceiver( connectivityReceiver );
				phoneReceiversRegistered = false;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		try {
			if ( videoView != null ) {
				// The position is read before pausing, then saved with the URL and flag so
				// onResume can read it back.
				videoPosition = videoView.getCurrentPosition();

				if ( videoView.isPlaying() )
					videoView.pause();

			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		SharedPreferences prefs = getSharedPreferences( "PlayerPrefs",
				MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "videoDuration", videoPosition );
		editor.putString( "videoUrl", videoUrl );
		editor.putBoolean( "netStatusChange", netStatusChanged );
		editor.commit();

		Runtime.getRuntime().gc();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState( savedInstanceState );

	}

	/**
	 * Registers the receivers, with phone-state broadcasts run on handler. It then reloads state
	 * from the preferences, using the current field values only as defaults.
	 */
	@Override
	protected void onResume() {

		try {

			IntentFilter filter = new IntentFilter();
			filter.addAction( phoneStateAction );
			registerReceiver( phoneStateReceiver, filter, null, handler );
			registerReceiver( connectivityReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION ) );
			phoneReceiversRegistered = true;

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		SharedPreferences prefs = getSharedPreferences( "PlayerPrefs",
				MODE_PRIVATE );
		videoPosition = prefs.getInt( "videoDuration", videoPosition );
		videoUrl = prefs.getString( "videoUrl", videoUrl );
		netStatusChanged = prefs.getBoolean( "netStatusChange", netStatusChanged );

		// Only Wi-Fi or mobile connections count. With neither, the message view reports no
		// connection and the player is not started.
		if ( MediaUtils.isNetworkAvailable( this ) ) {

			if ( messageView == null )
				messageView = (TextView) findViewById( R.id.message_view );

			messageView.setVisibility( View.INVISIBLE );

			// After a network change the player is not started here.
			if ( !netStatusChanged ) {

				if ( progressBar != null
						&& progressBar.getVisibility() == View.INVISIBLE )
					showProgress();

				try {
					
					initPlayer();

				} catch ( Exception e ) {

					errorMessage = "Unable to play the video! ";
					// Posting the runnable runs the error handling after onResume has returned
					// rather than inside it.
					handler.post( errorRunnable );
				}

			}

		} else {

			if ( messageView == null )
				messageView = (TextView) findViewById( R.id.message_view );

			messageView.setVisibility( View.VISIBLE );
			messageView.setText( "No Internet Connection available!" );
		}

		Runtime.getRuntime().gc();

		super.onResume();

	}

	/**
	 * Writes the position only while videoView exists and the URL only when it is set; onCreate
	 * then reads a missing position as 0.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState( savedInstanceState );

		// Save current position, url and network state
		if ( videoView != null )
			savedInstanceState.putInt( "videoDuration",
					videoView.getCurrentPosition() );

		if ( videoUrl != null )
			savedInstanceState.putString( "videoUrl", videoUrl );

		savedInstanceState.putBoolean( "netStatusChange", netStatusChanged );

	}

	/**
	 * Any touch shows the controller. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if ( mediaController != null )
			mediaController.showDefault();

		return false;
	}

	/**
	 * finish only marks the activity to close, so startActivity still runs afterwards and opens
	 * the ad screen with "action" set to "home".
	 */
	void exitToHome() {

		try {
			
			finish();
			
			Intent intent = new Intent();
			intent.setClass( this, VservInterstitialAdScreen.class );
			intent.putExtra("action","home");
			startActivity( intent );
			
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

}
