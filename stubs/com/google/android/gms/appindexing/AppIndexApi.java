// Stand-in for Google Play services App Indexing (com.google.android.gms.appindexing): reports the
// start and end of a user action, written from this app's calls. Plain: nothing is sent.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
