package com.tf.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.content.ContentServer;
import com.tf.pp.model.AppConfig;
import com.tf.pp.model.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a phone would under Robolectric: the content service stand-in, the network, the
 * launcher, and waiting for the app's own background work.
 */
public class AppRunner {
	public static final Path SAMPLE = Paths.get("stubs/server/catalogue.json");

	/** Serves the catalogue and resets what the process keeps between launches. */
	public static void serve(Path catalogue) throws Exception {
		ContentServer.serve(catalogue);
		Constants.CatalogRefreshDone = false;
		AppConfig.offset = 0;
		AppConfig.categoryIndex = 0;
	}

	public static void serve(String catalogueJson) throws Exception {
		Path file = Files.createTempFile("catalogue", ".json");
		Files.write(file, catalogueJson.getBytes("UTF-8"));
		serve(file);
	}

	/**
	 * A catalogue of categories given as "title:videos" or "title:videos:ads", the videos titled
	 * "title 1" and on, 40 seconds long and without ads.
	 */
	public static String catalogue(String... categories) {
		StringBuilder json = new StringBuilder("{\"language\":\"English\",\"categories\":[");
		for (int c = 0; c < categories.length; c++) {
			String[] spec = categories[c].split(":");
			json.append(c > 0 ? "," : "").append("{\"title\":\"").append(spec[0]).append("\",\"groupOrder\":")
					.append(c).append(",\"ads\":").append(spec.length > 2).append(",\"videos\":[");
			for (int v = 1; v <= Integer.parseInt(spec[1]); v++)
				json.append(v > 1 ? "," : "").append("{\"title\":\"").append(spec[0]).append(' ').append(v)
						.append("\",\"description\":\"d\",\"duration\":40,\"wide\":false,\"ads\":false}");
			json.append("]}");
		}
		return json.append("]}").toString();
	}

	/** The exit status the app asked for while the action ran, or null. */
	public static Integer trapExit(Runnable action) {
		Integer[] status = new Integer[1];
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkPermission(java.security.Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the trapped exit, thrown out of the app's click
		} finally {
			System.setSecurityManager(old);
		}
		return status[0];
	}

	/** Clicks a button of the latest alert dialog and runs what the click posts. */
	public static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest alert dialog. */
	public static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** type is ConnectivityManager.TYPE_*, subtype TelephonyManager.NETWORK_TYPE_*; -1: none. */
	public static void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, t == type ? subtype : 0, true,
					t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(t, info);
			if (t == type)
				shadowOf(cm).setActiveNetworkInfo(info);
		}
		if (type < 0)
			shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, the app's threads working meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** How many connections to this test's VideoCatalogue.db are left open. */
	public static int openDatabases() {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("VideoCatalogue.db").getPath();
		List<SQLiteDatabase> active = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
		int open = 0;
		for (SQLiteDatabase database : active)
			if (database.isOpen() && path.equals(database.getPath()))
				open++;
		return open;
	}

	/** Waits for the activity to start another, and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		lastController = Robolectric.buildActivity(type, intent).setup();
		return (T) lastController.get();
	}

	/** Drives the lifecycle of the activity last started by start(). */
	public static ActivityController<?> lastController;

	/** Launches the app from the launcher and runs it until HomeScreen shows its list. */
	public static HomeScreen launchToHome() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		Intent home = nextStarted(splash);
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		HomeScreen screen = start(home);
		waitFor(() -> screen.listState != 0);
		return screen;
	}
}
