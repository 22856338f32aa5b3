// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

import com.baidu.iot.sdk.model.MusicPageInfo;

/**
 * Result of a music query: onSuccess with the data and its page, onFailed when the service refused
 * it, or onError when it could not be made.
 */
public interface MusicRequestListener<T> {

    void onSuccess(HttpStatus httpStatus, T data, MusicPageInfo pageInfo);

    void onFailed(HttpStatus httpStatus);

    void onError(IoTException e);
}
