package com.cyrotec.app.mass.web.manager;

import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.web.apiEntity.WebViewCacheInfoEntity;
import com.cyrotec.app.util.InjectedChromeClient;
import com.cyrotec.app.util.LogUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * The offline resource cache of the web pages (a folder of files and its config) and the pages'
 * chrome client.
 */
public class WebviewManager {
    public static final String CACHE_CONFIG_FILE = "cache_config.json";

    private static final WebviewManager instance = new WebviewManager();

    public static WebviewManager getInstance() {
        return instance;
    }

    /**
     * The cache config (CACHE_CONFIG_FILE in the cache folder) with each host's url -> path map
     * filled, or null if there is none.
     */
    public WebViewCacheInfoEntity getCacheInfo() {
        File file = new File(getCachePath(), CACHE_CONFIG_FILE);
        if (!file.exists()) {
            return null;
        }
        WebViewCacheInfoEntity info;
        try (Reader reader = new FileReader(file)) {
            info = new Gson().fromJson(reader, WebViewCacheInfoEntity.class);
        } catch (IOException e) {
            LogUtil.wmx("cache config unreadable: " + e.getMessage());
            return null;
        }
        if (info != null && info.cache_config != null) {
            for (WebViewCacheInfoEntity.CacheConfigEntity config : info.cache_config) {
                if (config.url_path != null) {
                    for (WebViewCacheInfoEntity.UrlPathEntity urlPath : config.url_path) {
                        config.getUrl2PathMap().put(urlPath.key, urlPath.path);
                    }
                }
            }
        }
        return info;
    }

    /**
     * The cache folder, ending with "/".
     */
    public String getCachePath() {
        return new File(BaseYMTApp.getApp().getFilesDir(), "webviewCache").getAbsolutePath() + "/";
    }

    public String getMimeType(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }

    public static class YMTWebChromeClient extends InjectedChromeClient {
        public YMTWebChromeClient(Class<?> injectedCls) {
            super(injectedCls);
        }
    }
}
