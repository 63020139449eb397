package com.sollavik.mobile.library.v4.file;

import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.File;
import java.util.Locale;

public class FileOps2 {

    public FileOps2() {
    }//end FileOps2()

    /**
     * Renames a file, replacing its extension, if any, with the given suffix.
     *
     * @param fileName path of the existing file
     * @param cacheName suffix to put in place of the extension
     * @return the new path, or an empty string if the file does not exist or was not renamed
     */
    public static String renameWithSuffix(String fileName, String cacheName) {
        FileOps ops = ServiceFactory.createSessionService();

        if (fileName == null || cacheName == null || fileName.isEmpty()) {
            return "";

        }//end if parameters were not supplied

        //find last position of the start of the file extension
        int pos = fileName.lastIndexOf(".");
        //a '.' before the last path separator belongs to a directory name
        if (pos < Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar))) {
            pos = -1;
        }
        File newFile;
        File oldFile;
        String currentCachePath;

        //does a file extension exist
        if (pos >= 0) {
            //file name goes up to the '.' of the extension
            currentCachePath = fileName.substring(0, pos);

            currentCachePath = currentCachePath + cacheName;

            newFile = ops.pathFile(currentCachePath, false, false);

            oldFile = ops.pathFile(fileName, false, false);

            //rename only if the source file exists
            if (oldFile.exists()) {
                boolean resolvedToSingleNewFile = oldFile.renameTo(newFile);

                if (!resolvedToSingleNewFile) {
                    currentCachePath = "";

                }//end if rename failed

            }//end if source file exists

            else {
                currentCachePath = "";

            }//end else source file missing

        }//end if a file extension exists

        else {
            currentCachePath = fileName + cacheName;

            newFile = ops.pathFile(currentCachePath, false, false);

            oldFile = ops.pathFile(fileName, false, false);

            //rename if source file exists
            if (oldFile.exists()) {
                boolean single = oldFile.renameTo(newFile);

                if (!single) {
                    currentCachePath = "";

                }//end if rename failed

            }//end if need to rename
            else {
                currentCachePath = "";

            }//end else source file missing

        }//end otherwise no file extension exists

        return currentCachePath;

    }//end renameWithSuffix()

    public static String formatByteSize(double byteSize) {
        String byteText = "0 bytes";

        String value = Double.toString(byteSize);

        if (byteSize < 1024) {
            byteText = value + " B";

        }//end if less than 1 kb

        else if (byteSize >= 1024 && byteSize < (1024 * 1024)) {
            double kb = byteSize / 1024;

            //show one digit of precision
            byteText = String.format(Locale.ENGLISH, "%4.1f KB", kb);

        }//end if less than 1 mb

        else if (byteSize >= (1024 * 1024) && byteSize < (1024 * 1024 * 1024)) {
            double mb = byteSize / (1024 * 1024);

            //show one digit of precision
            byteText = String.format(Locale.ENGLISH, "%4.1f MB", mb);

        }//end if less than 1 gb

        else if (byteSize >= (1024 * 1024 * 1024)) {
            double gb = byteSize / (1024 * 1024 * 1024);

            //show one digit of precision
            byteText = String.format(Locale.ENGLISH, "%4.1f GB", gb);

        }//end if at least 1 gb

        return byteText;

    }//end formatByteSize()

}//end FileOps2
