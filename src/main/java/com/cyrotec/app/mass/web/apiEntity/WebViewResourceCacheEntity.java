/*
 * A resource package version: full and patch downloads, each a URL with MD5, plus latest version.
 */
package com.cyrotec.app.mass.web.apiEntity;

public class WebViewResourceCacheEntity {

    public UrlWithMd5Entity all;
    public UrlWithMd5Entity patch;
    public String latest_version;

    public class UrlWithMd5Entity {

        public String url;
        public String md5;
    }
}
