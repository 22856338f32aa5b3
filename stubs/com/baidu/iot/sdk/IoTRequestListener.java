// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

import com.baidu.iot.sdk.model.PageInfo;

/**
 * Result of a device request: onSuccess with the data, onFailed when the service refused it, or
 * onError when it could not be made.
 */
public interface IoTRequestListener<T> {

    void onSuccess(HttpStatus httpStatus, T data, PageInfo pageInfo);

    void onFailed(HttpStatus httpStatus);

    void onError(IoTException e);
}
