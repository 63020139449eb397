package com.sollavik.mobile.library.v4.app.model.page;

import android.graphics.Picture;

import java.util.Map;

/**
 * An immutable class representing a rendered web page and its meta-data.
 */
public class PagePreview {
		
	public final Picture  preview;
	public final Map<String, String> attributes;
	
	/**
	 * Default ctor.
	 * @param preview
	 * @param attributes
	 */
	public PagePreview(Picture preview, Map<String, String> attributes) {
		this.preview = preview;
		this.attributes = attributes;
	}
}
