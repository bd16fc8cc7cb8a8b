/*
 * In-app web page activity whose onCreate is routed through the page-event aspect before the base
 * WebViewActivity setup runs. onCreate wraps the instance, the bundle and a join point into a
 * closure and passes it to EventHandler.onPageEvent. When the closure runs, proceedOnCreate
 * enables the close button and then calls the parent onCreate.
 */
package com.cyrotec.app.mass.web.activity;

import android.os.Bundle;
import android.view.View;

import com.cyrotec.app.fetchers.api.EventHandler;
import com.cyrotec.app.mass.PageID;
import com.cyrotec.app.mass.PageName;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@PageID("page_inner_web")
@PageName("WebView浏览器|webview界面")
public class InnerWebViewActivity extends WebViewActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        // Builds the static join point when the class loads, before any onCreate call needs it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InnerWebViewActivity.java", InnerWebViewActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.cyrotec.app.mass.web.activity.InnerWebViewActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 17);
    }

    // Actual onCreate body, run by the page-event aspect through the closure
    static final void proceedOnCreate(InnerWebViewActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Set before the parent onCreate, so that setup already sees the close button as enabled.
        activity.showCloseButton = true;
        activity.superOnCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        EventHandler handler = EventHandler.aspectOf();
        Object[] state = {this, savedInstanceState, joinPoint};
        handler.onPageEvent(new OnCreateClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static proceedOnCreate reach WebViewActivity.onCreate, because a static method
     * cannot call super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Reads the values captured by the constructor from the inherited state array and
            // ignores the args parameter.
            InnerWebViewActivity.proceedOnCreate((InnerWebViewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
