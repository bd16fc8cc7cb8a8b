/*
 * Handles back navigation and exit for a web page activity. A back press first follows the
 * inherited flags: go to the main activity, or load a back URL. Next it offers the page's
 * registered JS back-press callback, and only when none runs does it pop a fragment or start a
 * double-press exit. The activity registers with the event bus before super.onCreate, and onEvent
 * takes the JsReturnEvent that JsScope.backJsReturn posts; a return_backpress reply whose data
 * lacks "true" resumes the native handling. Gaining focus schedules a push-message fetch.
 */
package com.cyrotec.app.mass.web.activity;

import android.os.Bundle;
import android.view.View;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.PageName;
import com.cyrotec.app.mass.manager.PushMessageController;
import com.cyrotec.app.mass.pluginConnector.EventsManager;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.apiEntity.JsReturnEvent;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.plugin.common.util.PluginWorkHelper;
import com.cyrotec.app.util.LogUtil;
import com.cyrotec.app.util.ToastUtil;

@PageName("WebView浏览器|webview界面")
public class WuliuActivity extends WebviewInformationActivity implements View.OnClickListener {
    /**
     * Time of the last unconfirmed back press; starting at 0 means the first press always shows
     * the confirm toast.
     */
    protected long exitTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventsManager.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        LogUtil.j("----WebviewInformationActivity-----onBackPressed----");
        // go2MainAct, goBackFlag, backUrl and wv come from WebviewInformationActivity.
        if (go2MainAct) {
            PluginWorkHelper.goMainActivity(-1, -1);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (goBackFlag && backUrl != null && wv.canGoBack()) {
            if (backUrl.startsWith("ymtaction://"))
                handleYmtAction(backUrl, this);
            else
                wv.loadUrl(backUrl);
        } else
            //检查是否有注册Js方法
            if(!JsScope.preformJsCallback(JsScope.CALLBACK_BACKPRESS, true)){
                // preformJsCallback returns false when no backpress callback is registered or
                // applying it threw; only then does native handling run here, otherwise the page's
                // reply arrives later through onEvent.
                dofinsh();
            }
    }

    private void dofinsh() {
        // With no fragment back stack left, back becomes an exit attempt.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            exitBy2Click();
        } else {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
            }

        }
    }

    private void exitBy2Click() {
        // Example: presses at 10000 ms and 11500 ms differ by 1500, not over 2000, so the second
        // exits; a press at 13000 instead would show the toast again and reset exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            try {
                ToastUtil.show(WebApp.getInstance().getString(R.string.exit_confirm));
            } catch (Exception e) {
            }
            exitTime = System.currentTimeMillis();
        } else {
            // Tears down the app object, finishes this activity and then ends the process.
            BaseYMTApp.getApp().onDestroy();
            finish();
            System.exit(0);
        }
    }

    public void onEvent(JsReturnEvent event){
        if(JsScope.RETURN_BACKPRESS.equals(event.type)){
            // Substring check, so any reply text containing "true" keeps the activity from going
            // back.
            if(!event.data.contains("true")){
                dofinsh();

            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if(wv != null){
                // The fetch runs 200 ms after focus returns, on the web view's handler.
                wv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PushMessageController(WuliuActivity.this).fetchPushActively();
                    }
                },200);
            }
        }
    }
}
