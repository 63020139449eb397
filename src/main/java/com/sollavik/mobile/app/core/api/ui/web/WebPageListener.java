package com.sollavik.mobile.app.core.api.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Listens for web page events.
 */
public interface WebPageListener {
	/**
	 * Called when page starts loading.
	 */
	void onPageStarted(WebView view, String url, Bitmap favicon);

	/**
	 * Called when page completes loading.
	 */
	void onPageFinished(WebView view, String url);

	/**
	 * Called when the web view draws a new picture.
	 */
	void onNewPicture(WebView webView);
}
