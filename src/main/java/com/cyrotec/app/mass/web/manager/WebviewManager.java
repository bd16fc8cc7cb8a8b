package com.cyrotec.app.mass.web.manager;

import com.cyrotec.app.mass.web.apiEntity.WebViewCacheInfoEntity;
import com.cyrotec.app.util.InjectedChromeClient;

// SKELETON: to be written
public class WebviewManager {
    private static final WebviewManager instance = new WebviewManager();

    public static WebviewManager getInstance() {
        return instance;
    }

    public WebViewCacheInfoEntity getCacheInfo() {
        return null;
    }

    public String getCachePath() {
        return "";
    }

    public String getMimeType(String url) {
        return null;
    }

    public static class YMTWebChromeClient extends InjectedChromeClient {
        public YMTWebChromeClient(Class<?> injectedCls) {
            super(injectedCls);
        }
    }
}
