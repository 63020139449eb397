package com.sollavik.mobile.app.modules.registry.base.core;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sollavik.mobile.app.v4.ui.actionbar.ScreenRegistry;

/**
 * Base of an app's own module entry registry. The module tables are the ScreenRegistry tables under
 * the names the app registries use, so an entry put here is found by FragmentSwitcher and the list
 * fragments. Loading this class also loads the shared module registry (web, photo, preview and job
 * entries), so an app registry brings in both sets.
 */
public class ModuleEntryRegistry extends ScreenRegistry {

	protected static final SparseArray<Class> moduleClasses = entryClassesAlt;
	protected static final SparseArray<String> moduleClassNames = entryClassNamesAlt;

	protected static final SparseIntArray moduleTypes = entryLayoutTypes;
	protected static final SparseIntArray moduleFlags = entryFlags;
	protected static final SparseIntArray moduleOrders = entryModeTypes;
	protected static final SparseIntArray moduleLevels = entryTitleIds;
	protected static final SparseIntArray moduleIconIds = entryActionsMenuIds;
	protected static final SparseIntArray moduleLabelIds = entryContextMenuIds;
	protected static final SparseIntArray moduleListLayouts = entryFragmentLayoutIds;
	protected static final SparseIntArray moduleLayoutsAlt = entryAmazonFragmentLayoutIds;
	protected static final SparseIntArray moduleBackgroundColors = entryBackgroundColorIds;
	protected static final SparseIntArray moduleSpans = entrySecondaryBackgroundIds;
	protected static final SparseIntArray moduleGravities = entryOverflowIds;
	protected static final SparseIntArray moduleSortKeys = entryTertiaryIds;
	protected static final SparseIntArray moduleTitleStrings = analyticsScreenIds;

	static {
		// Runs the shared registry's static block before the app registry's own entries are put.
		new com.sollavik.mobile.app.modules.registry.ModuleEntryRegistry();
	}
}
