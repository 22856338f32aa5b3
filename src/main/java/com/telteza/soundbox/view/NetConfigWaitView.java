/*
 * Waiting screen of the device-binding flow while the model runs network configuration with the
 * entered Wi-Fi credentials. Entering starts an animation and hands this object to the model as
 * its progress listener. The model then reports timer ticks, a timeout or a configured device.
 * Every outcome that leaves the screen first runs onDestory to stop the animation and the
 * configuration. It then navigates back to Wi-Fi entry or forward to bind confirmation, posting
 * that UI work to the activity's UI thread.
 */
package com.telteza.soundbox.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.soundbox.bind.NetConfigUtils;
import com.telteza.soundbox.model.BindState;
import com.telteza.soundbox.model.IBindModel;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.WhewView;

public class NetConfigWaitView extends IBindStateView implements View.OnClickListener, NetConfigUtils.onConfigProgress {

    private WhewView whewView;
    private TextView tvSsid;
    private TextView tvTimer;

    public NetConfigWaitView(Context context, IBindView bindView, IBindModel bindModel) {
        super(context, bindView, bindModel);
        initView();
    }

    @Override
    public void onEnter() {
        // Shows the target network name and starts configuration with this object as callback, so
        // the callbacks below can only begin after entry.
        whewView.start();
        tvSsid.setText(mContext.getString(R.string.current_wifi) + mBindModel.getWifiSSID());
        mBindModel.startNetConfig(this);
    }

    @Override
    public View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bind_config_wait, null);
    }

    @Override
    public void initView() {
        ImageView ivCancle = (ImageView) rootView.findViewById(R.id.iv_cancle);
        whewView = (WhewView) rootView.findViewById(R.id.iv_whewView);
        tvSsid = (TextView) rootView.findViewById(R.id.tv_wifi_ssid);
        tvTimer = (TextView) rootView.findViewById(R.id.tv_timer);
        ivCancle.setOnClickListener(this);

    }

    @Override
    public BindState getBindState() {
        return BindState.WIFI_CONFIG_WAITING;
    }


    @Override
    public void onDestory() {
        whewView.stop();
        mBindModel.stopNetConfig();
    }

    @Override
    public void onClick(View v) {
        // Cancel icon: stops the animation and the configuration before returning to credential
        // entry.
        this.onDestory();
        mBindView.goPage(BindState.WIFI_CONFIG_INIT_STATE);
    }

    @Override
    public void onTimeOut() {
        this.onDestory();
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBindView.goPage(BindState.WIFI_CONFIG_INIT_STATE);
                }
            });
        }
    }

    @Override
    public void onTimeUpdata(final int time) {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Seconds become minutes and seconds; for example, 125 gives 02:05.
                    tvTimer.setText(String.format("%02d:%02d", time / 60, time % 60));
                }
            });
        }
    }

    @Override
    public void onConfigSuccess(final FplayDevice device) {
        this.onDestory();
        // The device is stored on the model before navigating to confirmation, and navigation is
        // skipped when the activity is already destroyed.
        mBindModel.setConfigDevice(device);
        if (mContext != null && !((Activity) mContext).isDestroyed())
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBindView.goPage(BindState.HT_BIND_CONFIM);
                }
            });
    }
}
