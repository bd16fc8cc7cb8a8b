/*
 * Cache configuration list. Each entry has a host, a list of key/path pairs and a separate
 * url-to-path map.
 */
package com.cyrotec.app.mass.web.apiEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class WebViewCacheInfoEntity {
    public ArrayList<CacheConfigEntity> cache_config;

    public static class CacheConfigEntity {
        public String host = "";
        public ArrayList<UrlPathEntity> url_path;
        /**
         * Starts empty and is not built from url_path here; getUrl2PathMap returns this same map,
         * so caller writes change the entry.
         */
        private HashMap<String, String> url2Path = new HashMap<>();

        public HashMap<String, String> getUrl2PathMap() {
            return url2Path;
        }

    }

    public static class UrlPathEntity {
        public String key;
        public String path;
    }
}
