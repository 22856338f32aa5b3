// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.httputil;

/**
 * Proxy settings for the SDK's HTTP client.
 */
public class Config {
    public boolean useProxy;
    public String proxyHost;
    public int proxyPort;
    public int httpsProxyPort;
    /** Non-zero to use the proxy on mobile networks. */
    public int mobileNetworkType;
}
