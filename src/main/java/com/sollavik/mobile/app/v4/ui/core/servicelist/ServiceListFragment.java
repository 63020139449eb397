/*
 * Lists services and lets the user open, add, reload and delete them. Loading starts a status task
 * through ServiceInfoTaskLauncher with this fragment as the ValueCallback: onItem appends each
 * service as it arrives, and onProgress re-sorts the adapter by status. Taps, the new-service
 * action and deletions are reported to the host activity, which must implement ServiceInfoCallback
 * because onMAMAttach requires it. In multi-select mode, services matched by the service filter
 * cannot be checked, and a valid filter also hides the action that adds services.
 */
package com.sollavik.mobile.app.v4.ui.core.servicelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment2;
import com.sollavik.mobile.app.v4.ui.reauthorize.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoTaskLauncher;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccessFlags;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceStatusComparator;
import com.sollavik.mobile.library.v4.services.ServiceFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of selectable services.
 */
public class ServiceListFragment extends BaseListFragment2 implements ValueCallback {

	/**
	 * The host activity, set in onMAMAttach. Item taps, discard, the new action and delete-all all
	 * call it.
	 */
	private ServiceInfoCallback listener;
	
	@Override
	public void onResult(Object result) {
		// The result is cast to PONServiceInfoWithStatus and passed to onServiceSelected, whose
		// body is empty.
		onServiceSelected((PONServiceInfoWithStatus) result);
	}

	@Override
	public void onItem(Object result) {
		// Each service delivered by the status task is appended unsorted; onProgress applies the
		// order.
		addService((PONServiceInfoWithStatus) result);
	}

	@Override
	public void onMAMCreate(Bundle savedInstance) {
		super.onMAMCreate(savedInstance);

		// The adapter is created only when an activity is available; the other methods cast
		// getListAdapter to ServiceInfoAdapter.
		final FragmentActivity ctx = getActivity();
		if (ctx != null) {
			setListAdapter(new ServiceInfoAdapter(ctx));
		}
    }

    @Override
	public void onMAMAttach(Activity activity) {
    	super.onMAMAttach(activity);
    	
    	// The host activity must implement ServiceInfoCallback. Attaching to any other activity
    	// throws.
    	if (activity instanceof ServiceInfoCallback) {
    		this.listener = (ServiceInfoCallback)activity;
    	}
    	else {
    		throw new IllegalStateException(activity.getString(R2.String.label_error_message_activity_does_not_implemnt_delegate));
    	}
    }
    
	@Override
	public void onMAMActivityCreated(Bundle savedInstance) {
		super.onMAMActivityCreated(savedInstance);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// The tapped item is read from the parent's adapter at the clicked position and
				// handed to the host unchanged.
				PONServiceInfoWithStatus info = ((ServiceInfoAdapter)parent.getAdapter()).getItem(position);
				listener.onServiceInfoLoaded(info);
			}
		});
	}
	
	@Override
	protected boolean onItemChecked(ActionMode mode, int position, long id, boolean checked) {

		// Items matched by the service filter cannot be selected.
		ListView list = getListView();
		PONServiceInfoWithStatus info = (PONServiceInfoWithStatus)list.getItemAtPosition(position);

		// Only checking is blocked: checking a filter-matched item is undone at once, while
		// unchecking any item takes the else branch and refreshes the menu and count.
		if (ServiceInfoManager.getInstance().getListener().matches(info.serviceInfo) && checked) {
			list.setItemChecked(position, false);
		}
		else {
			int checkedCount = getListView().getCheckedItemCount();
			mode.getMenu().findItem(R2.Id.action_generic_discard).setVisible(true);
			// checkedCount is passed twice, once to choose the plural form and once as the format
			// argument, so 3 checked items use the plural form with 3 filled in.
			mode.setSubtitle(getResources().getQuantityString(R2.Plurals.label_printer_list_selection_prompt, checkedCount, checkedCount));
		}
		
		return true;
	}

	@Override
	protected void onDiscard() {
		// Get list of checked items about to be deleted.
		ArrayList<PONServiceInfoWithStatus> items = getCheckedItems();
		
		// The removal task is started first, and the rows are then taken out of the adapter
		// without waiting for its result.
		removeServices(getActivity(), this, items);
		
		ServiceInfoAdapter adapter = (ServiceInfoAdapter)getListAdapter();
		
		for (PONServiceInfoWithStatus pi : items) {
			adapter.remove(pi);
		}
		// Notifies the delegate.
		listener.onParcelReceived((Parcel) null);
	}

	@Override
	protected void onSetDefault() {
	}

	@Override
	protected void onUnsetDefault() {
	}

	/**
	 * Helper to get the servers which are currently checked.
	 * 
	 * @return the array of items.
	 */
	protected ArrayList<PONServiceInfoWithStatus> getCheckedItems() {
		// Positions missing from the sparse array read as false, so with 4 rows and entries
		// {1:true, 3:false} the result holds only the item at position 1.
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		ServiceInfoAdapter adapter = (ServiceInfoAdapter)getListAdapter();
		ArrayList<PONServiceInfoWithStatus> result = new ArrayList<PONServiceInfoWithStatus>();
		
		int max = getListAdapter().getCount();
		for (int i = 0; i < max; i++) {
			if (checked.get(i))
				result.add(adapter.getItem(i));
		}
		
		return result;
	}
	
	@Override
	public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onMAMCreateOptionsMenu(menu, inflater);
		
		MenuItem newMenuItem = menu.findItem(R2.Id.action_generic_new);
		
		if (newMenuItem != null) {
			// A valid service filter prevents adding services.
			ServiceFilter filter = ServiceInfoManager.getInstance().getListener();
			// A null or invalid filter leaves the new item as the menu defined it.
			if ((filter != null) && filter.isValid()) {
				newMenuItem.setVisible(false);
				newMenuItem.setEnabled(false);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every id handled here reports true; only ids not matched below go to the superclass.
		boolean handled = true;
		
		int id = item.getItemId();
		if (id == R2.Id.action_generic_new) {
			// A null service is passed to the host for the new action, instead of an existing
			// entry.
			listener.onServiceInfoLoaded((PONServiceInfoWithStatus) null);
		}
		else if (id == R2.Id.action_update_list) {
			reloadList();
		}
		else if (id == R2.Id.action_generic_discard) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog is not cancelable, so only its buttons close it.
			builder.setMessage(R2.String.MESSAGE_DELETE_ALL)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					clearAll();
					listener.onParcelReceived((Parcel) null);
				}
			})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	protected void clearAll() {
		// A null list asks the launcher to remove every service; the adapter is emptied right away
		// instead of waiting for that task.
		removeServices(getActivity(), this, null);
		((ServiceInfoAdapter)getListAdapter()).clear();
	}
	
	@Override
	protected void loadData() {
		ServiceInfoAdapter adapter = (ServiceInfoAdapter)getListAdapter();
		// A private-only flag wins over a public-only flag, and missing arguments or neither flag
		// mean All; with both flags true, access is Private.
		ServiceAccess access = ServiceAccess.All;
		Bundle args = getArguments();
		if (args != null) {
			boolean arg = args.getBoolean("arg_show_private_only");
			if (arg) {
				access = ServiceAccess.Private;
			}
			else if (args.getBoolean("arg_show_public_only")) {
				access = ServiceAccess.Broadcast;
			}
		}
		// The list is cleared and reloaded only when the manager reports a service of this access
		// type or the adapter is empty; with 3 rows shown and no service of that type, the rows
		// stay as they are.
		if (ServiceInfoManager.getInstance().hasServiceOfType(access) || getListAdapter().getCount() == 0) {
			adapter.clear();
			loadServices(getActivity(), this, access);
		}
	}

	/**
	 * Picks access from the arguments exactly as loadData does, but always clears and reloads,
	 * even when rows are already present.
	 */
	private void reloadList() {
		ServiceInfoAdapter adapter = (ServiceInfoAdapter)getListAdapter();
		ServiceAccess access = ServiceAccess.All;
		Bundle args = getArguments();
		if (args != null) {
			boolean arg = args.getBoolean("arg_show_private_only");
			if (arg) {
				access = ServiceAccess.Private;
			}
			else if (args.getBoolean("arg_show_public_only")) {
				access = ServiceAccess.Broadcast;
			}
		}
		adapter.clear();
		loadServices(getActivity(), this, access);
	}
	
	protected void loadServices(Context context, ValueCallback<PONServiceInfoWithStatus> callback, ServiceAccess access) {
		// The status task streams services back through the callback's onItem and reports progress
		// through onProgress.
		ServiceInfoTaskLauncher.getInstance().startServiceStatus(context, callback, new ServiceAccessFlags(access, false));
	}
    
	@Override
	protected void releaseResources() {
		ServiceInfoManager.getInstance().refresh();
	}
	
	@Override
	public void onProgress(int progress, int commandId, int statusCode, String data) {
		super.onProgress(progress, commandId, statusCode, data);
		
		ServiceInfoAdapter adapter = (ServiceInfoAdapter)getListAdapter();
		// Sorting on every progress update keeps the rows in ServiceStatusComparator order while
		// statuses change and items arrive.
		adapter.sort(new ServiceStatusComparator());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int[] getProgressTargetIds() {
		// No progress target ids are given.
		return new int[0];
	}
	
	@Override
	public int getSectionId() {
		return R2.Id.module_entry_service_list;
	}
	
	@Override
	protected boolean canRefresh() {
		return false;
	}
	
	/**
	 * A cancelled load leaves the list empty, not partly filled.
	 */
	@Override
	public void onCancel() {
		((ServiceInfoAdapter)getListAdapter()).clear();
	}
	
	public void addService(PONServiceInfoWithStatus service)  {
		((ServiceInfoAdapter)getListAdapter()).add(service);
	}
	
	public void onServiceSelected(PONServiceInfoWithStatus service) {
		
	}
	
	/**
	 * Each wrapper is reduced to its serviceInfo before the removal task starts; the launcher's
	 * return value is passed back to the caller.
	 */
	public boolean removeServices(Context context, Callback callback, List<PONServiceInfoWithStatus> services) {
		List<PONServiceInfo> list = new ArrayList<PONServiceInfo>();
		
		if (services != null) {
			for (PONServiceInfoWithStatus si : services) {
				list.add(si.serviceInfo);
			}
		}
		// A null list removes all services.
		return ServiceInfoTaskLauncher.getInstance().startServiceRemoval(getActivity(), this, services == null ? null : list);
	}
	
	@Override
	protected boolean isListVisible() {
		return true;
	}
}
