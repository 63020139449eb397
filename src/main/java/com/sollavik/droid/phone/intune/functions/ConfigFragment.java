package com.sollavik.droid.phone.intune.functions;

import com.sollavik.droid.phone.intune.appconfig.loader.AppConfigLoader;
import com.sollavik.mdm.settings.FunctionListFragment;

/**
 * The Class ConfigFragment is a FunctionListFragment that loads the
 * AppConfig whenever it resumes.
 */
public class ConfigFragment extends FunctionListFragment {
	
	@Override
    public void onMAMResume() {
        // Runs on every resume. The loader ignores a resume that comes while a load is still
        // running.
        super.onMAMResume();
        
        //Get the AppConfig loaded for the users
        AppConfigLoader.getInstance().loadConfig(getActivity(), this);
	}
}
