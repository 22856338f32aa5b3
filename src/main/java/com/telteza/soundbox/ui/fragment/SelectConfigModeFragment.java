/*
 * Lets the user pick a network configuration mode for the device: the tapped option is saved as a
 * NetConfigMode ordinal through IHTPreferencesUser, and then BindFragment is pushed on the host's
 * back stack. ButterKnife binds the views in onCreateView, onViewCreated sets the title, and
 * onDestroyView unbinds them. Every option, including BLE, goes on to BindFragment, while the back
 * button pops this screen.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

/**
 * 选择配网方式
 */
public class SelectConfigModeFragment extends BaseFragment {

    @InjectView(R.id.ibtn_back)
    ImageButton ibtnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.btn_smartlink)
    Button btnSmartlink;
    @InjectView(R.id.btn_smartconfig)
    Button btnSmartconfig;
    @InjectView(R.id.btn_bleconfig)
    Button btnBleconfig;
    @InjectView(R.id.btn_soundconfig)
    Button btnSoundconfig;
    @InjectView(R.id.tv_tip_configmode)
    TextView tvTipConfigmode;
    @InjectView(R.id.tv_direct_connection)
    TextView tvDirectConnection;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.linearlayout)
    LinearLayout linearlayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_config_mode, container, false);
        // Must run before onViewCreated, because that method dereferences tvTitle straight away.
        ButterKnife.inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(R.string.select_config_mode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the superclass call, leaving every view field null until the next
        // onCreateView.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.ibtn_back, R.id.tv_title, R.id.btn_smartlink, R.id.btn_smartconfig, R.id.btn_bleconfig, R.id.btn_soundconfig,R.id.tv_direct_connection})
    public void onViewClicked(View view) {
        // Dispatch is on the view id; a tap on tv_title matches no case and is ignored.
        switch (view.getId()) {
            case R.id.ibtn_back:
                // getContext() here returns the host that offers onBackPressed and
                // pushFragmentToBackStack, so the back button pops this screen.
                getContext().onBackPressed();
                break;
            case R.id.btn_smartlink:
                // Only the ordinal is saved, so the order of NetConfigMode constants must stay
                // fixed or saved values map to other modes.
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.LAN_QI_SMARTLINK.ordinal());
                LogUtils.zk(SelectConfigModeFragment.class,"澜起配网");
                // The mode is not put in BindFragment's arguments, which are null here.
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.btn_smartconfig:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.LE_XIN_SMARTLINK.ordinal());
                LogUtils.zk(SelectConfigModeFragment.class,"乐鑫配网");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.btn_bleconfig:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.BLE_CONFIG.ordinal());
                // Shows a toast before moving on; the other options log instead.
                ToastSNS.show(getActivity(),"蓝牙配网开启");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.btn_soundconfig:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SOUND_CONFIG.ordinal());
                LogUtils.zk(SelectConfigModeFragment.class,"声波配网");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.tv_direct_connection:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.DIRECT_CONFIG.ordinal());
                LogUtils.zk(SelectConfigModeFragment.class,"直连配网");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
        }
    }
}
