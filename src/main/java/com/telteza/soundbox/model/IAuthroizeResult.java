package com.telteza.soundbox.model;

/**
 * 描述:
 * 鉴权回调结果
 */
public interface IAuthroizeResult {
    /**
     * 授权成功
     */
    void onSuccess(boolean authorized);

    /**
     * 授权失败
     * @param errorCode
     * @param httpCode
     * @param noticeMsg
     */
    void onError(int errorCode, int httpCode, String noticeMsg);
}
