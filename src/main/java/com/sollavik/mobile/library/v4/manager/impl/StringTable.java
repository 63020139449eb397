/*
 * Shared lookup table that maps each string key to three string values, read back one position at
 * a time.
 */
package com.sollavik.mobile.library.v4.manager.impl;

import java.util.HashMap;
import java.util.Map;

public class StringTable {
	private static StringTable instance;

	public static StringTable getInstance() {
		if (instance == null) {
			instance = new StringTable();
		}
		return instance;
	}

	// three values per key
	private Map<String, String[]> entries;

	private StringTable() {
		entries = new HashMap<String, String[]>();
	}

	/**
	 * A second put for the same key replaces all three values.
	 */
	public void putEntry(String key, String first, String second, String third) {
		String[] values = new String[] { first, second, third };

		entries.put(key, values);
	}

	public String getFirst(String key) {
		return getValue(key, 0);
	}

	public String getSecond(String key) {
		return getValue(key, 1);
	}

	public String getThird(String key) {
		return getValue(key, 2);
	}

	/**
	 * Returns an empty string when the key is unknown, while a null stored at the position comes
	 * back as null.
	 */
	private String getValue(String key, int index) {
		String rc = "";

		String[] values = entries.get(key);
		if (values != null) {
			if (values.length > index) {
				rc = values[index];
			}
		}

		return rc;
	}
}
