// Stand-in for the Alibaba Baichuan (Taobao) login SDK (com.alibaba.baichuan, com.ali.auth.third): written from this app's calls.

package com.ali.auth.third.core.model;

/**
 * The signed-in Taobao user.
 */
public class Session {
    public String openId;
    public String openSid;
    public String nick;
    public String avatarUrl;

    @Override
    public String toString() {
        return "Session{openId=" + openId + ", openSid=" + openSid + ", nick=" + nick + ", avatarUrl=" + avatarUrl + "}";
    }
}
