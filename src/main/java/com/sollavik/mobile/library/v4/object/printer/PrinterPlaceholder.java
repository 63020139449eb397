/*
 * Declares an empty class with no members.
 */
package com.sollavik.mobile.library.v4.object.printer;

public class PrinterPlaceholder {
}
