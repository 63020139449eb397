/*
 * Base list screen for choosing a printer. The printer tasks report records through the
 * PrinterResultCallback methods, which add them to the PrinterInfoAdapter built in
 * onMAMActivityCreated, and a footer row under the list shows progress and the found count.
 * Tapping a row passes the record to handleRecordSelected. For release usage it returns the record
 * to the caller as an activity result; for print usage it saves the record to the saved or default
 * store, as the hosting activity reports. The activity then finishes. Subclasses supply the search
 * source, adapter options, footer action, page limit and selectability, and the save and
 * set-default actions send checked records' domains to the store tasks.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSelectionData;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider.SaveTarget;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsNavigator;
import com.sollavik.mobile.app.v4.ui.core.printer.adapter.PrinterInfoAdapter;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.e.printers.SavedPrinterStore;
import com.sollavik.mobile.library.v4.events.printers.PrinterResultCallback;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractPrinterListFragment extends PrinterSelectorTabs implements PrinterResultCallback {

	/**
	 * Same object as the list adapter set in onMAMActivityCreated; it is null before that, which
	 * the row click handler checks.
	 */
	protected PrinterInfoAdapter	       adapter          = null;
    /**
     * Created in onMAMActivityCreated; until then the progress and message callbacks skip their
     * footer updates.
     */
    protected View		                   footerView       = null;
    /**
     * Auth dialog from a rejected search; dismissResultDialog closes it and clears the reference.
     */
    private AlertDialog			           resultDialog     = null;
	protected SettingsNavigator            navigator        = null;

	
	/**
	 * Passed to the saved and default store tasks by onSave and onSetDefault.
	 */
	abstract PrinterSearch     getPrinterSource();
	abstract PrinterRecordSource  getAdapterOptions();
	abstract void              onFooterClicked();
	/**
	 * Number of 25-record pages; the footer offers more only when the total exceeds this many
	 * pages.
	 */
	abstract int               getPageLimit();
	abstract boolean           isSelectable();

	
	@Override
	public void onItem(PONPrinterRecord item) {
		// Goes through addPrinter so subclasses can filter; onResult below adds directly and skips
		// that hook.
		addPrinter((PONPrinterRecord) item);
	}

	
	@Override
	public void onResult(PONPrinterRecord item) {
		selectPrinter((PONPrinterRecord) item);
	}

	
	@Override
	public void onPrinterEvent(int requesttype, int printertype, int resultcode, String resultString, Parcelable resultData) {
		// Only request type 34052 is handled; every other type is ignored.
		switch (requesttype) {
		case 34052:
		{
			// a search rejected with 401 or 400 asks the user for credentials
			if ((-1 == printertype) && 
					(401 == resultcode ||
					 400 == resultcode)) {
				// sessionKey and account are set only when the result carries both an account and
				// service info, but the dialog below is built either way.
				if ((((NetworkPrinterSearchOpResult) resultData).account != null) && (((NetworkPrinterSearchOpResult) resultData).serviceInfo != null)) {
					this.sessionKey = ServiceClient.joinTokenEntry(((NetworkPrinterSearchOpResult) resultData).account.uuid, ((NetworkPrinterSearchOpResult) resultData).serviceInfo.address);
					this.account = ((NetworkPrinterSearchOpResult) resultData).account;
				}
				resultDialog = new PrinterAuthDialogs().showAuthCheckDialog(getActivity(), (NetworkPrinterSearchOpResult) resultData, taskExecutor);
				// When showAuthCheckDialog returns null nothing is shown, yet resultDialog is
				// still replaced with null.
				if (null != resultDialog) {
					resultDialog.show();
				} 
			}
		}
		break;
		default:
		break;
		}
	}
	
	@Override
    public void onProgress(int requesttype, int printerType, int totalcount, String message) {
		final Integer countPerPage = Integer.valueOf("25");
		// Progress arriving after the fragment is removed or detached is dropped entirely,
		// including the base class handling.
		if (!this.isRemoving() && !this.isDetached()) { 
			super.onProgress(requesttype, printerType, totalcount, message);
			ListView list;
			try {
				// getListView throws IllegalStateException before the content view exists; the
				// empty catch below drops the update in that case.
				list = getListView();
				if ((null != footerView) && (null != list)) {
					((ProgressBar) footerView.findViewById(R2.Id.list_item_printer_footview_progress)).setVisibility(View.INVISIBLE);
					// the count includes the footer view
					int found = list.getAdapter().getCount();
					// The total is kept only for request types 34052 or 34050 with printer type 0;
					// any other pair leaves 0, which hides both the total and the action.
					int totalCount = ((34052 == requesttype && 0 == printerType)) ? totalcount : 0;
					totalCount = ((34050 == requesttype && 0 == printerType)) ? totalcount : totalCount;
					// With a page limit of 2, a total of 60 passes both tests (60 > 25 and 50 <
					// 60) and shows the total with a clickable action, while 40 fails the second
					// (50 < 40 is false) and shows only the found count.
					boolean showTotal = ((totalCount > countPerPage) && (getPageLimit() * countPerPage < totalCount));
					String line1 = null;
					Locale loc = getResources().getConfiguration().locale;
					if (showTotal) {
						// found - 1 drops the footer row, so three printers plus the footer read
						// as 3.
						line1 = String.format(loc, getString(R2.String.LABEL_PRINTERSTOTAL), found - 1, totalCount);
					} else {
						line1 = String.format(loc, getString(R2.String.LABEL_PRINTERSFOUND), found - 1);
					}
			    	TextView info = (TextView) footerView.findViewById(R2.Id.list_item_printer_footview_info_textview);
			    	info.setText(line1);
			    	info.setVisibility(View.VISIBLE);
			    	TextView action = (TextView) footerView.findViewById(R2.Id.list_item_printer_footview_action_textview);
					// The footer is clickable only while the action is visible, so onFooterClicked
					// fires only when the total exceeds the page limit.
					if (showTotal) {
						footerView.setClickable(true);
				    	action.setVisibility(View.VISIBLE);
				    } else {
				    	footerView.setClickable(false);
						action.setVisibility(View.GONE);
				    }
				}
			} catch (IllegalStateException e) {
			}
		}
    }

	@Override
    public void onMessage(int requesttype, int errorcode, String message) { 
    	// Puts the footer into its busy state: both texts hidden, spinner shown and clicks off,
    	// until the next onProgress fills it in again.
    	super.onMessage(requesttype, errorcode, message);
    	ListView list;
    	try {
			list = getListView();
			if ((null != footerView) &&	(null != list)) {
				((TextView) footerView.findViewById(R2.Id.list_item_printer_footview_info_textview)).setVisibility(View.INVISIBLE);
				((TextView) footerView.findViewById(R2.Id.list_item_printer_footview_action_textview)).setVisibility(View.INVISIBLE);
				((ProgressBar) footerView.findViewById(R2.Id.list_item_printer_footview_progress)).setVisibility(View.VISIBLE);
		    	footerView.setClickable(false);
			}
		} catch (IllegalStateException e) {
		}
	}

	
	public void selectPrinter(PONPrinterRecord printerInfo) {
		// The cast requires the list adapter to be an ArrayAdapter of records; null records are
		// skipped.
		if (null != printerInfo) {
			((ArrayAdapter<PONPrinterRecord>) this.getListAdapter()).add(printerInfo); 
		}
	}

	
	/**
	 * Each record the printer tasks report through onItem is listed; subclasses filter first.
	 */
	public void addPrinter(PONPrinterRecord printerInfo) { selectPrinter(printerInfo); } 

	
	/**
	 * Empties the adapter only; the footer is attached to the ListView, not the adapter, so it
	 * stays.
	 */
	@Override
	public void onCancel() {
		((ArrayAdapter<PONPrinterRecord>) this.getListAdapter()).clear();
	}

	
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
    	super.onMAMCreate(savedInstanceState);
    }
    
    
    @Override @SuppressLint("InflateParams")
    public void onMAMActivityCreated(Bundle savedInstanceState) {
    	// createFooterView calls addFooterView before setListAdapter here; older ListView versions
    	// accept a footer only before an adapter is set.
    	super.onMAMActivityCreated(savedInstanceState);
    	final FragmentActivity activity = getActivity();
		setupTabs((ScreenActivity)activity, getView(), this.getSectionId());
    	footerView = createFooterView(activity);
        PrinterInfoAdapter adapter = new PrinterInfoAdapter(activity,
    			this,
    			getAdapterOptions(),
    			isSelectable(),
    			allowsSearch());
    	this.setListAdapter(adapter);
    	this.adapter = adapter;
    }
    
    
    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onMAMCreateOptionsMenu(menu, inflater);
    	// The NFC action shows only when the device has an NFC adapter; a disabled item keeps
    	// whatever visibility it had.
    	MenuItem item = menu.findItem(R2.Id.action_nfc_code_search);
    	if ((null != item) && item.isEnabled()) {
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.getActivity()); 
			if (null == adapter) {
				item.setVisible(false);
			} else {
				item.setVisible(true);
			}
		}
    	
    	// The QR action is visible and enabled exactly when canSaveRecord returns true.
    	item = menu.findItem(R2.Id.action_qr_code_search);
      	if (null != item) {
      		if (canSaveRecord(this.getActivity())) {
      			item.setVisible(true);
      			item.setEnabled(true);
      		} else {
      			item.setVisible(false);
      			item.setEnabled(false);
      		}
      	}
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    final Activity activity = getActivity();
	    switch (item.getItemId()) {
	    	// Without camera permission the request goes out, and onRequestPermissionsResult with
	    	// code 207 calls onRefreshRequested after a grant. The item counts as handled even
	    	// when the activity is not a SettingsNavigator.
	    	case R2.Id.action_qr_code_search:
	    		if (activity instanceof SettingsNavigator) {
	    			this.navigator = (SettingsNavigator) activity;
	    			if (!this.hasPermission(this.getActivity(), Manifest.permission.CAMERA)) {
	    				this.requestPermission(Manifest.permission.CAMERA);
	    			} else {
	    				this.navigator.onRefreshRequested();
	    			}
	    		}
	    		handled = true;
	    		break;
	    	case R2.Id.action_nfc_code_search:
	    		if (activity instanceof SettingsNavigator) {
	    			((SettingsNavigator) activity).onReset(); 
	    		}
	    		handled = true;
	    		break;
	    	default:
	    		handled = super.onOptionsItemSelected(item);
	    }
	    return handled;
	}
    
    
    @Override
    protected void onSave() {
		// Collects the domain of each checked row; positions past the adapter count (the footer)
		// are never scanned. The task starts and the toast shows even when the list is empty.
		SparseBooleanArray checked = this.getListView().getCheckedItemPositions();
		ArrayList<String> list = new ArrayList<String>();
		ArrayAdapter<PONPrinterRecord> adapter = (ArrayAdapter<PONPrinterRecord>) this.getListAdapter();
		int max = adapter.getCount();
		for (int  i = 0; i < max; i++) {
			if (checked.get(i)) {
				PONPrinterRecord record = (PONPrinterRecord) adapter.getItem(i);
				list.add(record.domain);
			}
		}

		SavedPrinterStore.getInstance().startHostTask(getActivity(), getPrinterSource(), list);
		
		Toast.makeText(getActivity(), R2.String.LABEL_SAVEPRINTER, Toast.LENGTH_SHORT).show();
    }
    

    @Override
    protected void onSetDefault() {
    	// Only the first checked row is used, and with none checked nothing happens. The chosen
    	// record is cached as the default at once, and its domain is sent to the default store
    	// task.
    	SparseBooleanArray checked = this.getListView().getCheckedItemPositions();
		ArrayAdapter<PONPrinterRecord> adapter = (ArrayAdapter<PONPrinterRecord>) this.getListAdapter();
		int max = this.getListAdapter().getCount();
		PONPrinterRecord record = null;
		for (int  i = 0; i < max; i++) {
			if (checked.get(i)) {
				record = (PONPrinterRecord) adapter.getItem(i);
				break;
			}
		}
    	if (null != record) {
    		FragmentActivity activity = getActivity();
			DefaultPrinterStore defaultStore = DefaultPrinterStore.getInstance();
			defaultStore.setCachedPrinter(activity, record);
			ArrayList<String> list = new ArrayList<String>();
			list.add(record.domain);
			defaultStore.startHostTask(activity, getPrinterSource(), list);
    	}
	}
    
    
	private View createFooterView(final Activity activity) {
    	// Inflated without a parent because addFooterView attaches it to the list.
    	View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R2.Layout.list_item_printer_footview, null); 
    	view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				onFooterClicked();
			}
		});
		// Stays unclickable until onProgress finds a total beyond the page limit.
		view.setClickable(false);
		ListView list = getListView();
		list.addFooterView(view);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != adapter) {
					// Positions at or past adapter.getCount() belong to the footer row and are
					// ignored here; the footer has its own click listener.
					if (position < adapter.getCount()) {
						PONPrinterRecord record = adapter.getItem(position);
						final Activity activity = getActivity();
						handleRecordSelected(activity, record);
						// The activity finishes after every row tap, even when
						// handleRecordSelected saved nothing.
						activity.finish();
					}
				}
			}
		});
		list.setVisibility(View.INVISIBLE);
		// Single choice allows at most one checked position, so onSave sends at most one domain.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return view;
	}

    
    protected boolean allowsSearch() {
    	return true;
    }

    
	/**
	 * For print usage, an activity that is not a SaveTargetProvider, or any usage other than
	 * release or print, leaves the record unsaved. For release usage the record's printer goes
	 * back under "arg_printer" with RESULT_OK.
	 */
	protected void handleRecordSelected(Activity activity, PONPrinterRecord record) {
		if (null != activity) {
			if (null != record) {
				PrinterSelectionUsage usage = getUsage(activity);
				if (PrinterSelectionUsage.TO_RELEASE == usage || PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) {
					Intent intent = new Intent();
			    	intent.putExtra("arg_printer", record.printer);
			    	getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else if (PrinterSelectionUsage.TO_PRINT == usage) {
					if (activity instanceof SaveTargetProvider) {
						final SaveTarget saveTarget = ((SaveTargetProvider) activity).getSaveTarget();
						if (SaveTarget.SaveToSaved == saveTarget) {
							SavedPrinterStore.getInstance().saveRecord(activity, record);
							
						} else if (SaveTarget.SaveToDefault == saveTarget) {
							final DefaultPrinterStore store = DefaultPrinterStore.getInstance(); 
							store.saveRecord(activity, record);
							// The default store both saves the record and caches it as the current
							// default.
							store.setCachedPrinter(activity, record);
						}
					}
				}
			}
		}
	}
	
	
	protected SaveTarget getSaveMode(Activity activity) {
	    // Falls back to SaveToDefault when the activity supplies no save target.
	    SaveTarget saveMode = SaveTarget.SaveToDefault;
		if (activity instanceof SaveTargetProvider) {
			saveMode = ((SaveTargetProvider) activity).getSaveTarget();
		}
		return saveMode;
	}
	
	
	@Override
	protected PrinterSelectionUsage getUsage(Activity activity) {
		// Falls back to TO_PRINT when the activity carries no selection data.
		PrinterSelectionUsage printerUsage = PrinterSelectionUsage.TO_PRINT;
		if (activity instanceof PrinterSelectionData) {
			printerUsage = ((PrinterSelectionData) activity).getSelectionUsage();
		}
		return printerUsage;
	}

	
	/**
	 * Mutates filter in place and returns true only for release usage. Release usage adds the
	 * service URL, overwrites searchParentNum with the printer id and sets showChildren to 1.
	 * Other usages remove searchParentNum and set showChildren to 0, and activities without
	 * selection data leave the map untouched.
	 */
	protected boolean fillSearchParams(Activity activity, Map<String, String> filter) {
		boolean remoteNetworkMode = false;
		if (activity instanceof PrinterSelectionData) {
			PrinterSelectionData selectionData = (PrinterSelectionData) activity;
			PrinterSelectionUsage printerUsage = selectionData.getSelectionUsage(); 
			filter.put("searchParentNum", printerUsage.toString());
			if ((PrinterSelectionUsage.TO_RELEASE == printerUsage) || (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == printerUsage)) {
				filter.put("arg_service_url", ((PrinterSelectionData) activity).getPrinterUrl());
				filter.put("searchParentNum", ((PrinterSelectionData) activity).getPrinterId());
				remoteNetworkMode = true;
				filter.put("showChildren", "1");
			} else {
				filter.remove("searchParentNum");
				filter.put("showChildren", "0"); 
			}
		}
		return remoteNetworkMode;
	}
	
	
	private boolean canSaveRecord(Activity activity) {
		boolean canSave = false;
		PrinterSelectionUsage usage     = getUsage(activity);
		SaveTarget            saveTarget = getSaveMode(activity);
		// Both release usages allow saving; print usage allows it only when the target is
		// SaveToSaved. Because getSaveMode defaults to SaveToDefault, a print activity without a
		// target gives false.
		if ((PrinterSelectionUsage.TO_RELEASE == usage) || (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage)) {
			canSave = true;
		} else if (PrinterSelectionUsage.TO_PRINT == usage) {
			if (SaveTarget.SaveToSaved == saveTarget) {
				canSave = true;
			} else if (SaveTarget.SaveToDefault == saveTarget) {
				canSave = false;
			}
		}
		return canSave;
	}

	
	@Override
	protected int[] getProgressTargetIds() {
	    return new int[0];
	}
	
	
	@Override
	protected void selectItem(int position) {
		// The position is not used; only the action bar title changes, to the release info title
		// for release usage and to the saved printer title otherwise.
		FragmentActivity activity = getActivity();
		if (activity instanceof PrinterSelectionData) {
			PrinterSelectionUsage usage = ((PrinterSelectionData) activity).getSelectionUsage();
			if ((PrinterSelectionUsage.TO_RELEASE == usage) || (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage)) {
				FragmentSwitcher.setActionBarTitleRes(this.getActivity(), R2.Id.module_entry_release_printer_info);
			} else {
				FragmentSwitcher.setActionBarTitleRes(this.getActivity(), R2.Id.module_entry_saved_printer);
			}
		}
	}

	
	protected void dismissResultDialog() {
		// Dismisses only if showing and clears the reference either way, so a second call does
		// nothing.
		if (null != resultDialog) {
			if (resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
			resultDialog = null;
		}
	}

	
	@Override
	public boolean hasPermission(Activity activity, String permission) {
		boolean result = false;
		// Only CAMERA and ACCESS_FINE_LOCATION are checked; any other permission reports false.
		if (permission.equals(Manifest.permission.CAMERA)) {
			result = (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
		} else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
			result = (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		}
		return result;
	}
	
	
	@Override
	public void requestPermission(String permission) {
		// Camera requests use code 207 and all others 203, the codes onRequestPermissionsResult
		// switches on.
		if (permission.equals(Manifest.permission.CAMERA)) {
			this.requestPermissions(new String[]{permission}, 207);
		} else {
			this.requestPermissions(new String[]{permission}, 203);
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 203: {
				// Both outcomes set locationPermissionRequested and click the location tab again,
				// so the grant result is not told apart.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					locationPermissionRequested = true;
					locationTab.performClick();
				} else {
					locationPermissionRequested = true;
					locationTab.performClick();
				}
				break;
			}
			case 207: {
				// The refresh is requested only after a grant; a denial or an empty result does
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					final Activity activity = getActivity();
					if (activity instanceof SettingsNavigator) {
						this.navigator = (SettingsNavigator) activity;
						this.navigator.onRefreshRequested();
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
