package com.sollavik.mobile.library.v4.object.printer;

import java.util.Map;

/**
 * A set of printer properties with a title.
 * 
 */
public class PrinterProperties {
	public final Map<String, String> properties;
	public final String title;

	/**
	 * Constructor.
	 * 
	 * @param properties
	 * The printer properties.
	 * 
	 * @param title
	 * A name to display.
	 *
	 */
	public PrinterProperties(Map<String, String> properties, String title) {
		// The map is kept by reference, so later changes made by the caller show through here.
		this.properties = properties;
		this.title = title;
	}
}
