// Stand-in for AMap's location SDK (com.amap.api:location 4.7.0): a location result, written from
// this app's calls (error code and reason, province and address). AMapLocationClient fills it.
package com.amap.api.location;

public class AMapLocation {

    private final int mErrorCode;
    private final String mErrorInfo;
    private final String mProvince;
    private final String mAddress;

    AMapLocation(int errorCode, String errorInfo, String province, String address) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mProvince = province;
        mAddress = address;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getAddress() {
        return mAddress;
    }
}
