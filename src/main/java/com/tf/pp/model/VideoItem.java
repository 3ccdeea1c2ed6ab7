/*
 * A mutable holder for one catalogue row, filled through setters. category, description and wide
 * can be stored but have no getter, so they cannot be read back. Only total, videoKey, title,
 * thumbUrl, url and ads are readable.
 */
package com.tf.pp.model;

/**
 * One row of a category's catalogue page; total is the category's video count.
 */
public class VideoItem {
	private String category;
	private int total;
	private String videoKey;
	private String title;
	private String description;
	private String thumbUrl;
	private String url;
	private boolean wide;
	/**
	 * Defaults to false when setAds is never called, so such a row reads as having no ads.
	 */
	private boolean ads;

	public void setCategory(String category) {
		this.category = category;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWide(boolean wide) {
		this.wide = wide;
	}

	public boolean isAds() {
		return ads;
	}

	public void setAds(boolean ads) {
		this.ads = ads;
	}
}
