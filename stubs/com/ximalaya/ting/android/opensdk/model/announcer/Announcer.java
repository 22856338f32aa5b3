// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.model.announcer;

/**
 * The author or reader of a track.
 */
public class Announcer {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
