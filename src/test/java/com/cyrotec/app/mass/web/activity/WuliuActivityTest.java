/*
 * Drives WuliuActivity under Robolectric, opened with the intent that
 * WebviewInformationActivity.getIntent2Me builds for PAGE and retargeted to WuliuActivity. The
 * WebTests helper prompt plays the page calling the bridge on activity.wv, and lastUrl reads what
 * the activity sent back. Each test registers page callbacks through registerJs and then checks
 * the javascript:JsScope.callback URL that a back press or a focus gain produces.
 */
package com.cyrotec.app.mass.web.activity;

import static com.cyrotec.app.mass.web.activity.WebTests.PAGE;
import static com.cyrotec.app.mass.web.activity.WebTests.lastUrl;
import static com.cyrotec.app.mass.web.activity.WebTests.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cyrotec.app.mass.manager.BackendRule;
import com.cyrotec.app.mass.web.WebApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * WuliuActivity: back goes to the page's callback, else asks to press again; focus fetches messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WuliuActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new test instance per test, so each test gets its own activity, already set
     * up.
     */
    private final ActivityController<WuliuActivity> controller = Robolectric.buildActivity(WuliuActivity.class,
            WebviewInformationActivity.getIntent2Me(WebApp.getInstance(), PAGE).setClass(WebApp.getInstance(), WuliuActivity.class)).setup();
    private final WuliuActivity activity = controller.get();

    @After
    public void tearDown() {
        WebTests.forgetCallbacks();
        // The "message" registration is removed while the activity still exists, before it is
        // destroyed on the next line.
        prompt(activity.wv, "unRegisterJs", "\"string\"", "\"message\"");
        controller.pause().stop().destroy();
    }

    @Test
    public void backGoesToThePageCallbackElseAsksToPressAgain() {
        // No "backpress" callback is registered yet, so a back press only shows the press-again
        // toast.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the later assertNull see only toasts raised after this point.
        ShadowToast.reset();

        // The types string and function take the event name and a callback id; id 0 is the one
        // that reappears as the first argument of JsScope.callback.
        prompt(activity.wv, "registerJs", "\"string\",\"function\"", "\"backpress\",0");
        activity.onBackPressed();
        assertEquals("javascript:JsScope.callback(0,true,[\"true\"]);", lastUrl(activity.wv));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gainingFocusFetchesMessagesAndTellsThePageTheUnreadCount() throws Exception {
        backend.sendMessage("{\"type\":\"wuliu\",\"title\":\"发货\",\"content\":\"已发货\"}");
        prompt(activity.wv, "registerJs", "\"string\",\"function\"", "\"message\",1");

        activity.onWindowFocusChanged(true);
        // Idling the main looper for 200 ms runs work the focus change posted with a delay, before
        // waiting on the backend.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        backend.idleUntil(() -> lastUrl(activity.wv).startsWith("javascript:JsScope.callback(1,"));
        // The single message sent at the start gives an unread count of "1", passed as a string in
        // the array.
        assertEquals("javascript:JsScope.callback(1,true,[\"1\"]);", lastUrl(activity.wv));
    }
}
