package com.sollavik.droid.phone.intune.appconfig.loader;

import android.content.Context;

import com.sollavik.droid.phone.intune.appconfig.task.AppConfigTask;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.events.base.Callback;

/**
 * The Class AppConfigLoader.
 */
public class AppConfigLoader extends TaskManager {

	/** The instance. */
	private static AppConfigLoader instance = null;

	/**
	 * Gets the single instance of AppConfigLoader.
	 *
	 * @return single instance of AppConfigLoader
	 */
	public static AppConfigLoader getInstance() {
		// Created lazily on the first call; every caller then shares this one loader and its task
		// registry.
		if (instance == null) {
			instance = new AppConfigLoader();
		}
		return instance;
	}

	/**
	 * Load config.
	 *
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 * @return true, if the task was started
	 */
	public boolean loadConfig(Context context, Callback listener) {
		boolean result = false;

		// The class name is the registry key, so only one AppConfigTask runs at a time; a call
		// made while it runs starts nothing and returns false.
		String key = AppConfigTask.class.getName();
		if (isNotRunning(key)) {
			AppConfigTask task = new AppConfigTask(context, this, listener, key);
			task.execute();
			registerTask(key, task);
			result = true;
		}

		return result;
	}
}
