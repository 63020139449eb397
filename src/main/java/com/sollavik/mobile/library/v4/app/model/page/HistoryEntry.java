package com.sollavik.mobile.library.v4.app.model.page;

/**
 * Instances of this class represent a history captured page.
 * @see HistoryCaptureTask
 * 
 */
public class HistoryEntry {
	
	public final String url;
	public final String title; 
	public final String date;
	public final String folder;
	public boolean checked = false;
	
	/**
	 * Complete ctor.
	 * @param url the URL of the capture
	 * @param title the title at the time of capture
	 * @param date the current system date-time
	 * @param checked the state of the checkbox
	 */
	public HistoryEntry(String url, String title, String date, boolean checked, String folder) {
		this.url = url;
		this.title = title;
		this.date = date;
		this.checked = checked;
		this.folder = folder;
	}
}
