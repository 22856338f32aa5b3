// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): written from this app's calls.

package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Sign-in with WeChat: the app sends a Req and gets back a Resp carrying an authorization code.
 */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        /** Echoed back in Resp.state. */
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
