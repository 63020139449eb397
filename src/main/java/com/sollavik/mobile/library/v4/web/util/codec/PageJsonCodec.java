package com.sollavik.mobile.library.v4.web.util.codec;

import com.sollavik.mobile.library.v4.app.model.page.HistoryEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Converts the history entries to and from the JSON of web/history/history.json: one object whose
 * names are the slot indexes ("0" to "3") and whose values hold the fields of each entry. Empty
 * slots are left out.
 */
public class PageJsonCodec {

	public String toJson(Map<Integer, HistoryEntry> entries) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<Integer, HistoryEntry> e : entries.entrySet()) {
				HistoryEntry entry = e.getValue();
				if (entry != null) {
					JSONObject item = new JSONObject();
					item.put("url", entry.url);
					item.put("title", entry.title);
					item.put("date", entry.date);
					item.put("checked", entry.checked);
					item.put("folder", entry.folder);
					json.put(String.valueOf(e.getKey()), item);
				}
			}
		} catch (JSONException x) {
			x.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Puts the entries of the JSON into the map; a malformed text adds nothing more.
	 */
	public void parse(String text, Map<Integer, HistoryEntry> entries) {
		try {
			JSONObject json = new JSONObject(text);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject item = json.optJSONObject(key);
				if (item != null) {
					entries.put(Integer.valueOf(key), new HistoryEntry(item.optString("url", null),
							item.optString("title", null), item.optString("date", null),
							item.optBoolean("checked", false), item.optString("folder", null)));
				}
			}
		} catch (JSONException | NumberFormatException x) {
			x.printStackTrace();
		}
	}
}
