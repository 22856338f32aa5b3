/*
 * Deprecated screen that only inflates the activity_taobao_authority layout; it gives no close
 * warning, reports container id 0 and does nothing when the service is bound.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Bundle;

import com.telteza.soundbox.ui.R;

@Deprecated
public class TaobaoAuthorityActivity extends HTBaseActivity {

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_authority);
    }
}
