package com.cyrotec.app.mass.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Stack;

// SKELETON: to be written
public class WebViewEx extends WebView {
    public boolean goBackFlag;
    public String backUrl;
    public Stack<String> loadHistoryUrls = new Stack<>();

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleYmtAction(String url) {
    }
}
