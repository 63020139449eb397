/*
 * Builds activity PendingIntents through the Intune MAM wrapper `MAMPendingIntent.getActivity`
 * instead of the platform class, passing all four arguments through unchanged.
 */
package com.sollavik.droid.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class PendingIntentFactory {

	public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent i, int flag) {
		return MAMPendingIntent.getActivity(context, requestCode, i, flag);
	}

}
