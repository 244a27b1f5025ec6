/*
 * Inflates share_popup as a focusable full-width popup and sends clicks on its five target views
 * to one listener, which can tell them apart by view id. The owning activity's window is dimmed to
 * half alpha when the popup is built and returns to full alpha when the popup is dismissed.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import base.lingtouhu.com.lslmpro.R;

/**
 * The share popup: its five targets go to the listener; the page behind is dimmed while it shows.
 */
public class RewritePopwindow extends PopupWindow {

	private static final int[] TARGETS = {R.id.weixinghaoyou, R.id.pengyouquan, R.id.qqhaoyou, R.id.qqkongjian, R.id.sinaFx};

	public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.share_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int id : TARGETS) {
			getContentView().findViewById(id).setOnClickListener(itemsOnClick);
		}
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		// The dimming happens in the constructor, before the popup is shown; the dismiss listener
		// below sets alpha back to 1.
		backgroundAlpha(context, 0.5f);
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(context, 1f);
			}
		});
	}

	/** Sets the alpha of the activity's window, 0.0 to 1.0. */
	public void backgroundAlpha(Activity context, float alpha) {
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = alpha;
		context.getWindow().setAttributes(params);
	}
}
