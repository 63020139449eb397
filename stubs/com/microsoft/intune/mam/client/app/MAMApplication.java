/*
 * Stand-in for the Intune MAM SDK's MAMApplication: an Application whose onCreate hands on to
 * onMAMCreate (default: the Application behaviour). getADALSecretKey answers null unless overridden.
 */
package com.microsoft.intune.mam.client.app;

import android.app.Application;

public class MAMApplication extends Application {

    @Override
    public void onCreate() {
        onMAMCreate();
    }

    public void onMAMCreate() {
        super.onCreate();
    }

    public byte[] getADALSecretKey() {
        return null;
    }
}
