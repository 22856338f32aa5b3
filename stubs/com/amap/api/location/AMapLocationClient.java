// Stand-in for AMap's location SDK (com.amap.api:location 4.7.0): the client that locates the
// phone, written from this app's calls. AMap locates through its own servers from the phone's cell
// and Wi-Fi data; this one asks the phone's own services: the newest last known location of an
// enabled provider (LocationManager), and its province and address from android.location.Geocoder.
// Failures come back as AMap reports them: 12 (no location permission), 13 (no fix), 4 (geocoder
// unreachable), 6 (no province for the fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** Locates once; the result reaches the listener on the main looper. */
    public void startLocation() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = locate();
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }

    /** Drops a locate that has not run yet. */
    public void stopLocation() {
        mMain.removeCallbacksAndMessages(null);
    }

    /** Stops and lets go of the listener. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限: " + e.getMessage(), null, null);
        }
        if (fix == null) {
            return new AMapLocation(13, "定位失败，没有可用的位置", null, null);
        }
        if (!mOption.isNeedAddress()) {
            return new AMapLocation(0, "success", null, null);
        }
        List<Address> found;
        try {
            found = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            return new AMapLocation(4, "地址解析失败: " + e.getMessage(), null, null);
        }
        if (found == null || found.isEmpty() || found.get(0).getAdminArea() == null) {
            return new AMapLocation(6, "定位服务返回定位失败，该位置没有省份: "
                    + fix.getLatitude() + "," + fix.getLongitude(), null, null);
        }
        Address address = found.get(0);
        return new AMapLocation(0, "success", address.getAdminArea(),
                address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getAdminArea());
    }
}
