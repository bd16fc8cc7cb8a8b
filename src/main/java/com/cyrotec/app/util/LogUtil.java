package com.cyrotec.app.util;

import android.util.Log;

/**
 * Debug log lines, one tag per area: j (jumps and keys), s (screens), wmx (page loading), ld (bridge data).
 */
public class LogUtil {

    public static void j(String msg) {
        Log.d("j", msg);
    }

    public static void s(String msg) {
        Log.d("s", msg);
    }

    public static void wmx(String msg) {
        Log.d("wmx", msg);
    }

    public static void ld(String msg) {
        Log.d("ld", msg);
    }
}
