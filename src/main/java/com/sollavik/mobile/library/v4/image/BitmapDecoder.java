package com.sollavik.mobile.library.v4.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.file.FileOps;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    public BitmapDecoder() {
    }

    /**
     * Decodes the image at the given path.
     *
     * @param path The file path to decode.
     * @param options Options to decode by, can be null to specify default
     * behaviour.
     * @return The decoded bitmap, or null.
     */
    public Bitmap decode(String path, BitmapFactory.Options options) {
        Bitmap bm = null;

        // A null or empty path, or a stream the session cannot open, yields null rather than an
        // exception.
        if ((path != null) && (!path.isEmpty())) {
            FileOps session = ServiceFactory.createSessionService();

            InputStream fi = session.openInputPath(path);
            if (fi != null) {
                bm = BitmapFactory.decodeStream(fi, null, options);
                try {
                    // The stream is closed here because BitmapFactory.decodeStream does not close
                    // it.
                    fi.close();
                } catch (IOException ioe) {
                    // No need to catch this error, as we got an image.
                }
            }
        }

        return bm;
    }
}
