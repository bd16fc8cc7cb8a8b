/*
 * Drives JsScope the way the injected page script does. WebTests.prompt packs a method name, a
 * list of argument types and the arguments into a JSON message. It hands that message to the
 * screen's WebChromeClient.onJsPrompt and returns the prompt's string result. Answers are JSON
 * carrying a code: 200 for a handled call and 500 for a call that fails. Callbacks registered with
 * registerJs under a name and a numeric id are delivered by loading
 * javascript:JsScope.callback(id,...) into the web view, which lastUrl reads back. JsScope keeps
 * those registrations static, so they outlive a screen and a test unless they are removed.
 */
package com.cyrotec.app.mass.web.activity;

import static com.cyrotec.app.mass.web.activity.WebTests.PAGE;
import static com.cyrotec.app.mass.web.activity.WebTests.PAGE_B;
import static com.cyrotec.app.mass.web.activity.WebTests.lastUrl;
import static com.cyrotec.app.mass.web.activity.WebTests.open;
import static com.cyrotec.app.mass.web.activity.WebTests.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.plugin.common.util.PluginWorkHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * The page's calls into JsScope, sent as the injected script sends them, in a real screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @After
    public void tearDown() {
        // Without this, a callback registered in one test would still answer in the next.
        WebTests.forgetCallbacks();
    }

    private static WebView openPage() {
        // webView is the screen's wrapper, and getWebview gives the WebView whose clients the
        // shadow exposes.
        return open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE)).webView.getWebview();
    }

    @Test
    public void scriptDefinesTheObjectAndUnknownCallsFail() {
        WebView web = openPage();
        // Reaching 100 percent progress makes the screen inject its script. The script returns
        // early when window.JsScope already exists, so a second injection on the same page does
        // nothing.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(lastUrl(web).startsWith("javascript:(function(){if(window.JsScope)return;"));
        assertTrue(lastUrl(web).contains("geo:function(){return call(\"geo\",arguments);}"));
        // geo takes no arguments, so a call with a string argument matches nothing and is answered
        // with code 500.
        assertTrue(prompt(web, "geo", "\"string\"", "\"x\"").contains("\"code\":500"));
    }

    @Test
    public void geoAnswersTheDeviceLocation() {
        // The permission and a last known GPS fix are set before the screen opens, so geo has a
        // location to read.
        shadowOf(WebApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf((LocationManager) WebApp.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WebView web = openPage();
        // No types and no arguments. The answer carries the coordinates as strings, such as "30.5"
        // for 30.5.
        String answer = prompt(web, "geo", "", "");
        assertTrue(answer, answer.contains("\"code\":200") && answer.contains("\"latitude\":\"30.5\"")
                && answer.contains("\"longitude\":\"114.25\""));

        // the device moved: geo answers where it is now
        Location moved = new Location(fix);
        // Only the latitude changes, to 31.25. The next answer shows it, so geo reads the location
        // on each call instead of keeping the first one.
        moved.setLatitude(31.25);
        shadowOf((LocationManager) WebApp.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, moved);
        assertTrue(prompt(web, "geo", "", "").contains("\"latitude\":\"31.25\""));
    }

    @Test
    public void alertToastsItsArgumentAndObjectsArriveAsJson() {
        // An object argument reaches the method as its JSON text, which the toast shows unchanged.
        prompt(openPage(), "alert", "\"string\"", "{\"a\":1}");
        assertEquals("{\"a\":1}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredBackpressCallbackRunsUntilUnregistered() {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        WebView web = activity.webView.getWebview();
        // A function argument is sent as its numeric id, here 0. That id is what the callback URL
        // names.
        prompt(web, "registerJs", "\"string\",\"function\"", "\"backpress\",0");
        // With a backpress callback registered, back calls it with true instead of finishing.
        activity.onBackPressed();
        assertEquals("javascript:JsScope.callback(0,true,[\"true\"]);", lastUrl(web));
        assertFalse(activity.isFinishing());
        // a quote in the answer stays inside the page's string
        JsScope.preformJsCallback(JsScope.CALLBACK_BACKPRESS, "a\"b");
        assertEquals("javascript:JsScope.callback(0,true,[\"\\\"a\\\\\\\"b\\\"\"]);", lastUrl(web));
        prompt(web, "unRegisterJs", "\"string\"", "\"backpress\"");
        // Once the callback is unregistered, preformJsCallback reports false because nothing
        // handled the call, and back finishes again.
        assertFalse(JsScope.preformJsCallback(JsScope.CALLBACK_BACKPRESS, true));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbackOfAClosedScreenIsGone() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE)).setup();
        prompt(controller.get().webView.getWebview(), "registerJs", "\"string\",\"function\"", "\"login_app\",1");
        // Destroying the screen drops the callback it registered, so a later login call finds
        // none.
        controller.pause().stop().destroy();
        assertFalse(JsScope.preformJsCallback(JsScope.CALLBACK_LOGIN, true));
    }

    @Test
    public void ymtActionIsHandledLikeALink() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE)).setup();
        WebView web = controller.get().webView.getWebview();
        // The action takes the same path as a clicked ymtaction link. setOnResumeReload makes the
        // next resume reload the page exactly once.
        prompt(web, "ymtAction", "\"string\"", "\"ymtaction://setOnResumeReload\"");
        controller.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void jump2NativeOpensTheConfiguredPageOnly() throws Exception {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        WebView web = activity.webView.getWebview();
        // A page id with no configured target starts nothing.
        prompt(web, "jump2Native", "\"string\"", "\"ymtpage://nowhere?a=1\"");
        assertNull(shadowOf(activity).getNextStartedActivity());
        prompt(web, "jump2Native", "\"string\"", "\"ymtpage://page_inner_web?httpUrl=" + URLEncoder.encode(PAGE_B, "UTF-8") + "\"");
        Intent inner = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), inner.getComponent().getClassName());
        // The target screen gets the inner URL decoded, under EXTRA_URL.
        assertEquals(PAGE_B, inner.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void toLoginAnswersTheSignInService() {
        // Answers code 200 with result false in this setup.
        assertEquals("{\"code\":200,\"result\":false}", prompt(openPage(), "toLogin", "", ""));
    }

    @Test
    public void logoutCallsTheOpenScreensLogoutCallback() {
        WebView web = openPage();
        prompt(web, "registerJs", "\"string\",\"function\"", "\"logout_app\",2");
        prompt(web, "logout", "", "");
        // The logout callback is posted to the main looper, so the looper must be idled before it
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:JsScope.callback(2,true,[\"true\"]);", lastUrl(web));
    }

    @Test
    public void toChatingPageStartsTheChatIntent() {
        WebViewActivity activity = open(WebViewActivity.class, WebViewActivity.getIntent2Me(WebApp.getInstance(), PAGE));
        // Five string arguments; the first becomes the chat intent's to_id extra.
        prompt(activity.webView.getWebview(), "toChatingPage", "\"string\",\"string\",\"string\",\"string\",\"string\"",
                "\"42\",\"Li\",\"http://127.0.0.1/a.png\",\"Farm Co\",\"1\"");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginWorkHelper.ACTION_CHATTING, chat.getAction());
        assertEquals("42", chat.getStringExtra("to_id"));
    }

    @Test
    public void backJsReturnReachesTheRegisteredScreen() {
        // WuliuActivity reads its URL from the HTTP_URL extra and exposes its web view as wv.
        Intent intent = new Intent(WebApp.getInstance(), WuliuActivity.class).putExtra(WebviewInformationActivity.HTTP_URL, PAGE);
        WuliuActivity activity = open(WuliuActivity.class, intent);
        // A RETURN_BACKPRESS answer of "false" makes the screen show the exit confirmation toast.
        prompt(activity.wv, "backJsReturn", "\"string\",\"string\"", "\"" + JsScope.RETURN_BACKPRESS + "\",\"false\"");
        assertEquals(WebApp.getInstance().getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
    }
}
