// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Entry point: set up once with the app key, then look platforms up by name.
 */
public class ShareSDK {

    private static Context sContext;
    private static String sAppKey;

    public static void initSDK(Context context, String appKey) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppKey = appKey;
    }

    private static volatile java.util.Map<String, Object> sLastShare;

    static void setLastShare(java.util.Map<String, Object> share) {
        sLastShare = share;
    }

    /** The fields of the last share (platform, title, text, url, ...), or null before any. */
    public static java.util.Map<String, Object> getLastShare() {
        return sLastShare;
    }

    /** A new platform of the given NAME, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
