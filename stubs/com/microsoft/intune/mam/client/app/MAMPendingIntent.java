/*
 * Stand-in for the Intune MAM SDK's MAMPendingIntent: hands on to PendingIntent.getActivity, adding
 * FLAG_IMMUTABLE when the caller gave neither FLAG_IMMUTABLE nor FLAG_MUTABLE (targeting SDK 31 and up, SDK 35 included, one of them is required).
 */
package com.microsoft.intune.mam.client.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class MAMPendingIntent {

    private MAMPendingIntent() {
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        if ((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
