/*
 * A FrameLayout around one WebViewEx, with JavaScript and DOM storage on and the app's suffix
 * added to the user agent. Its WebViewClient reports page start and finish to the WebViewPage from
 * setWebViewPage, which must be set before the first load. The client also turns custom schemes
 * into native actions, dialing, SMS or native screens, and reloads http(s) links with app info
 * appended. The chrome client shows full-screen video by hiding the web view under the video view
 * and undoes this on hide. The context must be a WebViewActivity for the title and error
 * callbacks.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cyrotec.app.mass.manager.NativePageJumpManager;
import com.cyrotec.app.mass.manager.WebViewController;
import com.cyrotec.app.mass.web.activity.WebViewActivity;
import com.cyrotec.app.mass.web.manager.FileUploadManager;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.mass.web.manager.WebviewManager;
import com.cyrotec.app.mass.web.view.WebViewEx;
import com.cyrotec.app.util.LogUtil;

import java.util.Map;

/**
 * The WebViewActivity family's web view: a WebViewEx with the JsScope bridge, which tells its
 * WebViewPage about the page, opens the app's links and shows full-screen video over the page.
 */
public class YmtWebView extends FrameLayout {
    private final WebViewEx webview;
    private final WebviewManager.YMTWebChromeClient chromeClient;
    private WebViewVideo.WebViewPage page;
    /**
     * Non-null exactly while a full-screen view is shown; inCustomView and onHideCustomView test
     * it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public YmtWebView(final Context context) {
        super(context);
        webview = new WebViewEx(context);
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Appends the application id, version name and fCode to the default user agent.
        settings.setUserAgentString(WebViewController.builtUserAgent(settings.getUserAgentString()));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets any go_back request made by the previous page.
                webview.goBackFlag = false;
                webview.backUrl = null;
                page.webViewPageStart(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The close button shows when the web view can go back or more than one URL was
                // loaded; e.g. a first page with size 1 and no back history gets no close button.
                page.closeBtnStatus(view.canGoBack() || webview.loadHistoryUrls.size() > 1);
                page.webViewPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On any load error the host screen switches to its error layout, which needs a
                // WebViewActivity context.
                LogUtil.wmx("---onReceivedError-- " + failingUrl + " description: " + description);
                ((WebViewActivity) context).setErrorLayout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each handled scheme returns true, so the WebView does not load that URL itself.
                if (url.startsWith("ymtaction://")) {
                    webview.handleYmtAction(url);
                } else if (url.startsWith("ymtpage://")) {
                    try {
                        // The native screen is chosen by NativePageJumpManager; when it finds
                        // none, the exception is only logged.
                        context.startActivity(NativePageJumpManager.getInstance().getTargetIntent(context, url));
                    } catch (NativePageJumpManager.NullReturnException e) {
                        LogUtil.j(e.getMessage());
                    }
                } else if (url.startsWith("tel:")) {
                    // E.g. "tel: 123456789" dials 123456789; an empty or short number falls back
                    // to the service line inside dial.
                    webview.dial(url.substring(4).trim());
                } else if (url.startsWith("sms:")) {
                    // sms:<number>/<text>/
                    String[] parts = url.substring(4).split("/");
                    // E.g. sms:12345/hi%20there/ gives recipient 12345 and body "hi there"; split
                    // drops the trailing empty part, and without a text part the body is empty.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + parts[0].trim()));
                    intent.putExtra("sms_body", parts.length > 1 ? Uri.decode(parts[1]) : "");
                    context.startActivity(intent);
                } else if (url.startsWith("http")) {
                    view.loadUrl(WebViewController.appendAppInfo(url));
                } else {
                    // Any other scheme, e.g. about: or file:, is left for the WebView to load.
                    return false;
                }
                return true;
            }
        });
        chromeClient = new WebviewManager.YMTWebChromeClient(JsScope.class) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // After the default handling, the title goes to the hosting WebViewActivity.
                super.onReceivedTitle(view, title);
                ((WebViewActivity) context).resetTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                customViewCallback = callback;
                // The web view is hidden, not removed, so its page stays loaded; the video view is
                // added last and so is drawn on top.
                webview.setVisibility(GONE);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                // The check lets hideCustomView be called when no full-screen view is shown.
                if (customView != null) {
                    removeView(customView);
                    customView = null;
                    webview.setVisibility(VISIBLE);
                    // Tells the WebView the full-screen view is gone, after the normal layout is
                    // back.
                    customViewCallback.onCustomViewHidden();
                }
            }
        };
        webview.setWebChromeClient(chromeClient);
    }

    public void setWebViewPage(WebViewVideo.WebViewPage page) {
        this.page = page;
    }

    public WebViewEx getWebview() {
        return webview;
    }

    public void loadUrl(String url) {
        webview.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webview.loadUrl(url, headers);
    }

    /**
     * Whether a full-screen video is shown.
     */
    public boolean inCustomView() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    public void clearHistory() {
        // Clears both histories, so onPageFinished no longer counts earlier loads when it decides
        // on the close button.
        webview.clearHistory();
        webview.loadHistoryUrls.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FileUploadManager takes the picture results (requests 11 and 22)
        FileUploadManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void setUploadFileCallback(FileUploadManager.UploadFileCallback callback) {
        FileUploadManager.getInstance().setUploadCallback(callback);
    }
}
