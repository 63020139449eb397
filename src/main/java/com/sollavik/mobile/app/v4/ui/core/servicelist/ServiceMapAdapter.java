/*
 * Shows the services for one account, each with a switch, and keeps the list of selected service
 * probe ids. The create method finds the first ids in one of three places: a generic user action,
 * the ids stored for a saved account, or an empty list. The constructor copies those ids so that
 * isChanged can compare later selections against them. Switch changes update the shared id list
 * and notify the callback, and getView sets each switch from that list and hides it while a
 * service is being probed.
 */
package com.sollavik.mobile.app.v4.ui.core.servicelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.setting.ActionType;
import com.sollavik.mobile.library.v4.object.setting.GenericUserAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for showing PONServiceInfo objects.
 */
public class ServiceMapAdapter extends ArrayAdapter<PONServiceInfoWithStatus> {

	private final List<Integer> selectedIds;
	private final Integer[] defaultIds;
	
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private final View.OnClickListener clickListener;
	
	public static ServiceMapAdapter create(final Context context, final ServiceInfoCallback callback, PONAccount account, UserConfigurationActionBase action) {
		List<Integer> ids = null;

		if (action != null && action.getActionType() == ActionType.Generic) {
			GenericUserAction settingAction = (GenericUserAction)action;

			// The adapter keeps this same list object, so later switch changes write straight into
			// the action's selectedIndices.
			ids = settingAction.selectedIndices;
			if (settingAction.position > -1) {
				if (settingAction.selectedIndices != null) {
					List<String> cpsIds = settingAction.getValuesFor(1);
					if (cpsIds != null && !cpsIds.isEmpty()) {
						String lastId = cpsIds.get(cpsIds.size() -1);
						
						OAuth2Info cpsAccount = OAuth2AccountUtil.getAccount(context, lastId, "printer_oauth_cps");
						
						if (cpsAccount == null) {
							// No account for the last id: drop the former position.
							int index = ids.indexOf(settingAction.position);
							if (index > -1) {
								ids.remove(index);
							}
						}
					}
				}
			}
		}
		
		// Used when there is no generic action or its selectedIndices is null; an unsaved or
		// missing account keeps the empty list.
		if (ids == null) {
			ids = new ArrayList<Integer>();
			if (account != null && account.isSaved()) {
				AccountIdStore store = DaoFactory.getAccountIdStore(context, false);
				if (store != null) {
					// Stored ids are looked up with the account position, turned into a string, as
					// the key.
					ids = store.getServiceIds(context, null, String.valueOf(account.position));
				}
			}
		}
		
		ServiceMapAdapter ret = null;
		
		if (account != null) {
			ret = new ServiceMapAdapter(context, callback, account.position, ids);
		}
		else {
			// With no account, a PONAccount built from an empty string supplies the position that
			// the callback reports.
			PONAccount tempAccount = new PONAccount("");
			ret = new ServiceMapAdapter(context, callback, tempAccount.position, ids);
		}
		
		return ret;
	}
	
	/**
	 * Constructs a new instance.
	 * 
	 * @param ctx
	 *            the contextual environment.
	 */
	public ServiceMapAdapter(final Context ctx, final ServiceInfoCallback callback, final int accountId, List<Integer> ids) {
		super(ctx, R2.Layout.list_item_service_map_account, R2.Id.list_item_service_map_title_textview);

		selectedIds = ids;
			
		// A copy of the starting ids, taken before any toggling; isChanged compares the live
		// selectedIds against it.
		defaultIds = ids.toArray(new Integer[ids.size()]);
				
		checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {			
			// Keeps the selected ids in sync with the switch state.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PONServiceInfo si = (PONServiceInfo)buttonView.getTag();
				if (selectedIds != null && si != null) {
					if (isChecked) {
						// The contains checks prevent duplicate ids and skip redraws when the list
						// already matches the switch.
						if (!selectedIds.contains(si.probeId)) {
							selectedIds.add(si.probeId);
							notifyDataSetChanged();
						}
					}
					else {
						if (selectedIds.contains(si.probeId)) {
							// Integer.valueOf makes List.remove work by value; a plain int would
							// be taken as an index.
							selectedIds.remove(Integer.valueOf(si.probeId));
							notifyDataSetChanged();
						}
					}
				}
			}
		};
		
		// Set as an OnClickListener, so it runs on user taps, not on setChecked from getView, and
		// reports the switch's new state with the account id.
		clickListener = new View.OnClickListener() {
			// Notifies the callback that the user toggled this service.
			@Override
			public void onClick(View v) {
				CompoundButton button = (CompoundButton)v; 
				PONServiceInfo si = (PONServiceInfo) v.getTag();
				if (callback != null && si != null) {
					callback.notifyServiceInfo(accountId, si, button.isChecked());
				}
			}
		};
	}

	public List<Integer> getSelectedIds() {
		// The live list is returned, so callers see later toggles and can change the selection.
		return this.selectedIds;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		PONServiceInfoWithStatus status = getItem(position); 
		PONServiceInfo si = status.serviceInfo;
		
		TextView tvTitle = (TextView)row.findViewById(R2.Id.list_item_service_map_title_textview);
		// Every entry should have a default text

		String name = si.name;
		if (name == null || name.isEmpty()) {
			// No name, use the address instead.
			String[] names = ServiceUrlHelper.splitUrl(si.address, true);
			tvTitle.setText(names[1]);
		} else {
			tvTitle.setText(name);
		}

		ProgressBar progress = (ProgressBar) row.findViewById(R2.Id.list_item_service_map_probe_progressbar);
		// While a service is probing, the progress bar shows and the switch below is hidden, so
		// the user cannot toggle a row whose status is pending.
		if (status.getStatus() == PONServiceInfoWithStatus.ProbeStatus.PROBING) {
			progress.setVisibility(View.VISIBLE);
		}
		else {
			progress.setVisibility(View.INVISIBLE);
		}
		
		Switch switchState = (Switch)row.findViewById(R2.Id.list_item_service_map_default_switch);
		if (status.getStatus() == PONServiceInfoWithStatus.ProbeStatus.PROBING) {
			switchState.setVisibility(View.INVISIBLE);
		}
		else {
			switchState.setVisibility(View.VISIBLE);
		}
		// The tag and both listeners are set again on every call because rows are reused for other
		// services.
		switchState.setTag(si);
		switchState.setOnClickListener(this.clickListener);
		switchState.setOnCheckedChangeListener(checkedChangeListener);
			
		// Built from the title text chosen above, so it uses the address piece when the name is
		// empty.
		switchState.setContentDescription(tvTitle.getText() + " Switch");
		
		// The change listener is already attached here, but setChecked only sets the state that
		// selectedIds already holds, so the contains checks in that listener leave the list
		// untouched.
		if (selectedIds != null) {
			if (selectedIds.contains(si.probeId)) {
				switchState.setChecked(true);
			}
			else {
				switchState.setChecked(false);
			}
		}
		else {
			switchState.setChecked(false);
		}			

		return row;
	}

	// Whether the selected ids differ from the initial ones.
	public boolean isChanged() {
		if (defaultIds == null || selectedIds == null) {
			return false;
		}
		
		// Different sizes mean a change; with equal sizes each starting id must still be present,
		// so [2,5] against [5,2] is unchanged and [2,5] against [2,7] is changed.
		if (defaultIds.length != selectedIds.size())
			return true;
		
		for (Integer next : defaultIds) {
			if (!selectedIds.contains(next)) {
				return true;
			}
		}

		return false;
	}
}
