package com.sollavik.mobile.library.v4.app.model.page;

/**
 * Instances of this class represent a bookmarked page.
 * @see BookmarkCaptureTask
 * 
 */
public class BookmarkEntry {
	
	public final String url;
	public final String title; 
	public final String date;
	public final String folder;
	public final String summary;
	public boolean checked = false;
		
	/**
	 * Complete ctor.
	 * @param url the URL of the capture
	 * @param title the title at the time of capture
	 * @param date the current system date-time
	 * @param checked the state of the checkbox
	 */
	public BookmarkEntry(String url, String title, String date, String summary, boolean checked, String folder) {
		this.url = url;
		this.title = title;
		this.date = date;
		this.checked = checked;
		this.folder = folder;
		this.summary = summary;
	}
	
	/**
	 * Every field is copied from toCopy except url, which takes newUrl.
	 */
	public BookmarkEntry(BookmarkEntry toCopy, String newUrl) {
		this.url = newUrl;
		this.title = toCopy.title;
		this.date = toCopy.date;
		this.checked = toCopy.checked;
		this.folder = toCopy.folder;
		this.summary = toCopy.summary;
	}
}
