/*
 * Binds and unbinds a device with the Baidu IoT SDK, using the uuid and bind token read from the
 * device. init must run first with a device set: it asks the device for both values asynchronously
 * and stores them. checkAuthorize reads a per-uuid boolean from user preferences, which
 * startAuthorize sets to true after a successful bind and cancleAuthorize sets to false after a
 * successful unbind. Outcomes go to the caller's IAuthroizeResult, and SDK exceptions report -1
 * for both codes.
 */
package com.telteza.soundbox.model;

import android.content.Context;
import android.util.Log;

import com.baidu.iot.sdk.HttpStatus;
import com.baidu.iot.sdk.IoTException;
import com.baidu.iot.sdk.IoTRequestListener;
import com.baidu.iot.sdk.IoTSDKManager;
import com.baidu.iot.sdk.model.PageInfo;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.utils.LogUtils;

/**
 * 描述:
 * 百度小度授权类
 */
public class DuerAuthorizeModel implements IVoiceAuthModel {
    public FplayDevice mDevice;
    private String mUuid;
    private String mBindToken;
    IAuthroizeResult mAuthroizeResult;
    private static final String TAG = "DuerAuthorizeModel";
/**
 * A null reference or the literal text "null" counts as missing here.
 */
public boolean haveUuidAndBIndtoken(){
    if(mUuid == null || mBindToken == null || "null".equals(mUuid)||("null".equals(mBindToken))){
        return false;
    }else {
        return true;
    }
}
    @Override
    public String toString() {
        return "DuerAuthorizeModel{" +
                "mAuthroizeResult=" + mAuthroizeResult +
                ", mDevice=" + mDevice +
                ", mUuid='" + mUuid + '\'' +
                ", mBindToken='" + mBindToken + '\'' +
                '}';
    }

    @Override
    public AuthorizeType getAuthType() {
        return AuthorizeType.DUER_OS;
    }

    @Override
    public void init() {
        if(mDevice != null){
            // The values arrive in a callback, so until it fires mUuid stays null. Until then
            // checkAuthorize returns false and startAuthorize does nothing.
            mDevice.requestAuthorizeInfo(new FplayDevice.onAuthorieResult() {
                @Override
                public void onResult(String uuid, String bindToken) {
                    mUuid=uuid;
                    mBindToken=bindToken;
                    LogUtils.i(DuerAuthorizeModel.class,"UUID:" + mUuid);
                }
            });
        }else{
            Log.e(TAG, "init: mDevice is null" );
        }
    }

    @Override
    public void setDevice(FplayDevice device) {
        mDevice=device;
    }

    @Override
    public boolean checkAuthorize() {
        // The flag is keyed by the uuid itself, so each device keeps its own bound state in the
        // preferences.
        if(mUuid != null){
            LogUtils.i(DuerAuthorizeModel.class,"checkAuthorize >>>" + IHTPreferencesUser.getInstance().getBooleanValue(mUuid, false));
            return IHTPreferencesUser.getInstance().getBooleanValue(mUuid, false);
        }else{
            LogUtils.i(DuerAuthorizeModel.class,"checkAuthorize False");
            return false;
        }
    }

    @Override
    public void startAuthorize(final Context context, final IAuthroizeResult result) {
        // Kept in a field, though the callbacks below report through the result parameter
        // directly.
        mAuthroizeResult=result;
        LogUtils.i(DuerAuthorizeModel.class, "Start Authorize");
        // With no uuid yet, the method returns without invoking result at all, so a caller waiting
        // on it gets no answer.
        if(mUuid != null){
            LogUtils.i(DuerAuthorizeModel.class, "UUID:" + mUuid);
            IoTSDKManager.getInstance().createDeviceAPI().bindDevice(mUuid, mBindToken, new IoTRequestListener<Boolean>() {

                @Override
                public void onSuccess(HttpStatus httpStatus, Boolean aBoolean, PageInfo pageInfo) {
                    // The flag is stored before the caller is notified, so a checkAuthorize made
                    // from onSuccess already sees true.
                    IHTPreferencesUser.getInstance().setBooleanValue(mUuid, true);
                    result.onSuccess(true);
                }

                @Override
                public void onFailed(HttpStatus httpStatus) {
                    LogUtils.i(DuerAuthorizeModel.class,"BindFailed: code::" + httpStatus.getResponseCode() + "errmsg:" + httpStatus.getMessage());
                    result.onError(httpStatus.getResponseCode(), httpStatus.getHttpCode(), httpStatus.getMessage());
                }

                @Override
                public void onError(IoTException e) {
                    LogUtils.i(DuerAuthorizeModel.class, "Error");
                    // An SDK exception carries no HTTP status, so -1 fills both codes.
                    result.onError(-1, -1, e.getMessage());
                }

            });
        }
    }

    @Override
    public void cancleAuthorize(final Context context, final IAuthroizeResult result) {
        LogUtils.i(DuerAuthorizeModel.class,"Start cancleAuthorize ---------------mUuid is "+mUuid);
        // Unbinding needs only the uuid. Without it the error is logged and result is never
        // called.
        if(mUuid != null) {
            IoTSDKManager.getInstance().createDeviceAPI().unBindDevice(mUuid, new IoTRequestListener<Boolean>() {
                @Override
                public void onSuccess(HttpStatus httpStatus, Boolean aBoolean, PageInfo pageInfo) {
                    Log.d(TAG, "onSuccess: -------");
                    // Clearing the flag makes checkAuthorize return false afterward, and
                    // onSuccess(false) tells the caller the device is now unauthorized.
                    IHTPreferencesUser.getInstance().setBooleanValue(mUuid, false);
                    result.onSuccess(false);
                }

                @Override
                public void onFailed(HttpStatus httpStatus) {
                    Log.d(TAG, "onFailed: --------");
                    result.onError(httpStatus.getResponseCode(), httpStatus.getHttpCode(), httpStatus.getMessage());
                }

                @Override
                public void onError(IoTException e) {
                    Log.e(TAG, "onError: "+e.getMessage());
                    result.onError(-1, -1, e.getMessage());
                }
            });
        }else {
            Log.e(TAG, "cancleAuthorize: uuid is null!!!");
        }
    }

}
