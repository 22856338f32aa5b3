/*
 * Posts to a caller-supplied API URL without a file and leaves reply handling to the base class.
 */
package com.telteza.headend.api;

import android.content.Context;

public class IHTAPIUserOpinion extends IHTAPIBase {

    public IHTAPIUserOpinion(Context context, String apiurl) {
        super(context, apiurl, null);
        this.mHttpMethod = "POST";
    }
}
