/*
 * Opens the private SharedPreferences file named by BASE_PREFS_NAME through the application object
 * on each call; WebViewController keeps its app_uid there.
 */
package com.cyrotec.app.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.applicaiton.BaseYMTApp;

public class YmtPluginPrefrences {
    public static final String BASE_PREFS_NAME = "com.cyrotec.app.plugin.prefs";

    /**
     * The preferences that every plugin shares.
     */
    public SharedPreferences getSharedBasePrefs() {
        return BaseYMTApp.getApp().getSharedPreferences(BASE_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
