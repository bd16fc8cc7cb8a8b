/*
 * Stand-in for the analytics service, which is not rebuilt here: each event is written to the log.
 */
package com.cyrotec.app.util;

import android.text.TextUtils;
import android.util.Log;

public class StatServiceUtil {

    public static void trackEventMultiParams(String[] params) {
        Log.i("stat", TextUtils.join(",", params));
    }

    public static void trackEventV3(String event) {
        Log.i("stat", event);
    }
}
