package com.sollavik.mobile.library.document;

import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.file.FileOps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * A heuristic that inspects only the last SAMPLE_SIZE bytes of the file.
 */
public class PdfEncryptionChecker {
	final static int SAMPLE_SIZE = 2048;
	
	/**
	 * Checks if a Pdf File is encrypted or not.
	 * <a><b>Warning to Developers</b>:</a> This function reads the last 2K bytes of a PDF File
	 * and looks for a trailer, %%EOF and a /Encrypt entry in them.
	 * (Don't forget that 2K reading is fast, but
	 * multiple checks in the bracket function or while inside loops will bottle-neck your application).
	 * @param pdfFilename : The Pdf Filename.
	 */
	public boolean isEncryptedPdf(String pdfFilename) {
		boolean result = false;
		
		final FileOps sessionService = ServiceFactory.createSessionService();
		final File file = sessionService.pathFile(pdfFilename, false, false);
		if (file.exists()) {
		    
		    final long fileLen = file.length();
		    // For example, a 10000-byte file is read from offset 7952. Files of 2048 bytes or less
		    // are read from the start.
		    long startAt = (fileLen > SAMPLE_SIZE) ? (fileLen - SAMPLE_SIZE) : 0;

			byte[] sample = new byte[SAMPLE_SIZE];
			int bytesRead = 0;
		    
			InputStream in = null;
			try {
				in = sessionService.openInput(file);
				in.skip(startAt);
				// If an IOException occurs, bytesRead stays 0, so the file is reported as not
				// encrypted.
				bytesRead = in.read(sample);
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		    
		    result = this.hasEncryptDictionary(sample, bytesRead);		
		}
		
		return result;
	}
	
	/**
	 * True only when "trailer", "%%eof" and "/encrypt" all appear in the sample, compared
	 * case-insensitively. A bytesRead of 0 or less gives false.
	 */
	private boolean hasEncryptDictionary(byte[] sample, int bytesRead) {
		boolean result = false;
		
		if (bytesRead > 0) {
	        
	        String fileString = new String(sample);
	        fileString = fileString.toLowerCase(Locale.CANADA);
	        final boolean hasTrailer = fileString.contains("trailer") && fileString.contains("%%eof");
	        final boolean hasEncrypt = fileString.contains("/encrypt");
	        result = hasTrailer && hasEncrypt;			
		}
		
		return result;
	}
}
