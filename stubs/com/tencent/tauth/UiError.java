// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, com.tencent.connect): written from this app's calls.

package com.tencent.tauth;

/**
 * A QQ call that failed.
 */
public class UiError {
    public String errorMessage;
    public String errorDetail;

    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
