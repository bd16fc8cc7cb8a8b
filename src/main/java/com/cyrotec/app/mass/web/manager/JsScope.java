/*
 * Static methods callable from page JavaScript, plus a registry of named page callbacks. Pages
 * register callbacks by name, and native code fires them through preformJsCallback. It passes the
 * argument as escaped JSON and returns whether a callback ran, which the activity's back handling
 * depends on. Upload requests go through FileUploadManager and answer with a JsResponse: status 0
 * with the picture list, or -1 with a message. backJsReturn lets the page answer over the event
 * bus, and other methods read location, show toasts, log in or out, open native or chat pages, and
 * mark injected scripts done.
 */
package com.cyrotec.app.mass.web.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;
import com.cyrotec.app.mass.database.dao.interfaces.IPollingMsgDao;
import com.cyrotec.app.mass.manager.NativePageJumpManager;
import com.cyrotec.app.mass.pluginConnector.EventsManager;
import com.cyrotec.app.mass.pluginConnector.ImplFactory;
import com.cyrotec.app.mass.pluginConnector.interfaces.IUserInfoManager;
import com.cyrotec.app.mass.web.WebApp;
import com.cyrotec.app.mass.web.apiEntity.JsResponse;
import com.cyrotec.app.mass.web.apiEntity.JsReturnEvent;
import com.cyrotec.app.plugin.common.util.PluginWorkHelper;
import com.cyrotec.app.plugin.common.view.WebViewVideo;
import com.cyrotec.app.util.InjectedChromeClient;
import com.cyrotec.app.util.LogUtil;
import com.cyrotec.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsScope {

    //初始化定义的Callback
    public static final String CALLBACK_BACKPRESS = "backpress";
    public static final String CALLBACK_MESSAGE = "message";
    public static final String CALLBACK_LOGIN = "login_app";//登录返回
    public static final String CALLBACK_LOGOUT = "logout_app";//退出登录返回

    /**
     * Type of the page's reply to the backpress callback; the activity resumes its own back
     * handling unless the data contains "true".
     */
    public static final String RETURN_BACKPRESS = "return_backpress";

    /**
     * 获取地理位置的方法，调用此方法，默认传入当前界面的webview
     */
    public static Location geo(WebView webView){
        // Latitude and longitude become strings via concatenation; the address fields stay null
        // when there is no location object.
        IUserInfoManager userInfoManager = WebApp.getInstance().getUserInfoManager();
        Location location = new Location();
        location.latitude = userInfoManager.getLatitude() + "";
        location.longitude = userInfoManager.getLongtitude() + "";
        if(userInfoManager.getLocation() != null){
            location.city = userInfoManager.getLocation().getCity();
            location.county = userInfoManager.getLocation().getDistrict();
            location.province = userInfoManager.getLocation().getProvince();
            location.addrStr = userInfoManager.getLocation().getAddrStr();
        }
        return location;
    }

    /**
     * 弹出显示
     */
    public static void alert(WebView webView, String text){
        ToastUtil.show(text);
    }

    /**
     * 注册js事件
     */
    public static void registerJs(WebView webView,String callbackName,InjectedChromeClient.JsCallback callback){
        // Empty names are ignored; registering an existing name replaces its callback.
        if (!TextUtils.isEmpty(callbackName)){
            //表示一直保留该回调函数
            callback.setPermanent(true);
            jsCallbacks.put(callbackName,callback);
        }
    }

    /**
     * 关闭js事件
     */
    public static void unRegisterJs(WebView webView,String callbackName){
        if (!TextUtils.isEmpty(callbackName)){
            jsCallbacks.remove(callbackName);
        }
    }

    /**
     * 上传图片带回调
     */
    public static void uploadFile(WebView webView, int count, boolean showTakePhoto, boolean showGallery, final boolean needCompress, final InjectedChromeClient.JsCallback callback){
        // Built before the call so the catch block can fill and send the same object.
        final JsResponse<List<VideoPicPreviewEntity>> response = new JsResponse();
        try{
            FileUploadManager.getInstance().chooseAndUploadPictures("",count, showTakePhoto, showGallery,needCompress, new FileUploadManager.UploadFileCallback() {
                @Override
                public void onCompleteUpload(List<VideoPicPreviewEntity> list) {
                    // This variant reports success even for an empty or null list.
                    response.status = 0;
                    response.data = list;
                    response.err_msg = "";
                    sendJsResponse(response,callback);
                }
            });
        }catch (Exception e){
            // Only failures raised while starting the picker land here; upload results arrive
            // later through onCompleteUpload.
            response.status = -1;
            response.err_msg = e.getMessage();
            sendJsResponse(response,callback);
        }

    }

    public static void uploadFile(WebView webView,String bucket, int count, boolean showTakePhoto, boolean showGallery,boolean needCompress, final InjectedChromeClient.JsCallback callback){
        final JsResponse<List<VideoPicPreviewEntity>> response = new JsResponse();
        try{
            FileUploadManager.getInstance().chooseAndUploadPictures(bucket,count, showTakePhoto, showGallery,needCompress, new FileUploadManager.UploadFileCallback() {
                @Override
                public void onCompleteUpload(List<VideoPicPreviewEntity> list) {
                    // A null or empty list is sent as status -1 with a fixed error message.
                    if(list != null && list.size() != 0){
                        response.status = 0;
                        response.data = list;
                        response.err_msg = "";
                        sendJsResponse(response,callback);

                    }else{
                        response.status = -1;
                        response.err_msg = "图片上传出错";
                        sendJsResponse(response,callback);
                    }
                }
            });
        }catch (Exception e){
            response.status = -1;
            response.err_msg = e.getMessage();
            sendJsResponse(response,callback);
        }

    }

    /**
     * 加载，url中的ymt动作按钮
     */
    public static void ymtAction(WebView webView,String url){
        webView.loadUrl(url);
    }

    /**
     * 为url中的ymtAction
     */
    public static void jump2Native(WebView webView,String url){
        Context mContext = webView.getContext();
        try {
            Intent intent = NativePageJumpManager.getInstance().getTargetIntent(mContext, url);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces any flags the intent had.
            if (!(mContext instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (NativePageJumpManager.NullReturnException e) {
            // A URL with no native target is only logged, and nothing opens.
            e.printStackTrace();
        }
    }

    /**
     * 把对象转成反斜杠和双引号已转义的JSON字符串
     */
    private static String toEscapedJson(Object object){
        Gson gson = new Gson();
        String result = gson.toJson(object);
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; example: {"a":"x\"y"} becomes {\"a\":\"x\\\"y\"}.
        result = result.replace("\\","\\\\").replaceAll("\"","\\\\\"");
        return result;
    }

    /**
     * 发送Js返回数据
     */
    private static <T> void sendJsResponse(JsResponse<T> response, InjectedChromeClient.JsCallback callback){

        // The response is serialized twice, once for the log and once for the callback.
        LogUtil.ld(toEscapedJson(response));
        try {
            // If apply throws, the error is only printed and the page receives nothing.
            callback.apply(new Object[]{toEscapedJson(response)});
        } catch (InjectedChromeClient.JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by all pages, keyed by callback name, holding at most one callback per name.
     */
    private static final Map<String, InjectedChromeClient.JsCallback> jsCallbacks = new HashMap<>();

    /**
     * 执行Callback
     */
    public static boolean preformJsCallback(String callbackName,Object object){
        // True only if a callback exists and applying it did not throw; example: with nothing
        // under "backpress" it returns false and the activity handles back itself.
        if(jsCallbacks.get(callbackName) != null){
            InjectedChromeClient.JsCallback callback = jsCallbacks.get(callbackName);
            try {
                callback.apply(new Object[]{toEscapedJson(object)});
                return true;
            } catch (InjectedChromeClient.JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 去登录
     */
    public static boolean toLogin(WebView webView){
        // Returns the result of the SMS verification call as is.
        return WebApp.getInstance().getPhoneNumberManager().goes2SmsVerification("", BaseYMTApp.getApp().getCurrentActivity());
    }

    /**
     * 退出登录
     */
    public static boolean logout(WebView webView) {
        WebApp.getInstance().getUserInfoManager().logout();
        return true;
    }

    /**
     * 进入聊天界面
     */
    public static void toChatingPage(WebView webView,String toId,String toName,String avatar,String companyName,String type){
        // Arguments are reordered for resolveChattingIntent, with the fixed "0" second and toId
        // last.
        Intent intent = PluginWorkHelper.resolveChattingIntent(type, "0", toName, avatar, companyName, toId);
        BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
    }

    /**
     * 返回值发送和接受
     */
    public static void backJsReturn(WebView webView,String type,String data){
        JsReturnEvent event = new JsReturnEvent();
        event.type = type;
        event.data = data;
        // Delivered to event-bus subscribers, such as WuliuActivity.onEvent for backpress replies.
        EventsManager.getInstance().post(event);
    }

    public static void postUnReadMsgNum(){
        // The database count runs off the UI thread; the callback is then applied on the current
        // activity's UI thread.
        new Thread(){
            @Override
            public void run() {
                final int count = ((IPollingMsgDao) ImplFactory.getImpl(IPollingMsgDao.class)).queryNumMsgCenterNotRead();
                // A zero count is never sent, so the page keeps whatever it last received.
                if(count != 0){
                    BaseYMTApp.getApp().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsScope.preformJsCallback(CALLBACK_MESSAGE,count);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The page's pop-up hiding script ran on url: stop injecting it if url is the page shown.
     */
    public static void hideJdPopOk(WebView webView, String url) {
        // The web view's context must be a WebViewVideo.WebViewPage for this cast.
        WebViewVideo.WebViewPage page = (WebViewVideo.WebViewPage) webView.getContext();
        // Null-safe comparison; a report for a URL other than the current one is ignored.
        if (TextUtils.equals(url, page.getCur_url())) {
            page.setJdHide(true);
        }
    }

    /**
     * The traffic tracking script ran on url: stop injecting it if url is the page shown.
     */
    public static void jsTrackOk(WebView webView, String url) {
        WebViewVideo.WebViewPage page = (WebViewVideo.WebViewPage) webView.getContext();
        if (TextUtils.equals(url, page.getCur_url())) {
            page.setJsTrack(true);
        }
    }

    /**
     * Plain holder returned to the page, with every field a string.
     */
    public static class Location{

        public String latitude;//纬度
        public String longitude;//经度
        public String province;
        public String city;
        public String county;
        public String addrStr;

    }
}
