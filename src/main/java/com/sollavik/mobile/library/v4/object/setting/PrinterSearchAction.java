package com.sollavik.mobile.library.v4.object.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks for a printer search on a service once its account is set up, for example after a scanned
 * QR code named a service and a printer. The search target is the service URL; directPrint is
 * "true" when the printer is to be used directly.
 */
public class PrinterSearchAction extends UserConfigurationActionBase
{
	private final String serviceUrl;
	private final String printerId;
	private final String directPrint;
	private final String authType;

	public PrinterSearchAction(final String serviceUrl, final String printerId, final String directPrint, final String authType)
	{
		this.serviceUrl = serviceUrl;
		this.printerId = printerId;
		this.directPrint = directPrint;
		this.authType = authType;
	}

	public String getServiceUrl()
	{
		return serviceUrl;
	}

	public String getPrinterId()
	{
		return printerId;
	}

	public boolean isDirectPrint()
	{
		return Boolean.parseBoolean(directPrint);
	}

	@Override
	public ActionType getActionType()
	{
		return ActionType.PrinterSearch;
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
		// Order must mirror the Parcel constructor: base values, service URL, printer id, direct
		// print, auth type.
		super.writeToParcel(dest, flags);
		dest.writeString(serviceUrl);
		dest.writeString(printerId);
		dest.writeString(directPrint);
		dest.writeString(authType);
	}

	public PrinterSearchAction(final Parcel src)
	{
		super(src);
		this.serviceUrl = src.readString();
		this.printerId = src.readString();
		this.directPrint = src.readString();
		this.authType = src.readString();
	}

	public static final Parcelable.Creator<PrinterSearchAction> CREATOR =
			new Parcelable.Creator<PrinterSearchAction>()
			{
				@Override
				public PrinterSearchAction createFromParcel(final Parcel src)
				{
					return new PrinterSearchAction(src);
				}

				@Override
				public PrinterSearchAction[] newArray(final int size)
				{
					return new PrinterSearchAction[size];
				}
			};
}
