package com.tf.pp.model;

/**
 * Values shared by the screens for the life of the process.
 */
public class AppConfig {
	public static String versionName = "";
	public static int screenWidth;
	public static int screenHeight;
	public static boolean running = true;
	/** First row of the home list page, a multiple of the page size. */
	public static int offset = 0;
	public static int actionBarHeight = 0;
	/** Index of the category picked in the home menu. */
	public static int categoryIndex = 0;
}
