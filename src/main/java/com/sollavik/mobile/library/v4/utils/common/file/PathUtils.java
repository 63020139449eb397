/*
 * String checks on file paths, plus two helpers that classify a file. One uses its resolved name
 * through FileTypes.isRenderable, and the other uses its first bytes through
 * FileTypes.extensionFromMagic.
 */
package com.sollavik.mobile.library.v4.utils.common.file;

import android.content.Context;
import android.net.Uri;

import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.IOException;
import java.io.InputStream;

public class PathUtils {
	
	/**
	 * Both paths need their last slash at the same index above zero and the same text before it.
	 * "/a/x.png" and "/a/y.jpg" share "/a" at index 2, so they match. A file directly under the
	 * root never matches.
	 */
	public boolean isSiblingPath(String path1, String path2) {
		boolean isSibling = false;
		
		if (path1 != null && path1.length() > 0 && path2 != null && path2.length() > 0) {
			int index1 = path1.lastIndexOf("/");
			int index2 = path2.lastIndexOf("/");
			
			if (index1 == index2 && index1 > 0) {
				String parent1 = path1.substring(0, index1);
				String parent2 = path2.substring(0, index2);
				
				isSibling = parent1.equals(parent2);
			}
		}
		return isSibling;
	}
	
	public boolean isSamePath(String path1, String path2) {
		boolean same = false;
		// Null or empty input gives false, even when both paths are null.
		if (path1 != null && path1.length() > 0 && path2 != null && path2.length() > 0) {
			same = path1.equals(path2);
		}
		return same;
	}
	
	/**
	 * Evaluates whether a file path is renderable (an image type)
	 */
	public static boolean isImageUri(Context context, Uri pathIn, boolean doPrivateCopy) {
		boolean result = false;
		FileUris fileUris = new FileUris();
		String filepath = fileUris.resolveFileName(context, pathIn);
		if (filepath != null && !filepath.isEmpty()) {
			result = FileTypes.isRenderable(filepath);
		}
		return result;
	}
	
	public static String detectFileType(String _url) {
		String suffix = "";
		FileOps session = ServiceFactory.createSessionService();
		InputStream is = null;
		try {
			is = session.openInputPath(_url);
			// One read of up to 16 bytes, of which at least 8 are needed. Fewer bytes, or an
			// IOException, leaves the empty suffix.
			byte[] fourBytes = new byte[16];
			int cnt = is.read(fourBytes);
			if(cnt >= 8){
				suffix = FileTypes.extensionFromMagic(fourBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return suffix;
	}
}
