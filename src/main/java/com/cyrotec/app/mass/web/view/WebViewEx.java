package com.cyrotec.app.mass.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.manager.CallTransferManager;
import com.cyrotec.app.mass.manager.ClientConfigManager;
import com.cyrotec.app.mass.util.AESToolsUtil;
import com.cyrotec.app.mass.web.activity.WebviewInformationActivity;
import com.cyrotec.app.plugin.common.view.WebViewVideo;
import com.cyrotec.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The pages' WebView: keeps the URLs it loaded (not the javascript: ones) and runs the page's
 * ymtaction:// actions.
 */
public class WebViewEx extends WebView {
    /**
     * Set by the go_back action together with backUrl; YmtWebView clears both when the next page
     * starts, so they only describe the current page.
     */
    public boolean goBackFlag;
    public String backUrl;
    /**
     * Grows by one per recorded load and is only emptied, by YmtWebView.clearHistory; YmtWebView's
     * onPageFinished compares its size with 1 to decide on the close button.
     */
    public Stack<String> loadHistoryUrls = new Stack<>();
    private WebViewClient client;

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
        super.setWebViewClient(client);
    }

    /**
     * A ymtaction:// URL (JsScope.ymtAction) is handled like a link to it.
     */
    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("ymtaction://") && client != null) {
            client.shouldOverrideUrlLoading(this, url);
            return;
        }
        remember(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        remember(url);
        super.loadUrl(url, headers);
    }

    private void remember(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            loadHistoryUrls.push(url);
        }
    }

    /**
     * Dials the number, or the service line when it is no phone number.
     */
    public void dial(String phone) {
        // Numbers of six characters or fewer, e.g. "12345", are replaced by the configured service
        // line; null from a failed decrypt also ends here.
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            phone = ClientConfigManager.getYMT_TEL();
        }
        getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Runs ymtaction://&lt;action&gt;?k=v for the page's screen (a WebViewVideo.WebViewPage).
     */
    public void handleYmtAction(String url) {
        Uri uri = Uri.parse(url);
        String action = uri.getHost();
        // The cast throws unless the view was created with an Activity context, even for actions
        // that don't use it.
        Activity activity = (Activity) getContext();
        if ("close".equalsIgnoreCase(action)) {
            activity.finish();
        } else if ("go_back".equalsIgnoreCase(action)) {
            // Only recorded here; nothing in this method navigates back.
            goBackFlag = true;
            backUrl = uri.getQueryParameter("url");
        } else if ("refresh".equalsIgnoreCase(action)) {
            reload();
        } else if ("setOnResumeReload".equalsIgnoreCase(action)) {
            ((WebViewVideo.WebViewPage) activity).needOnResumeReload();
        } else if ("call".equalsIgnoreCase(action)) {
            if (uri.getQueryParameter("phone") != null) {
                // The phone parameter arrives encrypted; when decryption fails, dial gets null and
                // falls back to the service line.
                dial(AESToolsUtil.decrypt(uri.getQueryParameter("phone")));
            }
        } else if ("gps_on".equalsIgnoreCase(action)) {
            HashMap<String, String> map = new HashMap<>();
            if (uri.getQueryParameter("interval") != null) {
                // The page's interval goes into the map under the key span; an absent parameter
                // leaves its key out of the map instead of mapping it to null.
                map.put("span", uri.getQueryParameter("interval"));
            }
            if (uri.getQueryParameter("callback") != null) {
                map.put("callback", uri.getQueryParameter("callback"));
            }
            BaseYMTApp.getApp().notificationCenter.notifyEvent(WebviewInformationActivity.START_GPS_LOCATION_NOTIFICATION, map);
        } else if ("gps_off".equalsIgnoreCase(action)) {
            BaseYMTApp.getApp().notificationCenter.notifyEvent(WebviewInformationActivity.STOP_GPS_LOCATION_NOTIFICATION);
        } else if ("share".equalsIgnoreCase(action) || "market_info_share".equalsIgnoreCase(action)) {
            String shareType = uri.getQueryParameter("share_type");
            // A missing, empty or non-digit share_type becomes 0; e.g. "2" gives 2 and "a1" gives
            // 0.
            new SocialSharePop(!TextUtils.isEmpty(shareType) && TextUtils.isDigitsOnly(shareType) ? Integer.parseInt(shareType) : 0,
                    uri.getQueryParameter("param"), activity, uri.getQueryParameter("title"),
                    uri.getQueryParameter("summary"), uri.getQueryParameter("icon_url")).togglePopup(this);
        } else if ("call_by_400".equalsIgnoreCase(action)) {
            String source = uri.getQueryParameter("source_page");
            try {
                // source_page defaults to "webview"; a missing or non-numeric to_customer_id makes
                // parseLong throw NumberFormatException, which is caught below.
                CallTransferManager.getInstance().notifyServer(activity, TextUtils.isEmpty(source) ? "webview" : source,
                        uri.getQueryParameter("related_id"), Long.parseLong(uri.getQueryParameter("to_customer_id")));
            } catch (NumberFormatException e) {
                ToastUtil.show("参数错误");
            }
        }
    }
}
