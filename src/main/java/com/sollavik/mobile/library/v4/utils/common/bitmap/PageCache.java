package com.sollavik.mobile.library.v4.utils.common.bitmap;

import android.content.Context;

import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.File;

/**
 * Names and places the files of the web cache: the tiles of a split page ("raw"), the page images
 * ("preview"), the history snapshots and the bookmark files, all under cache root + "/web/".
 */
public class PageCache {

	/**
	 * Tile name from the grid: "image_" + rows + "_" + row + "_" + columns + "_" + column + extension,
	 * e.g. buildImageName(3, 0, 2, 1, ".png") gives "image_3_0_2_1.png".
	 */
	public static String buildImageName(int verticalCount, int verticalIndex, int horizontalCount, int horizontalIndex, String extension) {
		return "image_" + verticalCount + "_" + verticalIndex + "_" + horizontalCount + "_" + horizontalIndex + extension;
	}

	/**
	 * The path of the tile at (verticalIndex, horizontalIndex) beside the tile fileName, with the
	 * same directory and extension.
	 */
	public static String resizeImageName(String fileName, int verticalCount, int horizontalCount, int verticalIndex, int horizontalIndex) {
		int slash = fileName.lastIndexOf('/');
		int dot = fileName.lastIndexOf('.');
		String extension = dot > slash ? fileName.substring(dot) : "";
		String name = buildImageName(verticalCount, verticalIndex, horizontalCount, horizontalIndex, extension);
		return slash >= 0 ? fileName.substring(0, slash + 1) + name : name;
	}

	/**
	 * The file name in cache root + "/web/" + dir; the directories are created when missing, the file
	 * is not. Returns null when there is no cache root.
	 */
	public static File getWebFile(Context context, String dir, String name) {
		String rootPath = ServiceFactory.createPrinterService().getCachePath(context);
		if (rootPath == null || rootPath.isEmpty()) {
			return null;
		}
		FileOps ops = ServiceFactory.createSessionService();
		File webDir = ops.parentChildFile(rootPath, "web", true, true);
		File subDir = ops.childFile(webDir, dir, true, true);
		return ops.childFile(subDir, name, false, false);
	}
}
