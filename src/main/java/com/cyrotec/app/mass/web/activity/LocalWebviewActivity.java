package com.cyrotec.app.mass.web.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.PageName;
import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.manager.WebViewController;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.mass.web.manager.WebviewManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 主要用于加载本地htm文件
 */
@PageName("本地HTML浏览|本地HTML浏览页面")
public class LocalWebviewActivity extends YmtPluginActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by getIntent2Me, onCreate and onNewIntent; the extras must be
     * stored under these exact keys.
     */
    public static String LOCAL_URL = "localUrl";
    public static String HTTP_URL = "httpUrl";
    public static String TITLE_TEXT = "titleText";
    WebView wv;
    /**
     * Remote URL with app info appended; it is set before the status-check thread starts, because
     * both that thread and the handler read it.
     */
    String signedUrl = "";
    private String pageId;
    private Map<String, String> paraMap;
    private boolean go2MainAct;
    private String titleText;
    private RelativeLayout rl_error;
    private String httpUrl;
    private String localUrl;
    /**
     * Created during activity construction, so messages sent from the status-check thread are
     * handled on the UI thread, where the WebView may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //如果是404， 就直接加载本地的html
            LogUtil.s("--msg.what == 404--");
            // A message's what defaults to 0, so every result other than 404 loads the remote URL,
            // including -1 when the request failed. A 404 with no local page also loads the remote
            // URL.
            if (msg.what == 404 && !TextUtils.isEmpty(localUrl)) {
                wv.loadUrl(localUrl);
            } else {
                wv.loadUrl(signedUrl);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ymt);

        // Both URLs arrive URL-encoded and are decoded only when present, so a null or empty extra
        // is kept as received.
        localUrl = getIntent().getStringExtra(LOCAL_URL);
        if (localUrl != null && !localUrl.equals("")) {
            localUrl = URLDecoder.decode(localUrl);
        }

        httpUrl = getIntent().getStringExtra(HTTP_URL);

        if (httpUrl != null && !httpUrl.equals("")) {
            httpUrl = URLDecoder.decode(httpUrl);
        }

        titleText = getIntent().getStringExtra(TITLE_TEXT);

        // initView must run first: it assigns wv, which initVebview configures.
        initView();

        initVebview();

        if (!TextUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        } else {
            // Without a title the whole header bar is hidden rather than shown empty.
            findViewById(R.id.app_header).setVisibility(View.GONE);
        }

        signedUrl = WebViewController.appendAppInfo(httpUrl);
        // The probe does a blocking network request, so it runs off the UI thread and reports back
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                int respStatus = getRespStatus(signedUrl);
                if (respStatus == 404) {
                    msg.what = 404;
                }
                handler.sendMessage(msg);
            }
        }).start();
        // Posting to the WebView delays the progress dialog until the view is attached;
        // onPageFinished or onReceivedError dismisses it.
        wv.post(new Runnable() {

            @Override
            public void run() {
                showProgressDialog();
            }
        });
        LogUtil.s("---LocalWebviewActivity---onCreate---");
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        localUrl = getIntent().getStringExtra(LOCAL_URL);
        httpUrl = getIntent().getStringExtra(HTTP_URL);
        if (httpUrl != null) {
            httpUrl = URLDecoder.decode(httpUrl);
        }
        titleText = getIntent().getStringExtra(TITLE_TEXT);

        // Unlike onCreate, no status check is made here: the remote URL is loaded directly after a
        // 50 ms delay, and localUrl is kept as received, without decoding.
        signedUrl = WebViewController.appendAppInfo(httpUrl);
        wv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                if (wv != null) {
                    wv.loadUrl(signedUrl);
                }
            }
        }, 50);
    }

    /**
     * Builds the launch intent; callers may pass URL-encoded URLs, because onCreate decodes them.
     */
    public static Intent getIntent2Me(Context context, String httpUrl, String localUrl, String titleText) {
        Intent intent = new Intent();
        intent.setClass(context, LocalWebviewActivity.class);
        intent.putExtra(HTTP_URL, httpUrl);
        intent.putExtra(LOCAL_URL, localUrl);
        intent.putExtra(TITLE_TEXT, titleText);
        return intent;
    }

    /**
     * [初始化view]
     */
    private void initView() {
        wv = (WebView) findViewById(R.id.about_webview);

        //初始化异常布局
        rl_error = (RelativeLayout) findViewById(R.id.rl_error);
        ((TextView) findViewById(R.id.tv_refresh)).setOnClickListener(this);
    }

    /**
     * [初始化webview]
     */
    private void initVebview() {
        // JavaScript must be on for pages that call into the app through the JsScope bridge set on
        // the chrome client.
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setVerticalScrollBarEnabled(false);
        wv.setWebChromeClient(new WebviewManager.YMTWebChromeClient(JsScope.class));
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.s("---onReceivedError--");
                //如果加载失败，就加载本地的
                if (!TextUtils.isEmpty(localUrl)) {
                    wv.loadUrl(localUrl);
                } else {
                    setErrorLayout();
                }
                dismissProgressDialog();
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Checks run in a fixed order, so a URL containing ".qq.com" is opened externally
                // even if it also starts with tel: or ends in .apk.
                String ap_url = url;

                //拉起其他app
                if (ap_url == null) {
                    return false;
                } else if (ap_url.contains(".qq.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ap_url));
                    startActivity(intent);
                    return true;


                } else if (url.startsWith("tel:")) {//自定义电话处理
                    // Keeps the text after "tel:", trimmed; for example "tel: 12345" dials
                    // "12345". An empty number falls back to the number from ClientConfigManager.
                    String tel = ap_url.substring(ap_url.indexOf("tel:") + 4).trim();
                    if (!TextUtils.isEmpty(tel)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ClientConfigManager.getYMT_TEL()));
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("sms:")) {
                    // The number runs up to the first '/', and the body is the rest, minus its
                    // final character, URL-decoded. Example: "sms:12345/hi%20there/" gives number
                    // "12345" and body "hi there"; with no '/', the body is empty.
                    int separator_index = ap_url.indexOf("/");
                    String tel = ap_url.substring(ap_url.indexOf("sms:") + 4, separator_index < 0 ? ap_url.length() : separator_index).trim();
                    String sms_body = separator_index < 0 ? "" : URLDecoder.decode(ap_url.substring(separator_index + 1, ap_url.length() - 1));
                    sendSMS(tel, sms_body);
                    return true;
                }

                // An .apk link is queued in DownloadManager to the public Downloads folder, named
                // after the last path segment. This branch returns false, so the WebView also
                // handles the URL itself.
                if (ap_url.endsWith(".apk")) {
                    Uri uri = Uri.parse(ap_url);
                    if (uri != null) {
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setDescription(uri.getHost());
                        request.setTitle(uri.getLastPathSegment());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        try {
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + uri.getLastPathSegment());
                        } catch (Exception e) {
                            // If the external destination cannot be set, the download is dropped
                            // rather than queued without a destination.
                            request = null;
                        }
                        if (request != null) {
                            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            dm.enqueue(request);
                        }
                    }
                } else {

                    if ((ap_url.startsWith("ymtpage://"))) {
                        doNativePageJump(ap_url);
                        return true;
                    } else if ((ap_url.startsWith("ymtaction://close"))) {
                        finish();
                        return true;
                    } else {
                        // Any other link stays in this WebView, with app info appended the same
                        // way as the first URL, and returning true stops the WebView from loading
                        // the bare URL as well.
                        ap_url = WebViewController.appendAppInfo(ap_url);
                        view.loadUrl(ap_url);
                        return true;
                    }

                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.s("---onPageFinished--" + url);
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }


        });
        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back finishes the screen on key down instead of stepping back through the
                // WebView history.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });


    }


    private void doNativePageJump(String url) {
        String substring = url.substring(url.indexOf("ymtpage://") + 10);
        String[] params = substring.split("\\?");
        if (params != null && params.length > 0) {
            pageId = params[0];
            paraMap = new HashMap<String, String>();
            if (params.length == 2) {
                String paramUrls = params[1];
                String[] paraCups = paramUrls.split("\\&");
                if (paraCups != null && paraCups.length > 0) {
                    for (int i = 0; i < paraCups.length; i++) {
                        if (paraCups[i] != null) {
                            String[] paraCup = paraCups[i].split("\\=");
                            if (paraCup != null && paraCup.length == 2) {
                                paraMap.put(paraCup[0], paraCup[1]);
                            }
                        }
                    }
                }
            }
        }

        // A ':' marks a fragment target carrying tab indexes; a plain id opens an activity.
        if (pageId.contains(":")) {
            doNativeFragJump(pageId, paraMap);
        } else {
            doNativeActJump(pageId, paraMap);
        }
    }


    /**
     * The body travels in the "sms_body" extra of an ACTION_SENDTO smsto: intent, which leaves the
     * sending to the user's messaging app.
     */
    private void sendSMS(String smsNo, String content) {
        Uri smsToUri = Uri.parse("smsto:" + smsNo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        startActivity(intent);
    }

    /**
     * [activity页面跳转]
     *
     * @param pageId
     * @param prams
     */
    protected void doNativeActJump(String pageId, Map<String, String> prams) {
        // The page config preferences map page ids to activity class names; an unknown id does
        // nothing.
        SharedPreferences pageConfigSharedPreference = BaseYMTApp.getApp().getPageConfigSharedPreference();
        String jumpPageClass = pageConfigSharedPreference.getString(pageId, null);
        if (jumpPageClass != null) {
            Intent intent = new Intent();
            intent.setClassName(this, jumpPageClass);
            Set<String> keys = prams.keySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                try {
                    String key = (String) it.next();
                    String value = prams.get(key);
                    // Values are URL-decoded as UTF-8 here, while doNativeFragJump passes them as
                    // received. A pair that fails to decode is skipped, and the rest are still
                    // added.
                    intent.putExtra(key, URLDecoder.decode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            // This screen closes before the target starts, so back from the target does not return
            // here.
            this.finish();
            startActivity(intent);
        }
    }

    /**
     * [framgent跳转]
     *
     * @param pageIdString 页面ID
     * @param params       参数
     */
    protected void doNativeFragJump(String pageIdString, Map<String, String> params) {
        SharedPreferences pageConfigSharedPreference = BaseYMTApp.getApp().getPageConfigSharedPreference();
        // Example: "home:2:1" gives pageId "home", tabOneId 2 and tabTwoId 1; "home:2" gives 2 and
        // 0; any other count leaves both at 0. A non-numeric index makes Integer.parseInt throw
        // NumberFormatException.
        String[] split = pageIdString.split("\\:");
        String pageId = split[0];
        int tabOneId = 0;
        int tabTwoId = 0;

        if (split != null && split.length == 3) {
            tabOneId = Integer.parseInt(split[1]);
            tabTwoId = Integer.parseInt(split[2]);
        } else if (split != null && split.length == 2) {
            tabOneId = Integer.parseInt(split[1]);
        }


        String jumpPageClass = pageConfigSharedPreference.getString(pageId, null);
        if (jumpPageClass != null) {
            Intent intent = new Intent();
            intent.setClassName(this, jumpPageClass);
            Set<String> keys = params.keySet();
            for (String key : keys) {
                intent.putExtra(key, params.get(key));
            }
            intent.putExtra("tabOneId", tabOneId);
            intent.putExtra("tabTwoId", tabTwoId);
            // This screen stays open beneath the target, unlike an activity jump.
            startActivity(intent);
        }
    }


    /**
     * 获得资源站点的响应状态码
     */
    private int getRespStatus(String url) {
        // Returns -1 when no status line is read or the request throws, which the handler treats
        // the same as any other non-404 status.
        int respCode = -1;
        try {
            HttpGet get = new HttpGet(url);
            HttpClient hc = new DefaultHttpClient();
            if (get != null && hc != null) {
                HttpResponse resp = hc.execute(get);
                if (resp != null && resp.getStatusLine() != null) {
                    respCode = resp.getStatusLine().getStatusCode();
                }
                // Shuts down this client's connection manager after each call, since a new client
                // is created per request.
                hc.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
        }
        return respCode;
    }

    public void setErrorLayout() {

        // The error layout replaces the WebView; onClick reverses both visibility changes.
        rl_error.setVisibility(View.VISIBLE);

        wv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                rl_error.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
                // Reloads the current WebView URL, which may be the local page if the error
                // handler switched to it.
                wv.reload();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button always closes the screen, with no WebView history navigation.
        finish();
    }

    @Override
    public void onBackPressed(View view) {
        super.onBackPressed(view);
    }

}
