package com.sollavik.mobile.app.core.ui.browser;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;

/**
 * Common layout of a web browser.
 */
public abstract class BaseBrowserFragment extends BaseListFragment {
	private WebView webView;

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		WebView.enableSlowWholeDocumentDraw();
	}

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (webView != null) {
			webView.destroy();
		}

		View view = super.onMAMCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			webView = (WebView) view.findViewById(AppResources.ModuleEntryIds.fragment_web_browser_center_webview);
		}

		return view;
	}

	@Override
	public void onMAMPause() {
		super.onMAMPause();

		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onMAMResume() {
		if (webView != null) {
			webView.onResume();
		}

		super.onMAMResume();
	}

	@Override
	public void onMAMDestroy() {
		if (webView != null) {
			try {
				webView.getHandler().removeCallbacksAndMessages(null);
			} catch (NullPointerException e) {
				// The web view's handler may already be gone; ignore.
			}
			webView.destroy();
			webView = null;
		}

		super.onMAMDestroy();
	}

	@Override
	public void onMAMSaveInstanceState(Bundle outState) {
		super.onMAMSaveInstanceState(outState);

		if (webView != null) {
			outState.putString("arg_data_path", webView.getUrl());
		}
	}

	/**
	 * Executes page reload.
	 */
	protected void reloadPage() {
		if (webView != null) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						webView.reload();
					}
				}
			});
		}
	}

	/**
	 * Returns the web view.
	 */
	protected WebView getWebView() {
		return webView;
	}

	/**
	 * Returns the current url.
	 */
	protected String getCurrentUrl() {
		return (webView != null ? webView.getUrl() : "");
	}

	/**
	 * Returns the current title.
	 */
	protected String getCurrentTitle() {
		return (webView != null ? webView.getTitle() : "");
	}

	/**
	 * Sets the visibility of the web view.
	 * 
	 * @param visibility
	 */
	protected void setWebViewVisibility(int visibility) {
		if (webView != null) {
			webView.setVisibility(visibility);
		}
	}

	/**
	 * Navigates forward if possible.
	 */
	protected void goForwardIfPossible() {
		if (webView != null && webView.canGoForward()) {
			webView.goForward();
		}
	}

	/**
	 * Navigate backward if possible.
	 */
	protected void goBackIfPossible() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}

	/**
	 * Indicates whether forward navigation is possible.
	 */
	protected boolean canNavigateForward() {
		return (webView != null && hasOnlyFileForwardHistory(webView) == false ? webView.canGoForward() : false);
	}

	/**
	 * Indicates whether back navigation is possible.
	 */
	protected boolean canNavigateBack() {
		return (webView != null && hasOnlyFileBackHistory(webView) == false ? webView.canGoBack() : false);
	}

	/**
	 * Indicates whether every earlier history entry with a url is a file url.
	 */
	private boolean hasOnlyFileBackHistory(WebView webView) {
		boolean onlyFileHistory = true;

		WebBackForwardList webBackForwardList = webView.copyBackForwardList();
		for (int index = webBackForwardList.getCurrentIndex() - 1; index >= 0; index--) {
			String url = webBackForwardList.getItemAtIndex(index).getUrl();
			if (url != null && url.startsWith("file") == false) {
				onlyFileHistory = false;
				break;
			}
		}

		return onlyFileHistory;
	}

	/**
	 * Indicates whether every later history entry with a url is a file url.
	 */
	private boolean hasOnlyFileForwardHistory(WebView webView) {
		boolean onlyFileHistory = true;

		WebBackForwardList webBackForwardList = webView.copyBackForwardList();
		int currentIndex = webBackForwardList.getCurrentIndex();
		int size = webBackForwardList.getSize();

		for (int index = currentIndex + 1; index < size; index++) {
			String url = webBackForwardList.getItemAtIndex(index).getUrl();
			if (url != null && url.startsWith("file") == false) {
				onlyFileHistory = false;
				break;
			}
		}

		return onlyFileHistory;
	}

	/**
	 * Returns the favicon.
	 */
	public Bitmap getFavicon() {
		Bitmap favicon = (webView != null ? webView.getFavicon() : null);

		return favicon;
	}

	/**
	 * Returns the web view height.
	 */
	protected int getWebViewHeight() {
		int height = (webView != null ? webView.getHeight() : 0);

		return height;
	}

	/**
	 * Returns the web view width.
	 */
	protected int getWebViewWidth() {
		int width = (webView != null ? webView.getWidth() : 0);

		return width;
	}

	/**
	 * Scrolls to the top and captures the page as a picture.
	 */
	@SuppressWarnings("deprecation")
	protected Picture capturePage() {
		Picture picture = null;

		if (webView != null) {
			webView.scrollTo(0, 0);

			picture = webView.capturePicture();
		}

		return picture;
	}
}
