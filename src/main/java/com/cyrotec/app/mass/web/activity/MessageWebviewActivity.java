/*
 * Message page activity built on InnerWebViewActivity that also supplies an intent factory
 * carrying a URL and a flag for returning to the main activity. onCreate hands a closure to the
 * page-event aspect. When that closure proceeds, it calls InnerWebViewActivity.onCreate, which
 * goes through the aspect again with its own join point. As a result, a message page that proceeds
 * at both levels produces two page events.
 */
package com.cyrotec.app.mass.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrotec.app.fetchers.api.EventHandler;
import com.cyrotec.app.mass.PageID;
import com.cyrotec.app.mass.PageName;
import com.cyrotec.app.mass.web.WebConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@PageID("page_message_web")
@PageName("消息|消息界面")
public class MessageWebviewActivity extends InnerWebViewActivity {
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Uses this class's own static join point, so events carry the message page's identity and
        // not the inner page's.
        Factory factory = new Factory("MessageWebviewActivity.java", MessageWebviewActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.cyrotec.app.mass.web.activity.MessageWebviewActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 17);
    }

    // Actual onCreate body, run by the page-event aspect through the closure
    static final void proceedOnCreate(MessageWebviewActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Calls InnerWebViewActivity.onCreate, which enables the close button and raises its own
        // page event.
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
     * Stores the URL under EXTRA_URL and the boolean under GO2MAINACTIVITY. The activity that
     * receives the intent can read them back with the same keys.
     */
    public static Intent getIntent2Me(Context context, String url, boolean goToMainActivity) {
        Intent intent = newIntent(MessageWebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, goToMainActivity);
        return intent;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // As in the parent class, run takes its values from the state array filled by the
            // constructor, not from args.
            MessageWebviewActivity.proceedOnCreate((MessageWebviewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
