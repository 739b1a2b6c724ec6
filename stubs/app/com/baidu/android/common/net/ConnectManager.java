// Stand-in for Baidu's speech SDK (ConnectManager): no audio here; the proxy is the JVM's
// http.proxyHost / http.proxyPort settings.
package com.baidu.android.common.net;

import android.content.Context;

/**
 * 网络代理设置，无代理时为null
 */
public class ConnectManager {

    public ConnectManager(Context context) {
    }

    public String getProxy() {
        return System.getProperty("http.proxyHost");
    }

    public String getProxyPort() {
        return System.getProperty("http.proxyPort");
    }
}
