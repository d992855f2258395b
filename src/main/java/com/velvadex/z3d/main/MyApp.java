/*
 * Keeps the application context in a static field for code that has none of its own, and sets
 * MyFileUtils.fanID from the device model as the app starts.
 */
package com.velvadex.z3d.main;

import android.app.Application;
import android.content.Context;

import velvadex.com.mypublic.MyFileUtils;

public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        MyFileUtils.setFanID(context);
    }

    public static Context getContext() {
        return context;
    }
}
