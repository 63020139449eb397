package com.sollavik.mobile.library.v4.web.util.codec;

import android.net.Uri;

/**
 * Parts of the page URLs shown in the web browser.
 */
public class UrlUtils {

	/**
	 * The host name of the URL, e.g. "www.example.com" for "https://www.example.com/a?b"; a URL with
	 * no host (a file path, about:blank) is returned whole.
	 */
	public static String getHost(String url) {
		if (url == null) {
			return null;
		}
		String host = Uri.parse(url).getHost();
		return (host == null || host.isEmpty()) ? url : host;
	}

	/**
	 * The URL without its query and fragment, e.g. "https://www.example.com/a" for
	 * "https://www.example.com/a?b=1#top".
	 */
	public static String getBaseUrl(String url) {
		if (url == null) {
			return null;
		}
		int end = url.length();
		int hash = url.indexOf('#');
		if (hash >= 0) {
			end = hash;
		}
		int query = url.indexOf('?');
		if (query >= 0 && query < end) {
			end = query;
		}
		return url.substring(0, end);
	}
}
