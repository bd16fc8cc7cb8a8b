/*
 * Sets up the app's shared services once per process and keeps track of which activity is in
 * front. onCreate stores the instance for getApp and registers the app for activity lifecycle
 * callbacks. It then creates the API manager, registers the user-info, phone-number and
 * message-store implementations with ImplFactory, and scans the manifest's activities into the
 * page config preferences. Resumed activities become the current one, and paused ones set the last
 * class name. onDestroy stops location and closes the message database through the registered
 * implementations, so it relies on onCreate having registered them.
 */
package com.cyrotec.app.applicaiton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyrotec.app.fetchers.api.APIManager;
import com.cyrotec.app.mass.PageID;
import com.cyrotec.app.mass.database.dao.PollingMsgDao;
import com.cyrotec.app.mass.database.dao.interfaces.IPollingMsgDao;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.pluginConnector.ImplFactory;
import com.cyrotec.app.mass.pluginConnector.interfaces.IPhoneNumberManager;
import com.cyrotec.app.mass.pluginConnector.interfaces.IUserInfoManager;
import com.cyrotec.app.util.LogUtil;

/**
 * The app's root: the activity shown now and the one before it, the page config, the
 * notification center, the API manager and the implementations ImplFactory hands out.
 */
public class BaseYMTApp extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String PAGE_CONFIG_PREFS = "page_config";

    /**
     * Set in onCreate; getApp returns null before that, so static helpers that read it, such as
     * the client settings, work only after the application has been created.
     */
    private static BaseYMTApp app;

    public NotificationCenter notificationCenter = new NotificationCenter();

    private Activity currentActivity;
    /**
     * Starts empty rather than null, so callers can compare it before any activity has paused.
     */
    private String lastActivityClassName = "";
    private APIManager apiManager;

    public static BaseYMTApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the managers built below, and anything they call, can already reach
        // the app through getApp.
        app = this;
        registerActivityLifecycleCallbacks(this);
        apiManager = new APIManager();
        // The UserInfoManager constructor subscribes to notificationCenter, which works because
        // that field is initialised at declaration, before onCreate runs.
        UserInfoManager userInfoManager = new UserInfoManager(this);
        ImplFactory.register(IUserInfoManager.class, userInfoManager);
        ImplFactory.register(IPhoneNumberManager.class, new PhoneNumberManager());
        ImplFactory.register(IPollingMsgDao.class, new PollingMsgDao(this));
        // Runs on every start and never clears the editor, so each launch rewrites the ids found
        // in the current manifest while other keys stay.
        fillPageConfig();
    }

    /**
     * page id -> activity class name, from the @PageID of each activity in the manifest.
     */
    private void fillPageConfig() {
        SharedPreferences.Editor editor = getPageConfigSharedPreference().edit();
        try {
            ActivityInfo[] activities = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                // Class.forName loads and initialises each activity class, and an activity without
                // @PageID is skipped. When two activities share a page id, the one later in the
                // array wins.
                PageID pageID = Class.forName(info.name).getAnnotation(PageID.class);
                if (pageID != null) {
                    editor.putString(pageID.value(), info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // One class that cannot be loaded ends the loop, so later activities are not mapped,
            // but the entries already put are still applied below.
            LogUtil.j("page config: " + e);
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // lookups right after start already see the map.
        editor.apply();
    }

    public SharedPreferences getPageConfigSharedPreference() {
        return getSharedPreferences(PAGE_CONFIG_PREFS, Context.MODE_PRIVATE);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getLastActivityClassName() {
        return lastActivityClassName;
    }

    public APIManager getApiManager() {
        return apiManager;
    }

    /**
     * Releases what the app holds before the process exits.
     */
    public void onDestroy() {
        ((UserInfoManager) ImplFactory.getImpl(IUserInfoManager.class)).stopLocation();
        ((PollingMsgDao) ImplFactory.getImpl(IPollingMsgDao.class)).close();
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume rather than on create, so it is the activity now in the foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When switching from A to B, A pauses before B resumes, so this holds A's class name
        // while B is current.
        lastActivityClassName = activity.getClass().getName();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one; if another activity
        // has resumed since, that one is kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
