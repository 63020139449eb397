/*
 * Lets the user pick an image from the gallery or take one with the camera, and turns either
 * result into onFileSelected with image print options. onLoadStarted and onRefresh launch the two
 * activities with separate request codes. onMAMActivityResult routes a successful result by its
 * code to routeIntent or handleCaptureResult, then passes every result on to the superclass.
 */
package com.sollavik.mobile.app.preview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sollavik.mobile.app.v4.ui.common.callback.navigation.NavigationCallback;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.file.FileUris;
import com.sollavik.mobile.library.v4.image.BitmapUtils;

import java.util.HashMap;

public abstract class ImagePickActivity extends FragmentHostActivity implements NavigationCallback
{

    /**
     * The request codes must differ so that onMAMActivityResult can tell the two results apart.
     */
    private static final int RESULT_OPEN_IMAGE = 1002;

    private static final int RESULT_CAPTURE_IMAGE = 1010;

    public ImagePickActivity()
    {

    }

    @Override
    public void onLoadStarted()
    {
        Intent fileIntent = new Intent(Intent.ACTION_PICK);
        fileIntent.setType("image/*");
        startActivityForResult(fileIntent, RESULT_OPEN_IMAGE);
    }

    @Override
    public void onRefresh()
    {
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(photoIntent, RESULT_CAPTURE_IMAGE);
    }

    @Override
    public void onMAMActivityResult(int request, int result, Intent input)
    {
        // Cancelled or failed results are not routed, but they still reach the superclass below.
        if (result == Activity.RESULT_OK)
        {
            switch (request)
            {
                case RESULT_OPEN_IMAGE:
                    routeIntent(input);
                    break;
                case RESULT_CAPTURE_IMAGE:
                    handleCaptureResult(input);
                    break;
            }
        }

        super.onMAMActivityResult(request, result, input);
    }

    private void routeIntent(Intent intent)
    {
        if (intent != null)
        {
            Uri source = intent.getData();

            if (source != null)
            {
                // Only content URIs are handled; file URIs and other schemes produce no selection.
                String scheme = source.getScheme();
                String host = source.getHost();

                if ("content".equals(scheme))
                {
                    // MediaStore URIs are converted to a file URI from their data path, with the
                    // file name as the job title; for /pics/a.jpg the title is a.jpg.
                    if (MediaStore.AUTHORITY.equals(host))
                    {
                        String dataPath = FileUris.queryDataPath(this, source);

                        Uri file = FileUris.toFileUri(dataPath);

                        HashMap<String, String> printOpts = new HashMap<String, String>();

                        printOpts.put("key_job_source", JobSource.Image.name());
                        printOpts.put("key_job_title", FileTypes.fileNameOf(dataPath));

                        onFileSelected(file, printOpts);
                    }
                    else
                    {
                        // Other content providers keep the content URI and get only a job source,
                        // with no title.
                        HashMap<String, String> printOpts = new HashMap<String, String>();

                        printOpts.put("key_job_source", JobSource.Image.name());

                        onFileSelected(source, printOpts);
                    }
                }
            }
        }
    }

    /**
     * Without an output URI the camera returns its picture as the Bitmap extra "data"; it is saved
     * as a JPEG in the cache and routed like a picked image.
     */
    private void handleCaptureResult(Intent input)
    {
        // A null intent and a missing extra both yield no picture, so nothing is selected.
        Bitmap picture = (input != null) ? (Bitmap) input.getParcelableExtra("data") : null;

        if (picture != null)
        {
            String path = new BitmapUtils().saveJpeg(this, picture);

            // A failed save (null or empty path) ends here without selecting a file.
            if ((path != null) && !path.isEmpty())
            {
                HashMap<String, String> printOpts = new HashMap<String, String>();

                printOpts.put("key_job_source", JobSource.Image.name());
                printOpts.put("key_job_title", FileTypes.fileNameOf(path));

                onFileSelected(FileUris.toFileUri(path), printOpts);
            }
        }
    }
}
