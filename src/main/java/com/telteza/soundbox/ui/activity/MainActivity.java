/*
 * Hosts the main screen. On creation it loads the layout, binds the views and pushes the song box
 * list fragment into the frame container. On first login it also shows a tip overlay once, using a
 * stored flag. The first tap on the overlay switches it to help content, a later tap hides it, and
 * Back hides it before normal back handling. Activity results with REQUEST_CODE are passed on to
 * the list fragment unless resultCode is 1.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.ShareSDK;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.SongBoxListFragment;
import com.telteza.soundbox.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * This is a main activity for manage all fragments
 *
 */

public class MainActivity extends HTBaseActivity {
    private static final String TAG = "MainActivity";

    private RelativeLayout rlFirstTip;

    @Override
    protected String getCloseWarning() {
        return null;
    }

    public void stopRequestPosition() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls are paired, with resume here and pause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getFragmentContainerId() {
        // Id of the view in activity_main that holds the hosted fragments.
        return R.id.frame;
    }

    private void initFragment() {
        pushFragmentToBackStack(SongBoxListFragment.class, null);
    }

    public static final int REQUEST_CODE = 6007;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: data " + data);
        new ArrayList<>();
        // A resultCode of 1 stops handling before the request code is checked. For example,
        // request 6007 with result 1 is dropped, while request 6007 with result -1 is passed on.
        switch (resultCode) {
            case 1:
                return;
            default:
                break;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // The result is passed on with unchanged arguments, so the fragment handles it as
                // though it had made the request.
                SongBoxListFragment fragment = (SongBoxListFragment) getFragment(SongBoxListFragment.class);
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @InjectView(R.id.iv_person_background)
    ImageView ivPersonBackground;
    @InjectView(R.id.iv_line_arrow)
    ImageView ivLineArrow;

    @InjectView(R.id.tv_tip2)
    TextView tvTip2;
    @InjectView(R.id.iv_song_box_add)
    ImageView ivSongBoxAdd;

    @InjectView(R.id.iv)
    ImageView iv;
    @InjectView(R.id.tv_tip)
    TextView tvTip;

    private long clickTime = 0;

    public static final String SHARE_APPKEY = "YOUR_SHARESDK_APPKEY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ------");
        super.onCreate(savedInstanceState);


        LogUtils.d(MainActivity.class,"build.properties 文件下的配置信息 ");
        int[] arr = {1,2,4,5,7,4,5,3,9,0};
        for (int i = 0; i <arr.length ; i++) {

        }

        MobclickAgent.enableEncrypt(true);
        isCanLogout = false;
        // setContentView must come before ButterKnife.inject and findViewById, because both search
        // the layout it loads.
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // The list fragment is pushed once, when the activity is created.
        initFragment();
        rlFirstTip = (RelativeLayout)findViewById(R.id.rl_first_tip);
        // The flag is cleared as soon as the overlay is shown, so only the first creation after
        // login makes it visible here.
        boolean is_first = IHTPreferencesUser.getInstance().getFirstLoginStatus();
        if (is_first){
            rlFirstTip.setVisibility(View.VISIBLE);
            IHTPreferencesUser.getInstance().setFirstLoginStatus(false);
        }
        exitFullScreen();
        //注册初始化ShareSdk
        ShareSDK.initSDK(this, SHARE_APPKEY);
        rlFirstTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tipClickNum is never reset, so only the first tap shows the help views. The
                // second tap and any later tap hide the overlay: tap 1 gives a count of 1 and
                // shows help, tap 2 gives 2 and sets the overlay to GONE.
                tipClickNum ++;
                if (tipClickNum==1){
                    LogUtils.d(MainActivity.class,"帮助文档");
                    rlFirstTip.setVisibility(View.VISIBLE);
                    //介绍文档 帮助文档
                    showHelpArticleTip();
                }else {
                    //隐藏帮助
                    LogUtils.d(MainActivity.class,"取消");
                    rlFirstTip.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Replaces the first tip (add icon, image, tip text) with the help tip (background, arrow,
     * second tip text) inside the overlay.
     */
    private void showHelpArticleTip() {
        ivSongBoxAdd.setVisibility(View.GONE);
        iv.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        ivPersonBackground.setVisibility(View.VISIBLE);
        ivLineArrow.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
    }

    private Dialog mDialog;
    /**
     * Static, so every instance shares the value; onCreate sets it back to false.
     */
    public static boolean isCanLogout = false;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
       startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    };

    private int tipClickNum = 0 ;
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart: -------------------------");
        super.onStart();
    }

    @Override
    void onServiceBinded() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }



    @Override
    public void exit() {
        // Only logs, so no extra exit work runs.
        Log.d(TAG, "exit: 物理返回键 onKeyDown");
    }



    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: 返回键");
        // A visible overlay takes the first Back press. Leaving the activity therefore takes two
        // presses while the tip is open.
        if (rlFirstTip.getVisibility()==View.VISIBLE){
            rlFirstTip.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

}
