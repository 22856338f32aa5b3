// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }

    @Override
    protected String getName() {
        return NAME;
    }
}
