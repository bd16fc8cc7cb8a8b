package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.cyrotec.app.mass.web.manager.FileUploadManager;
import com.cyrotec.app.mass.web.view.WebViewEx;

import java.util.Map;

// SKELETON: to be written
public class YmtWebView extends FrameLayout {
    private final WebViewEx webview;

    public YmtWebView(Context context) {
        super(context);
        webview = new WebViewEx(context);
        addView(webview);
    }

    public void setWebViewPage(WebViewVideo.WebViewPage page) {
    }

    public WebViewEx getWebview() {
        return webview;
    }

    public void loadUrl(String url) {
        webview.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webview.loadUrl(url, headers);
    }

    public boolean inCustomView() {
        return false;
    }

    public void hideCustomView() {
    }

    public void clearHistory() {
        webview.clearHistory();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setUploadFileCallback(FileUploadManager.UploadFileCallback callback) {
    }
}
