/*
 * Hands a received android.os.Parcel to the implementer.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.view;

import android.os.Parcel;

public interface ParcelCallback {
    void onParcelReceived(Parcel parcel);
}
