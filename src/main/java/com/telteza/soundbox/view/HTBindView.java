/*
 * Shows the bind-confirm step of the device setup flow. It fills device and account text on
 * onEnter, and the confirm button sends a forced bind request for the configured device. A
 * success, or an error with code 1, leads to showBindDevSuccessResult, which refreshes the device,
 * posts EventBus strings and moves the flow to HT_BIND_SUCCESS. Other failures only show a toast,
 * and a missing device sends the flow to WIFI_CONFIG_TIMEOUT. Toasts and page changes from the
 * request callbacks are posted to the main Looper, so they run on the UI thread whichever thread
 * the callbacks use.
 */
package com.telteza.soundbox.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.BindState;
import com.telteza.soundbox.model.IBindModel;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.BindFragment;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 确认绑定成功绑定View
 */

public class HTBindView extends IBindStateView implements View.OnClickListener {
    private static final String TAG = "HTBindView";
    private TextView tvDevInfo;
    private TextView tvBindInfo;

    /**
     * The base constructor has already called onCreateView and set rootView, so initView can look
     * up views here; onCreateView itself must not rely on this class's fields.
     */
    public HTBindView(Context context, IBindView bindView, IBindModel bindModel) {
        super(context, bindView, bindModel);
        initView();
    }

    @Override
    public void onEnter() {
        // Without a configured device, both text views keep their current content.
        FplayDevice device = mBindModel.getConfigDevice();
        if (device != null) {
            String devinfo;
            String bindInfo;
            try {
                // The device name fills several placeholders alongside the server IP and devid;
                // any exception while building either string switches both to the generic texts.
                devinfo = mContext.getString(R.string.bing_dev_info,
                        device.getName(), device.getName(), device.getFnconnection().getServerIp(),device.getName(), device.getDevid());
                 bindInfo = mContext.getString(R.string.bind_info, device.getName(), IHTUserMng.getInstance().getDispName());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.sendError2umeng(e.getMessage(),mContext);
                 devinfo = mContext.getString(R.string.bing_dev_info_normal);
                 bindInfo = mContext.getString(R.string.bind_info_normal);
            }
            tvDevInfo.setText(devinfo);
            tvBindInfo.setText(bindInfo);
        }

    }


    /**
     * Asks whether to turn off the phone's Bluetooth: "是" builds a BleManager on the context and
     * disables Bluetooth, while "否" only dismisses the dialog.
     */
    private void showCloseBluetoothTip() {
        new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("音箱配网已成功,是否关闭手机蓝牙")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BleManager bleManager = new BleManager(mContext);
                bleManager.disableBluetooth();
            }
        }).show();
    }

    @Override
    public void onDestory() {

    }


    @Override
    public View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bind_confirm,null);
    }

    @Override
    public void initView() {
        tvDevInfo = (TextView) rootView.findViewById(R.id.tv_device_info);
        tvBindInfo = (TextView) rootView.findViewById(R.id.tv_bind_info);
        Button btnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    public BindState getBindState() {
        // The bind flow uses this value to identify this step.
        return BindState.HT_BIND_CONFIM;
    }

    @Override
    public void onClick(View v) {
        //获取当前设备
        final FplayDevice device = mBindModel.getConfigDevice();
        //当前设备的did
        long currentDevDid = device != null ? device.getDid() : -1;
        // Uses -1 as the no-device marker; the did is stored before the request is sent, so it
        // stays recorded even if binding fails.
        if(currentDevDid>-1)
            //该代码为记录当前的状态，把当前的设备ID记录下来，有用为判断绑定该设备才进行和修改
            IHTPreferencesUser.getInstance().setMotifyDid(currentDevDid);
        LogUtils.i(HTBindView.class,"current netconfig success dev did is "+currentDevDid);
        if (device != null) {
            // The request carries the device's devid plus force set to "1".
            final HTBaseRequest bindRequest = new HTBaseRequest();
            bindRequest.setUrl(HTApi.DEVICE_BIND_API.url());
            Map<String, String> param = new HashMap<>();
            param.put("devid", device.getDevid());
            param.put("force","1");
            bindRequest.setParams(param);
            LogUtils.i(BindFragment.class, "Devid is :" + device.getDevid());
            //绑定音箱
            HTRequestExecutor.getInstance().start(bindRequest, new IHTRequestResult() {
                // Runs showBindDevSuccessResult, the same path as error code 1 below.
                @Override
                public void onRequestSuccess(int code, Object data) {
                    Log.d(TAG, "onRequestSuccess() returned: 音箱绑定成功" +code );
                    notifyMessage(mContext.getString(R.string.bind_success));
                    showBindDevSuccessResult(device);

                }

                @Override
                public void onRequestTimeout() {
                    notifyMessage(mContext.getString(R.string.request_failure));

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    LogUtils.e(HTBindView.class,"onRequestError code is "+errcode+": msg is "+errmsg);
                    // An error code of 1 is handled exactly like a success; every other code shows
                    // errmsg, or a generic failure text when errmsg is null.
                    if (errcode == 1) {
                        notifyMessage(mContext.getString(R.string.bind_success));
                        showBindDevSuccessResult(device);

                    } else {
                        notifyMessage(errmsg == null ? mContext.getString(R.string.request_failure) : errmsg);
                    }
                }
            });

        } else {
            // onDestory is empty in this class; the offline toast is shown directly because
            // onClick runs on the UI thread, and the flow then jumps to WIFI_CONFIG_TIMEOUT.
            onDestory();
            ToastSNS.show(mContext,mContext.getString(R.string.device_offline));
            mBindView.goPage(BindState.WIFI_CONFIG_TIMEOUT);
        }
    }

    private void showBindDevSuccessResult(FplayDevice device) {
        LogUtils.d(HTBindView.class, "设备绑定成功------------------------------");
        // Refreshes the device before the events are posted, then subscribers taking a String
        // receive the two plain-string events.
        device.cmdUpdate();
        EventBus.getDefault().post("refreshDevList");
        EventBus.getDefault().post("closeBluetooth");
        // Posted to the main Looper so that the page change runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: goPage bind success");
                mBindView.goPage(BindState.HT_BIND_SUCCESS );
            }
        });
    }

    /**
     * Posts the toast to the main Looper so that it can be called from request callbacks on any
     * thread.
     */
    private void notifyMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                    ToastSNS.show(mContext, msg);
            }
        });
    }

}
