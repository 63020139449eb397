/*
 * Status code and body string of one exchange as HttpExecutor reports it.
 */
package com.sollavik.mobile.library.v4.net.request;

public interface Response {
    int getStatusCode();
    String getResponseBody();
}
