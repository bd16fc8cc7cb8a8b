/*
 * Stand-in for the xlog logging SDK (not served by Maven): writes to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
