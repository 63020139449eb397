/*
 * Carries a named generic action with an optional list of selected indices and a position, and
 * moves it to and from an Android Parcel. An action built from a name alone has no selections and
 * position -1. The copy constructor keeps the name and the inherited values list but takes new
 * selections and a new position. writeToParcel writes the base values, then the name, the indices
 * as an int array, then the position. The Parcel constructor reads them back in that same order,
 * so the two must change together.
 */
package com.sollavik.mobile.library.v4.object.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GenericUserAction extends UserConfigurationActionBase 
{
	public final String name;
	public final List<Integer> selectedIndices;
	public final int position;
	
	public GenericUserAction(final String name) 
	{
		this.name = name;
		this.selectedIndices = null;
		this.position = -1;
	}
	
	public GenericUserAction(final GenericUserAction copy, final List<Integer> selectedIndices, final int position) 
	{
		super(copy);
		this.name = copy.name;
		this.selectedIndices = selectedIndices;
		this.position = position;
	}

	@Override
	public ActionType getActionType() 
	{
		return ActionType.Generic;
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
		dest.writeString(name);
		// A null list stays null, so writeIntArray records its absence and createIntArray returns
		// null on the read side, which restores a null list.
		int[] flattenIndices = null;
		if(selectedIndices != null) 
		{
			flattenIndices = new int[selectedIndices.size()];
			for(int i = 0; i < selectedIndices.size(); i++) 
			{
				// Each Integer is unboxed here, so a null element in the list would throw
				// NullPointerException.
				flattenIndices[i] = selectedIndices.get(i);
			}
		}
		dest.writeIntArray(flattenIndices);
		dest.writeInt(position);
	}
	
	public GenericUserAction(final Parcel src) 
	{
		super(src);
		this.name = src.readString();
		final int[] flattenSelections = src.createIntArray();
		List<Integer> selectedIndices = null;
		if(flattenSelections != null) 
		{
			selectedIndices = new ArrayList<>(flattenSelections.length);
			for(final int selection : flattenSelections) 
			{
				selectedIndices.add(selection);
			}
		}
		this.selectedIndices = selectedIndices;
		// Read last because writeToParcel writes the position after the index array.
		this.position = src.readInt();
	}

	public static final Parcelable.Creator<GenericUserAction> CREATOR = 
			new Parcelable.Creator<GenericUserAction>() 
			{
				@Override
				public GenericUserAction createFromParcel(final Parcel src) 
				{
					return new GenericUserAction(src);
				}

				@Override
				public GenericUserAction[] newArray(final int size) 
				{
					return new GenericUserAction[size];
				}
			};
}
