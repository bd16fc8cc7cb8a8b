/*
 * Holds the intent extra key used by the message page to request the main activity.
 */
package com.cyrotec.app.mass.web;

import com.cyrotec.app.plugin.common.PluginAppConstants;

public class WebConstants extends PluginAppConstants {
    public static String GO_TO_MAIN_ACTIVITY_EXTRA = "GO2MAINACTIVITY";
}
