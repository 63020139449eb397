package com.sollavik.mobile.library.v4.web.util.codec;

import android.graphics.Bitmap;
import android.util.Base64;

import com.sollavik.mobile.library.v4.app.model.page.BookmarkEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts the bookmark entries to and from the JSON of web/bookmark/bookmark.json: one object
 * whose names are the map keys (page URLs) and whose values hold the fields of each entry.
 */
public class HistoryJsonCodec {

	public String toJson(Map<String, BookmarkEntry> entries) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, BookmarkEntry> e : entries.entrySet()) {
				BookmarkEntry entry = e.getValue();
				if (entry != null) {
					JSONObject item = new JSONObject();
					item.put("url", entry.url);
					item.put("title", entry.title);
					item.put("date", entry.date);
					item.put("summary", entry.summary);
					item.put("checked", entry.checked);
					item.put("folder", entry.folder);
					json.put(e.getKey(), item);
				}
			}
		} catch (JSONException x) {
			x.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Adds the entries of the JSON to the map; a malformed text adds nothing more.
	 */
	public void parse(String text, Map<String, BookmarkEntry> entries) {
		try {
			JSONObject json = new JSONObject(text);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject item = json.optJSONObject(key);
				if (item != null) {
					entries.put(key, new BookmarkEntry(item.optString("url", null), item.optString("title", null),
							item.optString("date", null), item.optString("summary", null),
							item.optBoolean("checked", false), item.optString("folder", null)));
				}
			}
		} catch (JSONException x) {
			x.printStackTrace();
		}
	}

	/**
	 * The bitmap as Base64 (no line breaks) of its PNG form, or "" for no bitmap.
	 */
	public String encodeBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
