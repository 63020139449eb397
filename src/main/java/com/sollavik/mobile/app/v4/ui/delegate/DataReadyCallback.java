/*
 * Reports a success flag with an error message and two Parcelable payloads.
 */
package com.sollavik.mobile.app.v4.ui.delegate;

import android.os.Parcelable;

public interface DataReadyCallback {
    void onDataReady(boolean succeeded, String errorMessage, Parcelable extterr, Parcelable internerr);
}
