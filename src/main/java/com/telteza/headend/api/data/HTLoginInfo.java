/*
 * Turns a login response's JSON into a user profile and then stores it. parseDataFromWeb fills the
 * fields, using defaults for absent keys, and prefixes a relative head image path with the API
 * host. savaData then copies the profile into the user manager and the user preferences, but only
 * when the inherited ret equals the success code. The calls belong in that order, since savaData
 * writes whatever the fields hold at that moment.
 */
package com.telteza.headend.api.data;

import android.util.Log;

import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HTLoginInfo extends IHTData {

    int id;
    int sex;
    int status;
    String name;
    String mail;
    String phone;
    String brief;
    String headimg;
    String nickname;
    String birthday;
    String cookieid;
    /**
     * Starts at -1 and falls back to -1 when the response lacks isTbRelated, while the other ints
     * default to 0 for a missing key.
     */
    int isTbrelate = -1;
    String token;

    @Override
    public String toString() {
        return "HTLoginInfo{" +
                "id=" + id +
                ", sex=" + sex +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", mail='" + mail + '\'' +
                ", phone='" + phone + '\'' +
                ", brief='" + brief + '\'' +
                ", headimg='" + headimg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", birthday='" + birthday + '\'' +
                ", cookieid='" + cookieid + '\'' +
                ", isTbrelate=" + isTbrelate +
                ", token='" + token + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike the other getters, this maps a null mail, as before any parse, to an empty string.
     */
    public String getMail() {
        return mail == null ? "" : mail;
    }

    public String getPhone() {
        return phone;
    }

    public String getBrief() {
        return brief;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCookieid() {
        return cookieid;
    }

    public int getTbrelate() {
        return isTbrelate;
    }

    /**
     * Replaces the parsed value; a later savaData stores whatever is set here.
     */
    public void setTbrelate(int tbrelate) {
        this.isTbrelate = tbrelate;
    }

    public String getToken() {
        return token;
    }


    @Override
    public boolean parseDataFromWeb(String dataString) {
        // The parent parse runs even for a null string, which this method then rejects by
        // returning false.
        super.parseDataFromWeb(dataString);
        if (dataString != null) {
            try {
                // the raw response carries the login token, so it is not logged
                LogUtils.i(HTLoginInfo.class, "This is : login response, length " + dataString.length());
                // Only this constructor can throw, since every opt call returns a default instead,
                // so malformed JSON leaves all fields as they were.
                JSONObject jsonObject = new JSONObject(dataString);
                id = jsonObject.optInt("id");
                sex = jsonObject.optInt("sex");
                status = jsonObject.optInt("status");

                // optString yields an empty string for a missing key, so after a parse these
                // fields hold empty strings rather than null.
                name = jsonObject.optString("name");
                mail = jsonObject.optString("mail");
                phone = jsonObject.optString("phone");
                brief = jsonObject.optString("bried");
                headimg = jsonObject.optString("headimg");
                nickname = jsonObject.optString("nickname");
                birthday = jsonObject.optString("birthday");
                cookieid = jsonObject.optString("cookieid");
                isTbrelate = jsonObject.optInt("isTbRelated", -1);
                LogUtils.d(HTLoginInfo.class, "istbrelate is " + isTbrelate);
                token = jsonObject.optString("token");
                // relative image paths are resolved against the API host
                if (headimg != null && !headimg.isEmpty() && !headimg.contains("http://")
                        && !headimg.contains("https://")) {
                    headimg = HTApi.HOST.path() + headimg;
                }

                return true;
            } catch (JSONException e) {
                // A failed parse falls through to return false, the same result as a null input.
                e.printStackTrace();
                Log.e("MY", "HTLoginInfo parse err");
            }
        }
        return false;
    }

    @Override
    public void savaData() {
        // A response with any other ret leaves the stored profile untouched.
        if (ret == HTStatusCode.REQUEST_SUCCESS.value()) {
            ///保存
            IHTUserMng.getInstance().updateUserInfo(this);
            IHTPreferencesUser.getInstance().setUserName(name);
            IHTPreferencesUser.getInstance().setTbrelate(isTbrelate);
            IHTPreferencesUser.getInstance().setUserBirthday(birthday);
            IHTPreferencesUser.getInstance().setUserId(id);
            IHTPreferencesUser.getInstance().setUserHeadImg(headimg);
            IHTPreferencesUser.getInstance().setUserIntro(brief);
            IHTPreferencesUser.getInstance().setUserPhone(phone);
            IHTPreferencesUser.getInstance().setUserSex(sex);
            IHTPreferencesUser.getInstance().setUserEmail(mail);
            IHTPreferencesUser.getInstance().setUserNickName(nickname);
            IHTPreferencesUser.getInstance().setUserToken(token);
        }
    }

}
