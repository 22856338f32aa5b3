/*
 * Four login kinds as plain constants, with no fields or behavior.
 */
package com.telteza.headend.api.data;

public enum HTLoginType {
    HT_LOGIN, WECHAT_LOGIN, TAOBAO_LOGIN, QQ_LOGIN
}
