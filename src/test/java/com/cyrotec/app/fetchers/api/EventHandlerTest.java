/*
 * Checks the event aspects end to end and by their pointcuts. The first test swaps in a listener
 * on EventHandler.onEvent, drives InnerWebViewActivity under Robolectric and compares the recorded
 * event sequence. The second parses each @Pointcut expression with the AspectJ weaver and matches
 * it against annotated sample methods.
 */
package com.cyrotec.app.fetchers.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.activity.InnerWebViewActivity;

import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.weaver.tools.PointcutParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The woven activities raise page and interaction events, each cleared afterwards (at once, or after
 * the current message when the method is the parent's), and log caught exceptions.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

    @Test
    public void eventsAreRaisedAndClearedAndCaughtExceptionsLogged() {
        final List<String> events = new ArrayList<>();
        // onEvent is static shared state, so the finally block resets it to null for later tests.
        EventHandler.onEvent = new EventHandler.IOnEvent() {
            @Override
            public void onEvent(String event) {
                events.add(event);
            }
        };
        try {
            // The httpUrl "%zz" is not a valid percent escape; the last assertion expects the
            // resulting IllegalArgumentException to be caught and logged under tag throwable.
            Intent intent = new Intent(WebApp.getInstance(), InnerWebViewActivity.class).putExtra("httpUrl", "%zz");
            ActivityController<InnerWebViewActivity> controller = Robolectric.buildActivity(InnerWebViewActivity.class, intent).create();
            // Creation raises page showing twice and then the immediate clear; the parent's
            // deferred clear arrives only when the looper idles, as the fourth event.
            assertEquals(List.of(EventHandler.EVENT_PAGE_SHOWING, EventHandler.EVENT_PAGE_SHOWING, EventHandler.EVENT_NONE), events);
            ShadowLooper.idleMainLooper();
            assertEquals(EventHandler.EVENT_NONE, events.get(3));

            events.clear();
            // Clicking refresh raises interaction; the check comes after idling so a deferred
            // clear is included.
            controller.get().findViewById(R.id.tv_refresh).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(List.of(EventHandler.EVENT_INTERACTION, EventHandler.EVENT_NONE), events);
        } finally {
            EventHandler.onEvent = null;
        }
        assertTrue(ShadowLog.getLogsForTag("throwable").get(0).msg.contains("IllegalArgumentException"));
    }

    @Test
    public void markedMethodsMatchTheirOwnPointcut() throws Exception {
        assertTrue(matches("withinPageAnnotatedMethod", "page"));
        assertTrue(matches("withinInteractionAnnotatedMethod", "interaction"));
        assertTrue(matches("withinNoneEventAnnotatedMethod", "none"));
        // Negative case: the none marker must not match the interaction pointcut.
        assertFalse(matches("withinNoneEventAnnotatedMethod", "interaction"));
    }

    private static boolean matches(String pointcut, String method) throws Exception {
        String expression = EventHandler.class.getMethod(pointcut).getAnnotation(Pointcut.class).value();
        // alwaysMatches is true only when the static match needs no runtime test, so a conditional
        // match counts as false.
        return PointcutParser.getPointcutParserSupportingAllPrimitivesAndUsingContextClassloaderForResolution()
                .parsePointcutExpression(expression).matchesMethodExecution(Marked.class.getDeclaredMethod(method)).alwaysMatches();
    }

    static class Marked {
        @PageEvent void page() {}
        @InteractionEvent void interaction() {}
        @NoneEvent void none() {}
    }
}
