// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android): written from this app's calls.

package com.ximalaya.ting.android.opensdk.httputil.util;

import android.util.Base64;

public class BASE64Encoder {

    /** Standard Base64 of the bytes, with padding and no line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
