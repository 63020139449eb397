/*
 * Declares storage operations for PONAccount records: lookup by a PONAccount used as search
 * criteria or by a service id, saving one account with a PONAccount result, and deletion by
 * service ids.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.List;

public interface AccountDao
{
    public List<PONAccount> findAccounts(Context context, AsyncTask task, PONAccount searchCriteria);
    public List<PONAccount> queryAccounts(Context context, AsyncTask task, String serviceId);
	public PONAccount saveAccount(Context context, PONAccount account);
	public int deleteAccounts(Context context, String[] serviceId);
}
