/*
 * Identifies requests from this plugin by the name "webview" and the build's version code,
 * currently 7.
 */
package com.cyrotec.app.mass.web;

import com.cyrotec.app.plugin.common.YmtPluginRequest;

public class WebRequest extends YmtPluginRequest {

    @Override
    public String getPluginName() {
        return "webview";
    }

    @Override
    public int getPluginVersion() {
        return BuildConfig.VERSION_CODE;
    }
}
