/*
 * Declares storage for PONServiceInfo records: lookup by service URL or by a ServiceAccess scope,
 * saving one service with a PONServiceInfo result, and deletion by an array of service ids.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;

import java.util.List;

public interface PrintServiceApi
{
    public List<PONServiceInfo> getServicesByUrl(Context context, AsyncTask task, String serviceUrl);
    public List<PONServiceInfo> getServicesByScope(Context context, AsyncTask task, ServiceAccess ServiceAccess);
    public PONServiceInfo saveService(Context context, PONServiceInfo printService);
	public int deletePrintServices(Context context, String[] serviceId);
}
