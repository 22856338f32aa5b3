/*
 * Screen that loads activity_clock and pushes ClcokAndAlarmFragment into its R.id.frame container
 * in onCreate. It leaves the service-bound hook empty and supplies no close-warning text, and it
 * logs its lifecycle steps.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ClcokAndAlarmFragment;

public class ClockActivity extends HTBaseActivity {
    private static final String TAG = "ClockActivity";

    @Override
    protected int getFragmentContainerId() {
        return R.id.frame;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        Log.d(TAG, "onCreate: ----> pushFragmentToBackStack");
        // setContentView runs first so the R.id.frame container exists when the fragment is
        // pushed.
        pushFragmentToBackStack(ClcokAndAlarmFragment.class, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ------->");
    }
}
