/*
 * Replays the last login using the credentials and profile stored in IHTPreferencesUser. relogin
 * picks the endpoint and params from the stored login type: QQ, WeChat, Taobao, or plain account
 * and password as the default. It then builds an HTBaseRequest with a 2500 timeout, marks it to
 * save a cookie, and runs it through HTRequestExecutor with the caller's listener. HTSessionKeeper
 * calls it when a session has expired.
 */
package com.telteza.headend.api.request;

import android.text.TextUtils;

import com.telteza.headend.api.data.HTLoginInfo;
import com.telteza.headend.api.data.HTLoginType;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HTReloginRequest {

    public void relogin(IHTRequestResult listener) {
        String lastLoginType = IHTPreferencesUser.getInstance().getLoginType();
        String lastLoginAccount = IHTPreferencesUser.getInstance().getUserAccount();
        String lastLoginPassword = IHTPreferencesUser.getInstance().getUserPassword();
        String head = IHTPreferencesUser.getInstance().getUserHeadImg();
        String nickname = IHTPreferencesUser.getInstance().getUserNickName();
        int sex = IHTPreferencesUser.getInstance().getUserSex();

        // With no stored account or password (the preferences give ""), nothing is sent and the
        // listener gets an error. This check applies even to the Taobao path, which does not send
        // the password.
        if (TextUtils.isEmpty(lastLoginAccount) || TextUtils.isEmpty(lastLoginPassword)) {
            listener.onRequestError(-1, "no saved account");
            return;
        }

        // A missing login type is treated as a plain account login; any unknown type also falls
        // through to the final branch.
        if (lastLoginType == null) {
            lastLoginType = HTLoginType.HT_LOGIN.name();
        }
        // Only the account is trimmed; the password is sent as stored.
        lastLoginAccount = lastLoginAccount.trim();

        HTBaseRequest loginRequest = new HTBaseRequest(HTLoginInfo.class);
        loginRequest.setTimeout(2500);
        Map<String, String> params = new HashMap<>();
        if (HTLoginType.QQ_LOGIN.name().equals(lastLoginType)) {
            loginRequest.setUrl(HTApi.QQLOGIN_API.url());

            params.put("openId", lastLoginAccount);
            params.put("accessToken", lastLoginPassword);
        } else if (HTLoginType.WECHAT_LOGIN.name().equals(lastLoginType)) {
            String url = HTApi.WECHAT_LOGIN_API.url();
            loginRequest.setUrl(url);

            params.put("unionid", lastLoginAccount);
            params.put("accessToken", lastLoginPassword);
            // WeChat relogin also sends the stored head image, nickname and sex, with sex turned
            // into text.
            params.put("head", head);
            params.put("nickname", nickname);
            params.put("sex", "" + sex);
            LogUtils.d(HTReloginRequest.class, "wx login: " + url);
        } else if (HTLoginType.TAOBAO_LOGIN.name().equals(lastLoginType)) {
            loginRequest.setUrl(HTApi.TAOBAOLOGIN_API.url());

            params.put("openId", lastLoginAccount);
        } else {
            loginRequest.setUrl(HTApi.LOGIN_API.url());

            params.put("username", lastLoginAccount);
            params.put("password", lastLoginPassword);
        }
        loginRequest.setParams(params);
        loginRequest.saveCookie(true);

        // Runs on the executor pool, so this method returns before the login finishes. The
        // listener is wrapped there, and a success posts SESSION_UPDATE when HTApi.checkLoginType
        // accepts this URL.
        HTRequestExecutor.getInstance().start(loginRequest, listener);
    }
}
