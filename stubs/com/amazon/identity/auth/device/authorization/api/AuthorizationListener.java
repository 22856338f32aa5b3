// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

/**
 * Outcome of an authorize call; onCancel when the user declines.
 */
public interface AuthorizationListener extends APIListener {

    void onCancel(Bundle cause);
}
