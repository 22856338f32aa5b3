package com.telteza.headend.api.request;

import com.telteza.headend.api.data.IHTData;
import com.telteza.headend.manager.IHTUserMng;

public class HTLogout extends IHTData {
    @Override
    public void savaData() {
        // Saving a logout drops the cookie held by HTRequestExecutor and the user's saved data.
        HTRequestExecutor.getInstance().setCookie(null);
        IHTUserMng.getInstance().logout();
    }
}
