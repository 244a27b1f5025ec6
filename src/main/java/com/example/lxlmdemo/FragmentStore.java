/*
 * Shows the portal's store page in this tab's WebView, with JavaScript turned on so the page's
 * scripts run.
 */
package com.example.lxlmdemo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.lingtouhu.com.lslmpro.R;

/**
 * The store tab: the portal's store page, with its links kept inside.
 */
public class FragmentStore extends Fragment {

	private static final String STORE_URL = "http://portal.example:8091/store.aspx";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = (WebView) inflater.inflate(R.layout.fragment_store, container, false);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links the page follows load in this same WebView instead of
		// being handed to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(STORE_URL);
		return webView;
	}
}
