package com.sollavik.mobile.app.v4.ui.host;

import android.net.Uri;

import java.util.HashMap;

/**
 * Receives a selected file location along with its parameters.
 */
public interface UriCallback {
    /**
     * @param uri    The path of the selection.
     * @param params A parameter set.
     */
    void onFileSelected(Uri uri, HashMap<String, String> params);
}
