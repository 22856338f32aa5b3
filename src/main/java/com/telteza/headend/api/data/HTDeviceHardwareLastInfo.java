/*
 * Holds the latest hardware image info from a web response: up to three image URLs, a force-update
 * flag, and the hardware, software and target software versions. The URLs are merged into one
 * string when requested.
 */
package com.telteza.headend.api.data;

import com.telteza.soundbox.utils.LogUtils;

import org.json.JSONObject;

public class HTDeviceHardwareLastInfo extends IHTData {

    private String mUpdateUrl = null;
    private String imgurl2 = null;
    private String imgurl3 = null;
    private Boolean isForceUpdate = false;

    private String mHw;
    private String mSw;
    private String mTsw;

    @Override
    public boolean parseDataFromWeb(String rawData) {
        super.parseDataFromWeb(rawData);
        LogUtils.i(HTDeviceHardwareLastInfo.class, "rawData " + rawData);
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(rawData);
            // optString gives an empty string for a missing key, so after a successful parse none
            // of the URL fields is null.
            mUpdateUrl = jsonObj.optString("url");
            imgurl2 = jsonObj.optString("url2");
            imgurl3 = jsonObj.optString("url3");
            isForceUpdate = jsonObj.optBoolean("isforce");
            mHw = jsonObj.optString("hw");
            mSw = jsonObj.optString("sw");
            mTsw = jsonObj.optString("tsw");
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void savaData() {

    }

    /**
     * Joins the main URL with each non-empty extra URL using "$"; for url "A", url2 "B" and url3
     * "", the result is "A$B". The joined value is also written back into mUpdateUrl.
     */
    public String getLastHardwareUpdateUrl() {
        if (imgurl2 != null) {
            if (!"".equals(imgurl2)) {
                mUpdateUrl = mUpdateUrl + "$" + imgurl2;
            }
        }
        if (imgurl3 != null) {
            if (!"".equals(imgurl3)) {
                mUpdateUrl = mUpdateUrl + "$" + imgurl3;
            }
        }
        LogUtils.d(HTDeviceHardwareLastInfo.class, "img url is " + mUpdateUrl);
        return mUpdateUrl;
    }

    public Boolean getForceUpdate() {
        return isForceUpdate;
    }
}
