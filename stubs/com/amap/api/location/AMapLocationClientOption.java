// Stand-in for AMap's location SDK (com.amap.api:location 4.7.0): a client's location options,
// written from this app's calls. The stand-in client locates once from the phone's last known
// location, so only the address (province) request changes what it does; the mode, Wi-Fi scan,
// mock and interval hints are for AMap's own locating and are taken without effect.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean mNeedAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean scan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }

    boolean isNeedAddress() {
        return mNeedAddress;
    }
}
