/*
 * Lets the user type a new Wi-Fi password twice and sends it to a device whose id arrives as the
 * fragment's input data. On confirm, the two fields must match exactly. The fragment then
 * registers itself as the device's message listener and sends the change command. Replies from the
 * device are passed through mHandler to handleFplayMessage, which parses them as JSON. A 702 reply
 * with ret 0 closes the page, and any other ret shows a hint. The listener is removed in onStop
 * and onDestroy, and queued replies are dropped on destroy.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.ToastSNS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改wifi 密码
 */

public class ChangeWifiPwdFragment extends BaseFragment implements View.OnClickListener, OnFplayDevice {
    private static final String TAG = "ChangeWifiPwdFragment";
    /**
     * The what code used to pass device replies through mHandler.
     */
    private static final int MESSAGE_HANDEL_MSG = 1;
    private EditText etOriginal1,etOriginal2,etConfirm;
    private CheckBox cbOrginal1,cbOrginal2,cbConfirm;
    private TextView tvSure;
    private DialogWaitting mDialog;

    private String oldPass;
    /**
     * Holds the device that was given the listener, so it can be unregistered later.
     */
    private FplayDevice mDevice;
    private String newPass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_passward,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view,2,getString(R.string.setting_password));

        etOriginal1 = view.findViewById(R.id.et_original1);
        etOriginal2 = view.findViewById(R.id.et_original2);
        etConfirm = view.findViewById(R.id.et_confirm);

        cbOrginal1 = view.findViewById(R.id.cb_original1);
        cbOrginal2 = view.findViewById(R.id.cb_original2);
        cbConfirm = view.findViewById(R.id.cb_confirm);
        View originalRow = view.findViewById(R.id.rl_org1);
        // Hiding this row leaves only etOriginal2 and etConfirm visible, and those are the two
        // fields compared on confirm.
        originalRow.setVisibility(View.GONE);
        tvSure = view.findViewById(R.id.tv_sure);


        // etOriginal2 starts masked and etOriginal1 starts in plain text. The checkboxes toggle
        // them later.
        etOriginal2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etOriginal1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        tvSure.setOnClickListener(this);
        cbOrginal1.setOnClickListener(this);
        cbOrginal2.setOnClickListener(this);
        cbConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                // getText().toString() does not return null here. The comparison is exact and
                // case-sensitive, so two empty fields count as a match.
                String original = etOriginal2.getText().toString();
                String confirm = etConfirm.getText().toString();
                if(original !=null&&confirm !=null&&original.equals(confirm)){
                    // The input data is cast to String and parsed with Long.valueOf, which throws
                    // NumberFormatException for non-numeric text.
                    String  deviceid = (String) getInputData();
                    mDevice=FplayDeviceMng.getInstance().GetDeviceByID(Long.valueOf(deviceid));
                    // If no device has that id, nothing is sent and the user sees no message.
                    if(mDevice!=null){
                        // The listener is registered before the command is sent, so the device's
                        // reply has somewhere to go.
                        mDevice.registerMsgListener(this);
                        mDevice.cmdChangeWifiPwd(confirm);
                    }
                }else {
                    ToastSNS.show(getActivity(),getActivity().getResources().getString(R.string.pwd_dismatch));
                }
                break;
            case R.id.cb_original1:
                // Checked shows plain text; unchecked masks the field.
                etOriginal1.setTransformationMethod(cbOrginal1.isChecked()?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
                break;

            case R.id.cb_original2:
                etOriginal2.setTransformationMethod(cbOrginal2.isChecked()?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
                break;

            case R.id.cb_confirm:
                etConfirm.setTransformationMethod(cbConfirm.isChecked()?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDevice != null) {
            // After onStop, replies from the device are no longer delivered to this fragment.
            mDevice.removeMsgListener(this);
        }
    }
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new DialogWaitting(getActivity());
        }
        mDialog.show();
    }

    private void handleFplayMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // 702: 修改wifi密码的回复
            if (json.getInt("action") == 702) {
                int ret = json.getInt("ret");
                if (ret == 0) {//成功才关闭页面
                    Log.d(TAG, "成功");
                    ToastSNS.show(getActivity(),R.string.success);
                    // The page closes only on ret 0.
                    getContext().onBackPressed();
                } else {//失败了 提示失败
                    Log.d(TAG, "失败");
                    // Any nonzero ret shows the password-length message, whatever the device's
                    // actual cause.
                    ToastSNS.show(getActivity(),R.string.Password_length_should_lager_than_eight);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "action" or "ret" key is caught here, so the reply is
            // dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        // The reply is reposted through mHandler, so handleFplayMessage runs on the handler's
        // thread. fromdid is not used.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_HANDEL_MSG;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_HANDEL_MSG:
                    String msgData = (String) msg.obj;
                    handleFplayMessage(msgData);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeMsgListener(this);
        }
        if (mHandler != null) {
            // A null token removes every queued message, so no reply is handled after the fragment
            // is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }
}
