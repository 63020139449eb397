/*
 * Answers whether routing may reach each of four screen destinations.
 */
package com.sollavik.mobile.app.v4.ui.activity;

public interface NavigationFilter {
    public enum Destination {
        Main, Preview, PrintJob, PrinterSelector
    }

    boolean accepts(Destination destination);
}
