/*
 * List of host-to-IP pairs used as DNS cache data.
 */
package com.cyrotec.app.mass.web.apiEntity;

import java.util.ArrayList;

public class WebViewDnsCacheEntity {
    public ArrayList<DnsHostIpEntity> hosts;

    public class DnsHostIpEntity{
        public String host;
        public String ip;
    }
}
