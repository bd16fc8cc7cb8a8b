/*
 * Turns a URL into a screen to open. getTargetIntent resolves ymtpage links through the page
 * config that BaseYMTApp fills at start, using the link's host as the key. jumpNativePageOrWebview
 * uses it for ymtpage links and sends any other URL to a web view.
 */
package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.web.activity.WebViewActivity;
import com.cyrotec.app.util.LogUtil;

/**
 * Opens ymtpage://&lt;page id&gt;?k=v links: the screen the page config names for the page id, with
 * the decoded parameters as extras.
 */
public class NativePageJumpManager {
    private static final NativePageJumpManager instance = new NativePageJumpManager();

    public static NativePageJumpManager getInstance() {
        return instance;
    }

    public Intent getTargetIntent(Context context, String url) throws NullReturnException {
        Uri uri = Uri.parse(url);
        // Any other scheme, or a host with no entry in the page config, gives null here and so the
        // exception below.
        String className = "ymtpage".equals(uri.getScheme())
                ? BaseYMTApp.getApp().getPageConfigSharedPreference().getString(uri.getHost(), null) : null;
        if (className == null) {
            throw new NullReturnException("no native page for " + url);
        }
        Intent intent = new Intent().setClassName(context, className);
        for (String key : uri.getQueryParameterNames()) {
            // Every query value is put as a String extra, so a target that reads it as an int gets
            // its default; with a repeated key, only the first value is kept.
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        return intent;
    }

    /**
     * ymtpage:// links open their screen, other URLs a WebViewActivity with the title.
     */
    public void jumpNativePageOrWebview(Activity activity, String url, String title) {
        if (!url.startsWith("ymtpage://")) {
            activity.startActivity(WebViewActivity.getIntent2Me(activity, url, title));
            return;
        }
        try {
            activity.startActivity(getTargetIntent(activity, url));
        } catch (NullReturnException e) {
            LogUtil.j(e.getMessage());
        }
    }

    public static class NullReturnException extends Exception {
        public NullReturnException(String message) {
            super(message);
        }
    }
}
