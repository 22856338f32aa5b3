// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device;

/**
 * A sign-in or token request that failed.
 */
public class AuthError extends Exception {
}
