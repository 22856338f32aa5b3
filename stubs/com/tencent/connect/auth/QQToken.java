// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, com.tencent.connect): written from this app's calls.

package com.tencent.connect.auth;

/**
 * The signed-in user's open id and access token.
 */
public class QQToken {

    private String mOpenId;
    private String mAccessToken;
    /** When the access token runs out, in System.currentTimeMillis() time; 0 with no token. */
    private long mExpiresAt;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * @param expiresIn lifetime of the token in seconds, as a decimal string; a value that does not
     *                  parse makes the token already expired
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpiresAt = accessToken == null ? 0 : System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
    }
}
