// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): written from this app's calls.

package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request; errCode 0 means the user accepted.
 */
public abstract class BaseResp {
    public int errCode;
}
