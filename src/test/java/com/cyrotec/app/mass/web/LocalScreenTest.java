/*
 * Checks how LocalWebviewActivity picks between a remote page and a local asset page, and how it
 * routes the links a page follows. Before each test a throwaway HTTP server starts on a loopback
 * port. It answers 200 for /ok.html and 404 for every other path. After the test it stops, so base
 * differs from test to test. Each test opens the screen through open(), which builds the intent
 * from base plus a path and LOCAL as the fallback. It then waits until the web view has recorded a
 * load. The checks read that recorded URL or drive the screen's WebViewClient directly.
 */
package com.cyrotec.app.mass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.web.activity.InnerWebViewActivity;
import com.cyrotec.app.mass.web.activity.LocalWebviewActivity;
import com.cyrotec.app.mass.web.activity.OuterWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URLEncoder;

/**
 * LocalWebviewActivity: the remote page's status picks the local or the remote page; its links.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScreenTest {
    /**
     * The fallback page handed to the screen. The tests compare the web view's last loaded URL
     * with it to tell that the fallback was chosen.
     */
    private static final String LOCAL = "file:///android_asset/local.html";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default. The
        // real port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends headers with no body. Only the exact path /ok.html gets 200, so
            // /missing.html and any other path get 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok.html") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        // Built from the bound address, because the port is only known once the server exists.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * A null path gives the screen a null remote URL, which is the case of opening without an
     * address. The loop polls up to 100 times, sleeping 20 ms each time (about 2 seconds in all),
     * and idles the main looper so posted work runs. It returns even if nothing was loaded, so a
     * timeout shows up as a failed assertion in the caller.
     */
    private Activity open(String path) throws InterruptedException {
        Activity activity = ScreensTest.open(LocalWebviewActivity.getIntent2Me(WebApp.getInstance(),
                path == null ? null : base + path, LOCAL, "本地"));
        WebView webView = activity.findViewById(R.id.about_webview);
        for (int i = 0; i < 100 && Shadows.shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void missingRemotePageLoadsTheLocalOne() throws Exception {
        // The server answers 404 for this path, so the screen shows the given title and loads
        // LOCAL instead.
        Activity activity = open("/missing.html");
        assertEquals("本地", ScreensTest.title(activity));
        assertEquals(LOCAL, ScreensTest.loaded(activity));
        // A 200 answer loads the remote page itself, with app_uid appended as its first query
        // parameter.
        assertTrue(ScreensTest.loaded(open("/ok.html")).startsWith(base + "/ok.html?app_uid="));
    }

    @Test
    public void links() throws Exception {
        Activity activity = open("/ok.html");
        WebView webView = activity.findViewById(R.id.about_webview);
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();

        // A bare tel: link with no number dials the number from ClientConfigManager.getYMT_TEL().
        client.shouldOverrideUrlLoading(webView, "tel:");
        assertEquals("tel:" + ClientConfigManager.getYMT_TEL(), Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        // The sms: scheme is rewritten to smsto: and keeps the number, so sms:10086 starts
        // smsto:10086.
        client.shouldOverrideUrlLoading(webView, "sms:10086");
        assertEquals("smsto:10086", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        // This link starts no activity; it is queued as one DownloadManager request instead.
        client.shouldOverrideUrlLoading(webView, base + "/app.apk");
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());

        // The two numbers after the page id become extras, so :2:3 gives tabOneId 2 and tabTwoId
        // 3.
        client.shouldOverrideUrlLoading(webView, "ymtpage://page_outer_web:2:3?from=local");
        Intent tabs = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OuterWebViewActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(2, tabs.getIntExtra("tabOneId", 0));
        assertEquals(3, tabs.getIntExtra("tabTwoId", 0));

        // The inner URL is encoded so its own ':' and '/' survive inside the query. The started
        // intent carries it decoded.
        client.shouldOverrideUrlLoading(webView, "ymtpage://page_inner_web?httpUrl=" + URLEncoder.encode(base + "/ok.html", "utf-8"));
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/ok.html", page.getStringExtra("httpUrl"));
        // Opening the inner page also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorFallsBackToTheLocalPageAndCloseFinishes() throws Exception {
        Activity activity = open("/ok.html");
        WebView webView = activity.findViewById(R.id.about_webview);
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // A load error for the remote URL makes the screen load LOCAL in its place.
        client.onReceivedError(webView, -2, "net error", base + "/ok.html");
        assertEquals(LOCAL, ScreensTest.loaded(activity));
        client.shouldOverrideUrlLoading(webView, "ymtaction://close");
        assertTrue(activity.isFinishing());

        // opened without a URL: its load fails the same way
        activity = open(null);
        webView = activity.findViewById(R.id.about_webview);
        // The fallback also happens when the failing URL is null.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net error", null);
        assertEquals(LOCAL, ScreensTest.loaded(activity));

        // a new intent without a URL keeps the screen
        Robolectric.buildActivity(LocalWebviewActivity.class, activity.getIntent()).setup()
                .newIntent(new Intent(activity, LocalWebviewActivity.class));
    }
}
