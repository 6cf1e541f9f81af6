package com.cytevia.musicplayersky;

import android.app.Application;
import android.content.Context;

/**
 * Application class named in the manifest. It keeps the application context so code that is given
 * no context (Constant's preference helpers) can still reach the preferences.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return context;
    }
}
