/*
 * Renders one print-job history row per item. getView lets ArrayAdapter inflate or recycle the row
 * and put the item's default text in the title view, then overwrites time, title, status icon,
 * progress bar, status text and page count from string values read from the job info. Every status
 * view is reset before the status switch, so a recycled row does not keep the previous job's
 * state.
 */
package com.sollavik.mobile.app.v4.ui.core.printjobhistory;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintJobAdapter extends ArrayAdapter<PONPrintJobInfo>
{
	public PrintJobAdapter(Context context)
	{
		// The third argument names the TextView that ArrayAdapter fills with the item's default
		// text, so the title view keeps that text until a status case overwrites it.
		super(context, R.layout.list_item_print_job_info, R.id.list_item_print_job_info_title_textview);		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		
		PONPrintJobInfo printJob = getItem(position);
		
		TextView printJobTitleText = (TextView) row.findViewById(R.id.list_item_print_job_info_title_textview);
		TextView printJobTimeText = (TextView) row.findViewById(R.id.list_item_print_job_info_time_textview);
		TextView printJobStatusText = (TextView) row.findViewById(R.id.list_item_print_job_info_status_textview);
		TextView printJobPagesText = (TextView) row.findViewById(R.id.list_item_print_job_info_pages_textview);
		ProgressBar printJobProgressBar = (ProgressBar) row.findViewById(R.id.list_item_print_job_info_status_progressbar);
		ImageView printJobStatusImage = (ImageView) row.findViewById(R.id.list_item_print_job_info_status_imageview);
		
		// The print time uses the pattern yyyyMMdd'T'HHmmss. A missing or unparseable value leaves
		// the time view empty.
		String printTime = printJob.getValue("key_print_time");
		// Cleared first because the row may be recycled; without this, a failed parse would leave
		// another job's time showing.
		printJobTimeText.setText("");
		if (printTime != null)
		{
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				Date date = sdf.parse(printTime);
				// Shows the parsed time as month/day/year with a 12-hour clock and an AM/PM
				// marker.
				CharSequence dateString = DateFormat.format("MM/dd/yyyy hh:mm aa", date);
				printJobTimeText.setText(dateString.toString());
			} catch (ParseException e) {}
		}
		
		String s = printJob.getValue("key_job_source");
		// "---" remains the title when the source is null or falls to the default case; an Email
		// job without a subject gets a null title.
		String jobTitle = "---";
		if (s != null)
		{
            JobSource jss = JobSource.valueOf(s);
			switch (jss)
			{
			case Web:
			case Image:
			case Document:
			case Native:
			case JobApi:
				jobTitle = printJob.getValue("key_job_title");
				String docName = printJob.getValue("key_doc_name");
				// Falls back to the document name only when the title is null or empty, and the
				// document name may itself be null.
				if (jobTitle == null || jobTitle.isEmpty())
				{
					jobTitle = docName;
				}
				break;
			case Email:
				jobTitle = printJob.getValue("key_email_subject");
				break;
			default:
				break;
			}
		}
		
		PONPrintJobInfo.ResultCode status;
		// These resets come before the status is read, so the early return below still leaves the
		// status icon, progress bar, status text and page count hidden or empty.
		printJobStatusImage.setVisibility(View.INVISIBLE);
		printJobProgressBar.setVisibility(View.INVISIBLE);
		printJobStatusText.setText("");
		printJobPagesText.setVisibility(View.INVISIBLE);
		try
		{
			// Enum.valueOf throws NullPointerException for a null name, so a job with no status
			// keeps the reset views and the default title text.
			status = PONPrintJobInfo.ResultCode.valueOf(printJob.getValue("key_status"));
		} catch (NullPointerException npe)
		{
			return row;
		}
		
		if (status != null)
		{
			switch (status)
			{
			case PENDING_SERVER:
			case PENDING_CLIENT:
				printJobStatusImage.setVisibility(View.VISIBLE);
				printJobProgressBar.setVisibility(View.INVISIBLE);
				printJobStatusImage.setImageResource(R.drawable.ic_ios_job_caution);
				printJobStatusText.setText(R.string.LABEL_PENDING);
				// Held jobs show a fixed held label in place of the job's own title.
				printJobTitleText.setText(R.string.LABEL_JOBHELD);
				printJobPagesText.setVisibility(View.INVISIBLE);
				break;
			case SUCCESSFUL:	
				printJobStatusImage.setVisibility(View.VISIBLE);
				printJobProgressBar.setVisibility(View.INVISIBLE);
				printJobStatusImage.setImageResource(R.drawable.ic_ios_job_success);
				printJobStatusText.setText(R.string.LABEL_SUCCESS);
				printJobTitleText.setText(jobTitle);
				String pages = printJob.getValue("key_doc_pages");
				if (pages != null && !pages.isEmpty())
				{
					// For example, a pages value of "3" becomes "3", a space, the pages label and
					// two trailing spaces.
					printJobPagesText.setText(pages + " " + getContext().getString(R.string.LABEL_PAGES) + "  ");
					printJobPagesText.setVisibility(View.VISIBLE);
				}
				
				break;
			case FAILED:
				printJobStatusImage.setVisibility(View.VISIBLE);
				printJobProgressBar.setVisibility(View.INVISIBLE);
				printJobStatusImage.setImageResource(R.drawable.ic_ios_job_fail);
				printJobStatusText.setText(R.string.LABEL_FAILED);
				printJobTitleText.setText(jobTitle);
				printJobPagesText.setVisibility(View.INVISIBLE);
				break;
			case PROCESSING:
				printJobStatusImage.setVisibility(View.INVISIBLE);
				printJobProgressBar.setVisibility(View.VISIBLE);
				printJobStatusImage.setImageResource(R.drawable.ic_action_refresh);
				printJobStatusText.setText(R.string.LABEL_PROCESS);
				printJobTitleText.setText(jobTitle);
				printJobPagesText.setVisibility(View.INVISIBLE);
                break;
			}
		}
		
		return row;
	}
}
