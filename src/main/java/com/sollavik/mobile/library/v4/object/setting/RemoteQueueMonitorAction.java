/*
 * Reuses PrinterSearchAction's fields and parcel layout for remote queue monitoring, differing
 * only in the ActionType it reports. The constructor passes null as the parent's fourth argument.
 * writeToParcel and the Parcel constructor both delegate entirely to the parent, so the parcel
 * format is the parent's.
 */
package com.sollavik.mobile.library.v4.object.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteQueueMonitorAction extends PrinterSearchAction 
{
	public RemoteQueueMonitorAction(final String address, final String user, final String password) 
	{
		super(address, user, password, null);
	}
	
	@Override
	public ActionType getActionType() 
	{
		return ActionType.RemoteQueueMonitor;
	}
	
	//Parcelable ***********************************************************************************************************
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
	}
	
	public RemoteQueueMonitorAction(final Parcel src) 
	{
		super(src);
	}

	/**
	 * Needed in this subclass so that unparcelling builds a RemoteQueueMonitorAction, which
	 * reports RemoteQueueMonitor, instead of a parent instance.
	 */
	public static final Parcelable.Creator<RemoteQueueMonitorAction> CREATOR = 
			new Parcelable.Creator<RemoteQueueMonitorAction>() 
			{
				@Override
				public RemoteQueueMonitorAction createFromParcel(final Parcel src) 
				{
					return new RemoteQueueMonitorAction(src);
				}

				@Override
				public RemoteQueueMonitorAction[] newArray(final int size) 
				{
					return new RemoteQueueMonitorAction[size];
				}
			};
}
