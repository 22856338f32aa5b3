/*
 * Response for the authorization list; parsing is passed straight to the parent class and saving
 * does nothing.
 */
package com.telteza.headend.api.data;

/**
 * 授权列表返回对象
 */

public class HTAuthQueries extends IHTData {
    @Override
    public boolean parseDataFromWeb(String rawData) {
        return super.parseDataFromWeb(rawData);
    }

    @Override
    public void savaData() {

    }
}
