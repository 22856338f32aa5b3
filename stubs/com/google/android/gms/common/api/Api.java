// Stand-in for Google Play services (com.google.android.gms.common.api): names a service API that
// a GoogleApiClient connects to, written from this app's calls.
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
