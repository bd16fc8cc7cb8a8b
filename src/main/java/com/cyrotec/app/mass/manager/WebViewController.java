package com.cyrotec.app.mass.manager;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.cyrotec.app.mass.web.BuildConfig;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * The app's information for the pages it opens: in the URL, the request headers and the user agent.
 */
public class WebViewController {
    private static final String KEY_APP_UID = "app_uid";

    public static String appendAppInfo(String url) {
        return appendAppInfo(url, null);
    }

    /**
     * url + "?" (or "&") + "app_uid=...&fCode=<version code>", then "&scope=..." when scope is given;
     * a null or empty url comes back unchanged.
     */
    public static String appendAppInfo(String url, String scope) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
                .append("app_uid=").append(appUid())
                .append("&fCode=").append(BuildConfig.VERSION_CODE);
        if (scope != null && scope.length() > 0) {
            sb.append("&scope=").append(URLEncoder.encode(scope));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public static Map buildMacHeader(Map headers) {
        headers.put("X-App-Version", BuildConfig.VERSION_NAME + "/" + BuildConfig.VERSION_CODE);
        headers.put("X-Device", Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE);
        return headers;
    }

    public static String builtUserAgent(String userAgent) {
        return userAgent + " " + BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME + " fCode/" + BuildConfig.VERSION_CODE;
    }

    /**
     * This installation's id, made once and kept in the plugin's preferences.
     */
    private static String appUid() {
        SharedPreferences prefs = new YmtPluginPrefrences().getSharedBasePrefs();
        String uid = prefs.getString(KEY_APP_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_APP_UID, uid).apply();
        }
        return uid;
    }
}
