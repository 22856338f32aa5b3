// Stand-in for the Alibaba Baichuan (Taobao) login SDK (com.alibaba.baichuan, com.ali.auth.third): written from this app's calls.

package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

import java.util.UUID;

/**
 * Taobao sign-in. The stand-in answers as the service does for a user who accepts: each showLogin
 * signs in a session with a new open id and open sid, then calls onSuccess before returning.
 */
public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session mSession;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        Session session = new Session();
        session.openId = UUID.randomUUID().toString().replace("-", "");
        session.openSid = UUID.randomUUID().toString().replace("-", "");
        // The user has no picture; the nick is made from the open id.
        session.nick = "tb" + session.openId.substring(0, 8);
        session.avatarUrl = "";
        mSession = session;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The signed-in user, or null before the first showLogin. */
    public Session getSession() {
        return mSession;
    }
}
