/*
 * Activity entry point for the web plugin, with all behaviour inherited from the plugin activity
 * base.
 */
package com.cyrotec.app.mass.web;

import com.cyrotec.app.plugin.common.YmtPluginActivity;

public class WebActivity extends YmtPluginActivity {
}
