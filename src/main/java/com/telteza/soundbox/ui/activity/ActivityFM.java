/*
 * Lets the user tune the selected device's FM frequency on a horizontal scale and send it to the
 * device. Scale values are tenths of a MHz, and the device uses the scale value times 100, so
 * scale 1015 shows "101.5" and sends 101500. On start it registers for the device's messages and
 * queries the current frequency. The reply moves the scale to freq/100. The confirm button sends
 * lastFreq only inside 76000–109000. The listener is removed in onDestroy.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.BaseScaleView;
import com.telteza.soundbox.view.HorizontalScaleScrollView;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFM extends HTBaseActivity implements OnFplayDevice {
    private static final String TAG = "ActivityFM";
    private Activity mActivity = this;
    /**
     * Starting at -1 means the first scroll callback always counts as a change.
     */
    private int lastScale = -1;
    private FplayDevice mDevice;

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    TextView mTvFm;
    HorizontalScaleScrollView horizontalScaleScrollView;
    Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm);

        initView();
        initData();
    }

    private void initView() {
        //设置标题
        setTitle(2, R.string.FM_adjust);
        //设置头部确认按钮不可见
        tvSure.setVisibility(View.INVISIBLE);
        mTvFm = (TextView) findViewById(R.id.tv_fm);
        horizontalScaleScrollView = (HorizontalScaleScrollView) findViewById(R.id.horizontalScale);
        horizontalScaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {

            @Override
            public void onScaleScroll(int scale) {
                if (lastScale != scale){
                    lastScale = scale;
                    //解析主设备转发的频率的时候,运算公式是频率/100
                    lastFreq  = lastScale*100;
                    // Example: scale 1015 gives 1015/10 = 101.5, which is shown as "101.5".
                    String fm = division(scale,10);
                    mTvFm.setText(""+fm);
                    Log.d(TAG, "onScaleScroll: scale is "+scale+" fm is "+fm);
                }

            }
        });
        mBtnConfirm = (Button) findViewById(R.id.btn_fm_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is looked up again at click time, so a device that went offline after
                // the page opened gets the offline toast.
                long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
                FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                if (fplayDevice != null) {
                    // This range corresponds to scale 760–1090, which is 76.0–109.0 on screen.
                    // With no scroll yet, lastFreq is -1 and the out-of-range toast appears.
                    if (lastFreq >= 76000 && lastFreq <= 109000) {
                        fplayDevice.cmdUpdateFreq(lastFreq);
                        showToast("设置成功");
                    } else {
                        showToast("超出范围");
                    }

                } else {
                    showToast("设备不在线");
                }
            }
        });
    }

    private void showToast(String msg) {
        ToastSNS.show(mActivity, msg);
    }

    int lastFreq = -1;

    /**
     * mDevice keeps the device the listener was registered on, so onDestroy removes it from that
     * same object. When the device is not found, nothing is registered and no query is sent.
     */
    private void initData() {
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
        if (fplayDevice != null) {
            fplayDevice.registerMsgListener(this);
            mDevice = fplayDevice;
            fplayDevice.cmdQueryFreq();
        }

    }

    @Override
    protected void onDestroy() {
        // A closed FM page stops taking the device's 3007 replies.
        if (mDevice != null) {
            mDevice.removeMsgListener(this);
        }
        super.onDestroy();
    }

    /**
     * Float division, then formatting to one decimal place. For example, 887/10 gives "88.7".
     */
    public static String division(int value, int divisor) {
        float num = (float) value / (float) divisor;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(num);
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            // optInt returns 0 when "action" is absent or not numeric, so such messages are
            // ignored.
            int action = o.optInt("action");
            if (action == MESSAGE.MESSAGE_CURRENT_FREQ_RESPONSE) {
                LogUtils.i(ActivityFM.class, "-->3007" + msg);
                final int freq = o.optInt("freq");
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: freq 101500 gives val 1015, which is the scale position for
                            // 101.5. Integer division drops any remainder below 100.
                            int val = freq / 100;
                            Log.d(TAG, "onFplayDeviceMsg: val is " + val);
                            horizontalScaleScrollView.setCurScale(val);
                        }
                    });

                }
            }

        } catch (JSONException e) {
            LogUtils.d(ActivityFM.class, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "onFplayDeviceMsg: " + e.getMessage());
        }
    }
}
