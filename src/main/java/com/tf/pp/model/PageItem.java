/*
 * A mutable holder for one category, filled through setters. Only title, url and ads have getters.
 * group, groupOrder, section and sectionOrder can be stored but have no getter, so no code can
 * read them back from an instance.
 */
package com.tf.pp.model;

/**
 * One category of the content service; ads tells whether its screens show ads.
 */
public class PageItem {
	private String title;
	private String url;
	private String group;
	private int groupOrder;
	private String section;
	private int sectionOrder;
	/**
	 * Defaults to false, so a category whose setAds was never called reads as having no ads.
	 */
	private boolean ads;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setSectionOrder(int sectionOrder) {
		this.sectionOrder = sectionOrder;
	}

	public boolean isAds() {
		return ads;
	}

	public void setAds(boolean ads) {
		this.ads = ads;
	}
}
