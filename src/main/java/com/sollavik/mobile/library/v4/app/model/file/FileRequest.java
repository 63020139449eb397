package com.sollavik.mobile.library.v4.app.model.file;

import android.net.Uri;

/**
 * Encapsulate a file to be processed.
 */
public class FileRequest {
	
	public final Uri	   uri;
	public final int 	   index;
	public final String    name;
	public final boolean   selected;
	
	/**
	 * Ctor.
	 * @param uri the Uri
	 * @param index its index
	 * @param name its name
	 * @param selected selected
	 */
	public FileRequest(Uri uri, int index, String name, boolean selected) {
		this.uri = uri;
		this.index = index;
		this.name = name;
		this.selected = selected;
	}
}
