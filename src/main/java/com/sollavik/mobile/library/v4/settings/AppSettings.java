/*
 * Reads and writes app settings in two places. String values live in the private
 * "SollaVikSettings" shared preferences. The print job cache quota lives in a JSON object stored
 * under key_db_app_config through the settings store. The quota is written to both the false and
 * true variants of that store but read only from the false variant, falling back to
 * Constants.preferredLevel.
 */
package com.sollavik.mobile.library.v4.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.SettingsApi;
import com.sollavik.mobile.library.v4.constants2.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class AppSettings {

    /**
     * Reads from the private "SollaVikSettings" preferences and returns an empty string, never
     * null, when no default URL has been stored.
     */
    public static String getDefaultServiceUrl(Context theContext) {
        final String sharedPrefsTag = "SollaVikSettings";
        final String defaultUrlKey = "key_default_service_url";

        SharedPreferences theSettings = theContext.getSharedPreferences(sharedPrefsTag, Context.MODE_PRIVATE);

        return theSettings.getString(defaultUrlKey, "");
    }

    /**
     * Returns the stored string, or "true" when nothing has been set. The value is kept as a
     * string, not a boolean.
     */
    public static String getDiagnosticGaSend(Context theContext) {

        final String sharedPrefsTag = "SollaVikSettings";
        final String diagnosticKey = "key_diagnostic_ga_send";

        SharedPreferences theSettings = theContext.getSharedPreferences(sharedPrefsTag, Context.MODE_PRIVATE);

        return theSettings.getString(diagnosticKey, "true");
    }

    public static void setDiagnosticGaSend(Context context, String value) {
        final String sharedPrefsTag = "SollaVikSettings";
        final String diagnosticKey = "key_diagnostic_ga_send";

        SharedPreferences theSettings = context.getSharedPreferences(sharedPrefsTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor theEditor = theSettings.edit();
        theEditor.putString(diagnosticKey, value);
        // apply commits the change asynchronously, so the method returns before the value reaches
        // disk.
        theEditor.apply();
    }

    public static int getPrintJobCacheQuota(Context theContext) {
        // Because quota starts from the default, a missing store, an empty value or a missing key
        // all return Constants.preferredLevel.
        int quota = Constants.preferredLevel;

        SettingsApi settings = DaoFactory.getSettingsApi(theContext, false);

        if (settings != null) {
            String valueJson = settings.getSetting(theContext, "key_db_app_config");

            if (valueJson != null && !valueJson.isEmpty()) {
                StringReader reader = new StringReader(valueJson);
                JsonReader jsonReader = new JsonReader(reader);

                String name = "";

                try {
                    jsonReader.beginObject();

                    // Walks every name in the top-level object, and skips the values of unknown
                    // names so the reader stays in step. For example,
                    // {"x":true,"key_print_job_cache_quota":3} returns 3. If the key appears
                    // twice, the last value wins.
                    while (jsonReader.hasNext()) {
                        name = jsonReader.nextName();

                        switch (name) {
                            case "key_print_job_cache_quota":
                                quota = jsonReader.nextInt();
                                break;

                            default:
                                jsonReader.skipValue();
                                break;
                        }
                    }

                    jsonReader.endObject();
                    jsonReader.close();
                } catch (IllegalStateException state) {
                    // malformed JSON is ignored
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return quota;
    }

    public static void setPrintJobCacheQuota(Context theContext, int quota) {
        // Builds an object holding only the quota, for example {"key_print_job_cache_quota":2}, so
        // the JSON written below carries no other keys.
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(writer);

        try {
            jsonWriter.beginObject();

            jsonWriter.name("key_print_job_cache_quota").value(quota);

            jsonWriter.endObject();
            jsonWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String json = writer.toString();

        SettingsApi settings = DaoFactory.getSettingsApi(theContext, false);

        if (settings != null) {
            settings.putSetting(theContext, "key_db_app_config", json);

        }

        // The same JSON is also written to the true-flag store. Each write is skipped when its
        // store cannot be obtained.
        settings = DaoFactory.getSettingsApi(theContext, true);

        if (settings != null) {
            settings.putSetting(theContext, "key_db_app_config", json);
        }
    }
}
