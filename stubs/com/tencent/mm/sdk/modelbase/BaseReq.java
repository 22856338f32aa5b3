// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): written from this app's calls.

package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
}
