package com.cyrotec.app.plugin.common;

/**
 * Root of the plugins' constants classes.
 */
public class PluginAppConstants {
}
