/*
 * Shows short toasts using the context from BaseYMTApp.getApp(), either at the default position or
 * centered with no offset.
 */
package com.cyrotec.app.util;

import android.view.Gravity;
import android.widget.Toast;

import com.cyrotec.app.applicaiton.BaseYMTApp;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(BaseYMTApp.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showInCenter(String text) {
        Toast toast = Toast.makeText(BaseYMTApp.getApp(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
