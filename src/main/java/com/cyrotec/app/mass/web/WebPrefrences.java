/*
 * Reads and writes typed key/value settings in the app-private SharedPreferences file named by
 * PREFS_NAME. The constructor opens that file through the WebApp singleton, and the save and get
 * overloads all go through the prefs field. Writes use apply, so they are queued and may reach
 * disk after save returns.
 */
package com.cyrotec.app.mass.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.plugin.common.YmtPluginPrefrences;

public class WebPrefrences extends YmtPluginPrefrences {
    public static final String PREFS_NAME = "com.cyrotec.app.mass.prefs";

    public static String RESOURCE_CACHE_VERSION_KEY = "webview_resource_cache_version";

    public static String DNS_CACHE_VERSION_KEY = "webview_dns_cache_version";
    protected SharedPreferences prefs;
    protected SharedPreferences sharedBasePrefs;

    /**
     * WebApp.getInstance() must already be set, or the constructor throws a NullPointerException.
     */
    public WebPrefrences() {
        prefs = WebApp.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        sharedBasePrefs = getSharedBasePrefs();
    }

    public static String LAST_SCREENSHOTS_KEY = "lastscreenshots";

    public String getLastScreenshots() {
        return prefs.getString(LAST_SCREENSHOTS_KEY, "");
    }

    /**
     * The int, long and String overloads each do nothing when prefs is null.
     */
    public  void save(String key, int value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value).apply();
        }
    }

    public  void save(String key, long value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value).apply();
        }
    }

    public  void save(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value).apply();
        }
    }

    /**
     * When prefs is null this returns null rather than defValue.
     */
    public  String getString(String key, String defValue) {
        if (prefs != null) {
            return prefs.getString(key, defValue);
        }

        return null;
    }

    public  String getString(String key) {
        return getString(key, null);
    }

    /**
     * When prefs is null this returns 0 rather than defValue; for example, getLong("k", 5L) yields
     * 0.
     */
    public  long getLong(String key, long defValue) {
        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }

        return 0;
    }

    public  long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Same fallback as getLong, so a null prefs yields 0 rather than defValue.
     */
    public  int getInt(String key, int defValue) {
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }

        return 0;
    }

    public  int getInt(String key) {
        return getInt(key, 0);
    }

}
