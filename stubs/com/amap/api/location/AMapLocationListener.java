// Stand-in for AMap's location SDK (com.amap.api:location 4.7.0): the listener a location result
// reaches, written from this app's calls.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
