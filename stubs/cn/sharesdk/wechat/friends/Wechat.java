// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    @Override
    protected String getName() {
        return NAME;
    }
}
