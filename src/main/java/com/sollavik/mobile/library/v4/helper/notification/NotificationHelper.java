package com.sollavik.mobile.library.v4.helper.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;

import com.sollavik.mobile.library.v4.R;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

/**
 * Shows and cancels the status notification of a print job. One notification per job, keyed by
 * the job's print time; tapping it opens the target activity with the job in the extra
 * "key_of_print_job_info" as marshalled Parcel bytes.
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "print_job_status";

	/**
	 * Shows (or updates) the notification for the job's current status.
	 *
	 * @param targetActivity the activity opened when the notification is tapped
	 * @param alert true to alert the user (sound / ticker) again, false to update silently
	 */
	public static void notifyForStatus(Context context, Class<?> targetActivity, PONPrintJobInfo info, boolean alert) {
		if (context == null || info == null) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) return;

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.notification_channel_print_jobs), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		String title = info.getValue("key_job_title");
		if (title == null || title.isEmpty()) {
			title = info.getValue("key_doc_name");
		}
		if (title == null || title.isEmpty()) {
			title = context.getString(R.string.notification_job_title);
		}

		String status = info.getValue("key_status");
		builder.setSmallIcon(statusIcon(status))
				.setContentTitle(title)
				.setContentText(context.getString(statusText(status)))
				.setAutoCancel(true)
				.setOnlyAlertOnce(!alert);
		if (alert) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}

		if (targetActivity != null) {
			Intent intent = new Intent(context, targetActivity);
			Parcel parcel = Parcel.obtain();
			info.writeToParcel(parcel, 0);
			intent.putExtra("key_of_print_job_info", parcel.marshall());
			parcel.recycle();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pending = PendingIntent.getActivity(context, notificationId(info.getValue("key_print_time")),
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pending);
		}

		manager.notify(notificationId(info.getValue("key_print_time")), builder.build());
	}

	/**
	 * Removes the notification of the given job.
	 */
	public static void cancelNotification(Context context, PONPrintJobInfo info) {
		if (info != null) {
			cancelNotificationByTime(context, info.getValue("key_print_time"));
		}
	}

	/**
	 * Removes the notification of the job sent at the given print time.
	 */
	public static void cancelNotificationByTime(Context context, String printTime) {
		if (context == null) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(notificationId(printTime));
		}
	}

	private static int notificationId(String printTime) {
		return (printTime != null) ? printTime.hashCode() : 0;
	}

	private static int statusIcon(String status) {
		if (PONPrintJobInfo.ResultCode.SUCCESSFUL.name().equals(status)) {
			return R.drawable.ic_notification_job_success_silhouette;
		} else if (PONPrintJobInfo.ResultCode.FAILED.name().equals(status)) {
			return R.drawable.ic_notification_job_fail_silhouette;
		}
		return R.drawable.ic_notification_job_caution_silhouette;
	}

	private static int statusText(String status) {
		if (PONPrintJobInfo.ResultCode.SUCCESSFUL.name().equals(status)) {
			return R.string.notification_job_successful;
		} else if (PONPrintJobInfo.ResultCode.FAILED.name().equals(status)) {
			return R.string.notification_job_failed;
		} else if (PONPrintJobInfo.ResultCode.PENDING_CLIENT.name().equals(status)) {
			return R.string.notification_job_pending_client;
		} else if (PONPrintJobInfo.ResultCode.PENDING_SERVER.name().equals(status)) {
			return R.string.notification_job_pending_server;
		}
		return R.string.notification_job_processing;
	}
}
