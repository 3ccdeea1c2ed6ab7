/*
 * Startup activity that records the screen size and app version in AppConfig, then runs InitTask
 * to sync categories in the background. When the sync succeeds, or when it throws, the activity
 * finishes and opens the home screen. Without network it posts the error dialog through the
 * UI-thread handler and cancels the task. In that case the home screen never opens, and the
 * dialog's OK button ends the process.
 */
package com.tf.pp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.tf.pp.model.AppConfig;
import com.tf.pp.database.ContentRepository;
import com.tf.pp.util.MediaUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SplashScreen extends Activity {

	/**
	 * Text for the error dialog; it must be set before errorRunnable is posted.
	 */
	String message = "";
	ProgressBar progressBar;

	/**
	 * Created on the UI thread, so errorRunnable posted from the background task runs there and can
	 * show a dialog.
	 */
	final Handler handler = new Handler();
	/**
	 * The runnable reads message only when it runs, so the dialog shows whatever text was set just
	 * before posting.
	 */
	Runnable errorRunnable = new ErrorDialogRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);

		setScreenSize();

		progressBar = (ProgressBar) this.findViewById(R.id.splash_progress);

		try {
			PackageInfo pInfo = this
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
			// If this lookup fails, versionName is left unchanged and startup continues.
			AppConfig.versionName = pInfo.versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// run a sync on splash screen
		InitTask loader = new InitTask();
		loader.execute();
	}

	class InitTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			if (MediaUtils.isNetworkAvailable(SplashScreen.this)) {

				ContentRepository cp = new ContentRepository();
				// Each sync failure is only printed; the task still completes and the home screen
				// opens.
				try {
					cp.syncCategories(SplashScreen.this);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				message = "No internet connection!";
				handler.post(errorRunnable);
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so
				// openHome is skipped.
				cancel(false);
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			openHome(result);
		}

		protected void openHome(Void result) {
			super.onPostExecute(result);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			try {

				// finish only schedules teardown, so startActivity below still launches the home
				// screen from this activity.
				finish();
				Intent i = new Intent();
				i.setClass(SplashScreen.this, HomeScreen.class);
				startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// handle back menu button press
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back exits the whole process instead of only closing the splash screen, and returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				AppConfig.running = false;

				finish();
				System.exit(0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// derive the screen size and store adjusted width and height
	private void setScreenSize() {

		int screenWidth = 0;
		int screenHeight = 0;

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int rotation = display.getOrientation();
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int statusbarHeight = 0;

		if (resourceId > 0) {
			statusbarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		// Rotations 0 and 2 take width and height as reported. Rotations 1 and 3 swap them, taking
		// the status bar off the reported height. Example: a display reporting 1920x1080 at
		// rotation 1 with a 63px status bar stores width 1017 and height 1920. Any other rotation
		// value leaves both at 0.
		switch (rotation) {
		case 0:
		case 2:
			screenWidth = display.getWidth();
			screenHeight = display.getHeight() - statusbarHeight;
			break;
		case 1:
		case 3:
			screenWidth = display.getHeight() - statusbarHeight;
			screenHeight = display.getWidth();
			break;
		}

		AppConfig.screenWidth = screenWidth;
		AppConfig.screenHeight = screenHeight;
	}
}
