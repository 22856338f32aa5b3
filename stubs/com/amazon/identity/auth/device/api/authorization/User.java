// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.UUID;

/**
 * Profile of the signed-in user. The stand-in's user has an id, made once per process, and no
 * name, e-mail or postal code.
 */
public class User {

    private static final String USER_ID = "user-" + UUID.randomUUID().toString().replace("-", "");

    private final String mUserId;

    private User(String userId) {
        mUserId = userId;
    }

    /** Answers with the signed-in user's profile before returning. */
    public static void fetch(Context context, Listener<User, AuthError> listener) {
        if (listener != null) {
            listener.onSuccess(new User(USER_ID));
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return null;
    }

    public String getUserEmail() {
        return null;
    }

    public String getUserPostalCode() {
        return null;
    }
}
