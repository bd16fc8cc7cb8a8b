/*
 * Keeps at most one ProgressDialog in a static field. Showing it for a different activity first
 * dismisses the current dialog, and dismissing always forgets it.
 */
package com.cyrotec.app.plugin.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog shown while a page loads or pictures upload.
 */
public class DialogHelper {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Same owner: the dialog is reused and only re-shown if hidden, so two shows for one
        // activity give one dialog.
        if (progressDialog != null && progressDialog.getOwnerActivity() == activity) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so the next show builds a new one.
        progressDialog = null;
    }
}
