package com.telteza.headend.api.request;

import com.telteza.headend.api.data.IHTData;

public class HTLogout extends IHTData {
    @Override
    public void savaData() {
        // Saving a logout drops the cookie held by HTRequestExecutor.
        HTRequestExecutor.getInstance().setCookie(null);
    }
}
