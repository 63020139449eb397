/*
 * Declares a CachedValue cache: entries are listed by send URL, added one at a time, and removed
 * by key with an int result.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.serviceinfo.CachedValue;

import java.util.List;

public interface CacheDao {
	public List<CachedValue> findByUrl(Context context, AsyncTask task, String sendUrl);
	public void add(Context context, CachedValue cachedValue);
	public int remove(Context context, String key);
}
