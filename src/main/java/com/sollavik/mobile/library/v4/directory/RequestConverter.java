/*
 * Declares a single-method contract that turns a Request into a Response.
 */
package com.sollavik.mobile.library.v4.directory;

import com.sollavik.mobile.library.v4.net.request.Request;
import com.sollavik.mobile.library.v4.net.request.Response;

public interface RequestConverter {

    Response convert(Request request);
}
