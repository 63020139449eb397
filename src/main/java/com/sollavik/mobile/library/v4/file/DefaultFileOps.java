/*
 * File-system helpers on java.io: building File objects from paths with optional creation, opening
 * streams, reporting size and existence, and copying through NIO channels. The four interface open
 * methods delegate to the public typed overloads, which return null rather than throw when a file
 * cannot be opened. Streams handed out are owned by the caller, who must close them.
 */
package com.sollavik.mobile.library.v4.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DefaultFileOps implements FileOps {

    @Override
    public OutputStream openOutput(File outputFile) {
        return openOutputStream(outputFile);
    }

    @Override
    public InputStream openInput(File inputFile) {
        return openInputStream(inputFile);
    }

    @Override
    public OutputStream openOutputPath(String filePath) {
        return openOutputStream(filePath);
    }

    @Override
    public InputStream openInputPath(String filePath) {
        return openInputStream(filePath);
    }

    /**
     * Acts only when create is true and the target is missing: mkdir for a directory, which makes
     * one level so the parent must exist, else createNewFile. Both failures are silent, so a
     * returned File may still not exist and callers must check exists().
     */
    private void ensureExists(File targetFile, boolean inDirectory, boolean create) {
        if (create) {
            boolean exists = targetFile.exists();
            try {
                if (!exists) {
                    if (inDirectory)
                        targetFile.mkdir();
                    else
                        targetFile.createNewFile();
                }
            } catch (IOException x) {
                // ignored
            }
        }
    }

    @Override
    public File pathFile(String path, boolean inDirectory, boolean create) {
        File targetFile = new File(path);
        ensureExists(targetFile, inDirectory, create);
        return targetFile;
    }

    @Override
    public File parentChildFile(String parentPath, String name, boolean inDirectory, boolean create) {
        // new File(parentPath, name) joins with the separator, e.g. ("/c", "a.pdf") gives
        // "/c/a.pdf".
        File targetFile = new File(parentPath, name);
        ensureExists(targetFile, inDirectory, create);
        return targetFile;
    }

    @Override
    public File childFile(File parentDir, String name, boolean inDirectory, boolean create) {
        File targetFile = new File(parentDir, name);
        ensureExists(targetFile, inDirectory, create);
        return targetFile;
    }

    @Override
    public File createTempFile(String prefix, String suffix) throws IOException {
        // Uses the JVM's default temp directory; File.createTempFile throws
        // IllegalArgumentException when the prefix is shorter than three characters.
        return File.createTempFile(prefix, suffix);
    }

    @Override
    public File createTempFileIn(String prefix, String suffix, File parentDir) throws IOException {
        // Same as createTempFile, but the file goes in parentDir; a null parentDir means the
        // default temp directory.
        return File.createTempFile(prefix, suffix, parentDir);
    }

    /**
     * FileNotFoundException also covers a directory or an unreadable path; each case gives null.
     */
    public FileInputStream openInputStream(String filePath) {
        FileInputStream result = null;
        try {
            result = new FileInputStream(filePath);
        } catch (FileNotFoundException x) { result = null; }
        return result;
    }

    public FileInputStream openInputStream(File inputFile) {
        FileInputStream result = null;
        try {
            result = new FileInputStream(inputFile);
        } catch (FileNotFoundException x) { result = null; }
        return result;
    }

    /**
     * FileOutputStream creates or truncates the file; a missing parent folder gives null here.
     */
    public FileOutputStream openOutputStream(String filePath) {
        FileOutputStream result = null;
        try {
            result = new FileOutputStream(filePath);
        } catch (FileNotFoundException x) { result = null; }
        return result;
    }

    public FileOutputStream openOutputStream(File outputFile) {
        FileOutputStream result = null;
        try {
            result = new FileOutputStream(outputFile);
        } catch (FileNotFoundException x) { result = null; }
        return result;
    }

    @Override
    public long fileSize(String filePath) {
        // A null, empty or missing path gives 0, so a missing file and an empty one look the same.
        long result = 0;
        if (filePath!=null && !filePath.isEmpty()) {
            File tFile = new File(filePath);
            if (tFile.exists())
                result = tFile.length();
        }
        return result;
    }

    @Override
    public boolean exists2(String filePath) {
        // No null guard here, unlike fileSize: new File(null) throws NullPointerException.
        File f = new File(filePath);
        return f.exists();
    }

    @Override
    public boolean copyFile(String srcPath, String dstPath) {
        // True once the source exists and the copy finishes without an exception; a missing source
        // or null destination gives false.
        boolean isSuccess = false;
        try {
            File srcFile = new File(srcPath);
            if (srcFile.exists() && dstPath!=null) {
                // Paths equal apart from letter case count as already copied, with no I/O.
                if (dstPath.equalsIgnoreCase(srcPath)) {
                    isSuccess = true;
                    return isSuccess;
                }
                try (FileInputStream in = new FileInputStream(srcFile);
                     FileOutputStream out = new FileOutputStream(dstPath)) {
                    FileChannel srcChannel = in.getChannel();
                    FileChannel dstChannel = out.getChannel();
                    // Copies srcChannel.size() bytes from position 0 of the destination, which the
                    // output stream has just created or truncated.
                    dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                    srcChannel.close();
                    dstChannel.close();
                }
                isSuccess = true;
            }
        }
        catch(Exception ex) {
            // Any failure, such as a missing destination folder, leaves the result false; a partly
            // written destination is not removed.
            ex.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public boolean copyFileFallback(String srcPath, String dstPath) {
        // The same copy as copyFile.
        return copyFile(srcPath, dstPath);
    }
}
