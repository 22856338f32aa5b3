// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device): written from this app's calls.

package com.amazon.identity.auth.device.api;

/**
 * Outcome of an asynchronous call: onSuccess with the result or onError with the failure.
 */
public interface Listener<T, U> {

    void onSuccess(T result);

    void onError(U error);
}
