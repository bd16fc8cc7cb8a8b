/*
 * Hosts a YmtWebView page that opens the URL passed in its launch intent, adding app info and an
 * X-Referer header before loading. onCreate, onNewIntent, onResume and onClick do none of their
 * work directly. Each packs its arguments into a closure and hands it to the EventHandler aspect,
 * which runs the matching static body method. The create and new-intent bodies decode the URL,
 * work out title mode, title and referer scope, then post the load to the web view. onBackPressed
 * walks history in one of two ways depending on whether the header is shown, and two broadcast
 * receivers relay service and login events into page JavaScript through JsScope.
 */
package com.cyrotec.app.mass.web.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.fetchers.api.EventHandler;
import com.cyrotec.app.mass.PageID;
import com.cyrotec.app.mass.PageName;
import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.manager.NativePageJumpManager;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebConstants;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.mass.web.manager.FileUploadManager;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.plugin.common.util.PluginWorkHelper;
import com.cyrotec.app.mass.manager.WebViewController;
import com.cyrotec.app.plugin.common.view.WebViewVideo;
import com.cyrotec.app.plugin.common.view.YmtWebView;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.util.LogUtil;
import com.cyrotec.app.util.StatServiceUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements WebViewVideo.WebViewPage so that onCreateBody can hand this activity to the
 * YmtWebView with setWebViewPage.
 */
@PageName("WebView浏览器|webview界面")
@PageID("ignore")
public class WebViewActivity extends YmtPluginActivity implements View.OnClickListener, WebViewVideo.WebViewPage {

    public static final String KEY_HAS_VERIFIED = "key_has_verified";

    public static final int VERIFY_REQUEST_CODE = 1215;

    /**
     * Intent extra keys written by getIntent2Me and read back in onCreateBody and onNewIntentBody.
     */
    public static String EXTRA_DIALOG_ID = "dialog_id";
    public static String EXTRA_URL = "httpUrl";
    public static String EXTRA_TITLE = "titleText";

    /**
     * Join-point descriptors built once in the static initializer. Each lifecycle method, the
     * click handler and each catch block passes its own descriptor to Factory.makeJP, so the
     * EventHandler aspect can tell which method or handler is reporting.
     */
    private static final JoinPoint.StaticPart onCreateCatchPoint;
    private static final JoinPoint.StaticPart onCreateExecPoint;
    private static final JoinPoint.StaticPart onNewIntentCatchPoint;
    private static final JoinPoint.StaticPart onNewIntentExecPoint;
    private static final JoinPoint.StaticPart onResumeExecPoint;
    private static final JoinPoint.StaticPart onClickExecPoint;
    private static final JoinPoint.StaticPart parseIntCatchPoint;

    static {
        // Each descriptor records a kind, either method execution or exception handler, and a
        // signature. The exception-handler ones are used only when a caught exception is reported
        // through beforeException.
        Factory factory = new Factory("WebViewActivity.java", WebViewActivity.class);
        onCreateCatchPoint = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.cyrotec.app.mass.web.activity.WebViewActivity", "java.lang.Exception", "<missing>"), 97);
        onCreateExecPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.cyrotec.app.mass.web.activity.WebViewActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 74);
        onNewIntentCatchPoint = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.cyrotec.app.mass.web.activity.WebViewActivity", "java.lang.Exception", "<missing>"), 180);
        onNewIntentExecPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNewIntent", "com.cyrotec.app.mass.web.activity.WebViewActivity", "android.content.Intent", "intent", "", "void"), 173);
        onResumeExecPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.cyrotec.app.mass.web.activity.WebViewActivity", "", "", "", "void"), 377);
        onClickExecPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cyrotec.app.mass.web.activity.WebViewActivity", "android.view.View", "v", "", "void"), 451);
        parseIntCatchPoint = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.cyrotec.app.mass.web.activity.WebViewActivity", "java.lang.Exception", "<missing>"), 621);
    }

    /**
     * These convenience overloads all funnel into the five-argument version. They default title to
     * null, fromNative to false and dialogId to 0.
     */
    public static Intent getIntent2Me(Context packageContext, String httpUrl) {
        return getIntent2Me(packageContext, httpUrl, null, false);
    }

    public static Intent getIntent2Me(Context packageContext, String httpUrl, int dialogId) {
        return getIntent2Me(packageContext, httpUrl, null, false, dialogId);
    }

    public static Intent getIntent2Me(Context packageContext, String httpUrl, String title) {
        return getIntent2Me(packageContext, httpUrl, title, false);
    }

    public static Intent getIntent2Me(Context packageContext, String httpUrl, String title, boolean fromNative) {
        return getIntent2Me(packageContext, httpUrl, title, fromNative, 0);
    }

    public static Intent getIntent2Me(Context packageContext, String httpUrl, String title, boolean fromNative, int dialogId) {
        Intent intent = newIntent(WebViewActivity.class);
        intent.putExtra(EXTRA_URL, httpUrl);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_ID, dialogId);
        intent.putExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, fromNative);
        return intent;
    }

    /**
     * Page callbacks that this activity does not act on are left empty, and getCur_url returns an
     * empty string.
     */
    @Override
    public void webViewPageStart(WebView webView, String url, Bitmap bitmap) {

    }

    /**
     * A true value still only shows the button when showCloseButton is set (see showCloseBtn),
     * while hiding always happens.
     */
    @Override
    public void closeBtnStatus(boolean showStatus) {
        if (showStatus) {
            showCloseBtn();
        } else {
            hideCloseBtn();
        }
    }

    /**
     * Only records the request. The actual reload happens in onResumeBody, on a resume that is not
     * the first one after creation.
     */
    @Override
    public void needOnResumeReload() {
        needReload = true;
    }

    @Override
    public void webViewPageFinished(WebView webView, String url) {

    }

    @Override
    public CharSequence getCur_url() {
        return "";
    }

    @Override
    public void setJsTrack(boolean trace) {

    }

    @Override
    public void setJdHide(boolean hideJd) {

    }

    /**
     * Created in onCreateBody and set to null in onDestroy. Code that may run after destruction,
     * such as the posted load runnables, checks it for null first.
     */
    YmtWebView webView;
    public String title;
    /**
     * Must be true before showCloseBtn will make the close button visible.
     */
    public boolean showCloseButton = false;
    protected boolean fromNative;
    /**
     * Holds 0, 1 or 2, as parsed by parseTitleMode from the URL, and is recomputed on create, on a
     * new intent and on a header-visible back step.
     */
    public int titleMode = 0;
    /**
     * Static, so every instance of this activity shares it. Each create or new intent overwrites
     * it from the web_ref extra or resets it to null. A non-empty value becomes both the X-Referer
     * header and the scope passed to appendAppInfo.
     */
    public static String webRef;

    /**
     * Registered through the Context in onCreateBody and removed the same way in onDestroy.
     */
    private ServiceMsgReceiver serviceMsgReceiver;

    /**
     * Registered with LocalBroadcastManager, so onDestroy must unregister it there and not through
     * the Context.
     */
    private LogoutReceiver logoutReceiver;

    /**
     * Shared match-parent parameters used when adding the inflated layout to the root FrameLayout.
     */
    static final FrameLayout.LayoutParams contentLayoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    // The lifecycle body runs through the page-event aspect.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreateBody, which calls super.onCreate through superOnCreate, runs only when the
        // aspect runs this closure.
        JoinPoint joinPoint = Factory.makeJP(onCreateExecPoint, this, this, savedInstanceState);
        EventHandler handler = EventHandler.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        handler.onPageEvent(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Called before setContentView in onCreateBody, because a theme set after the content view has
     * been inflated does not apply to it. Subclasses can override it to pick another theme.
     */
    protected void setTitleBarTheme() {
        setTheme(R.style.InnerWebPage);
    }

    /**
     * Restores the web view's back/forward history from the bundle. The runnable posted by
     * onCreateBody also restores from the creation bundle rather than loading the URL.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && webView != null) {
            webView.getWebview().restoreState(savedInstanceState);
        }
    }

    /**
     * Uses the same closure hand-off as onCreate, with onNewIntentBody as the body.
     */
    @Override
    public void onNewIntent(Intent intent) {
        JoinPoint joinPoint = Factory.makeJP(onNewIntentExecPoint, this, this, intent);
        EventHandler handler = EventHandler.aspectOf();
        Object[] args = {this, intent, joinPoint};
        handler.onPageEvent(new OnNewIntentClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Can only run after setContentView, because it looks up the error layout and refresh button
     * in the inflated layout. Clicks on the refresh button go to onClick.
     */
    private void bindErrorViews() {
        errorLayout = ((RelativeLayout) findViewById(R.id.rl_error));
        TextView tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click passes through two aspect calls. logClick runs OnClickBodyClosure, whose
        // onClickBody hands a second closure to onInteractionEvent, and that closure finally runs
        // handleRefreshClick.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickExecPoint, this, this, v);
            EventHandler handler = EventHandler.aspectOf();
            Object[] args = {this, v, joinPoint};
            handler.logClick(new OnClickBodyClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Logs a close_click event with the current URL, or an empty string once webView is null, and
     * then finishes.
     */
    public void onClosePage(View v) {
        StatServiceUtil.trackEventMultiParams(new String[]{"webPage", "function",
                "close_click", "url", webView == null ? "" : webView.getWebview().getUrl()});
        finish();
    }

    /**
     * View-based back handler: logs back_click with the current URL and then delegates to the
     * superclass version.
     */
    @Override
    public void onBackPressed(View view) {
        StatServiceUtil.trackEventMultiParams(new String[]{"webPage", "function",
                "back_click", "url", webView == null ? "" : webView.getWebview().getUrl()});
        super.onBackPressed(view);
    }

    /**
     * Picks the back action in priority order. First, leave for the main activity if the page was
     * opened with fromNative. Next, close a full-screen custom view. Then step back through
     * history. Otherwise offer the back press to page JavaScript, and finish only when
     * preformJsCallback returns false.
     */
    @Override
    public void onBackPressed() {
        LogUtil.j("----WebviewInformationActivity-----onBackPressed----");
        // A missing header or a header that is not visible selects the web view's own back URL; a
        // visible header selects the history stack kept in loadHistoryUrls.
        if (findViewById(R.id.app_header) == null || findViewById(R.id.app_header).getVisibility() != View.VISIBLE) {
            if (fromNative) {
                PluginWorkHelper.goMainActivity(-1, -1);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (webView.inCustomView()) {
                webView.hideCustomView();
            } else if (webView.getWebview().goBackFlag && webView.getWebview().backUrl != null && webView
                    .getWebview().canGoBack()) {
                if (webView.getWebview().backUrl.startsWith("ymtaction://")) {
                    webView.getWebview().handleYmtAction(webView.getWebview().backUrl);
                } else {
                    webView.loadUrl(webView.getWebview().backUrl);
                }
            } else if (!JsScope.preformJsCallback(JsScope.CALLBACK_BACKPRESS, true)) {
                finish();
            }

        } else {
            if (fromNative) {
                PluginWorkHelper.goMainActivity(-1, -1);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (webView.inCustomView()) {
                webView.hideCustomView();
            } else if (webView.getWebview().canGoBack() && webView.getWebview().loadHistoryUrls.size() > 1) {
                // Pops the current page, peeks at the previous one to recompute titleMode, then
                // pops that one too and loads it. For example, the stack [A, B, C] becomes [A, B];
                // titleMode is taken from B; B is popped, leaving [A], and B is loaded.
                webView.getWebview().loadHistoryUrls.pop();
                String path = webView.getWebview().loadHistoryUrls.peek();
                titleMode = parseTitleMode(path);

                String url = webView.getWebview().loadHistoryUrls.pop();
                // URLs that already contain fCode= are loaded as they are; any other URL gets app
                // info appended first.
                if (!url.contains("fCode=")) {
                    url = WebViewController.appendAppInfo(url);
                }
                webView.loadUrl(url);
            } else if (!JsScope.preformJsCallback(JsScope.CALLBACK_BACKPRESS, true)) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        JoinPoint joinPoint = Factory.makeJP(onResumeExecPoint, this, this);
        EventHandler handler = EventHandler.aspectOf();
        Object[] args = {this, joinPoint};
        handler.onPageEvent(new OnResumeClosure(args).linkClosureAndJoinPoint(69648));
    }


    /**
     * Pauses the WebView and runs a script that pauses every audio element. On resume, resumeAudio
     * plays every audio element that is paused, not only the ones paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.getWebview().onPause();
        pauseAudio();
    }

    private void pauseAudio() {
        if (webView != null) {
            // Loading a javascript: URL runs the script in the current page instead of navigating
            // away from it.
            final String call = "javascript:" +
                    "var audio = document.getElementsByTagName(\"audio\");\n" +
                    "if(audio.length > 0){\n" +
                    "    for (var i=0;i<audio.length;i++){\n" +
                    "        audio[i].pause()\n" +
                    "    }\n" +
                    "}";
            webView.loadUrl(call);
        }
    }

    private void resumeAudio() {
        if (webView != null) {
            final String call = "javascript:" +
                    "var audio = document.getElementsByTagName(\"audio\");\n" +
                    "if(audio.length > 0){\n" +
                    "    for (var i=0;i<audio.length;i++){\n" +
                    "        if(audio[i].paused) audio[i].play()\n" +
                    "    }\n" +
                    "}";
            webView.loadUrl(call);
        }
    }

    /**
     * Removes each receiver from the manager it was registered with. Clearing webView makes the
     * posted and delayed load runnables skip their work if they run after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceMsgReceiver != null) {
            unregisterReceiver(serviceMsgReceiver);
        }
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        }
        webView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    /**
     * Forwards every result, whatever its request code, to the YmtWebView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webView.onActivityResult(requestCode, resultCode, data);
    }

    // for web activity result
    public void setUploadFileCallback(FileUploadManager.UploadFileCallback callback) {
        webView.setUploadFileCallback(callback);
    }

    /**
     * Reacts only when the arg1 extra equals wuliu_msg, in which case it posts the unread message
     * count to the page. Comparing the constant first means a missing extra is simply ignored.
     */
    private class ServiceMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("arg1");
            if ("wuliu_msg".equals(data)) {
                JsScope.postUnReadMsgNum();
            }
        }
    }

    /**
     * Turns local login and logout broadcasts into login_app and logout_app JavaScript callbacks.
     * A null intent or any other action does nothing.
     */
    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("login".equals(intent.getAction())) {
                    JsScope.preformJsCallback("login_app", true);
                } else if ("logout".equals(intent.getAction())) {
                    JsScope.preformJsCallback("logout_app", true);
                }
            }
        }

    }

    /**
     * Writes the web view's history into the bundle that onRestoreInstanceState and the runnable
     * posted by onCreateBody read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            webView.getWebview().saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * The loaded URL, cut at app_uid and URL-encoded. It is set when a posted load runs, or by
     * resetRefer, and read through getReffer.
     */
    String referer;
    private RelativeLayout errorLayout;
    /**
     * url is the decoded URL from the intent. appendedUrl is that URL with app info added, and it
     * is the one actually loaded.
     */
    String url;
    String appendedUrl = "";

    /**
     * justCreated stays true from onCreateBody until the first onResumeBody, so that resume does
     * not reload a page whose load was just posted.
     */
    private boolean justCreated = false;
    private boolean needReload = false;

    /**
     * Reads the character right after native_title=, or after no_head= if native_title= gives no
     * match. A 1, 2 or 0 there is returned; anything else falls through to the default of 1. For
     * example, ...?no_head=2 gives 2, ...?native_title=x&no_head=0 gives 0, and a null or empty
     * URL gives 1.
     */
    private int parseTitleMode(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("native_title=")) {

            String startStr = url.substring(url.indexOf("native_title=") + "native_title=".length());//索引位置從0开始
            if (!TextUtils.isEmpty(startStr) && startStr.startsWith("1")) {
                return 1;
            } else if (!TextUtils.isEmpty(startStr) && startStr.startsWith("2")) {
                return 2;
            } else if (!TextUtils.isEmpty(startStr) && startStr.startsWith("0")) {
                return 0;
            }
        }

        if (!TextUtils.isEmpty(url) && url.contains("no_head=")) {
            String startStr = url.substring(url.indexOf("no_head=") + "no_head=".length());//索引位置从0开始
            if (!TextUtils.isEmpty(startStr) && startStr.startsWith("1")) {
                return 1;
            } else if (!TextUtils.isEmpty(startStr) && startStr.startsWith("2")) {
                return 2;
            } else if (!TextUtils.isEmpty(startStr) && startStr.startsWith("0")) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * onCreateBody passes the title extra here. A null or empty value shows a fixed default title
     * instead, and the header is made visible in every case.
     */
    public void initTitle(String url) {
        findViewById(R.id.app_header).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(url)) {
            setTitleText(url);
        } else {
            setTitleText("示例应用");
        }
    }

    /**
     * Unlike initTitle, an empty title leaves both the field and the displayed text unchanged,
     * though the header is still made visible.
     */
    public void resetTitle(String title) {
        findViewById(R.id.app_header).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            setTitleText(title);
        }
    }

    /**
     * Shows the error header and error layout and hides the web view. The refresh click in
     * handleRefreshClick hides the error layout again, shows the web view and reloads it.
     */
    public void setErrorLayout() {
        findViewById(R.id.app_header_error).setVisibility(View.VISIBLE);

        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    public String getReffer() {
        return referer;
    }

    /**
     * Keeps the part before the first ?app_uid= or &app_uid= and then URL-encodes it. For example,
     * /p?a=1&app_uid=9&b=2 becomes /p?a=1 and is stored as %2Fp%3Fa%3D1.
     */
    public void resetRefer(String referer) {
        this.referer = referer;
        this.referer = this.referer.split("[?&]app_uid=")[0];
        this.referer = URLEncoder.encode(this.referer);
    }

    /**
     * Invoked by the event binder for start_do_pay_with_tcoin_callback. A non-empty URL always
     * closes this page; it first opens that URL through NativePageJumpManager only when this
     * activity is the app's current one. An empty event is ignored.
     */
    @Receive(tag = "start_do_pay_with_tcoin_callback")
    public void onBuyResult(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (ymtApp().getCurrentActivity() == this) {
                NativePageJumpManager.getInstance().jumpNativePageOrWebview(this, url, "我的特权");
            }
            finish();
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input and reports parse failures to the aspect
     * instead of throwing. For example, "12" gives 12 and "1a" gives 0.
     */
    private int parseIntSafely(String string) {
        int result = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                result = Integer.parseInt(string);
            } catch (Exception e) {
                EventHandler.aspectOf().beforeException(
                        Factory.makeJP(parseIntCatchPoint, WebViewActivity.this, null, e));
            }
        }
        return result;
    }

    public void hideCloseBtn() {
        findViewById(R.id.btn_close).setVisibility(View.GONE);
    }

    public void showCloseBtn() {
        if (showCloseButton) {
            findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The innermost step of the click chain. Only the refresh button does anything here; clicks on
     * other view ids are ignored.
     */
    static final void handleRefreshClick(WebViewActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.tv_refresh:
                activity.errorLayout.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
                activity.webView.getWebview().reload();
                break;
            default:
                break;
        }
    }

    /**
     * The second hop of the click chain, which wraps the same arguments again for the
     * interaction-event aspect.
     */
    static final void onClickBody(WebViewActivity activity, View view, JoinPoint joinPoint) {
        EventHandler handler = EventHandler.aspectOf();
        Object[] args = {activity, view, joinPoint};
        handler.onInteractionEvent(new HandleRefreshClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Does the real creation work once the aspect runs it. It calls super.onCreate and sets the
     * theme, then builds a root FrameLayout that holds the inflated video layout. The new
     * YmtWebView is added to that layout's main_content container.
     */
    static final void onCreateBody(final WebViewActivity activity, final Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setTitleBarTheme();
        FrameLayout main = new FrameLayout(activity);
        RelativeLayout layoutWebviewVideo = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_webview_video, null);
        FrameLayout mainContent = (FrameLayout) layoutWebviewVideo.findViewById(R.id.main_content);
        main.addView(layoutWebviewVideo, contentLayoutParams);
        activity.webView = new YmtWebView(activity);
        activity.webView.setWebViewPage(activity);
        mainContent.addView(activity.webView);
        activity.setContentView(main);
        activity.justCreated = true;
        activity.url = activity.getIntent().getStringExtra(EXTRA_URL);

        // Launch URLs may arrive encoded. If decoding fails, the failure is reported to the aspect
        // and url keeps its raw value.
        try {
            if (!TextUtils.isEmpty(activity.url)) {
                activity.url = URLDecoder.decode(activity.url);
            }
        } catch (Exception e) {
            EventHandler.aspectOf().beforeException(
                Factory.makeJP(onCreateCatchPoint, activity, null, e));
        }

        activity.titleMode = activity.parseTitleMode(activity.url);
        activity.title = activity.getIntent().getStringExtra(EXTRA_TITLE);

        activity.fromNative = activity.getIntent().getBooleanExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, false);
        // Any instance created without web_ref clears the shared value, so an earlier page's
        // referer does not carry over.
        if (activity.getIntent().hasExtra("web_ref")) {
            webRef = activity.getIntent().getStringExtra("web_ref");
        } else {
            webRef = null;
        }

        // Both receivers are registered before the page loads and stay registered until onDestroy.
        activity.serviceMsgReceiver = activity.new ServiceMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyrotec.app.activity.RECEIVER");
        activity.registerReceiver(activity.serviceMsgReceiver, filter);
        activity.logoutReceiver = activity.new LogoutReceiver();
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("logout");
        logoutFilter.addAction("login");
        LocalBroadcastManager.getInstance(activity).registerReceiver(activity.logoutReceiver, logoutFilter);
        activity.bindErrorViews();
        activity.initTitle(activity.title);
        // The X-Referer header and the appendAppInfo scope come from one source: the web_ref extra
        // when it is non-empty, otherwise the app's last recorded activity class name.
        final Map headers = WebViewController.buildMacHeader(new HashMap());
        String curScope;
        if (webRef != null && !"".equals(webRef)) {
            curScope = webRef;
            headers.put("X-Referer", webRef);
        } else {
            headers.put("X-Referer", BaseYMTApp.getApp().getLastActivityClassName());
            curScope = BaseYMTApp.getApp().getLastActivityClassName();
        }

        activity.appendedUrl = WebViewController.appendAppInfo(activity.url, curScope);
        // The load is posted to the web view's message queue rather than run inline. When a saved
        // bundle exists, history is restored instead of loading the URL. The null check skips all
        // of this if the activity was destroyed first.
        activity.webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity.webView != null) {
                    if (savedInstanceState != null) {
                        activity.webView.getWebview().restoreState(savedInstanceState);
                    } else {
                        activity.webView.loadUrl(activity.appendedUrl, headers);
                    }

                    // Derives referer the same way resetRefer does, but skips the cut and encoding
                    // when url is null.
                    activity.referer = activity.url;
                    if (activity.referer != null) {
                        activity.referer = activity.referer.split("[?&]app_uid=")[0];
                        activity.referer = URLEncoder.encode(activity.referer);
                    }
                }

            }
        });
        LogUtil.s("---WebviewInformationActivity---onCreate---");
    }

    /**
     * Repeats the onCreate flow for an existing instance. History is cleared, and the URL, title
     * mode, title, fromNative and webRef are read again. The load is then posted with a 50 ms
     * delay and no saved state is restored.
     */
    static final void onNewIntentBody(final WebViewActivity activity, Intent intent, JoinPoint joinPoint) {
        activity.superOnNewIntent(intent);
        activity.webView.clearHistory();
        activity.url = activity.getIntent().getStringExtra(EXTRA_URL);

        try {
            activity.url = URLDecoder.decode(activity.url);
        } catch (Exception e) {
            EventHandler.aspectOf().beforeException(
                Factory.makeJP(onNewIntentCatchPoint, activity, null, e));
        }

        activity.titleMode = activity.parseTitleMode(activity.url);
        activity.title = activity.getIntent().getStringExtra(EXTRA_TITLE);

        activity.fromNative = activity.getIntent().getBooleanExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, false);
        String curScope;
        if (activity.getIntent().hasExtra("web_ref")) {
            webRef = activity.getIntent().getStringExtra("web_ref");
        } else {
            webRef = null;
        }

        final Map headers = WebViewController.buildMacHeader(new HashMap());
        if (webRef != null && !"".equals(webRef)) {
            curScope = webRef;
            headers.put("X-Referer", webRef);
        } else {
            headers.put("X-Referer", BaseYMTApp.getApp().getLastActivityClassName());
            curScope = BaseYMTApp.getApp().getLastActivityClassName();
        }

        activity.appendedUrl = WebViewController.appendAppInfo(activity.url, curScope);
        activity.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.webView != null) {
                    activity.webView.loadUrl(activity.appendedUrl, headers);
                    activity.referer = activity.url;
                    if (activity.referer != null) {
                        activity.referer = activity.referer.split("[?&]app_uid=")[0];
                        activity.referer = URLEncoder.encode(activity.referer);
                    }
                }

            }
        }, 50L);
    }

    /**
     * Resumes the WebView and its audio, reloads if one was requested, then sends the page a
     * resume callback and the unread message count.
     */
    static final void onResumeBody(WebViewActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
        if (activity.webView != null) {
            activity.webView.getWebview().onResume();
            activity.resumeAudio();
        }

        // A reload happens only when needOnResumeReload was called and this is not the first
        // resume after creation. Clearing justCreated at the end makes every later resume
        // eligible.
        if (!activity.justCreated && activity.needReload) {
            activity.webView.getWebview().reload();
        }

        JsScope.preformJsCallback("resume", "");
        JsScope.postUnReadMsgNum();
        activity.justCreated = false;
    }

    // Lets the checked Throwable from the click aspect pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These three helpers give the static body methods access to the superclass lifecycle calls,
     * which a static method cannot make through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void superOnResume() {
        super.onResume();
    }

    /**
     * Each closure class keeps its packed arguments in AroundClosure's state array. When run, it
     * casts them back in the order they were packed and calls its static body method, and it
     * ignores the args passed to run.
     */
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            WebViewActivity.onCreateBody((WebViewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    private static class OnNewIntentClosure extends AroundClosure {
        OnNewIntentClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            WebViewActivity.onNewIntentBody((WebViewActivity) state[0], (Intent) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    private static class OnResumeClosure extends AroundClosure {
        OnResumeClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            WebViewActivity.onResumeBody((WebViewActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    private static class OnClickBodyClosure extends AroundClosure {
        OnClickBodyClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            WebViewActivity.onClickBody((WebViewActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    private static class HandleRefreshClickClosure extends AroundClosure {
        HandleRefreshClickClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            WebViewActivity.handleRefreshClick((WebViewActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
