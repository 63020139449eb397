/*
 * Shows a list of image sources built from parallel title and icon arrays and routes a tap to the
 * host activity, which must implement NavigationCallback. The tapped position is looked up in a
 * third array of module entry ids. The gallery entry calls onLoadStarted and the take-picture
 * entry calls onRefresh.
 */
package com.sollavik.mobile.app.core.ui.image;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.v4.ui.base2.ImageTitleListFragment;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.NavigationCallback;

/**
 * Image source fragment.
 */
public class ImageSourceFragment extends ImageTitleListFragment {
	private NavigationCallback delegate;

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		loadListItems(AppResources.ArrayIds.image_source_titles, AppResources.ArrayIds.image_source_icons);
	}

	@Override
	public void onMAMAttach(Activity activity) {
		super.onMAMAttach(activity);

		// Attaching to an activity without the callback fails at once, so delegate is set before
		// any item can be selected.
		if (!(activity instanceof NavigationCallback)) {
			throw new IllegalStateException(activity.getString(AppResources.StringIds.label_error_message_activity_does_not_implemnt_delegate));
		} else {
			delegate = (NavigationCallback) activity;
		}
	}

	@Override
	protected void onItemSelected(int position) {
		TypedArray ta = getResources().obtainTypedArray(AppResources.ArrayIds.image_source_ids);
		// An entry without a resource id yields 0, which matches neither branch, so the tap is
		// ignored. The array is recycled before branching because only the id is needed.
		int id = ta.getResourceId(position, 0);
		ta.recycle();

		if (id == AppResources.ModuleEntryIds.module_entry_image_gallery) {
			delegate.onLoadStarted();
		} else if (id == AppResources.ModuleEntryIds.module_entry_image_take_picture) {
			delegate.onRefresh();
		}
	}

	@Override
	public int getSectionId() {
		return AppResources.ModuleEntryIds.module_entry_photo;
	}
}
