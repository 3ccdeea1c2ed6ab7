/*
 * Builds a PopupWindow whose content is a single LinearLayout, holding one TextView per added item
 * in the order they were added. Each item's click handler captures its position and action id when
 * the item is added. The listener is looked up only when a tap happens, so setOnItemClickListener
 * may be called before or after items are added.
 */
package com.tf.pp.ui.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup list of action items shown under an anchor view. A tap closes it and reports the
 * item's position and action id.
 */
public class QuickActionPopup {

	public interface ItemClickListener {
		void onItemClick(QuickActionPopup source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout list;
	private final PopupWindow window;
	private ItemClickListener listener;

	/**
	 * orientation is a LinearLayout orientation: 1 lists the items vertically.
	 */
	public QuickActionPopup(Context context, int orientation) {
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(orientation);
		list.setBackgroundColor(Color.parseColor("#202020"));
		window = new PopupWindow(list, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem item, int width) {
		// The child count before this item is added, so the first item gets 0 and the second gets
		// 1. The position is fixed here and never recomputed.
		final int pos = list.getChildCount();
		TextView view = new TextView(context);
		view.setText(item.title);
		view.setTextColor(Color.WHITE);
		view.setPadding(16, 16, 16, 16);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The window is dismissed before the callback runs, so a listener that opens
				// another popup or screen does not find this one still showing.
				window.dismiss();
				if (listener != null)
					listener.onItemClick(QuickActionPopup.this, pos, item.actionId);
			}
		});
		// Each item gets its own width, so callers pass the same width every time to get an even
		// column.
		list.addView(view, new LinearLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
