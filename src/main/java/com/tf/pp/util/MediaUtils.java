/*
 * Static helpers used by the player code for time formatting and percentages, file-name extension
 * handling, stream copying, network checks and hit-testing of screen points.
 */
package com.tf.pp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class MediaUtils {
	public static int maxRetries = 10;
	private static final Random random = new Random();
	
	/**
	 * Both times are cut to whole seconds before dividing, and the result is truncated: 90500 of
	 * 181000 ms gives 90 / 181 * 100 = 49.7, returned as 49. A reference under 1000 ms divides by
	 * zero. That yields 0 when the current time is also under a second, and Integer.MAX_VALUE
	 * otherwise.
	 */
	public static int percentOf(long currentMs, long referenceMs) {
		
		Double percent = (Double.valueOf((int)(currentMs/1000)) / Double.valueOf((int)(referenceMs/1000))) * 100;
		
		return percent.intValue();
	}
	
	/**
	 * Hours appear only when non-zero and are not padded, while minutes and seconds always have
	 * two digits. 3725000 ms gives "1:02:05", and 125000 ms gives "02:05".
	 */
	public static String formatDuration(long duration) {
		int hours = (int) (duration / (1000 * 60 * 60));
		int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		
		String result = "";
		
		result =  (hours > 0 ? hours + ":" : "");
		result += (minutes < 10 ? "0" + minutes : "" + minutes);
		result += ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
		
		return result;
	}
	
	/**
	 * Removes every occurrence of "***" followed by the name's extension, so "clip***.mp4" becomes
	 * "clip".
	 */
	public static String removeExtensionMarker(String filename) {
		return filename.replace("***" + getExtension(filename), "");
	}
	
	/**
	 * Copies in 1 KB blocks until end of stream. A failed read or write is thrown to the caller.
	 * Neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024]; 
		int bytesRead;
		
		// Only the bytes read in each pass are written, so a short final block adds no extra
		// bytes.
		while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, bytesRead);
		}	
		
	}
	
	/**
	 * Wi-Fi is always fast. Any network type other than Wi-Fi or mobile is not.
	 */
	public static boolean isConnectionFast(int type, int subType) {
		
		boolean isFast = true;
		
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		
		// For mobile only the subtypes listed without a change stay fast
		if (type == ConnectivityManager.TYPE_MOBILE) {
			// Any subtype not listed counts as slow.
			switch (subType) {
				case TelephonyManager.NETWORK_TYPE_GPRS: isFast = false;
				break;
				case TelephonyManager.NETWORK_TYPE_EDGE:	isFast = false;
				break;
				case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0: case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_EHRPD: case TelephonyManager.NETWORK_TYPE_HSPAP:
				break;
				case TelephonyManager.NETWORK_TYPE_CDMA:	isFast = false;
				break;
				case TelephonyManager.NETWORK_TYPE_1xRTT: isFast = false; 
				break;
				case TelephonyManager.NETWORK_TYPE_IDEN:  isFast = false; 
				break;
				default: isFast = false;
			}
		} else {
			isFast = false;
		}
		
		return isFast;
		
	}
	
	/**
	 * Wi-Fi is checked first, then mobile. Other network types, or any exception while querying,
	 * give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		
		boolean isAvailable = false;
		
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if (activeWifi != null && activeWifi.isConnected()) {
				isAvailable = true;
			}
			
			NetworkInfo activeMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if (!isAvailable && activeMobile != null && activeMobile.isConnected()) {
				isAvailable = true;
			}
			
		} catch (Exception e) {
			
		}
		
		return isAvailable;
		
	}
	
	/**
	 * x and y must be screen coordinates to match getLocationOnScreen. Both edges are inclusive: a
	 * 50x40 view at (100, 200) accepts x from 100 to 150 and y from 200 to 240.
	 */
	public static boolean isPointInView(View view, int x, int y) {
		
		int[] coords = new int[2];
		view.getLocationOnScreen(coords);
		
		int absoluteLeft = coords[0];
		int absoluteTop  = coords[1];
		
		int width = view.getWidth();
		int height = view.getHeight();
		
		if (x >= absoluteLeft && x <= absoluteLeft + width && y >= absoluteTop && y <= absoluteTop + height)
			return true;
		
		return false;
	}
	
	/**
	 * Returns the text after the last dot, with a dot in front. A name with no dot returns the
	 * whole name after a dot, so "README" gives ".README".
	 */
	public static String getExtension(String name) {
		return "." + name.substring(name.lastIndexOf('.') + 1);
	}
}
