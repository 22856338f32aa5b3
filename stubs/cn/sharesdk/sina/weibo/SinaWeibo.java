// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }

    @Override
    protected String getName() {
        return NAME;
    }
}
