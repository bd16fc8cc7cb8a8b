/*
 * Request and response shapes for two version-keyed fetches. One returns web resource cache
 * package info and the other returns DNS host-to-IP data. Each response carries its entity in a
 * data field.
 */
package com.cyrotec.app.mass.web.api;

import com.cyrotec.app.mass.pluginConnector.YmtRequest;
import com.cyrotec.app.mass.pluginConnector.YmtResponse;
import com.cyrotec.app.mass.web.apiEntity.WebViewDnsCacheEntity;
import com.cyrotec.app.mass.web.apiEntity.WebViewResourceCacheEntity;

public class WebViewApi {

    public static class GetWebResourceCacheDataRequest extends YmtRequest{
        public String version;
        public int platform_id;

        /**
         * Platform id defaults to 1 when only a version is given.
         */
        public GetWebResourceCacheDataRequest(String version) {
            this.version = version;
            this.platform_id = 1;
        }

        public GetWebResourceCacheDataRequest(String version, int platform_id) {
            this.version = version;
            this.platform_id = platform_id;
        }
    }

    public static class GetWebResourceCacheDataResponse extends YmtResponse {
        public WebViewResourceCacheEntity data;
    }

    public static class GetWebDnsCacheDataRequest extends YmtRequest{
        /**
         * Unlike the resource request's string version, the DNS version is a number.
         */
        public long version;
        public GetWebDnsCacheDataRequest(long version) {
            this.version = version;
        }
    }

    public static class GetWebDnsCacheDataResponse extends YmtResponse {
        public WebViewDnsCacheEntity data;
    }
}
