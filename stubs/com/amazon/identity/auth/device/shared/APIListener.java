// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device.shared;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

/**
 * Outcome of a call whose result comes back as a Bundle keyed by AuthzConstants.
 */
public interface APIListener {

    void onSuccess(Bundle response);

    void onError(AuthError error);
}
