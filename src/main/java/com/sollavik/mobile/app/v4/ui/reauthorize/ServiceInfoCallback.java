/*
 * Adds delivery of a loaded PONServiceInfoWithStatus to the parcel events of ParcelCallback.
 */
package com.sollavik.mobile.app.v4.ui.reauthorize;

import com.sollavik.mobile.app.v4.ui.common.callback.view.ParcelCallback;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;

public interface ServiceInfoCallback extends ParcelCallback {
    void onServiceInfoLoaded(PONServiceInfoWithStatus infoSearchResult);
}
