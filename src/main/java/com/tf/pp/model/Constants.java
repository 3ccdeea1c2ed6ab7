package com.tf.pp.model;

public class Constants {
	/** The app's id on the content service. */
	public static final String APP_ID = "tfpp";
	/** Set once the categories were synced in this process. */
	public static boolean CatalogRefreshDone = false;
	/** Videos on one page of the home list. */
	public static final int CATALOGUE_OFFSET = 5;
}
