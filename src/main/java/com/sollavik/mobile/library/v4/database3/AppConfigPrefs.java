/*
 * Maps the SettingsApi put and get calls onto a single SharedPreferences string.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollavik.mobile.library.v4.data.dao.SettingsApi;

/**
 * Only the "key_db_app_config" key is supported. It is kept in the private "SollaVikSettings"
 * preferences.
 */
public class AppConfigPrefs implements SettingsApi {
    @Override
    public int putSetting(Context context, String key, String value) {
        int result = 0;
        if ("key_db_app_config".equals(key)) {
            SharedPreferences prefs = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("key_db_app_config", value);
            // apply() saves in the background, so a 0 return means the edit was accepted, not that
            // it is already on disk.
            editor.apply();
        }
        else {
            // Any other key is refused with -1, and nothing is written.
            result = -1;
        }
        return result;
    }

    @Override
    public String getSetting(Context context, String key) {
        String result = null;
        if ("key_db_app_config".equals(key)) {
            SharedPreferences prefs = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
            // A key that was never stored yields the empty default, while any other key yields
            // null.
            result = prefs.getString("key_db_app_config","");
        }
        return result;
    }
}
