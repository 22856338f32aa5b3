/*
 * Handles the result of the token request made after authorization: on success it reads the token
 * string from the response bundle, and on error it does nothing.
 */
package com.telteza.amazon.alex;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;

public class TokenListener implements APIListener {

	@Override
	public void onSuccess(Bundle response) {
		String token = response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
	}

	@Override
	public void onError(AuthError ae) {
	}

}
