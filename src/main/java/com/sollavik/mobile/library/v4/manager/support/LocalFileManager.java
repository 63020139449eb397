package com.sollavik.mobile.library.v4.manager.support;

import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

/**
 * Checks local files through the file service that ServiceFactory hands out.
 */
public class LocalFileManager {

    private static LocalFileManager instance;

    private final FileOps fileOps;

    private LocalFileManager() {
        fileOps = ServiceFactory.createSessionService();
    }

    public static synchronized LocalFileManager getInstance() {
        if (instance == null) {
            instance = new LocalFileManager();
        }
        return instance;
    }

    /**
     * True when a file or directory exists at the path; false for a null path.
     */
    public boolean fileExists(String filePath) {
        return filePath != null && fileOps.exists2(filePath);
    }
}
