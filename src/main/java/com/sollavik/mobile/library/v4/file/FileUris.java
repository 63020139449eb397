package com.sollavik.mobile.library.v4.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUris {

    public FileUris() {
    }//end FileUris()

    public String resolvePath(Context appContext, Uri uri) {
        String path = null;

        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme != null && !scheme.isEmpty()) {
                if (scheme.equalsIgnoreCase("file")) {
                    path = uri.getPath();

                }//end if local file

                else if (scheme.equalsIgnoreCase("content")) {
                    //content is copied to the cache under its display name
                    String displayName = getDisplayName(appContext, uri);

                    if (displayName != null) {
                        String extension = FileTypes.fileNameOf(displayName);
                        path = readUriText(appContext, uri, extension);

                    }//end if display name found

                }//end if content uri

            }//end if scheme present
        }//end if uri is usable

        return path;

    }//end resolvePath()

    public String resolveFileName(Context appContext, Uri uri) {
        String fileName = null;

        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme != null && !scheme.isEmpty()) {
                if (scheme.equalsIgnoreCase("file")) {
                    //get file name from uri
                    fileName = FileTypes.fileNameOf(uri.getPath());
                }//end if local file
                else if (scheme.equalsIgnoreCase("content")) {
                    //external file from content provider
                    String displayName = getDisplayName(appContext, uri);

                    if (displayName != null) {
                        fileName = displayName;

                    }//end if display name found

                }//end if uri is from content provider

            }//end if scheme present
        }//end if uri is usable

        return fileName;

    }//end resolveFileName()

    //saves the content behind the uri to the cache under the given file name and returns its path
    public String readUriText(Context appContext, Uri uri, String fileName) {
        InputStream is = null;
        String path = "";

        if (appContext != null && uri != null && fileName != null && !fileName.isEmpty()) {
            ContentResolver cr = appContext.getContentResolver();

            try {
                is = cr.openInputStream(uri);

            }//end try to open stream for input

            catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
            }//end catch file not found

            StreamSaver saver = new StreamSaver();

            //save stream, even if null
            path = saver.saveStreamToCache(appContext, is, fileName);

        }//end if valid arguments

        return path;

    }//end readUriText()

    /**
     * @return If exists, the display name of the content referenced by the uri, otherwise its data column
     */
    protected static String getDisplayName(Context appContext, Uri uri) {
        String displayName = null;

        ContentResolver cr = appContext.getContentResolver();
        Cursor fileCursor = null;

        //attempt to get data and display name columns
        try {
            String columns[] = {MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME};
            fileCursor = cr.query(uri, columns, null, null, null);

        }//end try to query with data or name column

        catch (UnsupportedOperationException |
                IllegalArgumentException ex) {
            fileCursor = null;

        }//end catch no result

        if (fileCursor != null && fileCursor.moveToFirst()) {
            int columnIndex = fileCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);

            if (columnIndex >= 0) {
                String name = fileCursor.getString(columnIndex);

                if (name != null && !name.isEmpty()) {
                    displayName = name;
                }
            }//end if DISPLAY_NAME present in cursor

            //fall back to the data column
            if (displayName == null || displayName.isEmpty()) {
                columnIndex = fileCursor.getColumnIndex(MediaStore.MediaColumns.DATA);

                if (columnIndex >= 0) {
                    String name = fileCursor.getString(columnIndex);

                    if (name != null && !name.isEmpty()) {
                        displayName = name;
                    }
                }//end if DATA present in cursor

            }//end if did not get name property

        }//end if cursor has a first row

        //query again only if the first query failed
        if (fileCursor == null) {
            try {
                String columns[] = {MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE};
                fileCursor = cr.query(uri, columns, null, null, null);

            }//end try to query with display_name or size

            catch (UnsupportedOperationException ex) {
                //no result

            }//end catch no result

        }//end if first query failed

        if (fileCursor != null && fileCursor.moveToFirst()) {
            int columnIndex = fileCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);

            if (columnIndex >= 0) {
                String name = fileCursor.getString(columnIndex);

                if (name != null && !name.isEmpty()) {
                    displayName = name;
                }
            }//end if DISPLAY_NAME present in cursor

        }//end if we have a cursor pointed to first row

        if (fileCursor != null) {
            fileCursor.close();
        }//end if need to release

        return displayName;

    }//end getDisplayName()

    protected static boolean isInExternalAppData(Context appContext, Uri uri) {
        boolean isSpecial = false;

        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme != null && scheme.equalsIgnoreCase("file")) {
                //external storage Android/data directory
                String baseUriString = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/");
                String externalFilePath = uri.getPath();

                if (externalFilePath.startsWith(baseUriString)) {
                    isSpecial = true;

                }//end if starts with base directory

            }//end if file scheme uri

        }//end if uri exists

        return isSpecial;

    }//end isInExternalAppData()

    protected static boolean isInAppCacheDir(Context appContext, Uri uri) {
        boolean isSpecial = false;

        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme != null && scheme.equalsIgnoreCase("file")) {
                String externalFilePath = uri.getPath();
                String baseUriString = ServiceFactory.createPrinterService().getCachePath(appContext);

                if (externalFilePath.startsWith(baseUriString)) {
                    isSpecial = true;

                }//end if starts with base directory

            }//end if file scheme uri path

        }//end if uri exists

        return isSpecial;

    }//end isInAppCacheDir()

    //creates a new uniquely named directory in the cache and returns its path, or an empty string
    public static String newCacheFilePath(Context appContext) {
        String uniqueFilePath = UUID.randomUUID().toString();

        FileOps ops = ServiceFactory.createSessionService();
        File cacheDir = ops.parentChildFile(ServiceFactory.createPrinterService().getCachePath(appContext), "cache", true, true);
        File newPath = ops.childFile(cacheDir, uniqueFilePath, true, true);

        uniqueFilePath = newPath.exists() ? newPath.getAbsolutePath() : "";

        return uniqueFilePath;

    }//end newCacheFilePath()

    public static String queryDataPath(Context appContext, Uri uri) {
        String dataPath = null;
        String columns[] = {"_data"};

        Cursor dataCursor = appContext.getContentResolver().query(uri, columns, null, null, null);

        if (dataCursor != null) {
            try {
                int columnIndex = dataCursor.getColumnIndexOrThrow("_data");

                if (dataCursor.moveToFirst()) {
                    dataPath = dataCursor.getString(columnIndex);
                }
            } finally {
                dataCursor.close();
            }

        }//end if query returned a cursor

        return dataPath;

    }//end queryDataPath()

    public static Uri toFileUri(String filePath) {
        return new Uri.Builder().scheme("file").path(filePath).build();

    }//end toFileUri()

    public static Uri copyToCache(Context appContext, Uri uri) {
        Uri cacheUri = null;

        FileOps ops = ServiceFactory.createSessionService();

        try {
            //keep the file name, in a new cache directory
            String path = uri.getPath();
            File currentFile = ops.pathFile(path, false, false);
            String fileName = currentFile.getName();

            //set new path in cache directory
            String cacheFile = newCacheFilePath(appContext);
            String cachePath = cacheFile + "/" + fileName;

            boolean copied = ops.copyFile(path, cachePath);

            if (copied) {
                currentFile = ops.pathFile(cachePath, false, false);

                cacheUri = Uri.fromFile(currentFile);

            }//end if file was copied

        }//end try to copy file to cache
        catch (Exception ex) {
            ex.printStackTrace();

        }//end catch copy failed

        return cacheUri;

    }//end copyToCache()

    public static boolean isHttpUri(Uri printerUri) {
        boolean isHTTP = false;

        if (printerUri != null) {
            String scheme = printerUri.getScheme();

            if (scheme != null && !scheme.isEmpty() &&
                    (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                String path = printerUri.getPath();

                if (!path.isEmpty()) {
                    isHTTP = true;
                }
            }//end if http or https scheme

        }//end if usable uri

        return isHTTP;

    }//end isHttpUri()

    public static boolean isLocalDirectory(Uri printerUri) {
        boolean isLocalDirectory = false;

        if (printerUri != null) {
            String scheme = printerUri.getScheme();

            if (scheme != null && "file".equalsIgnoreCase(scheme)) {
                FileOps ops = ServiceFactory.createSessionService();
                File f = ops.pathFile(printerUri.getPath(), false, false);

                if (f.exists() && f.isDirectory()) {
                    isLocalDirectory = true;
                }
            }//end if file scheme
        }//end if usable uri

        return isLocalDirectory;

    }//end isLocalDirectory()

    public static String getLocalDirectoryPath(Uri localDirectoryUri) {
        String localDirectoryPath = "";

        if (localDirectoryUri != null) {
            String scheme = localDirectoryUri.getScheme();

            if (scheme != null && "file".equalsIgnoreCase(scheme)) {
                FileOps ops = ServiceFactory.createSessionService();
                File f = ops.pathFile(localDirectoryUri.getPath(), false, false);

                if (f.exists() && f.isDirectory()) {
                    localDirectoryPath = f.getAbsolutePath();
                }
            }//end if file scheme
        }//end if usable uri

        return localDirectoryPath;

    }//end getLocalDirectoryPath()

    protected static Uri writeTextToTempFile(String textToPrint) {
        Uri textUri = null;

        //used to create file on local temporary directory to print text
        OutputStream outputStream = null;
        FileOps fileOps = ServiceFactory.createSessionService();

        try {
            File textFile = fileOps.createTempFile("sollaVik_", ".txt");

            if (textFile != null) {
                outputStream = new BufferedOutputStream(fileOps.openOutputPath(textFile.getAbsolutePath()));
                outputStream.write(textToPrint.getBytes());
                textUri = Uri.fromFile(textFile);

            }//end if was able to create temp file

        }//end try to create text only print file
        catch (IOException ex) {
            ex.printStackTrace();

        }//end catch failed to write text to temporary file
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();

                }//end try to close output stream
                catch (IOException ex) {
                    ex.printStackTrace();

                }//end catch failed to close the output stream

            }//end if able to close the output stream

        }//end finally close output stream

        return textUri;

    }//end writeTextToTempFile()

    //returns the first url found in the text, or null
    public static String extractUrl(String link) {
        //matches http, https, content and file urls
        String urlPattern = "((https?|content|file):((//)|(\\\\))+[\\w\\d:#@!%/;$(),'~_?\\+-=\\\\\\.&]*)";
        String urlText = null;

        if (link != null) {
            Pattern pattern = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(link);

            if (m.find()) {
                urlText = link.substring(m.start(0), m.end(0));

            }//end if url matches text

        }//end if provided a text

        return urlText;

    }//end extractUrl()

    //uses the intent data uri first, then EXTRA_STREAM, then a path or url in EXTRA_TEXT
    //text without a usable path or url is written to a temporary text file
    public static Uri resolveIntentUri(Context appContext, Intent launchIntent, boolean confirmPermissions) {
        Uri fileUri = null;

        String scheme = launchIntent.getScheme();
        FileOps ops = ServiceFactory.createSessionService();

        if (scheme != null && !scheme.isEmpty()) {
            fileUri = launchIntent.getData();

            if (fileUri != null) {
                boolean isNonPersistedAttachment = isInExternalAppData(appContext, fileUri);
                boolean isAppCacheFileUri = isInAppCacheDir(appContext, fileUri);

                //only files under external app data are copied to the cache
                if (!isNonPersistedAttachment || confirmPermissions || isAppCacheFileUri) {
                    return fileUri;
                }//end if data uri can be used as is

                if ("file".equalsIgnoreCase(scheme)) {
                    return copyToCache(appContext, fileUri);

                }//end if file scheme uri

            }//end if non-null uri from intent data

        }//end if non empty scheme

        Bundle intentBundle = launchIntent.getExtras();

        if (intentBundle == null) {
            return null;
        }//end if no extras

        if (intentBundle.containsKey(Intent.EXTRA_STREAM)) {
            fileUri = intentBundle.getParcelable(Intent.EXTRA_STREAM);

            if (fileUri != null) {
                return fileUri;
            }//end if have a stream uri

        }//end if Intent.EXTRA_STREAM

        if (intentBundle.containsKey(Intent.EXTRA_TEXT)) {
            String sendCommand = intentBundle.getString(Intent.EXTRA_TEXT);

            if (sendCommand != null && !sendCommand.isEmpty()) {
                if (sendCommand.startsWith("/")) {
                    File testFile = ops.pathFile(sendCommand, false, false);

                    //if this a usable file path, we have what we need
                    if (testFile.exists() && testFile.isFile()) {
                        return Uri.fromFile(testFile);

                    }//end if file already exists, use text as path

                }//end if start with file separator

                String extractedText = extractUrl(sendCommand);

                if (extractedText != null) {
                    fileUri = Uri.parse(extractedText);

                }//end if url found as part of text
                else {
                    fileUri = null;

                }//end else no url in text

                //text contains no url, print the text itself
                if (fileUri == null) {
                    fileUri = writeTextToTempFile(sendCommand);

                }//end if no url, so send text as a file

                return fileUri;

            }//end if text not empty

        }//end if Intent.EXTRA_TEXT is present

        return null;

    }//end resolveIntentUri()

}//end FileUris
