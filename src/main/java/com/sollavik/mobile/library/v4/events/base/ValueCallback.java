package com.sollavik.mobile.library.v4.events.base;

/** interface for result callbacks */
public interface ValueCallback<T> extends Callback {
	/**
	 * onFailure takes the same type T as onResult, while onCancel carries no value.
	 */
	void onResult(T value);
	void onFailure(T value);
	void onCancel();
}
