package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.BaseFragment;
import com.telteza.soundbox.ui.fragment.PersonCenterFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * The "my" page: hosts PersonCenterFragment in R.id.frame, and the profile edit fragments it
 * pushes. Shown as the third page of HtMainActivity and also started on its own.
 */
public class PersonalActivity extends HTBaseActivity {

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.frame;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_personal);
        pushFragmentToBackStack(PersonCenterFragment.class, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * On the root page, back closes the screen instead of popping its only fragment.
     */
    @Override
    protected void doReturnBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.doReturnBack();
        }
    }

    /**
     * The camera in PersonCenterFragment is started by this activity, so its result is handed on
     * to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0) {
            BaseFragment fragment = getFragment(PersonCenterFragment.class);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
