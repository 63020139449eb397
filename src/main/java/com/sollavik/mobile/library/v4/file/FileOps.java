/*
 * Contract for the file access used by the cache and stream code: building File objects with
 * optional creation, opening streams, temp files, size and existence checks, and copying.
 */
package com.sollavik.mobile.library.v4.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileOps {
    /**
     * inDirectory chooses folder or regular file, and matters only when create is true; with
     * create false the File is just built.
     */
    File pathFile(String path, boolean inDirectory, boolean create);
    File parentChildFile(String parentPath, String name, boolean inDirectory, boolean create);
    File childFile(File parentDir, String name, boolean inDirectory, boolean create);
    File createTempFile(String prefix, String suffix) throws IOException;
    InputStream openInput(File inputFile);
    InputStream openInputPath(String filePath);
    OutputStream openOutput(File outputFile);
    OutputStream openOutputPath(String filePath);
    File createTempFileIn(String prefix, String suffix, File parentDir) throws IOException;
    long fileSize(String filePath);
    boolean exists2(String filePath);
    boolean copyFile(String filePath, String dstPath);
    boolean copyFileFallback(String filePath, String dstPath);
}
