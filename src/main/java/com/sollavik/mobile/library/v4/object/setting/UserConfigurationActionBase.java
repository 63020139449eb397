/*
 * Abstract parcelable base that holds a list of string values, which every subclass writes before
 * its own fields. The list is exposed only through getValuesFor, and only for position 1.
 */
package com.sollavik.mobile.library.v4.object.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class UserConfigurationActionBase implements Parcelable, UserAction 
{
	private final List<String> values;

	public UserConfigurationActionBase() 
	{
		this.values = new ArrayList<>();
	}

	public UserConfigurationActionBase(UserConfigurationActionBase copy) 
	{
		// Shares the source's list rather than copying it, so changes made through either action
		// are seen by both.
		this.values = copy.values;
	}

	public List<String> getValuesFor(final int position) 
	{
		// Any other position, for example 0 or 2, yields null.
		return 1 == position ? values : null;
	}
	
	//Parcelable ***********************************************************************************************************
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeStringList(this.values);
	}
	
	public UserConfigurationActionBase(final Parcel src) 
	{
		// Read first because subclass constructors call super(src) before reading their own
		// fields.
		this.values = src.createStringArrayList();
	}
}
