/*
 * Its only member is the WebViewPage interface, which a YmtWebView's host screen implements to
 * learn of page start and finish, the close button's state, and the page's reload and tracking
 * switches.
 */
package com.cyrotec.app.plugin.common.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebViewVideo {

    /**
     * The screen that a YmtWebView shows its page in.
     */
    public interface WebViewPage {

        void webViewPageStart(WebView webView, String url, Bitmap bitmap);

        void webViewPageFinished(WebView webView, String url);

        void closeBtnStatus(boolean showStatus);

        void needOnResumeReload();

        CharSequence getCur_url();

        void setJsTrack(boolean trace);

        void setJdHide(boolean hideJd);
    }
}
