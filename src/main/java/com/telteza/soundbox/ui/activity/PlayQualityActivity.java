/*
 * Lets the user pick one of five play-quality options and keeps the choice as an index from 0 to 4
 * under the key position in a private preferences file. On create, the stored index checks the
 * matching radio button; each click stores the new index at once.
 */
package com.telteza.soundbox.ui.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.telteza.soundbox.ui.R;
import com.umeng.analytics.MobclickAgent;

public class PlayQualityActivity extends HTBaseActivity implements View.OnClickListener {
    private static final String PLAY_QUALITY = "play_quality";
    private static final String POSITION = "position";
    private SharedPreferences preferences;
    private int position;
    private RadioButton rbAuto, rb123, rb192, rb320, rbLossless;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_play_quality);
        setTitle(0, R.string.setting_play_sound);
        rbAuto = (RadioButton) findViewById(R.id.rb_auto);
        rb123 = (RadioButton) findViewById(R.id.rb_123);
        rb192 = (RadioButton) findViewById(R.id.rb_192);
        rb320 = (RadioButton) findViewById(R.id.rb_320);
        rbLossless = (RadioButton) findViewById(R.id.rb_lossless);
        preferences = getSharedPreferences(PLAY_QUALITY, MODE_PRIVATE);
        // 0 when nothing has been saved yet, which checks the auto option.
        position = preferences.getInt(POSITION, 0);
        checked();
        rbAuto.setOnClickListener(this);
        rb123.setOnClickListener(this);
        rb192.setOnClickListener(this);
        rb320.setOnClickListener(this);
        rbLossless.setOnClickListener(this);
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
     * Maps index 0 to 4 onto the five buttons in order; any other stored value checks none of
     * them.
     */
    private void checked() {
        switch (position) {
            case 0:
                rbAuto.setChecked(true);
                break;
            case 1:
                rb123.setChecked(true);
                break;
            case 2:
                rb192.setChecked(true);
                break;
            case 3:
                rb320.setChecked(true);
                break;
            case 4:
                rbLossless.setChecked(true);
                break;
        }
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_auto:
                position = 0;
                break;
            case R.id.rb_123:
                position = 1;
                break;
            case R.id.rb_192:
                position = 2;
                break;
            case R.id.rb_320:
                position = 3;
                break;
            case R.id.rb_lossless:
                position = 4;
                break;
        }
        // Saved on every click, even when the same option is tapped again; commit writes
        // synchronously before returning.
        checked();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(POSITION, position);
        editor.commit();
    }
}
