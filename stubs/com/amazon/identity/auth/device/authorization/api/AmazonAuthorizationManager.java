// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.UUID;

/**
 * Signs the user in for a set of scopes. The stand-in answers as the service does for a user who
 * accepts: each authorize call signs the user in with a new access token and, when
 * BUNDLE_KEY.GET_AUTH_CODE is set in the options, returns a new authorization code, which the
 * token service (https://api.amazon.com/auth/O2/token; the cloud stand-in here) exchanges once.
 * Callbacks run before the call returns.
 */
public class AmazonAuthorizationManager {

    private final Context mContext;
    private final String mClientId;
    private String mToken;

    /**
     * @throws IllegalArgumentException for a null context
     */
    public AmazonAuthorizationManager(Context context, Bundle options) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
        mClientId = "client-" + UUID.randomUUID().toString().replace("-", "");
    }

    public void authorize(String[] scopes, Bundle options, AuthorizationListener listener) {
        mToken = "token-" + UUID.randomUUID().toString().replace("-", "");
        Bundle response = new Bundle();
        if (options != null && options.getBoolean(AuthzConstants.BUNDLE_KEY.GET_AUTH_CODE.val, false)) {
            // The code carries the PKCE challenge after a '.', so the token service can check the
            // verifier sent with it.
            response.putString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val,
                    "code-" + UUID.randomUUID().toString().replace("-", "") + "."
                            + options.getString(AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE.val, ""));
        } else {
            response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, mToken);
        }
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    /**
     * Answers with the access token of the signed-in user; the Bundle holds no token before the
     * first authorize.
     */
    public void getToken(String[] scopes, APIListener listener) {
        Bundle response = new Bundle();
        if (mToken != null) {
            response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, mToken);
        }
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    /** The URI the service redirects to with the code: "amzn://" plus the app's package name. */
    public String getRedirectUri() throws AuthError {
        return "amzn://" + mContext.getPackageName();
    }

    /** The client id the service knows this app by. */
    public String getClientId() throws AuthError {
        return mClientId;
    }
}
