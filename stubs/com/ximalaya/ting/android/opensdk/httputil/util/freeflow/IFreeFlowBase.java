// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import com.ximalaya.ting.android.opensdk.httputil.Config;

import java.util.Map;

/**
 * A carrier's free-data proxy: the proxy settings to use, and the headers that answer the proxy's
 * authentication challenge.
 */
public interface IFreeFlowBase {

    Map<String, String> getHeader(FreeFlowResponse requestTask);

    Config createConfig();
}
