package com.telteza.soundbox.model;

import android.content.Context;

import com.telteza.fplay.device.FplayDevice;

/**
 * 描述: 语音助手的授权
 */
public interface  IVoiceAuthModel {
    /**
     * 获得授权方式
     * @return
     */
    AuthorizeType getAuthType();
    /**
     * 从硬件设备中获取UUID和BindToken
     */
    void init();
    /**
     * 设置Device
      * @param device
     */
    void setDevice(FplayDevice device);
    /**
     * 检查设备是否鉴权
     * @return
     */
    boolean checkAuthorize();
    /**
     * 启动鉴权过程
     * @param authorizeResult
     */
    void startAuthorize(Context mContext, IAuthroizeResult authorizeResult);
    /**
     * 取消鉴权
     */
    void cancleAuthorize(final Context mContext, IAuthroizeResult authorizeResult);
}
