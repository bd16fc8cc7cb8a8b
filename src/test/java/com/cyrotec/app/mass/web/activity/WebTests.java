package com.cyrotec.app.mass.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.cyrotec.app.mass.manager.NativePageJumpManager;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.manager.JsScope;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

/**
 * Opens the screens as the app does and talks to their pages the way the injected script does.
 */
final class WebTests {
    static final String PAGE = "http://127.0.0.1/a.html";
    static final String PAGE_B = "http://127.0.0.1/b.html";

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The intent of a ymtpage://&lt;pageId&gt;?httpUrl=&lt;url&gt; link. */
    static Intent pageIntent(String pageId, String url) throws Exception {
        return NativePageJumpManager.getInstance().getTargetIntent(WebApp.getInstance(),
                "ymtpage://" + pageId + "?httpUrl=" + URLEncoder.encode(url, "UTF-8"));
    }

    /** Sends {"method":..,"types":[..],"args":[..]} as the page's prompt; returns the answer. */
    static String prompt(WebView view, String method, String types, String args) {
        JsPromptResult result = new JsPromptResult(r -> { });
        String message = "{\"method\":\"" + method + "\",\"types\":[" + types + "],\"args\":[" + args + "]}";
        Shadows.shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
        return result.getStringResult();
    }

    static String lastUrl(WebView view) {
        return Shadows.shadowOf(view).getLastLoadedUrl();
    }

    /** JsScope keeps the page callbacks in a static map: forget them between tests. */
    static void forgetCallbacks() {
        for (String name : new String[]{"backpress", "login_app", "logout_app"}) {
            JsScope.unRegisterJs(null, name);
        }
    }

    private WebTests() {
    }
}
