package com.cyrotec.app.mass.web.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.PageName;
import com.cyrotec.app.mass.manager.CallTransferManager;
import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.manager.NativePageJumpManager;
import com.cyrotec.app.mass.manager.WebViewController;
import com.cyrotec.app.mass.pluginConnector.EventsManager;
import com.cyrotec.app.mass.util.AESToolsUtil;
import com.cyrotec.app.mass.web.BuildConfig;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebConstants;
import com.cyrotec.app.mass.web.apiEntity.WebViewCacheInfoEntity;
import com.cyrotec.app.mass.web.manager.FileUploadManager;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.mass.web.manager.WebviewManager;
import com.cyrotec.app.mass.web.view.SocialSharePop;
import com.cyrotec.app.mass.web.view.WebViewEx;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.util.PluginWorkHelper;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.app.util.LogUtil;
import com.cyrotec.app.util.StatServiceUtil;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@PageName("WebView浏览器|webview界面")
public class WebviewInformationActivity extends YmtPluginActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate and onNewIntent and written by getIntent2Me; HTTP_URL may
     * hold a URL-encoded value because it is decoded on read.
     */
    public static String DIALOG_ID = "dialog_id";
    public static String HTTP_URL = "httpUrl";
    public static String TITLE_TEXT = "titleText";
    public static final int KEY_REQUEST_CODE = 1215;
    /**
     * Event names posted to the app notification center by the gps_on and gps_off actions in
     * handleYmtAction.
     */
    public static final String START_GPS_LOCATION_NOTIFICATION = "start_gps_location_notification";
    public static final String STOP_GPS_LOCATION_NOTIFICATION = "stop_gps_location_notification";
    public static final String KEY_HAS_VERIFIED = "key_has_verified";
    private ServiceMsgReceiver serviceMsgReceiver;
    private LogoutReceiver logoutReceiver;
    /**
     * Set together by the go_back action and cleared by onPageStarted, so a back-button override
     * only lasts for the page that registered it.
     */
    protected String backUrl;
    protected boolean goBackFlag = false;
    /**
     * Created in initView, which must run before initWebview, resetTitle and any load.
     */
    WebViewEx wv;
    protected boolean go2MainAct;
    private String httpUrl;
    private String titleText;
    private long startLoadingTime;
    private RelativeLayout rl_error;
    /**
     * The launch URL with app info appended by WebViewController.appendAppInfo; it is what is
     * actually loaded and the first Referer value.
     */
    String signedUrl = "";    //签名之后的url
    /**
     * Set only by the setOnResumeReload action and never reset here, so once set every later
     * resume after the first reloads the page.
     */
    private boolean needOnResumeRefresh = false;
    /**
     * True from onCreate until the first onResume, so the resume that follows creation never
     * triggers a reload.
     */
    private boolean isFrist = false;
    /**
     * Loaded lazily on the first intercepted request from WebviewManager and then reused for all
     * later lookups.
     */
    private WebViewCacheInfoEntity cacheInfo;
    private String localUrl;
    /**
     * Last URL this activity loaded; it is sent as the Referer header of the next in-page
     * navigation.
     */
    private String reffer;// http来源检查
    /**
     * Derived from the no_head flag of the current URL and read by resetTitle on every title
     * change.
     */
    private boolean hideHead = false; //当前url是否隐藏标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before initWebview because the settings and clients are attached to the
        // view it looks up, and both run before the first resetTitle call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ymt);
        isFrist = true;
        httpUrl = getIntent().getStringExtra(HTTP_URL);
        if (httpUrl != null) {
            httpUrl = URLDecoder.decode(httpUrl);
        }
        hideHead = checkWebViewHideHead(httpUrl);

        titleText = getIntent().getStringExtra(TITLE_TEXT);
        go2MainAct = getIntent().getBooleanExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, false);

        // Receivers registered here are unregistered in onDestroy; the first uses the system
        // broadcast mechanism, the second the local broadcast manager, and they must be
        // unregistered through the same one.
        EventsManager.getInstance().register(this);

        serviceMsgReceiver = new ServiceMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyrotec.app.activity.RECEIVER");
        registerReceiver(serviceMsgReceiver, filter);

        logoutReceiver = new LogoutReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("logout");
        filter1.addAction("login");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter1);


        initView();
        initWebview();

        if (titleText != null) {
            resetTitle(titleText);
        }
        signedUrl = WebViewController.appendAppInfo(httpUrl);

        // Loading is posted to the view's queue so it runs after layout; a saved bundle restores
        // back/forward history instead of loading the start URL again.
        wv.post(new Runnable() {
            @Override
            public void run() {
                //如果页面状态被回收，恢复状态
                if (savedInstanceState != null) {
                    wv.restoreState(savedInstanceState);
                } else {
                    wv.loadUrl(signedUrl);
                }
                reffer = signedUrl;
                showProgressDialog();
            }
        });
        LogUtil.s("---WebviewInformationActivity---onCreate---");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // WebView state may also be restored in the posted runnable of onCreate; both read the
        // bundle filled by onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && wv != null) {
            wv.restoreState(savedInstanceState);
        }
    }


    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);

        // Recomputes the URL, header flag, title and back-to-main flag the same way onCreate does,
        // then loads the new signed URL into the existing WebView.
        httpUrl = getIntent().getStringExtra(HTTP_URL);
        if (httpUrl != null) {
            httpUrl = URLDecoder.decode(httpUrl);
        }
        hideHead = checkWebViewHideHead(httpUrl);
        titleText = getIntent().getStringExtra(TITLE_TEXT);
        go2MainAct = getIntent().getBooleanExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, false);


        signedUrl = WebViewController.appendAppInfo(httpUrl);

        //延迟50ms加载url
        wv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                // Null check guards against the runnable firing after the view is gone within the
                // 50 ms delay.
                if (wv != null) {
                    wv.loadUrl(signedUrl);
                    reffer = signedUrl;
                }
            }
        }, 50);

    }

    /**
     * Each shorter overload fills defaults and calls the five-argument version: no title, no
     * return to the main screen, and dialog id 0.
     */
    public static Intent getIntent2Me(Context context, String httpUrl) {
        return getIntent2Me(context, httpUrl, null, false);
    }

    public static Intent getIntent2Me(Context context, String httpUrl, int dialogId) {
        return getIntent2Me(context, httpUrl, null, false, dialogId);
    }

    public static Intent getIntent2Me(Context context, String httpUrl, String titleText) {
        return getIntent2Me(context, httpUrl, titleText, false);
    }

    public static Intent getIntent2Me(Context context, String httpUrl, String titleText, boolean go2MainAct) {
        return getIntent2Me(context, httpUrl, titleText, go2MainAct, 0);
    }

    public static Intent getIntent2Me(Context context, String httpUrl, String titleText, boolean go2MainAct, int dialogId) {
        Intent i = new Intent();
        i.setClass(context, WebviewInformationActivity.class);
        i.putExtra(HTTP_URL, httpUrl);
        i.putExtra(TITLE_TEXT, titleText);
        i.putExtra(DIALOG_ID, dialogId);
        i.putExtra(WebConstants.GO_TO_MAIN_ACTIVITY_EXTRA, go2MainAct);

        return i;
    }


    private void initView() {
        wv = (WebViewEx) findViewById(R.id.about_webview);
        rl_error = (RelativeLayout) findViewById(R.id.rl_error);
        TextView tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        // The refresh text in the error panel is routed to onClick, which hides the panel and
        // reloads.
        tv_refresh.setOnClickListener(this);

    }

    public void initUserAgent() {
        // Reads the current user agent and replaces it with the version returned by
        // WebViewController.builtUserAgent, so it must run after the settings object exists and
        // before the first load.
        String userAgent = wv.getSettings().getUserAgentString();
        userAgent = WebViewController.builtUserAgent(userAgent);
        wv.getSettings().setUserAgentString(userAgent);
    }

    @SuppressLint("NewApi")
    private void initWebview() {
        WebSettings webSettings = wv.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/ymt360/data/webviewCache/from_webview");
        webSettings.setAllowFileAccess(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is expired and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//离线使用缓存
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setVerticalScrollBarEnabled(false);

        // The JsScope class is handed to the chrome client; each page title received is passed
        // through resetTitle, so the header follows the page unless hideHead is set.
        wv.setWebChromeClient(new WebviewManager.YMTWebChromeClient(JsScope.class) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                resetTitle(title);
            }
        });

        //为ua添加app_info
        initUserAgent();

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
                // Start time is kept so onPageFinished can log how long the load took.
                startLoadingTime = System.currentTimeMillis();
                LogUtil.wmx("---onPageStarted-- " + url);
                // Clears any go_back registration from the previous page so the back button
                // finishes the activity again unless the new page registers its own.
                backUrl = null;
                goBackFlag = false;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.wmx("---onReceivedError-- " + failingUrl + " description: " + description);

                // With a localUrl the failure is replaced by that page; otherwise the error panel
                // is shown and the WebView hidden.
                if (!TextUtils.isEmpty(localUrl)) {
                    wv.loadUrl(localUrl);
                } else {
                    setErrorLayout();
                }
                dismissProgressDialog();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The default implementation of this overload forwards the request URL to the
                // String overload below, so the local cache lookup still applies.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse resourceResponse = null;
                try {
                    // Any error during the cache lookup is swallowed and leaves the response null,
                    // which falls back to the normal network request.
                    resourceResponse = getWebResourceResponse(url);
                } catch (Throwable e) {

                }
                if (resourceResponse == null) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return resourceResponse;
                }
            }


            // Returns a response backed by a local file when the cache configuration maps this
            // exact URL to a path, or null to let the WebView fetch it.
            private WebResourceResponse getWebResourceResponse(String url) {
                WebResourceResponse resourceResponse = null;
                LogUtil.wmx("InterceptRequest path:" + url);
                Uri uri = Uri.parse(url);
                if (uri != null && uri.getHost() != null) {
                    String host = uri.getScheme() + "://" + uri.getHost();
                    String path = null;

                    if (cacheInfo == null) {
                        cacheInfo = WebviewManager.getInstance().getCacheInfo();
                    }
                    if (cacheInfo != null && cacheInfo.cache_config != null) {
                        for (WebViewCacheInfoEntity.CacheConfigEntity configEntity : cacheInfo.cache_config) {
                            if (host.equalsIgnoreCase(configEntity.host) || uri.getHost().equalsIgnoreCase(configEntity.host)) {
                                // The url-to-path map of the first config matching a host is
                                // memoised under scheme plus host and reused for later requests to
                                // that host.
                                if (!host2Url.containsKey(host)) {
                                    host2Url.put(host, configEntity.getUrl2PathMap());
                                }
                                if (host2Url.get(host).containsKey(url)) {
                                    path = host2Url.get(host).get(url);
                                    break;
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(path)) {
                        String mimeType = WebviewManager.getInstance().getMimeType(url);
                        String rootPath = WebviewManager.getInstance().getCachePath();
                        File file = new File(rootPath + path);
                        // When the mapped file is missing, falls back to the cache root plus host
                        // plus request path.
                        if (!file.exists()) {  //兼容老的 {{domain}}/folder/a.a.zip
                            String oldMatchedPath = uri.getHost() + "/" + uri.getPath();
                            file = new File(rootPath + oldMatchedPath);
                        }

                        String encoding = "UTF-8";

                        try {
                            // A missing file throws FileNotFoundException, which is caught below
                            // and leaves the response null so the request goes to the network.
                            FileInputStream in = new FileInputStream(file);
                            LogUtil.wmx("InterceptRequest path:" + url + " used local");
                            resourceResponse = new WebResourceResponse(mimeType, encoding, in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return resourceResponse;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                LogUtil.j("---shouldOverrideUrlLoading--" + url);
                // Returning false for a null URL lets the WebView handle it; every branch below
                // returns true, so the WebView never loads a URL on its own from here.
                if (url == null) {
                    return false;
                }
                // URLs containing .qq.com are handed to an external app through ACTION_VIEW
                // instead of loading in this view.
                if (url.contains(".qq.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("tel:")) {
                    String ymt_tel = ClientConfigManager.getYMT_TEL();
                    int telIndex = url.indexOf("tel:");
                    // Everything after tel: is the number; it must be longer than 6 characters, so
                    // tel:12345 dials the configured service number instead.
                    String phone = url.substring(telIndex + 4).trim();
                    if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
                        Intent intent = new Intent(
                                "android.intent.action.DIAL",
                                Uri.parse("tel:" + phone));
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(
                                "android.intent.action.DIAL",
                                Uri.parse("tel:" + ymt_tel));
                        startActivity(intent);
                    }
                    return true;

                } else if (url.startsWith("sms:")) {
                    // The receiver runs from sms: to the first slash and the text from after that
                    // slash up to but not including the last character, so sms:123456/hi%20there/
                    // sends hi there to 123456.
                    int index = url.indexOf("/");
                    String receiver = url.substring(url.indexOf("sms:") + 4, index < 0 ? url.length() : index).trim();
                    String text = index < 0 ? "" : url.substring(index + 1, url.length() - 1);
                    text = URLDecoder.decode(text);
                    sendSMS(receiver, text);
                    return true;
                } else if (url.startsWith("ymtpage://")) {
                    // Appends the encoded launch URL as web_ref, choosing & or ? depending on
                    // whether the link already has a query.
                    String ref = URLEncoder.encode(httpUrl);
                    if (url.contains("?")) {
                        url += "&web_ref=" + ref;
                    } else {
                        url += "?web_ref=" + ref;
                    }
                    handleNativeJump(url);
                    return true;
                } else if (url.startsWith("ymtaction://")) {
                    handleYmtAction(url, WebviewInformationActivity.this);
                    return true;
                } else {
                    //设置点击页面的退出按钮
                    hideHead = checkWebViewHideHead(url);
                    if (reffer != null) {
                        Map<String, String> referrerMap = new HashMap<>();
                        referrerMap.put("Referer", reffer);
                        // The previous URL goes out as Referer, then reffer becomes the unsigned
                        // new URL for the next navigation.
                        view.loadUrl(WebViewController.appendAppInfo(url), referrerMap);
                        reffer = url;
                    } else {
                        view.loadUrl(WebViewController.appendAppInfo(url));
                        reffer = url;
                    }
                    return true;
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                long current = System.currentTimeMillis();
                LogUtil.wmx("---onPageFinished--" + url + " : " + (current - startLoadingTime));
                dismissProgressDialog();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.wmx("---onLoadResource--" + url);
            }
        });

        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key press while go2MainAct is set is consumed here; returning false
                // otherwise lets onBackPressed run as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (go2MainAct) {
                            PluginWorkHelper.goMainActivity(-1, -1);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                            return true;
                        }
                    }
                }
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is enabled only in debug builds on API 19 and
            // above.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }

    }

    protected void handleNativeJump(String url) {
        try {
            // If the jump manager throws NullReturnException no activity is started and the link
            // is silently dropped.
            startActivity(NativePageJumpManager.getInstance().getTargetIntent(this, url));

        } catch (NativePageJumpManager.NullReturnException e) {
            e.printStackTrace();
        }

    }


    private void sendSMS(String receiver, String text) {
        // Uses smsto: with ACTION_SENDTO so a messaging app opens with the receiver and the
        // sms_body text prefilled rather than sending directly.
        Uri uri = Uri.
                parse("smsto:" + receiver);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", text);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        //如果非tab切入，当点击回退按钮，如果带有go2MainActivity参数，需要再执行action
        LogUtil.j("----WebviewInformationActivity-----onBackPressed----");

        // Returning to the main screen takes priority over any action registered by the page.
        if (go2MainAct) {
            PluginWorkHelper.goMainActivity(-1, -1);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        } else {
            //点击backBtn 执行动作
            if (goBackFlag && backUrl != null && wv.canGoBack()) {
                if (backUrl.startsWith("ymtaction://")) {
                    handleYmtAction(backUrl, this);
                } else {
                    wv.loadUrl(backUrl);
                }
            } else {
                finish();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume after creation and reloads only when a page asked for it through
        // setOnResumeReload.
        if (!isFrist && needOnResumeRefresh) {
            wv.reload();
        }
        // Runs on every resume, so the page sees a fresh unread count after the user returns.
        JsScope.postUnReadMsgNum();  //获取到数据后直接仿派发给js
        isFrist = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceMsgReceiver != null) {
            unregisterReceiver(serviceMsgReceiver);
        }
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        }
        // Drops the per-host url-to-path maps built by getWebResourceResponse.
        host2Url.clear();
        host2Url = null;
    }


    private class LogoutReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("login".equals(intent.getAction())) {
                JsScope.preformJsCallback("login_app", true); //事件驱动，立即执行js
            } else if ("logout".equals(intent.getAction())) {
                JsScope.preformJsCallback("logout_app", true);
            }
        }
    }

    private class ServiceMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose arg1 extra is wuliu_msg refresh the unread count; others are
            // ignored.
            String type = intent.getStringExtra("arg1");
            if ("wuliu_msg".equals(type)) { //物流消息
                JsScope.postUnReadMsgNum();  //获取到数据后直接仿派发给js
            }
        }
    }

    public void setErrorLayout() {
        // Shows the error header and panel and hides the WebView; onClick on tv_refresh undoes the
        // panel and WebView parts.
        findViewById(R.id.app_header_error).setVisibility(View.VISIBLE);
        rl_error.setVisibility(View.VISIBLE);
        wv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                rl_error.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
                wv.reload();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    private HashMap<String,HashMap<String,String>> host2Url = new HashMap<>();  //域名+路径 ---> 本地对应的缓存路径

    /**
     * 是否需要隐藏标题
     */
    private boolean checkWebViewHideHead(String url) {
        // Looks at the first no_head= in the URL and returns true when the text after it starts
        // with 1, so ?no_head=1&x=2 and ?no_head=10 both hide the header while ?no_head=0 or a
        // missing flag do not.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("no_head=")) {
                int flagIndex = url.indexOf("no_head=") + 8;
                String flag = url.substring(flagIndex);
                if (!TextUtils.isEmpty(flag) && flag.startsWith("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据hideHead显示或隐藏标题栏，并设置标题
     */
    private void resetTitle(String title) {
        // When the header is shown an empty title falls back to a fixed default title.
        if (!hideHead) {
            findViewById(R.id.app_header).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                this.setTitleText(title);
            } else {
                this.setTitleText("禾丰集市");
            }
        } else {
            findViewById(R.id.app_header).setVisibility(View.GONE);
        }
    }

    protected void handleYmtAction(String url, Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        String action = url.replace("ymtaction://", "");
        if (action != null && action.trim().length() > 0) {
            String[] as = action.split("\\?");
            if (as != null && as.length > 0) {
                action = as[0];
                // Parameters are read only when the text splits into exactly two parts on ?; pairs
                // without exactly one = such as flag or a=b=c are dropped, and only values are
                // URL-decoded.
                if (as.length == 2) {
                    String[] ps = as[1].split("\\&");
                    if (ps != null && ps.length > 0) {
                        for (int i = 0; i < ps.length; i++) {
                            if (ps[i] != null) {
                                String[] ss = ps[i].split("\\=");
                                if (ss != null && ss.length == 2) {
                                    try {
                                        String value = URLDecoder.decode(ss[1], "utf-8");
                                        params.put(ss[0], value);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // Action names match case-insensitively and unknown names do nothing.
            if (action.equalsIgnoreCase("close")) {
                activity.finish();
            } else if (action.equalsIgnoreCase("call")) {
                String phone = params.get("phone");
                if (phone != null) {
                    // 加解密
                    phone = AESToolsUtil.decrypt(phone);
                    String ymt_tel = ClientConfigManager.getYMT_TEL();
                    if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
                        Intent intent = new Intent(
                                "android.intent.action.DIAL",
                                Uri.parse("tel:" + phone));
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(
                                "android.intent.action.DIAL",
                                Uri.parse("tel:" + ymt_tel));
                        startActivity(intent);
                    }
                }
            } else if (action.equalsIgnoreCase("gps_on")) {
                String span = params.get("interval");
                String callback = params.get("callback");
                HashMap<String, String> map = new HashMap<>();
                // The interval parameter is passed on under the key span, and absent parameters
                // are left out of the map.
                if (span != null)
                    map.put("span", span);
                if (callback != null)
                    map.put("callback", callback);

                BaseYMTApp.getApp().notificationCenter.notifyEvent(START_GPS_LOCATION_NOTIFICATION, map);
            } else if (action.equalsIgnoreCase("gps_off")) {
                BaseYMTApp.getApp().notificationCenter.notifyEvent(STOP_GPS_LOCATION_NOTIFICATION);
            } else if (action.equalsIgnoreCase("market_info_share") || action.equalsIgnoreCase("share")) {
                String title = params.get("title");
                String content = params.get("param");
                String shareText = params.get("summary");
                String iconUrl = params.get("icon_url");
                String shareType = params.get("share_type");

                // Share type stays 0 when the parameter is missing or not a number; the popup is
                // anchored to the WebView.
                int share_type = 0;  //默认
                if (!TextUtils.isEmpty(shareType)) {
                    try {
                        share_type = Integer.parseInt(shareType);
                    } catch (Exception e) {
                    }
                }

                SocialSharePop socialSharePop = new SocialSharePop(share_type, content, this, title,shareText, iconUrl);
                socialSharePop.togglePopup(wv);
                StatServiceUtil.trackEventV3("web_share"); //统计分享按钮点击
            } else if (action.equalsIgnoreCase("go_back")) {
                //用以处理webview退出时需要执行的action
                goBackFlag = true;
                // Consumed by onBackPressed and cleared when the next page starts loading.
                backUrl = params.get("url");
            } else if (action.equalsIgnoreCase("refresh")) {
                wv.reload();
            } else if (action.equalsIgnoreCase("setOnResumeReload")) {
                //在后台时，返回的时候最后一个webview执行
                needOnResumeRefresh = true;
            } else if (action.equalsIgnoreCase("call_by_400")) {
                //电话呼叫中心
                try {
                    String source = params.get("source_page");
                    if (TextUtils.isEmpty(source)) {
                        source = "webview";
                    }
                    String relatedId = params.get("related_id");

                    // A missing or non-numeric to_customer_id throws here and ends in the error
                    // toast instead of a call request.
                    long to_user_customer_id = Long.parseLong(params.get("to_customer_id"));

                    CallTransferManager.getInstance().notifyServer(this, source, relatedId, to_user_customer_id);
                } catch (Exception e) {
                    ToastUtil.show("参数错误");
                    e.printStackTrace();
                }
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful camera or gallery results are forwarded to FileUploadManager; cancelled
        // results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ChooseTakePictureMethodDialogNewStyle.REQUEST_TAKE_PHOTO:
                case ChooseTakePictureMethodDialogNewStyle.REQUEST_GALLERY:
                    FileUploadManager.getInstance().onActivityResult(requestCode, resultCode,
                            intent);
                    break;

            }
        }
    }

    @Override
    public void onBackPressed(View v) {
        // The header back control uses the same rules as the system back button.
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (wv != null) {
            // WebView history is written into the same bundle before the superclass saves the
            // rest, and both restore paths read it back.
            wv.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }


}
