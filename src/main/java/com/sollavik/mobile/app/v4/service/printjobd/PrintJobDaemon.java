package com.sollavik.mobile.app.v4.service.printjobd;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.microsoft.intune.mam.client.app.MAMService;
import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.events.jobs.JobInfoCallback;
import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

/**
 * Service that runs the print job task and retries it with a growing delay.
 */
public class PrintJobDaemon extends MAMService implements JobInfoCallback {

	private Class<?> jobHistoryClass;
	private long retryCount = 0;

	@Override
	public IBinder onMAMBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public int onMAMStartCommand(Intent intent, int flags, int startId) {
	
		// A sticky restart delivers a null intent, so the previous jobHistoryClass is kept.
		if(intent!=null) {
			String jobHistoryClassName = intent.getStringExtra("arg_print_job_history");
			jobHistoryClass = null;
			try {
				jobHistoryClass = jobHistoryClassName!=null ? Class.forName(jobHistoryClassName) : null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Every start command resets the backoff, so the first retry waits 40 seconds again.
		retryCount = 0;
		
		initLanguage();
		// START_STICKY asks the system to restart the service after it is killed, which is why the
		// intent can be null above.
		return START_STICKY;
	}

	/**
	 * Starts the print job task with the user's language.
	 */
	private void initLanguage() {
		String language = getString(R.string.USER_LANG);
		PrintJobTaskLauncher.getInstance().startJobByName(getBaseContext(), this, language);
	}

	
	@Override
	public void onJobDetails(PONPrintJobInfo printJobInfo) {
	
		// No notification is shown when the class name was missing or could not be loaded.
		if(jobHistoryClass!=null) {
			NotificationHelper.notifyForStatus(getBaseContext(), jobHistoryClass, printJobInfo, false);
		}
	}

	@Override
	public void onJobId(int id) {
		if (id > 0) {
		  // Stops counting at the cap so the increment cannot overflow; the delay itself stops
		  // growing much earlier.
		  if(retryCount<0x3fffffffffffffffL) {
			  retryCount++;
		  }
		  // A Handler with no looper argument binds to the calling thread's looper, so this must
		  // run on a thread that has one.
		  Handler handler = new Handler();
		  handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initLanguage();
						}
					}, computeBackoff(retryCount));
		}
	}

	/**
	 * Computes the retry delay in milliseconds: 40 seconds while the count is at most 30, then 20 seconds more
	 * for each further retry, capped at 30 minutes.
	 * @param backoffCount number of retries so far
	 * @return the delay in milliseconds
	 */	
	private long computeBackoff(long backoffCount) {
		// Count 31 gives 60 s and 112 gives 1680 s; the 1800 s cap is reached at count 118.
		long calibrated = 40 + 20 * (backoffCount<30?0:(backoffCount-30));
		calibrated = calibrated<40?40:calibrated;
		calibrated = calibrated>30*60?30*60:calibrated;
		return (calibrated*1000);
	}
}
