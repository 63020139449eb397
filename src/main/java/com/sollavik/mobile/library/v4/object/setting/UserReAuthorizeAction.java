/*
 * Bundles a re-authorization decision with the service and print job it concerns, and flattens it
 * into a Parcel. After the base values, it writes the confirmed flag, then the service info, then
 * the print job info. The Parcel constructor must read them in that same order.
 */
package com.sollavik.mobile.library.v4.object.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

public class UserReAuthorizeAction extends UserConfigurationActionBase
{
	public final boolean confirmed;
	public final PONServiceInfo serviceInfo;
	public final PONPrintJobInfo printJobInfo;
	
	public UserReAuthorizeAction(final PONServiceInfo serviceInfo, final boolean confirmed, final PONPrintJobInfo printJobInfo) 
	{
		this.serviceInfo = serviceInfo;
		this.confirmed = confirmed;
		this.printJobInfo = printJobInfo;
	}

	@Override
	public ActionType getActionType() 
	{
		return ActionType.ReAuthorize;
	}
	
	//Parcelable ***********************************************************************************************************
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		// Stored as 1 or 0; on read, only exactly 1 becomes true.
		dest.writeInt(confirmed ? 1 : 0);
		dest.writeParcelable(serviceInfo, 0);
		dest.writeParcelable(printJobInfo, 0);
	}
	
	public UserReAuthorizeAction(final Parcel src) 
	{
		super(src);
		this.confirmed = src.readInt() == 1;
		// Each nested object is read with its own class's loader so its type can be resolved; a
		// null written by writeParcelable comes back as null.
		this.serviceInfo = src.readParcelable(PONServiceInfo.class.getClassLoader());
		this.printJobInfo = src.readParcelable(PONPrintJobInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<UserReAuthorizeAction> CREATOR = 
			new Parcelable.Creator<UserReAuthorizeAction>() 
			{
				@Override
				public UserReAuthorizeAction createFromParcel(final Parcel src) 
				{
					return new UserReAuthorizeAction(src);
				}

				@Override
				public UserReAuthorizeAction[] newArray(final int size) 
				{
					return new UserReAuthorizeAction[size];
				}
			};
}
