package com.cyrotec.app.mass.manager;

import java.util.Map;

// SKELETON: to be written
public class WebViewController {
    public static String appendAppInfo(String url) {
        return url;
    }

    public static String appendAppInfo(String url, String scope) {
        return url;
    }

    public static Map buildMacHeader(Map headers) {
        return headers;
    }

    public static String builtUserAgent(String userAgent) {
        return userAgent;
    }
}
