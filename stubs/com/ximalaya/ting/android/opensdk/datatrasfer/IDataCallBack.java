// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Result of one CommonRequest call: onSuccess with the parsed data, or onError with a code and a
 * message.
 */
public interface IDataCallBack<T> {

    void onSuccess(T data);

    void onError(int code, String message);
}
