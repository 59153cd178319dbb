/*
 * Keeps the application context in a static field when the process starts so code without a
 * Context can get it from getAppContext, which returns null until onCreate has run.
 */
package com.mobile.androidapprecharge;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.context = getApplicationContext();
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }
}
