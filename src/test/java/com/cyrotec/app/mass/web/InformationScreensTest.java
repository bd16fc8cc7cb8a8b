/*
 * Each test starts from the @Before screen showing ScreensTest.URL, drives its WebViewClient
 * directly, and then checks what followed: started intents, loaded URLs and headers, reload
 * counts, toasts, popups, location requests, intercepted responses and layout visibility. follow
 * is the common step: the client must claim the URL, queued work runs, and the next started
 * activity is returned.
 */
package com.cyrotec.app.mass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.web.activity.InnerWebViewActivity;
import com.cyrotec.app.mass.web.activity.WebviewInformationActivity;
import com.cyrotec.app.mass.web.manager.WebviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * WebviewInformationActivity's jobs: links, ymtaction:// actions, offline cache, load error, back.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {
    private ActivityController<WebviewInformationActivity> controller;
    private Activity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(WebviewInformationActivity.class,
                WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), ScreensTest.URL)).setup();
        // Idling runs work posted during setup before the views are read.
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        webView = activity.findViewById(R.id.about_webview);
        client = Shadows.shadowOf(webView).getWebViewClient();
    }

    private Intent follow(String url) {
        // Every followed URL must be overridden; a false return fails the test.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity also removes the intent, so each follow sees only what its own
        // URL started, or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksGoToTheirApps() {
        assertEquals(Intent.ACTION_VIEW, follow("https://wpa.qq.com/msg").getAction());
        // A full number dials as given, while "tel:123" is replaced by the service line from
        // ClientConfigManager.getYMT_TEL().
        assertEquals("tel:13800001111", follow("tel:13800001111").getDataString());
        assertEquals("tel:" + ClientConfigManager.getYMT_TEL(), follow("tel:123").getDataString());
        // sms:number/body/ splits on slashes and URL-decodes the body into sms_body; without a
        // body the smsto number is still set.
        Intent sms = follow("sms:10086/hello%20you/");
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello you", sms.getStringExtra("sms_body"));
        assertEquals("smsto:10086", follow("sms:10086").getDataString());
    }

    @Test
    public void newIntentLoadsItsUrlAndOneWithoutUrlKeepsTheScreen() {
        controller.newIntent(WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), "http://127.0.0.1:1/new.html"));
        // The 50 ms idle lets delayed work run; the loaded URL gains an app_uid query.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:1/new.html?app_uid="));
        // An intent without a URL must not finish the screen.
        controller.newIntent(new Intent(activity, WebviewInformationActivity.class));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void releaseBuildLeavesPageDebuggingOff() {
        // debugging stays null unless the shadow saw a call, so this requires an explicit false.
        assertEquals(Boolean.FALSE, DebuggingShadow.debugging);
    }

    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    public void ymtpageLinkOpensTheNativePageWithWebRef() throws Exception {
        // The target travels URL-encoded in httpUrl; the opened InnerWebViewActivity must get
        // web_ref equal to ScreensTest.URL.
        Intent intent = follow("ymtpage://page_inner_web?httpUrl=" + URLEncoder.encode(ScreensTest.URL, "utf-8"));
        assertEquals(InnerWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ScreensTest.URL, intent.getStringExtra("web_ref"));
    }

    @Test
    public void otherLinksLoadWithAppInfoAndReferer() {
        // Taken before following, so the Referer header is checked against the page that was
        // showing.
        String first = Shadows.shadowOf(webView).getLastLoadedUrl();
        follow("http://127.0.0.1:1/next.html");
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl().startsWith("http://127.0.0.1:1/next.html?app_uid="));
        assertEquals(first, shadow.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void ymtActions() {
        // go_back stores a URL that the next back press loads instead of navigating history, even
        // though canGoBack is true.
        follow("ymtaction://go_back?url=" + "http%3A%2F%2F127.0.0.1%3A1%2Fback.html");
        Shadows.shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals("http://127.0.0.1:1/back.html", Shadows.shadowOf(webView).getLastLoadedUrl());

        follow("ymtaction://refresh");
        assertEquals(1, Shadows.shadowOf(webView).getReloadInvocations());
        // setOnResumeReload makes a pause and resume reload once more, so the count goes from 1 to
        // 2.
        follow("ymtaction://setOnResumeReload");
        controller.pause().resume();
        assertEquals(2, Shadows.shadowOf(webView).getReloadInvocations());

        // A non-numeric to_customer_id is rejected with a toast.
        follow("ymtaction://call_by_400?to_customer_id=abc");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        follow("ymtaction://close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callDialsTheDecryptedPhoneElseTheServiceLine() throws Exception {
        // Encrypts the number as the app expects to receive it: AES in ECB mode with PKCS5
        // padding, keyed by the UTF-8 bytes of getAesKey(), then Base64, and URL-encoded because
        // Base64 may contain +, / and =.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ClientConfigManager.getAesKey().getBytes("UTF-8"), "AES"));
        String phone = Base64.getEncoder().encodeToString(cipher.doFinal("13800001111".getBytes("UTF-8")));
        assertEquals("tel:13800001111", follow("ymtaction://call?phone=" + URLEncoder.encode(phone, "utf-8")).getDataString());
        // Text that does not decrypt falls back to the service line.
        assertEquals("tel:" + ClientConfigManager.getYMT_TEL(), follow("ymtaction://call?phone=bad").getDataString());
    }

    @Test
    public void shareOpensAndroidsShareSheet() {
        // The share action first shows a popup; clicking its content view starts a chooser around
        // a send intent whose text joins title, summary and decoded param with newlines.
        follow("ymtaction://share?title=t&summary=s&param=http%3A%2F%2F127.0.0.1%2Fp");
        PopupWindow popup = Shadows.shadowOf(WebApp.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("t\ns\nhttp://127.0.0.1/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gpsOnAndOffStartAndStopLocationUpdates() {
        // Permission is granted before gps_on, and requests are checked on the GPS provider.
        Shadows.shadowOf(WebApp.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        follow("ymtaction://gps_on?interval=1000&callback=onGps");
        assertFalse(Shadows.shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        follow("ymtaction://gps_off");
        assertTrue(Shadows.shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void cachedResourcesAreServedFromLocalFiles() throws Exception {
        String cachePath = WebviewManager.getInstance().getCachePath();
        new File(cachePath, "h5").mkdirs();
        try (FileWriter writer = new FileWriter(new File(cachePath, "h5/app.js"))) {
            writer.write("var cached = 1;");
        }
        try (FileWriter writer = new FileWriter(new File(cachePath, "cache_config.json"))) {
            // The config maps a host to keys, each a full URL paired with a path relative to the
            // cache directory.
            writer.write("{\"cache_config\":[{\"host\":\"http://127.0.0.1\",\"url_path\":"
                    + "[{\"key\":\"http://127.0.0.1/h5/app.js\",\"path\":\"h5/app.js\"}]}]}");
        }
        WebResourceResponse hit = client.shouldInterceptRequest(webView, "http://127.0.0.1/h5/app.js");
        assertNotNull(hit);
        assertEquals("var cached = 1;", new java.util.Scanner(hit.getData()).nextLine());
        // An unlisted URL yields null, which lets the WebView fetch it normally.
        assertNull(client.shouldInterceptRequest(webView, "http://127.0.0.1/h5/other.js"));
    }

    @Test
    public void loadErrorShowsTheErrorLayoutAndRefreshReloads() {
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; refreshing hides the error layout and
        // reloads once.
        client.onReceivedError(webView, -2, "net error", ScreensTest.URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_error).getVisibility());
        activity.findViewById(R.id.tv_refresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_error).getVisibility());
        assertEquals(1, Shadows.shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backWithGoToMainFlagOpensTheMainScreen() {
        // A fresh screen opened with the go-to-main flag set replaces the @Before one; back must
        // start WebActivity and finish.
        activity = ScreensTest.open(WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), ScreensTest.URL, null, true));
        activity.onBackPressed();
        Intent main = Shadows.shadowOf(WebApp.getInstance()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
