// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device.authorization.api;

/**
 * Keys of the Bundles passed to and returned by AmazonAuthorizationManager.
 */
public class AuthzConstants {

    public enum BUNDLE_KEY {
        SCOPE_DATA("scope_data"),
        GET_AUTH_CODE("get_auth_code"),
        CODE_CHALLENGE("code_challenge"),
        CODE_CHALLENGE_METHOD("code_challenge_method"),
        AUTHORIZATION_CODE("authorization_code"),
        TOKEN("token");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    public enum PROFILE_KEY {
        EMAIL("email"),
        NAME("name");

        public final String val;

        PROFILE_KEY(String val) {
            this.val = val;
        }
    }
}
