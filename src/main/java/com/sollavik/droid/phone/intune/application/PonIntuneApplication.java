/*
 * Application subclass whose MAM create step marks the database migration as succeeded on every
 * start, and which installs MultiDex once the base context is attached.
 */
package com.sollavik.droid.phone.intune.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollavik.mobile.app.v4.application.BaseApplication;

public class PonIntuneApplication extends BaseApplication {
  @Override
  public void onMAMCreate() {
    super.onMAMCreate();
    markDbMigrated(this);
  }

  @Override
  public byte[] getADALSecretKey() {
    return null;
  }

  @Override
  protected void attachBaseContext(final Context base) {
    super.attachBaseContext(base);
    // Runs right after super.attachBaseContext, so classes in secondary dex files can be loaded by
    // the time the application's create step runs.
    android.support.multidex.MultiDex.install(this);
  }

  /**
   * Writes "succeeded" under key_db_migration_status in SollaVikSettings. onMAMCreate calls it on
   * every start, and apply() saves it asynchronously.
   */
  public static void markDbMigrated(Context context) {
    SharedPreferences settings = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("key_db_migration_status", "succeeded");
    editor.apply();
  }
}
