package com.tf.pp.ui.quickaction;

/**
 * One entry of a QuickActionPopup.
 */
public class ActionItem {
	final int actionId;
	final String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}
}
