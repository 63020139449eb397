package com.sollavik.mobile.library.v4.object.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the user to match an account to a print job when the printer requires job authentication
 * and no account is set up for its service. The account target is the service URI.
 */
public class UserAccountMatchAction extends UserConfigurationActionBase 
{
	private final String accountTarget;
	private final String printerId;
	private final String authType;
	
	public UserAccountMatchAction(final String accountTarget, final String printerId, final String authType) 
	{
		this.accountTarget = accountTarget;
		this.printerId = printerId;
		this.authType = authType;
	}

	public String getAccountTarget() 
	{
		return accountTarget;
	}

	@Override
	public ActionType getActionType() 
	{
		return ActionType.PrintJob;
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
		// Order must mirror the Parcel constructor: base values, target, printer id, auth type.
		super.writeToParcel(dest, flags);
		dest.writeString(accountTarget);
		dest.writeString(printerId);
		dest.writeString(authType);
	}
	
	public UserAccountMatchAction(final Parcel src) 
	{
		super(src);
		this.accountTarget = src.readString();
		this.printerId = src.readString();
		this.authType = src.readString();
	}

	public static final Parcelable.Creator<UserAccountMatchAction> CREATOR = 
			new Parcelable.Creator<UserAccountMatchAction>() 
			{
				@Override
				public UserAccountMatchAction createFromParcel(final Parcel src) 
				{
					return new UserAccountMatchAction(src);
				}

				@Override
				public UserAccountMatchAction[] newArray(final int size) 
				{
					return new UserAccountMatchAction[size];
				}
			};
}
