/*
 * Holds one video's fields as private values, each with a getter and setter. Nothing is checked or
 * derived, so each getter returns exactly what its setter last stored. A field never set reads as
 * null, or 0 for the two numbers. Instances are mutable and define no equality of their own, so
 * two entries with the same id are still different objects to any collection.
 */
package com.tf.pp.model;

/**
 * One video of the content service's feed, as XmlVideoHandler reads it and VideoCatalogue.db keeps it.
 */
public class FeedEntry {
	/**
	 * Each of the url fields below is a separate string; none is built from another or from
	 * videoId. A reader that wants one rendition must choose its field and handle null when that
	 * field was never set.
	 */
	private String videoTitle;
	private String video3gUrl;
	private String videoChunksUrl;
	private String videoChunksHqUrl;
	private String videoMediumUrl;
	private String videoHighUrl;
	private String videoThumb;
	private String videoId;
	private String videoStartUrl;
	private String videoCompleteUrl;
	/**
	 * This is an int, unlike the long duration below, so a size above Integer.MAX_VALUE cannot be
	 * held here.
	 */
	private int videoFileSize;
	private long videoDuration;

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideo3gUrl() {
		return video3gUrl;
	}

	public void setVideo3gUrl(String video3gUrl) {
		this.video3gUrl = video3gUrl;
	}

	public String getVideoChunksUrl() {
		return videoChunksUrl;
	}

	public void setVideoChunksUrl(String videoChunksUrl) {
		this.videoChunksUrl = videoChunksUrl;
	}

	public String getVideoChunksHqUrl() {
		return videoChunksHqUrl;
	}

	public void setVideoChunksHqUrl(String videoChunksHqUrl) {
		this.videoChunksHqUrl = videoChunksHqUrl;
	}

	public String getVideoMediumUrl() {
		return videoMediumUrl;
	}

	public void setVideoMediumUrl(String videoMediumUrl) {
		this.videoMediumUrl = videoMediumUrl;
	}

	public String getVideoHighUrl() {
		return videoHighUrl;
	}

	public void setVideoHighUrl(String videoHighUrl) {
		this.videoHighUrl = videoHighUrl;
	}

	public String getVideoThumb() {
		return videoThumb;
	}

	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoStartUrl() {
		return videoStartUrl;
	}

	public void setVideoStartUrl(String videoStartUrl) {
		this.videoStartUrl = videoStartUrl;
	}

	public String getVideoCompleteUrl() {
		return videoCompleteUrl;
	}

	public void setVideoCompleteUrl(String videoCompleteUrl) {
		this.videoCompleteUrl = videoCompleteUrl;
	}

	public int getVideoFileSize() {
		return videoFileSize;
	}

	public void setVideoFileSize(int videoFileSize) {
		this.videoFileSize = videoFileSize;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}
}
