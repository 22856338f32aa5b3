/*
 * First page of the device-binding flow, where the user enters the Wi-Fi SSID and password for the
 * speaker. Entering pre-fills the current network and a password saved for it, and shows tips that
 * match the model's configuration mode. A receiver registered at view creation refreshes the
 * fields on connectivity changes and re-enables the bind button once Bluetooth turns on. The bind
 * button checks the connected network's band and makes sure Bluetooth is on. It then saves the
 * credentials, passes them to the model and moves to the waiting page. onDestory unregisters that
 * receiver.
 */
package com.telteza.soundbox.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.BindState;
import com.telteza.soundbox.model.IBindModel;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.WifiConnUtils;
import com.telteza.soundbox.utils.XSharedParamManager;

import java.util.List;

public class WifiConfigView extends IBindStateView implements View.OnClickListener {
    private ImageButton ibtnShowPwd;
    private Button btnNetConfig;
    private TextView tvTips;
    private TextView tvBottomTips;
    private EditText etSSID;
    private EditText etPwd;
    /**
     * Fetched lazily on the first band check and reused afterwards.
     */
    private WifiManager wifiManager;
    /**
     * Recreated on each bind attempt that gets past the band check.
     */
    private BleManager bleManager;
    /**
     * Password store read by the connectivity receiver, separate from the preferences store used
     * in onEnter and startNetConfig.
     */
    private XSharedParamManager mSharparam;

    public WifiConfigView(Context context, IBindView bindView, IBindModel bindModel) {
        super(context, bindView, bindModel);
        initView();
        mSharparam = new XSharedParamManager(mContext);
    }

    @Override
    public void onEnter() {
        String ssid = WifiConnUtils.getInstance().getSSID();
        if (ssid != null) {
            etSSID.setText(ssid);
            // Passwords are kept with the SSID as key, and startNetConfig writes them there on
            // each bind, so a network bound before is filled in again.
            String pwd = IHTPreferencesUser.getInstance().getStringValue(ssid);
            if (pwd != null) {
                etPwd.setText(pwd);
            }
        }
        // Modes other than the four checked leave the tip text as it was.
        NetConfigMode mode = mBindModel.getNetConfigMode();
        if (mode == NetConfigMode.LAN_QI_SMARTLINK) {
            tvTips.setText(mContext.getString(R.string.smartlink_config_tips));
        } else if (mode == NetConfigMode.LE_XIN_SMARTLINK) {
            tvTips.setText(mContext.getString(R.string.esp_config_tips));
        } else if (mode == NetConfigMode.DIRECT_CONFIG) {
            tvTips.setText(mContext.getString(R.string.direct_connect_wifi));
        } else if (mode == NetConfigMode.BLE_CONFIG) {
            tvTips.setText(mContext.getString(R.string.ble_config_tips));
        }
        tvBottomTips.setText(mContext.getString(R.string.not_support_5G));
    }

    @Override
    public View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bind_wifi_config, null);
    }

    @Override
    public void initView() {
        etSSID = (EditText) rootView.findViewById(R.id.et_wifi_ssid);
        etPwd = (EditText) rootView.findViewById(R.id.et_wifi_pwd);
        btnNetConfig = (Button) rootView.findViewById(R.id.btn_oneKeyBind);
        tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        tvBottomTips = (TextView) rootView.findViewById(R.id.tv_bottom_tips);
        ibtnShowPwd = (ImageButton) rootView.findViewById(R.id.ibtn_show_pwd);
        btnNetConfig.setText(mContext.getString(R.string.one_key_bind));
        btnNetConfig.setOnClickListener(this);
        ibtnShowPwd.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Listens for connectivity and Bluetooth adapter state changes; the registration lasts
        // until onDestory.
        mContext.registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public BindState getBindState() {
        return BindState.WIFI_CONFIG_INIT_STATE;
    }

    @Override
    public void setBindModel(IBindModel model) {
        mBindModel = model;
    }

    @Override
    public void setBindView(IBindView bindView) {
        mBindView = bindView;
    }

    @Override
    public void onDestory() {
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException, for instance when onDestory runs twice.
            mContext.unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_show_pwd) {
            // The button's selected state tracks whether the password is visible: selected means
            // plain text, so a tap masks it again. The flag is flipped after switching.
            if (ibtnShowPwd.isSelected()) {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            ibtnShowPwd.setSelected(!ibtnShowPwd.isSelected());
        } else if (v.getId() == R.id.btn_oneKeyBind) {
            // A negative value means the band could not be determined; a missing-Wi-Fi toast is
            // shown, but binding still proceeds. A known 5 GHz frequency stops binding with a
            // toast.
            int currentWifiFrequency = getCurrentWifiFrequency();
            if (currentWifiFrequency > -1) {
                if (!is5GWifi(currentWifiFrequency)) {
                    startBluetooth();
                } else {
                    ToastSNS.show(mContext, "音箱只支持2.4Hz的WiFi");
                }
            } else {
                ToastSNS.show(mContext, mContext.getResources().getString(R.string.no_wifi));
                startBluetooth();
            }
        }
    }

    private int getCurrentWifiFrequency() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int frequency = -1;
        // Above Lollipop the connection info carries the frequency directly. Older releases find
        // it by matching the connected SSID against the latest scan results, and keep -1 when
        // nothing matches.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            frequency = wifiInfo.getFrequency();
        } else {
            String tempSsidString = wifiInfo.getSSID();
            // Needs more than the two quote characters, otherwise no name is left to match.
            if (tempSsidString == null || tempSsidString.length() <= 2)
                return frequency;
            // strip the surrounding quotes of the SSID
            String wifiSsid = tempSsidString.substring(1, tempSsidString.length() - 1);
            // For a quoted connection SSID such as "Home", the match key is Home, and the first
            // scan result with that name supplies the frequency.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID.equals(wifiSsid)) {
                    frequency = scanResult.frequency;
                    break;
                }
            }
        }
        return frequency;
    }

    private boolean is5GWifi(int frequency) {
        LogUtils.i(WifiConfigView.class, "frequency is " + frequency);
        boolean is5g = true;
        // Only frequencies strictly between 2400 and 2527 MHz count as 2.4 GHz. For example, 2412
        // gives false and 5180 gives true, and any other value, 0 included, is treated as 5 GHz.
        if (frequency > 2400 && frequency < 2527) {
            is5g = false;
        }
        return is5g;
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            String ssid;
            // On disconnect a toast is shown and only STATE_ON re-enables the button. Other
            // Bluetooth state changes are handled only while a network is connected.
            if (netInfo == null || !netInfo.isConnected()) {
                ToastSNS.show(mContext, R.string.dropping_connections);
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                        && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                    btnNetConfig.setEnabled(true);
                }
            } else {
                // When connected, both fields are refilled from the current SSID and the password
                // stored for it in XSharedParamManager.
                if ((ssid = WifiConnUtils.getInstance().getSSID()) != null && null != etSSID) {
                    etSSID.setText(ssid);
                    String password = mSharparam.getWifiPassBySSID(ssid);
                    LogUtils.i(WifiConfigView.class, "password " + (password != null ? "restored" : "null"));
                    etPwd.setText(mSharparam.getWifiPassBySSID(ssid));
                }
                // Connectivity broadcasts end after refreshing the fields. Here only a Bluetooth
                // change to STATE_ON has an effect: it re-enables the button that startBluetooth
                // disabled.
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        LogUtils.i(WifiConfigView.class, "蓝牙状态 " + blueState);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_TURNING_ON:
                                LogUtils.e(WifiConfigView.class, "onReceive---------STATE_TURNING_ON");
                                break;
                            case BluetoothAdapter.STATE_ON:
                                LogUtils.e(WifiConfigView.class, "onReceive---------STATE_ON");
                                btnNetConfig.setEnabled(true);
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                LogUtils.e(WifiConfigView.class, "onReceive---------STATE_TURNING_OFF");
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                LogUtils.e(WifiConfigView.class, "onReceive---------STATE_OFF");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void startBluetooth() {
        // When Bluetooth is off, this only requests enabling and disables the bind button. The
        // user must tap again after the receiver re-enables the button on STATE_ON, and that tap
        // then reaches startNetConfig.
        bleManager = new BleManager(mContext);
        if (!bleManager.isBlueEnable()) {
            ToastSNS.show(mContext, "正在开启蓝牙");
            btnNetConfig.setEnabled(false);
            bleManager.enableBluetooth();
            return;
        }
        LogUtils.i(WifiConfigView.class, "蓝牙已经打开");
        startNetConfig();
    }

    private void startNetConfig() {
        String ssid = etSSID.getText().toString();
        String pwd = etPwd.getText().toString();
        // Saving under the SSID here lets onEnter pre-fill the password next time.
        IHTPreferencesUser.getInstance().setStringValue(ssid, pwd);
        mBindModel.setWifiSsidAndPwd(ssid, pwd);
        mBindView.hideSofetInput();
        // The waiting page's onEnter reads the SSID from the model and starts configuration, so
        // the credentials are set on the model before this page switch.
        mBindView.goPage(BindState.WIFI_CONFIG_WAITING);

        // Reports an event through LogUtils that records whether Bluetooth was on as configuration
        // began.
        if (bleManager != null) {
            if (bleManager.isBlueEnable()) {
                LogUtils.sendError2umeng("蓝牙已开启,开始扫描配网", mContext);
            } else {
                LogUtils.sendError2umeng("蓝牙未打开要进入配网模式", mContext);
            }
        } else {
            LogUtils.sendError2umeng("蓝牙未打开要进入配网模式", mContext);
        }
    }
}
