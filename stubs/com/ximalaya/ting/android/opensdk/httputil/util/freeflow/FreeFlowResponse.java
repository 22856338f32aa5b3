// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import java.util.List;
import java.util.Map;

/**
 * A request that the proxy answered with an authentication challenge: the request line and
 * headers sent, and the status code and headers that came back.
 */
public class FreeFlowResponse {
    public String url;
    public String method;
    public int code;
    public Map<String, List<String>> requestHeaders;
    public Map<String, List<String>> responseHeaders;
}
