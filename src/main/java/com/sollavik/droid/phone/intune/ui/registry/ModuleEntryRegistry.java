/*
 * Registers two menu entries, functions and about, by filling lookup maps inherited from the base
 * registry in a static initializer, so they are filled once when the class is loaded. Each map is
 * keyed by the entry's view id.
 */
package com.sollavik.droid.phone.intune.ui.registry;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.droid.phone.intune.functions.ConfigFragment;
import com.sollavik.mdm.settings.AboutFragment;

public class ModuleEntryRegistry extends com.sollavik.mobile.app.modules.registry.base.core.ModuleEntryRegistry {

	static {
		// Both entries go into the four class and class-name maps. Every further setting below is
		// made for the functions entry alone.
		moduleClasses.put(R.id.module_entry_functions, ConfigFragment.class);
		moduleClasses.put(R.id.module_entry_setting_about, AboutFragment.class);
	   
		entryClasses.put(R.id.module_entry_functions, ConfigFragment.class);
		entryClasses.put(R.id.module_entry_setting_about, AboutFragment.class);
	   
		moduleClassNames.put(R.id.module_entry_functions, ConfigFragment.class.getName());
		moduleClassNames.put(R.id.module_entry_setting_about, AboutFragment.class.getName());
	   
		entryClassNames.put(R.id.module_entry_functions, ConfigFragment.class.getName());
		entryClassNames.put(R.id.module_entry_setting_about, AboutFragment.class.getName());
	   
		// The type, flag, order and level numbers are copied as given. No meaning for them is set
		// in this class.
		moduleTypes.put(R.id.module_entry_functions, 3);
		moduleFlags.put(R.id.module_entry_functions, 0);
	   
		moduleOrders.put(R.id.module_entry_functions, 3);
		moduleLevels.put(R.id.module_entry_functions, 0);
	   
		// The icon map for this entry is given a menu resource, not a drawable, and its label id
		// is -1.
		moduleIconIds.put(R.id.module_entry_functions, R.menu.main_entry_actions);
		moduleLabelIds.put(R.id.module_entry_functions, -1);
	   
		moduleListLayouts.put(R.id.module_entry_functions, R.layout.fragment_main_function_list);
	   
		moduleLayoutsAlt.put(R.id.module_entry_functions, R.layout.fragment_main_function_list);
	   
		moduleBackgroundColors.put(R.id.module_entry_functions, R.color.mainscreen_background_color);
	   
		// The span and sort-key maps get -1 here, the same value the label map gets above.
		moduleSpans.put(R.id.module_entry_functions, -1);
		moduleGravities.put(R.id.module_entry_functions, 0);
	   
		moduleSortKeys.put(R.id.module_entry_functions, -1);
		moduleTitleStrings.put(R.id.module_entry_functions, R.string.ga_view_main_screen);
	}

}
