package com.sollavik.droid.phone.intune.activity;

import android.os.Bundle;

import com.sollavik.droid.phone.intune.ui.registry.ModuleEntryRegistry;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.app.v4.ui.activity.PrintJobRouterActivity;
import com.sollavik.mobile.library.v4.app.manager.registry.TypeRegistry;

/**
 * Job history screen. The four class getters keep navigation from here within this app's own
 * activities.
 */
public class PrintJobHistoryActivity extends PrintJobRouterActivity implements SaveTargetProvider {

	@Override
    public void onMAMCreate(Bundle savedInstanceState) {
		// Registration repeats the one in MainActivity, so the registries exist even when this
		// activity is the first one created.
		// Register the module entries and the types before super.onMAMCreate opens the first
		// screen.
        new ModuleEntryRegistry();
        new TypeRegistry();

		super.onMAMCreate(savedInstanceState);
    }

    @Override
    protected Class<?> getJobHistoryActivityClass() {
        return PrintJobHistoryActivity.class;
    }

    @Override
    protected Class<?> getPrinterSelectionActivityClass() {
        return PrinterSelectionActivity.class;
    }

    @Override
    protected Class<?> getPrintPreviewActivityClass() {
        return PrintPreviewActivity.class;
    }	
    
    @Override
    protected Class<?> getMainActivityClass() {
    	return MainActivity.class;
    }
    @Override
    public SaveTarget getSaveTarget() {
    	return SaveTarget.SaveToDefault;
    }	
}
