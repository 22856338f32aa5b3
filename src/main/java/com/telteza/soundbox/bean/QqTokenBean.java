/*
 * Holds token response fields as package-private members, with getters for only four of them and
 * no setters. Values can therefore reach it only through code in this package or reflection-based
 * mapping, and toString is the one place all eight fields are read together.
 */
package com.telteza.soundbox.bean;

public class QqTokenBean {
    /**
     * Package-private, so nothing outside this package can assign these fields directly;
     * expires_in is text rather than a number.
     */
    String access_token;
    String expires_in ;
    String openid ;
    int ret;
    String pay_token ;
    String pfkey ;
    String msg;
    String pf;

    public String getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPfkey() {
        return pfkey;
    }

    /**
     * Includes ret, pay_token, pf and msg, which have no getters, so this is the only method here
     * that exposes them.
     */
    @Override
    public String toString() {
        return "QqTokenBean{" +
                "ret=" + ret +
                ", pay_token='" + pay_token + '\'' +
                ", pf='" + pf + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", openid='" + openid + '\'' +
                ", pfkey='" + pfkey + '\'' +
                ", msg='" + msg + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }
}
