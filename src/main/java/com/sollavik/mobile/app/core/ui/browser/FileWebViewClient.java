/*
 * Adds the request-object form of resource interception to SnapshotWebViewClient. While the
 * printer service reports its cache locked, file scheme requests are served through the inherited
 * interceptFileRequest.
 */
package com.sollavik.mobile.app.core.ui.browser;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sollavik.mobile.app.core.api.ui.web.WebPageListener;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

/**
 * WebViewClient that also intercepts file scheme requests passed as resource requests.
 */
public class FileWebViewClient extends SnapshotWebViewClient {
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param pageListener
	 */
	public FileWebViewClient(Context context, WebPageListener pageListener) {
		super(context, pageListener);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse response = null;

		if (ServiceFactory.createPrinterService().isCacheLocked()) {
			Uri url = request.getUrl();
			if (url != null && "file".equalsIgnoreCase(url.getScheme())) {
				response = interceptFileRequest(url.getPath());
			}
		}

		return response;
	}

}
