/*
 * Holds the five parameter names read from a link, in a fixed order.
 */
package com.sollavik.mobile.library.v4.constants;

public class LinkParams {
    public final static String[] names = {"pid", "surl", "sauth", "sdef","dp"};
}
