package com.cyrotec.app.plugin.common;

/**
 * Names the plugin and its version in the plugin's requests.
 */
public abstract class YmtPluginRequest {

    public abstract String getPluginName();

    public abstract int getPluginVersion();
}
