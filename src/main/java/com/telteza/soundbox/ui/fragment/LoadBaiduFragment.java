/*
 * Lets the user authorize the speaker whose did is stored in the user preferences, or withdraw its
 * authorization, through an IVoiceAuthModel. onEnter runs before onViewCreated, so a model passed
 * in is kept and no new DuerAuthorizeModel is built. onViewCreated registers for device messages,
 * asks the model to init, and keeps the button disabled until a message with action 810 arrives.
 * Replies from the device and the model are posted to a main-looper Handler, and every view change
 * runs there. The message listener is removed in onDestroyView, and posts that have not run yet
 * are dropped in onDestroy.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.DuerAuthorizeModel;
import com.telteza.soundbox.model.IAuthroizeResult;
import com.telteza.soundbox.model.IVoiceAuthModel;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.ToastSNS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice assistant (DuerOS) authorization of a speaker. The player screen hands over its voice
 * model through onEnter; opened from the tool list without one, a model for the current device
 * is made here. Once the speaker has sent its uuid and bind token, the button authorizes the
 * speaker, or cancels an existing authorization.
 */
public class LoadBaiduFragment extends BaseFragment implements View.OnClickListener, IAuthroizeResult,
        OnFplayDevice {

    /**
     * Null when onEnter passed no model and no device matched the stored did; a tap then only
     * shows a toast.
     */
    private IVoiceAuthModel mVoiceModel;
    private FplayDevice mDevice;
    private TextView tvAuthState;
    private Button btnAuthorize;
    /**
     * Device messages and model callbacks are posted here, so the views are only touched on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LoadBaiduFragment() {
    }

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // Any other data, including null, leaves the current model unchanged.
        if (data instanceof IVoiceAuthModel) {
            mVoiceModel = (IVoiceAuthModel) data;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_baidu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, MODE_TEXT, R.string.voice_assistant);
        tvAuthState = (TextView) view.findViewById(R.id.tv_auth_state);
        btnAuthorize = (Button) view.findViewById(R.id.btn_authorize);
        btnAuthorize.setOnClickListener(this);

        // Null when no known device has this did; then no model is built and no listener is
        // registered.
        mDevice = FplayDeviceMng.getInstance().getDeviceByDid(IHTPreferencesUser.getInstance().getMotifyDid());
        // A model that came through onEnter is used as it is; setDevice is called only on the one
        // built here.
        if (mVoiceModel == null && mDevice != null) {
            mVoiceModel = new DuerAuthorizeModel();
            mVoiceModel.setDevice(mDevice);
        }
        if (mVoiceModel != null && mDevice != null) {
            // init asks the speaker for its uuid and bind token; the button waits for its reply
            // (810).
            mDevice.registerMsgListener(this);
            btnAuthorize.setEnabled(false);
            mVoiceModel.init();
        }
        // Shows the state known before the speaker replies; with no model the label reads not
        // authorized.
        updateView(mVoiceModel != null && mVoiceModel.checkAuthorize());
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            // A message that is not JSON is ignored, and so is one whose action is not 810; a
            // missing action reads as 0.
            if (new JSONObject(msg).optInt("action") != 810) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (btnAuthorize != null) {
                    btnAuthorize.setEnabled(true);
                    // checkAuthorize is read again once the reply has come, so the label follows
                    // the speaker's answer.
                    updateView(mVoiceModel.checkAuthorize());
                }
            }
        });
    }

    private void updateView(boolean authorized) {
        // Does nothing until onViewCreated has found both views.
        if (tvAuthState == null || btnAuthorize == null) {
            return;
        }
        tvAuthState.setText(authorized ? R.string.already_authorized : R.string.not_authorized);
        btnAuthorize.setText(authorized ? R.string.cancel_authorize : R.string.authorize);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_authorize) {
            return;
        }
        if (mVoiceModel == null) {
            ToastSNS.show(getActivity(), getString(R.string.forbidden_connect_device));
            return;
        }
        // The same button toggles the state; the model reports back to onSuccess or onError
        // because this fragment is passed as the callback.
        if (mVoiceModel.checkAuthorize()) {
            mVoiceModel.cancleAuthorize(getActivity(), this);
        } else {
            mVoiceModel.startAuthorize(getActivity(), this);
        }
    }

    @Override
    public void onSuccess(final boolean authorized) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateView(authorized);
            }
        });
    }

    @Override
    public void onError(int errorCode, int httpCode, final String noticeMsg) {
        // Posted because the model may call back on any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped once the fragment is detached, because getActivity is then null, and
                // also when the model gave no message.
                if (getActivity() != null && noticeMsg != null) {
                    ToastSNS.show(getActivity(), noticeMsg);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops device messages reaching this fragment once its view is gone; the listener was
        // added in onViewCreated.
        if (mDevice != null) {
            mDevice.removeMsgListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops posted label and toast updates that have not run, so none of them runs after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
