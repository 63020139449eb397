/*
 * Receives a successful re-authorization body together with the shared params map.
 */
package com.sollavik.mobile.library.v4.net.request;

import java.util.Map;

public interface ResponseCallback {
    void onResponse(String data, Map<String, String> params);
}
