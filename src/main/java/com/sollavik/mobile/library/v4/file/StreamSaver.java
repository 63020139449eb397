/*
 * Copies an input stream into a file named fName inside a new cache location from
 * FileUris.newCacheFilePath and returns that file's path, or "" when an argument is missing or the
 * copy fails. The descriptor variant wraps a FileDescriptor in a stream and hands it to the stream
 * variant. Once the arguments pass, the input stream is always closed here, and so is the output
 * stream when one was opened.
 */
package com.sollavik.mobile.library.v4.file;

import android.content.Context;

import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamSaver {
    public String saveDescriptorToCache(Context context, FileDescriptor descriptor, String fName) {
        DataInputStream is = new DataInputStream(new FileInputStream(descriptor));
        return saveStreamToCache(context, is, fName);
    }
    
    public String saveStreamToCache(Context context, InputStream is, String fName)
    {
        String result = "";
        if (context == null || is==null || fName==null || fName.isEmpty())
            return result;
        OutputStream os = null;
        FileOps fOps = ServiceFactory.createSessionService();
        try {
            byte[] buffer = new byte[1024];
            // The first read comes before the target path is known, so a read failure aborts
            // before any file exists.
            int receiveBytes = is.read(buffer);

            String cache = FileUris.newCacheFilePath(context);
            // When newCacheFilePath gives "", nothing is written and that empty string is
            // returned.
            if (!cache.isEmpty()) {
                String cacheFolder = cache;
                cache += ("/"+fName);
                // Rejects a name that resolves outside the cache folder: folder "/c/n" with fName
                // "../x" resolves to "/c/x", not under "/c/n/"; the exception lands in the catch
                // and the result stays "".
                if (!isInsideFolder(cacheFolder, cache))
                    throw new IOException("Invalid file name: " + fName);
                os = fOps.openOutputPath(cache);

                // Copies 1024-byte chunks until read returns -1; an empty input still leaves a
                // file and its path.
                while (receiveBytes > -1) {
                    os.write(buffer, 0, receiveBytes);
                    receiveBytes = is.read(buffer);
                }
            }
            result = cache;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            is.close();
        } catch(Exception ex) {
            // ignore
        }
        if (os!=null) {
            try {
                os.close();
            } catch(Exception ex) {
                //ignore
            }
        }

        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        // The trailing separator keeps a sibling such as "/c/nx/f" from matching the base "/c/n".
        if (!base.endsWith(File.separator))
            base += File.separator;
        String target = new File(filePath).getCanonicalPath();
        return target.startsWith(base);
    }

}
