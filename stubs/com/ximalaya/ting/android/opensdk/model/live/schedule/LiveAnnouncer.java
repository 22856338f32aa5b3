// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.live.schedule;

/**
 * A host of a live program.
 */
public class LiveAnnouncer {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
