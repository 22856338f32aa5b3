// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    @Override
    protected String getName() {
        return NAME;
    }
}
