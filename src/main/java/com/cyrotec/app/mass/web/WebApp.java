/*
 * Application class for the web plugin that publishes itself as a static singleton once Android
 * creates it.
 */
package com.cyrotec.app.mass.web;

import com.cyrotec.app.plugin.common.YmtPluginApp;

public class WebApp extends YmtPluginApp {

    public static WebApp instance;

    /**
     * Returns null until onCreate has run, so callers such as WebPrefrences must wait until the
     * application exists.
     */
    public static WebApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so base setup runs before the instance becomes reachable.
        instance = this;
    }
}
