package com.sollavik.mobile.library.v4.events.base;

/** Super interface for the callback interfaces */
public interface Callback {
	/**
	 * Every callback type here that extends this must handle both progress and message events.
	 */
	void onProgress(int category, int percent, int element, String text);
	void onMessage(int category, int flags, String text);
}
