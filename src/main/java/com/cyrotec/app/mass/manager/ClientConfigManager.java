package com.cyrotec.app.mass.manager;

import android.content.Context;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.web.R;

/**
 * The client's settings (SharedPreferences "client_config"), with defaults from config.xml.
 */
public class ClientConfigManager {

    public static final String PREFS_NAME = "client_config";
    public static final String KEY_YMT_TEL = "ymt_tel";
    public static final String KEY_API_BASE_URL = "api_base_url";
    public static final String KEY_AES_KEY = "aes_key";

    /**
     * The service line.
     */
    public static String getYMT_TEL() {
        return get(KEY_YMT_TEL, R.string.config_ymt_tel);
    }

    /**
     * The server's base URL, without a trailing slash.
     */
    public static String getApiBaseUrl() {
        return get(KEY_API_BASE_URL, R.string.config_api_base_url);
    }

    /**
     * The AES key of the page's encrypted values.
     */
    public static String getAesKey() {
        return get(KEY_AES_KEY, R.string.config_aes_key);
    }

    private static String get(String key, int defaultId) {
        Context context = BaseYMTApp.getApp();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, context.getString(defaultId));
    }
}
