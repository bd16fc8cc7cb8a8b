/*
 * Tests the WebViewActivity family (the base screen, its inner and outer variants, and the message
 * screen it links to) through Robolectric's shadow of the screen's web view. Most checks feed
 * events straight into the WebViewClient or WebChromeClient: page start and finish, link clicks,
 * errors, titles, custom views. They then read back the last loaded URL, the request headers, view
 * visibility, the started intents or whether the screen is finishing. Other checks cover
 * back-press handling, state restore, new intents, script injection on outer pages, and reactions
 * to a local broadcast and an RxEvents post. Callbacks registered through JsScope are static, so
 * tearDown removes them after each test.
 */
package com.cyrotec.app.mass.web.activity;

import static com.cyrotec.app.mass.web.activity.WebTests.PAGE;
import static com.cyrotec.app.mass.web.activity.WebTests.PAGE_B;
import static com.cyrotec.app.mass.web.activity.WebTests.lastUrl;
import static com.cyrotec.app.mass.web.activity.WebTests.open;
import static com.cyrotec.app.mass.web.activity.WebTests.pageIntent;
import static com.cyrotec.app.mass.web.activity.WebTests.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrotec.app.mass.web.BuildConfig;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebActivity;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.view.WebViewEx;
import com.cyrotec.app.rxbus.RxEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

    @After
    public void tearDown() {
        WebTests.forgetCallbacks();
    }

    private static WebViewEx web(WebViewActivity activity) {
        return activity.webView.getWebview();
    }

    private static WebViewClient client(WebViewActivity activity) {
        return shadowOf(web(activity)).getWebViewClient();
    }

    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void opensDecodedUrlWithAppInfoAndRefererHeaders() throws Exception {
        // The URL is passed encoded, and the screen decodes it before loading. Parameters are
        // added after x=1: app_uid first, then fCode with the build's version code, and web_ref
        // last, as scope=banner.
        Intent intent = WebViewActivity.getIntent2Me(WebApp.getInstance(), URLEncoder.encode(PAGE + "?x=1", "UTF-8"), "t");
        intent.putExtra("web_ref", "banner");
        ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ShadowWebView shadow = shadowOf(web(first.get()));
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith(PAGE + "?x=1&app_uid="));
        assertTrue(url, url.contains("&fCode=" + BuildConfig.VERSION_CODE) && url.endsWith("&scope=banner"));
        // The headers passed with the last load: web_ref also becomes X-Referer, and an app
        // version header is always sent.
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("banner", headers.get("X-Referer"));
        assertTrue(headers.containsKey("X-App-Version"));

        // without web_ref the referer is the screen the user came from
        first.pause();
        // The first screen is paused before the second opens. With no web_ref, the second screen's
        // referer is the class name of the screen it came from.
        WebViewActivity second = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        assertEquals(WebViewActivity.class.getName(), shadowOf(web(second)).getLastAdditionalHttpHeaders().get("X-Referer"));
    }

    @Test
    public void newIntentLoadsItsUrl() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE)).setup();
        // Idles the main looper's clock by 50 ms so delayed work runs. Afterwards the history list
        // holds only the entry from the new intent.
        controller.newIntent(WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE_B));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        WebViewEx web = web(controller.get());
        assertTrue(lastUrl(web), lastUrl(web).startsWith(PAGE_B + "?app_uid="));
        assertEquals(1, web.loadHistoryUrls.size());
    }

    @Test
    public void savedStateRestoresThePage() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE)).setup();
        // The shadow's history ends at PAGE_B. The restored screen, built with the saved bundle,
        // shows PAGE_B and not the PAGE its intent names.
        shadowOf(web(controller.get())).pushEntryToHistory(PAGE_B);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        WebViewActivity restored = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE)).setup(state).get();
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE_B, web(restored).getUrl());
    }

    @Test
    public void titleIsGivenDefaultOrThePagesAndTitleModeFollowsTheUrl() throws Exception {
        // native_title=2 in the URL sets titleMode to 2. Without a given title, the header shows
        // the screen's default title until the page reports its own.
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE + "?native_title=2"));
        assertEquals("示例应用", title(activity));
        assertEquals(2, activity.titleMode);
        shadowOf(web(activity)).getWebChromeClient().onReceivedTitle(web(activity), "页面");
        assertEquals("页面", title(activity));
        // With a null URL, the given title is still shown.
        assertEquals("无地址", title(open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), null, "无地址"))));

        // The outer screen has its own default title, and no_head=0 gives titleMode 0.
        OuterWebViewActivity outer = open(OuterWebViewActivity.class, pageIntent("page_outer_web", PAGE + "?no_head=0"));
        assertEquals("农贸集市", title(outer));
        assertEquals(0, outer.titleMode);
    }

    @Test
    public void closeButtonShowsOnceThereIsHistoryAndCloses() throws Exception {
        InnerWebViewActivity activity = open(InnerWebViewActivity.class, pageIntent("page_inner_web", PAGE));
        View close = activity.findViewById(R.id.btn_close);
        // Finishing the first page leaves close hidden. Following a link loads the decorated
        // PAGE_B, and once that page finishes, close is shown and finishes the screen when
        // clicked.
        client(activity).onPageFinished(web(activity), PAGE);
        assertEquals(View.GONE, close.getVisibility());
        client(activity).shouldOverrideUrlLoading(web(activity), PAGE_B);
        assertTrue(lastUrl(web(activity)).startsWith(PAGE_B + "?app_uid="));
        client(activity).onPageFinished(web(activity), PAGE_B);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenDialerSmsAndNativePages() throws Exception {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        // A dial link with a number keeps it, so tel:13800001111 starts an intent with the same
        // data.
        client(activity).shouldOverrideUrlLoading(web(activity), "tel:13800001111");
        assertEquals(Uri.parse("tel:13800001111"), shadowOf(activity).getNextStartedActivity().getData());
        // The part after the number is the message: sms:10086/hello%20you/ becomes smsto:10086
        // with sms_body "hello you", decoded and without the slashes.
        client(activity).shouldOverrideUrlLoading(web(activity), "sms:10086/hello%20you/");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:10086"), sms.getData());
        assertEquals("hello you", sms.getStringExtra("sms_body"));
        // The message page id opens MessageWebviewActivity with the decoded URL.
        client(activity).shouldOverrideUrlLoading(web(activity), "ymtpage://page_message_web?httpUrl=" + URLEncoder.encode(PAGE_B, "UTF-8"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE_B, page.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void loadErrorShowsErrorLayoutAndRefreshReloadsWithClickLog() {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        // A load error hides the web view and shows the error layout. Refresh hides that layout,
        // reloads once, and logs the click under the "click" tag with the page class and the view
        // id.
        client(activity).onReceivedError(web(activity), -2, "offline", PAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        activity.findViewById(R.id.tv_refresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_error).getVisibility());
        assertEquals(1, shadowOf(web(activity)).getReloadInvocations());
        String click = ShadowLog.getLogsForTag("click").get(0).msg;
        assertTrue(click, click.contains("\"c_Page\":\"" + WebViewActivity.class.getName()) && click.contains("id/tv_refresh"));
    }

    @Test
    public void backWithHeaderWalksTheHistoryThenFinishes() {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        String first = lastUrl(web(activity));
        // The link's native_title=2 changes titleMode. After going back, the first URL is shown
        // again and titleMode is 1.
        client(activity).shouldOverrideUrlLoading(web(activity), PAGE_B + "?native_title=2");
        shadowOf(web(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(first, lastUrl(web(activity)));
        assertEquals(1, activity.titleMode);
        // The second back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutHeaderHidesVideoThenFollowsGoBackUrls() throws Exception {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        // With the header hidden, back takes the path that closes custom views and follows go_back
        // URLs.
        activity.findViewById(R.id.app_header).setVisibility(View.GONE);
        WebViewEx web = web(activity);
        shadowOf(web).setCanGoBack(true);
        View video = new View(activity);
        boolean[] hidden = {false};
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Showing a custom view hides the web view. The next back calls the view's hide callback
        // and detaches the view.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, web.getVisibility());
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());

        // A go_back action stores the decoded URL, and the next back loads it. The following page
        // start clears goBackFlag.
        client(activity).shouldOverrideUrlLoading(web, "ymtaction://go_back?url=" + URLEncoder.encode(PAGE_B, "UTF-8"));
        activity.onBackPressed();
        assertEquals(PAGE_B, lastUrl(web));
        client(activity).onPageStarted(web, PAGE_B, null);
        assertFalse(web.goBackFlag);
        // When the stored URL is the close action, back finishes the screen instead.
        client(activity).shouldOverrideUrlLoading(web, "ymtaction://go_back?url=ymtaction%3A%2F%2Fclose");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromNativeOpensTheMainScreen() {
        // With the last flag set, back starts WebActivity from the application context and also
        // finishes.
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE, null, true));
        activity.onBackPressed();
        Intent main = shadowOf(WebApp.getInstance()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outerStopsInjectingOncePageConfirms() throws Exception {
        // For this outer page, finishing the load injects a script ending in the jsTrackOk call.
        // After 10 ms a second script carries hideJdPopOk.
        OuterWebViewActivity activity = open(OuterWebViewActivity.class, pageIntent("page_outer_web", "http://m.jd.com/p.html"));
        WebViewEx web = web(activity);
        String url = lastUrl(web);
        client(activity).onPageStarted(web, url, null);
        client(activity).onPageFinished(web, url);
        assertTrue(lastUrl(web).endsWith("JsScope.jsTrackOk(window.location.href)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(lastUrl(web).contains("JsScope.hideJdPopOk(window.location.href)"));
        // A confirmation naming a different URL leaves jdHide false. Only confirmations naming the
        // page's own URL count.
        prompt(web, "hideJdPopOk", "\"string\"", "\"http://other.example/\"");
        assertFalse(activity.jdHide);
        prompt(web, "hideJdPopOk", "\"string\"", "\"" + url + "\"");
        prompt(web, "jsTrackOk", "\"string\"", "\"" + url + "\"");
        // Once both calls confirm the page's URL, a later finish injects nothing more. So the
        // marker loaded here stays the last URL.
        web.loadUrl("javascript:void(0)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        client(activity).onPageFinished(web, url);
        assertEquals("javascript:void(0)", lastUrl(web));
    }

    @Test
    public void loginBroadcastCallsThePagesCallback() {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        prompt(web(activity), "registerJs", "\"string\",\"function\"", "\"login_app\",3");
        // A local "login" broadcast calls the login_app callback registered under id 3. The call
        // is posted to the main looper, so the looper is idled first.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("login"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:JsScope.callback(3,true,[\"true\"]);", lastUrl(web(activity)));
    }

    @Test
    public void payEventJumpsToItsUrlAndCloses() {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        // Posting this event with a URL starts a screen for that URL with a fixed title, and this
        // screen finishes.
        RxEvents.getInstance().post("start_do_pay_with_tcoin_callback", PAGE_B);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAGE_B, next.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("我的特权", next.getStringExtra(WebViewActivity.EXTRA_TITLE));
        assertTrue(activity.isFinishing());
    }
}
