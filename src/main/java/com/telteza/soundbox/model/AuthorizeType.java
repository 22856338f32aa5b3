package com.telteza.soundbox.model;

/**
 * 描述:
 * 授权类型
 */
public enum AuthorizeType {
    /**
     * DuerAuthorizeModel.getAuthType always reports DUER_OS.
     */
    NONE,
    AMZZON,
    DUER_OS//百度小度
}
