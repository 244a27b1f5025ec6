package com.example.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView inside a pull-to-refresh layout: the pull refreshes only while the page is at its top.
 */
public class MyWebView extends WebView {

	private SwipeRefreshLayout viewGroup;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewGroup(SwipeRefreshLayout viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (viewGroup != null) {
			viewGroup.setEnabled(t == 0);
		}
	}
}
