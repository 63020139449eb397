/*
 * Reads and writes whole text files through the FileOps session from ServiceFactory, and copies an
 * asset into a path. Each method catches IOException and reports failure only through its return
 * value.
 */
package com.sollavik.mobile.library.v4.utils.common.file;

import android.content.Context;

import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utility class for storing data in text files
 */
public class TextFileStore {
	
	/**
	 * Returns true only when the UTF-8 bytes are written and the stream closes without an
	 * IOException.
	 */
	public boolean writeText(String file_src, String inputText) {
		FileOps session_obj = ServiceFactory.createSessionService();
		boolean saved = false;
		
		OutputStream outputStream = null;
		try {
			outputStream = session_obj.openOutputPath(file_src);
			outputStream.write(inputText.getBytes("UTF-8"));
			outputStream.close();
			saved = true;
		} catch (IOException e) {
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
		return saved;
	}
	
	/**
	 * Returns the whole file decoded as UTF-8, read in 1024-char chunks. A failed read and an
	 * empty file both give the empty string.
	 */
	public String readText(String file_src) {
		String readData = "";
		
		FileOps session_obj = ServiceFactory.createSessionService();
		InputStream fisChannel = null;
		try {
			fisChannel = session_obj.openInputPath(file_src);
			InputStream bs = new BufferedInputStream(fisChannel);
			BufferedReader reader = new BufferedReader(new InputStreamReader(bs, "UTF-8"));
			Writer writer = new StringWriter();
			
			char[] buffer = new char[1024];
			int n = 0;
			while (-1 != (n = reader.read(buffer)))
			{
				writer.write(buffer, 0, n);
			}
			readData = writer.toString();

			reader.close();
			bs.close();
			writer.close();
		} catch (IOException e) {
		} finally {
			if (fisChannel != null) {
				try {
					fisChannel.close();
				} catch (IOException e) {
				}
			}
		}
		
		return readData;
	}

	/**
	 * Copies line by line, so every line, including the last, ends with "\n" whatever the asset
	 * used. Both the reader and the writer use the default charset. success stays true unless an
	 * IOException is thrown.
	 */
	public boolean copyAssetToFile(Context context, String assetSrc, String fileDest) {
		boolean success = true;
		
		FileOps session_obj = ServiceFactory.createSessionService();
		OutputStream outputStream = null;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			outputStream = session_obj.openOutputPath(fileDest);
			writer = new BufferedWriter(new OutputStreamWriter(outputStream));
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetSrc)));
			
			String line;
			while ((line = reader.readLine()) != null) {
				writer.write(line + "\n");
			}
			// Closing the writer flushes its buffered text to the file before success is returned.
			writer.close();
			reader.close();
		} catch (IOException e) {
			success = false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}	
		}
		
		return success;
	}
}
