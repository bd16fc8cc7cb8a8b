/*
 * Holds the shared helpers that the other screen tests in this package use, together with smoke
 * tests for several web screens. open() builds whatever activity the intent's component names,
 * runs it through setup, and then idles the main looper. loaded() and findWebView() find the first
 * WebView in the window and read the URL that Robolectric's shadow recorded. The tests check that
 * URL, the header's visibility and the title, and finally that WebPrefrences round-trips its
 * values.
 */
package com.cyrotec.app.mass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.web.activity.MessageWebviewActivity;
import com.cyrotec.app.mass.web.activity.WebviewInformationActivity;
import com.cyrotec.app.mass.web.activity.WuliuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each screen opens from its own intent and shows its header and page (the WebViewActivity family
 * and LocalWebviewActivity in their own tests).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The tests only read the URL that the shadow web view recorded, so nothing has to answer at
     * this address.
     */
    static final String URL = "http://127.0.0.1:1/page.html";

    /**
     * The class comes from the intent's component, so the screen's own intent factory decides
     * which activity is built. Setup runs the lifecycle up to resume, and idling then runs work
     * posted during it, such as a deferred load.
     */
    static Activity open(Intent intent) {
        Class<? extends Activity> cls = intent.getComponent() == null ? null
                : forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Class<? extends Activity> forName(String name) {
        try {
            // asSubclass rejects classes that are not activities. A missing class is rethrown as
            // AssertionError, so callers need no checked exception.
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String loaded(Activity activity) {
        // Searches from the decor view, so the caller needs no view id for the web view.
        WebView webView = findWebView(activity.getWindow().getDecorView());
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Depth-first in child order. It returns the first WebView found, or null if the tree has
     * none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String title(Activity activity) {
        // Requires the screen to have a tv_title that is a TextView; otherwise the cast or the
        // call fails.
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static void assertLoadedWithAppInfo(Activity activity) {
        String url = loaded(activity);
        // The URL is the assertion message, so a failure shows it. app_uid must be the first
        // parameter added after URL, and fCode must appear somewhere.
        assertTrue(url, url.startsWith(URL + "?app_uid=") && url.contains("fCode="));
    }

    @Test
    public void messageWebviewActivity() {
        Activity activity = open(MessageWebviewActivity.getIntent2Me(WebApp.getInstance(), URL, false));
        assertLoadedWithAppInfo(activity);
        assertEquals(View.VISIBLE, visibility(activity, R.id.app_header));
    }

    @Test
    public void webviewInformationActivity() {
        Activity activity = open(WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), URL, "资讯"));
        assertEquals("资讯", title(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.app_header));
        assertLoadedWithAppInfo(activity);
        // Besides the URL, the screen changes the web view's user agent, which is checked here by
        // its ending.
        assertTrue(findWebView(activity.getWindow().getDecorView()).getSettings().getUserAgentString().endsWith("fCode/7"));
    }

    @Test
    public void wuliuActivity() {
        // Reuses the information screen's intent and retargets it with setClass, so WuliuActivity
        // reads the same extras. Because no_head=1 already starts a query, app_uid is joined with
        // '&'.
        Intent intent = WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), URL + "?no_head=1", "物流")
                .setClass(WebApp.getInstance(), WuliuActivity.class);
        Activity activity = open(intent);
        assertEquals(View.GONE, visibility(activity, R.id.app_header));
        assertTrue(loaded(activity).startsWith(URL + "?no_head=1&app_uid="));
    }

    @Test
    public void webActivityIsTheMainScreen() {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // After setup the app reports this instance as its current activity.
        assertSame(activity, BaseYMTApp.getApp().getCurrentActivity());
    }

    @Test
    public void webPrefrencesReadBackWhatTheySave() {
        // Each value goes through the matching typed save and is read back with the typed getter.
        // The screenshots key is read through its own accessor.
        WebPrefrences prefs = new WebPrefrences();
        prefs.save("count", 3);
        prefs.save("time", 5L);
        prefs.save(WebPrefrences.LAST_SCREENSHOTS_KEY, "a.png");
        assertEquals(3, prefs.getInt("count"));
        assertEquals(5L, prefs.getLong("time"));
        assertEquals("a.png", prefs.getLastScreenshots());
    }
}
