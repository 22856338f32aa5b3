/*
 * Hosts the tool list: onCreate makes the status bar translucent on KitKat and later, sets the
 * activity_tool layout and pushes ToolListFragment through the base class's back-stack helper.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ToolListFragment;

public class ToolActivity extends HTBaseActivity implements View.OnClickListener {

    private static final String TAG = "ToolActivity";

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        // Supplies R.id.frame to the base class as the fragment container, where the other
        // activities here return 0.
        return R.id.frame;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 设置StatusBar 透明 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Log.d(TAG, "onCreate: ----->" );
        setContentView(R.layout.activity_tool);
        // Passes null as the second argument, so the fragment is pushed without extra data.
        pushFragmentToBackStack(ToolListFragment.class, null);
    }

    @Override
    public void onClick(View v) {

    }
}
