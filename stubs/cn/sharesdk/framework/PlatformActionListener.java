// Stand-in for ShareSDK (cn.sharesdk): written from this app's calls.

package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of a platform action such as a share.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
