/*
 * Declares operations on account and service links: reading account ids, one named account
 * column's values or service ids for an id, replacing or deleting a service's links, storing a job
 * manager token per account and service, and setting the active service id.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public interface AccountIdStore {
	public List<Integer> getAccountIds(Context context, AsyncTask task, String serviceId);
	public List<String> getAccountValues(Context context, AsyncTask task, String accountColumnName, String serviceId);
	public List<Integer> getServiceIds(Context context, AsyncTask task, String accountId);
	public void updateJobApiExtInfo(Context context, Integer accountId, Integer serviceId, String jobMgrToken);
	public void replaceServiceLinks(Context context, Integer serviceId, List<Integer> accountIds, boolean isJobManager);
	public void deleteServiceLinks(Context context, AsyncTask task, String serviceId);
	public void setActiveServiceId(Context context, AsyncTask task, String serviceId);
}
