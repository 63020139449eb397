package com.sollavik.mobile.library.v4.events.base;

/** interface for result callbacks */
public interface ValueCallback<T> extends Callback {
	/**
	 * onItem delivers one loaded item, of the same type T as onResult; onCancel carries no value.
	 */
	void onResult(T value);
	void onItem(T value);
	void onCancel();
}
