/*
 * Shows the screen for choosing how the device is put onto the network: each choice saves a
 * NetConfigMode through IHTPreferencesUser, and most then push BindFragment. ButterKnife binds the
 * views in onCreateView, onViewCreated sets the title, and onDestroyView releases the views again.
 * Every click arrives at onViewClicked, which dispatches on the view id. Unlike
 * SelectConfigModeFragment, the BLE choice here saves the mode and shows a toast but stays on this
 * screen.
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

@Deprecated
public class SelectConfigMode extends BaseFragment {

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
        // Binding has to happen here, before onViewCreated reads tvTitle, which would otherwise
        // still be null.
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
        // Clears the bound views so the fragment keeps no references into a destroyed view; any
        // field read after this sees null.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.ibtn_back, R.id.tv_title, R.id.btn_smartlink, R.id.btn_smartconfig, R.id.btn_bleconfig, R.id.btn_soundconfig,R.id.tv_direct_connection})
    public void onViewClicked(View view) {
        // tv_title is listed in @OnClick but has no case below, so its clicks fall through the
        // switch with no effect.
        switch (view.getId()) {
            case R.id.ibtn_back:
                getContext().onBackPressed();
                break;
            case R.id.btn_smartlink:
                // The preference stores the enum ordinal, so reordering NetConfigMode constants
                // changes which mode an already saved value selects.
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.LAN_QI_SMARTLINK.ordinal());
                LogUtils.zk(SelectConfigMode.class,"澜起配网");
                // BindFragment is pushed with null arguments, so the chosen mode is not handed
                // over in them.
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.btn_smartconfig:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.LE_XIN_SMARTLINK.ordinal());
                LogUtils.zk(SelectConfigMode.class,"乐鑫配网");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.btn_bleconfig:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.BLE_CONFIG.ordinal());
                // This case saves BLE_CONFIG and shows a toast but pushes no fragment, so the user
                // stays on this screen.
                ToastSNS.show(getActivity(),"Ble配网开启");
                LogUtils.zk(SelectConfigMode.class,"蓝牙配网暂不开启");
                break;
            case R.id.btn_soundconfig:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SOUND_CONFIG.ordinal());
                LogUtils.zk(SelectConfigMode.class,"声波配网");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
            case R.id.tv_direct_connection:
                IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.DIRECT_CONFIG.ordinal());
                LogUtils.zk(SelectConfigMode.class,"直连配网");
                getContext().pushFragmentToBackStack(BindFragment.class, null);
                break;
        }
    }
}
