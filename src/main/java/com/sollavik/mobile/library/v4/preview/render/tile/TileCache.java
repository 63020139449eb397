package com.sollavik.mobile.library.v4.preview.render.tile;

import android.content.Context;

import com.sollavik.mobile.library.v4.utils.common.bitmap.PageCache;

import java.io.File;

/**
 * Reads the grid counts back from the tile names made by PageCache.buildImageName
 * ("image_" + rows + "_" + row + "_" + columns + "_" + column + extension) and empties the tile
 * ("raw") and page image ("preview") directories of the web cache.
 */
public class TileCache {

	/**
	 * The first count of the name (the number of tile rows), or 0 when the name has another form.
	 */
	public static int parseWidth(String fileName) {
		return parseField(fileName, 1);
	}

	/**
	 * The second count of the name (the number of tile columns), or 0 when the name has another form.
	 */
	public static int parseHeight(String fileName) {
		return parseField(fileName, 3);
	}

	private static int parseField(String fileName, int index) {
		if (fileName == null) {
			return 0;
		}
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String[] parts = name.split("_");
		if (parts.length != 5) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[index]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void clearPreviewCache(Context context) {
		clearWebDir(context, "preview");
	}

	public static void clearRawCache(Context context) {
		clearWebDir(context, "raw");
	}

	private static void clearWebDir(Context context, String dir) {
		File anyFile = PageCache.getWebFile(context, dir, "x");
		if (anyFile != null) {
			File[] files = anyFile.getParentFile().listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}
}
