/*
 * Builds the row of printer-source tabs (info, saved, all, location, network, enterprise and
 * search) on a printer selection screen. setupTabs handles the tabs one after another. It colours
 * each tab's text according to whether the given screen id is that tab's screen, and sets a click
 * listener that switches the activity to that screen. It also sets the tab's on or off icon and,
 * for four of the tabs, its visibility according to the usage. The integer resource mode decides
 * whether a tab is a container with its own ImageView or a bare TextView with a drawable on top.
 * The last step records the id as the activity's menu id. Subclasses supply the usage and the
 * permission checks used by the location tab.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment2;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;

public abstract class PrinterSelectorTabs extends BaseListFragment2
{
	/**
	 * Reset to false by each setupTabs call and read by the location tab's click listener; nothing
	 * in this class sets it to true.
	 */
	protected Boolean locationPermissionRequested;
	/**
	 * Keeps the location tab's clickable view (container in mode 1, otherwise the text view) so it
	 * can be reached after setup.
	 */
	protected View locationTab;

	protected void setupTabs(final ScreenActivity activity, View view, int id)
	{
		locationPermissionRequested = false;
		// Read before the null check below; it only chooses the enterprise tab's title and content
		// description.
		final boolean nogovcloev = ServiceUrlHelper.hasNoPrivateService(activity);

		// With a null view or activity, nothing is configured, not even the menu id.
		if (view != null && activity != null)
		{
			PrinterSelectionUsage usage = getUsage(activity);

			Resources resources = activity.getResources();
			// A mode of 1 uses the tab containers and their separate ImageViews; any other value
			// uses the text views themselves, with the icon drawn as a top compound drawable.
			int mode = resources.getInteger(R2.Integer.module_printer_selector_mode);

			// Reused for each tab in turn; after each mode check it holds that tab's clickable
			// view, which later receives the listener and the visibility.
			View tab;
			TextView infoView = (TextView) view.findViewById(R2.Id.module_printer_selector_release_info_text_view);
			// The info tab uses plain white or black text, while the other tabs use the navigation
			// tab selected and unselected colours.
			if (R2.Id.module_entry_release_printer_info == id)
			{
				infoView.setTextColor(getResources().getColor(R2.Color.white));
			}
			else
			{
				infoView.setTextColor(getResources().getColor(R2.Color.black));
			}

			// For example, mode 1 makes the whole info container clickable, while mode 0 makes
			// only infoView clickable.
			if (mode == 1)
			{
				tab = view.findViewById(R2.Id.module_printer_selector_release_info_tab);
			}
			else
			{
				tab = infoView;
			}
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View theTab)
				{
					activity.switchToScreen(R2.Id.module_entry_release_printer_info);
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_release_info_image_view);
				if (R2.Id.module_entry_release_printer_info == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_question_mark_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_question_mark);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_release_printer_info == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_question_mark_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_question_mark);
				}
				// setCompoundDrawables draws with whatever bounds the drawable already has, so
				// bounds are first set to its intrinsic size; otherwise the icon could draw with
				// empty bounds.
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					infoView.setCompoundDrawables(null, icon, null, null);
				}
			}
			// Usage decides which tabs show: for TO_PRINT the info, all and location-independent
			// tabs behave so that info and all are GONE while saved and enterprise are VISIBLE,
			// and for any other usage the reverse; location, network and search get no usage-based
			// visibility here.
			if (PrinterSelectionUsage.TO_PRINT == usage)
			{
				tab.setVisibility(View.GONE);
			}
			else
			{
				tab.setVisibility(View.VISIBLE);
			}

			TextView savedView = (TextView) view.findViewById(R2.Id.module_printer_selector_saved_text_view);
			// Read once here and reused for the all tab's text below.
			int selectedTextColor = getResources().getColor(R2.Color.printersscreen_navigation_tab_selected_text_color);
			if (R2.Id.module_entry_saved_printer == id)
			{
				savedView.setTextColor(selectedTextColor);
			}
			else
			{
				int unselectedTextColor = getResources().getColor(
						R2.Color.printersscreen_navigation_tab_unselected_text_color);
				savedView.setTextColor(unselectedTextColor);
			}

			if (mode == 1)
			{
				tab = view.findViewById(R2.Id.module_printer_selector_saved_tab);
			}
			else
			{
				tab = savedView;
			}
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View theTab)
				{
					activity.switchToScreen(R2.Id.module_entry_saved_printer);
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_saved_image_view);
				if (R2.Id.module_entry_saved_printer == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_star_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_star);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_saved_printer == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_star_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_star);
				}
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					savedView.setCompoundDrawables(null, icon, null, null);
				}
			}
			if (PrinterSelectionUsage.TO_PRINT == usage)
			{
				tab.setVisibility(View.VISIBLE);
			}
			else
			{
				tab.setVisibility(View.GONE);
			}

			TextView allView = (TextView) view.findViewById(R2.Id.module_printer_selector_all_text_view);
			// The all tab is highlighted for the enterprise screen id and opens that same screen,
			// as the enterprise tab does; only one of the two is visible for a given usage.
			if (R2.Id.module_entry_enterprise_printer == id)
			{
				allView.setTextColor(selectedTextColor);
			}
			else
			{
				int unselectedTextColor = getResources().getColor(
						R2.Color.printersscreen_navigation_tab_unselected_text_color);
				allView.setTextColor(unselectedTextColor);
			}

			if (mode == 1)
			{
				tab = view.findViewById(R2.Id.module_printer_selector_all_tab);
			}
			else
			{
				tab = allView;
			}
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View theTab)
				{
					activity.switchToScreen(R2.Id.module_entry_enterprise_printer);
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_all_image_view);
				if (R2.Id.module_entry_enterprise_printer == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_list_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_list_off);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_enterprise_printer == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_list_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_list_off);
				}
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					allView.setCompoundDrawables(null, icon, null, null);
				}
			}
			if (PrinterSelectionUsage.TO_PRINT == usage)
			{
				tab.setVisibility(View.GONE);
			}
			else
			{
				tab.setVisibility(View.VISIBLE);
			}

			TextView locationText = (TextView) view.findViewById(R2.Id.module_printer_selector_location_text_view);

			if (R2.Id.module_entry_nearby_printer == id)
			{
				locationText.setTextColor(getResources().getColor(
						R2.Color.printersscreen_navigation_tab_selected_text_color));
			}
			else
			{
				locationText.setTextColor(getResources().getColor(
						R2.Color.printersscreen_navigation_tab_unselected_text_color));
			}

			// Defaults to the text view and becomes the container only in mode 1, matching the
			// other tabs' choice.
			View target = locationText;

			if (mode == 1)
			{
				target = view.findViewById(R2.Id.module_printer_selector_location_tab);
			}
			locationTab = target;
			locationTab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View theTab)
				{
					// Ask for the location permission once; otherwise open the nearby printers screen
					if (!hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
							&& !locationPermissionRequested)
					{
						// While the permission is missing and the flag is still false, every click
						// requests the permission instead of navigating; if the flag is true, the
						// click navigates even without the permission.
						requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					}
					else
					{
						activity.switchToScreen(R2.Id.module_entry_nearby_printer);
					}
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_location_image_view);
				if (R2.Id.module_entry_nearby_printer == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_map_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_map);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_nearby_printer == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_map_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_map);
				}
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					locationText.setCompoundDrawables(null, icon, null, null);
				}
			}

			// Hide the location tab unless Google Play services are available (0)
			if (com.google.android.gms.common.c.a().a(activity) != 0)
			{
				// This runs after the listener is set, so the tab keeps its listener but is
				// hidden; because locationTab is the chosen clickable view, mode 1 hides the whole
				// container.
				locationTab.setVisibility(View.GONE);
			}

			// The network tab gets no usage-based visibility call, so its visibility stays as the
			// layout set it.
			TextView broadcastView = (TextView) view.findViewById(R2.Id.module_printer_selector_network_text_view);
			if (R2.Id.module_entry_broadcast_printer == id)
			{
				broadcastView.setTextColor(getResources().getColor(
						R2.Color.printersscreen_navigation_tab_selected_text_color));
			}
			else
			{
				int unselectedTextColor = getResources().getColor(
						R2.Color.printersscreen_navigation_tab_unselected_text_color);
				broadcastView.setTextColor(unselectedTextColor);
			}

			if (mode == 1)
			{
				tab = view.findViewById(R2.Id.module_printer_selector_network_tab);
			}
			else
			{
				tab = broadcastView;
			}
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View theTab)
				{
					activity.switchToScreen(R2.Id.module_entry_broadcast_printer);
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_network_image_view);
				if (R2.Id.module_entry_broadcast_printer == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_network_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_network);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_broadcast_printer == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_network_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_network);
				}
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					broadcastView.setCompoundDrawables(null, icon, null, null);
				}
			}

			TextView enterpriseView = (TextView) view
					.findViewById(R2.Id.module_printer_selector_enterprise_text_view);
			if (R2.Id.module_entry_enterprise_printer == id)
			{
				// Reloads the same selected colour resource into the variable set earlier, so the
				// value does not change.
				selectedTextColor = getResources().getColor(
						R2.Color.printersscreen_navigation_tab_selected_text_color);
				enterpriseView.setTextColor(selectedTextColor);
			}
			else
			{
				int unselectedTextColor = getResources().getColor(
						R2.Color.printersscreen_navigation_tab_unselected_text_color);
				enterpriseView.setTextColor(unselectedTextColor);
			}

			// Both branches below overwrite these initial values, so -1 and null are never used.
			int tabName = -1;
			String tabContent = null;
			if (nogovcloev)
			{
				tabName = R2.String.TITLE_AUTHORIZED;
				tabContent = getString(R2.String.CONTENT_DESCRIPTION_PRINTER_TAB_AUTHORIZED);
			}
			else
			{
				tabName = R2.String.TITLE_ENTERPRISE;
				tabContent = getString(R2.String.CONTENT_DESCRIPTION_PRINTER_TAB_ENTERPRISE);
			}
			// The int overload of setText loads the string resource; the content description gives
			// accessibility services a tab label that matches the title.
			enterpriseView.setText(tabName);
			enterpriseView.setContentDescription(tabContent);

			if (mode == 1)
			{
				tab = view.findViewById(R2.Id.module_printer_selector_enterprise_tab);
			}
			else
			{
				tab = enterpriseView;
			}
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View theTab)
				{
					activity.switchToScreen(R2.Id.module_entry_enterprise_printer);
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_enterprise_image_view);
				if (R2.Id.module_entry_enterprise_printer == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_key_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_key);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_enterprise_printer == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_key_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_key);
				}
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					enterpriseView.setCompoundDrawables(null, icon, null, null);
				}
			}
			if (PrinterSelectionUsage.TO_PRINT == usage)
			{
				tab.setVisibility(View.VISIBLE);
			}
			else
			{
				tab.setVisibility(View.GONE);
			}

			// Like the network tab, the search tab's visibility is not changed here.
			TextView searchView = (TextView) view.findViewById(R2.Id.module_printer_selector_search_text_view);
			if (R2.Id.module_entry_search_printer == id)
			{
				searchView.setTextColor(getResources().getColor(
						R2.Color.printersscreen_navigation_tab_selected_text_color));
			}
			else
			{
				int unselectedTextColor = getResources().getColor(
						R2.Color.printersscreen_navigation_tab_unselected_text_color);
				searchView.setTextColor(unselectedTextColor);
			}

			if (mode == 1)
			{
				tab = view.findViewById(R2.Id.module_printer_selector_search_tab);
			}
			else
			{
				tab = searchView;
			}
			tab.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View theTab)
				{
					activity.switchToScreen(R2.Id.module_entry_search_printer);
				}
			});

			if (mode == 1)
			{
				ImageView icon = (ImageView) view.findViewById(R2.Id.module_printer_selector_search_image_view);
				if (R2.Id.module_entry_search_printer == id)
				{
					icon.setImageResource(R2.Drawable2.ic_ios_search_on);
				}
				else
				{
					icon.setImageResource(R2.Drawable2.ic_ios_search);
				}
			}
			else
			{
				Drawable icon = null;
				if (R2.Id.module_entry_search_printer == id)
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_search_on);
				}
				else
				{
					icon = getResources().getDrawable(R2.Drawable2.ic_ios_search);
				}
				if (icon != null)
				{
					int height = icon.getIntrinsicHeight();
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), height);
					searchView.setCompoundDrawables(null, icon, null, null);
				}
			}

			// Runs only after every tab is configured and passes the same id that chose the
			// highlighted tab.
			activity.setMenuId(id);
		}
	}

	/**
	 * Returns the usage that decides which tabs are shown; TO_PRINT is the only value compared.
	 */
	protected abstract PrinterSelectionUsage getUsage(Activity activity);

	/**
	 * Called by the location tab when the location permission is missing and not yet marked as
	 * requested.
	 */
	public abstract void requestPermission(final String permission);

	/**
	 * Checked on each location tab click, with the fragment's current activity, to decide between
	 * requesting the permission and navigating.
	 */
	public abstract boolean hasPermission(final Activity activity, final String permission);
}
