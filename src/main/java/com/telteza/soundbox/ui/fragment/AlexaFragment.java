/*
 * A page that signs a sound-box device in to an Amazon account. init finds the device, and the
 * login button starts the LWAUtils login with that device's devid. The LWAUtils callback builds a
 * JSON object holding the authorization code and OAuth fields, then hands it through mHandler to
 * the handler's thread. There the JSON is sent to the device and posted as a token request.
 * Between init and onDestroy the fragment is the device's message listener, so device replies
 * arrive in onFplayDeviceMsg.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.User;
import com.telteza.amazon.alex.LWAUtils;
import com.telteza.amazon.alex.ResponseContent;
import com.telteza.amazon.alex.onAlexCallBack;
import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaFragment extends BaseFragment implements OnFplayDevice {


    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_skip)
    TextView tvSkip;
    @InjectView(R.id.login_with_amazon)
    ImageButton loginWithAmazon;
    /**
     * Set by init to the device whose did matches. It stays null when there is no match, which
     * turns off the login button and the send to the device.
     */
    private FplayDevice device;

    /**
     * Private message codes that carry LWAUtils callback results into mHandler.
     */
    private static final int MESSAGE_LOGIN_SUCCESS = 273;
    private static final int MESSAGE_LOGIN_FAILED = 274;
    private static final int MESSAGE_LOGIN_CANCEL = 275;
    private static final int MESSAGE_LOGIN_EXCEPTION = 276;

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment. Callbacks
     * on other threads reach the toasts and device calls through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_LOGIN_SUCCESS:
                    ToastSNS.show(getActivity(), "success!!! 111");
                    // obj is the JSON string built in the LWAUtils onSuccess callback.
                    String resultFromAmazon = msg.obj.toString();
                    LogUtils.d(AlexaFragment.class, "result from amazon received");
                    if (device != null)
                        device.cmdSendMessageFromAmazon(resultFromAmazon);
                    // The token request is made even when there is no device.
                    getToken(resultFromAmazon);
                    break;
                case MESSAGE_LOGIN_FAILED:
                    ToastSNS.show(getActivity(), "failed !!!");
                    break;
                case MESSAGE_LOGIN_CANCEL:
                    ToastSNS.show(getActivity(), "Cancel!!!");
                    break;

                case MESSAGE_LOGIN_EXCEPTION:
                    // obj is the Exception that onExeption put in the message.
                    LogUtils.d(AlexaFragment.class, "exception is " + ((Exception) msg.obj).getMessage());
                    ToastSNS.show(getActivity(), "Exeption :" + ((Exception) msg.obj).getMessage());
                    break;

                default:
                    break;
            }
        }
    };

    private void init() {
        // The player screen's device, or, in the tools page, the selected one (as AttributeFragment
        // reads it).
        long did = getBaseActivity() instanceof MusicPlayerActivity
                ? ((MusicPlayerActivity) getBaseActivity()).getmDeviceId()
                : IHTPreferencesUser.getInstance().getMotifyDid();
        LogUtils.zk(AlexaFragment.class, "recy did is " + did);
        Integer.parseInt("9770");
        // Linear search by did where the first match wins. If none matches, device keeps whatever
        // value it already had.
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice fplayDevice : deviceList) {
            if (fplayDevice.getDid() == did) {
                device = fplayDevice;
                break;
            }
        }
        if (device != null) {
            // Registers for the device's reply (2003) to the Amazon data.
            device.registerMsgListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alexa, container, false);
        ButterKnife.inject(this, view);
        LWAUtils.getInstence();
        // The callback holds the code path for a login started by the login_with_amazon button.
        LWAUtils.init(getActivity(), Bundle.EMPTY, new onAlexCallBack() {

            @Override
            public void onSuccess(ResponseContent responseContent) {
                // Starts an asynchronous profile fetch that only logs or toasts, alongside the
                // token flow below.
                fetchUserProfile();
                LogUtils.d(AlexaFragment.class, "AuthorizationCode received");
                LogUtils.d(AlexaFragment.class, "ClientId :" + responseContent.getClientId());
                LogUtils.d(AlexaFragment.class, "redireUri :" + responseContent.getRedirectUri());
                LogUtils.d(AlexaFragment.class, "code_verfier received");
                // Besides the OAuth fields the object has an "action" key for the device, which
                // getToken drops again. For example, {action, grant_type, code, redirect_uri,
                // client_id, code_verifier} leaves five form fields.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("action", MESSAGE.MESSAGE_AMZAONMESSAGE_REGUEST);
                    obj.put("grant_type", "authorization_code");
                    obj.put("code", responseContent.getAuthorizationCode());
                    obj.put("redirect_uri", responseContent.getRedirectUri());
                    obj.put("client_id", responseContent.getClientId());
                    obj.put("code_verifier", responseContent.getCode_verfier());

                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MESSAGE_LOGIN_SUCCESS;
                        msg.obj = obj.toString();
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // When building the JSON fails, nothing is sent, so neither the device message
                    // nor the token request happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MESSAGE_LOGIN_FAILED);
            }

            @Override
            public void onCancel() {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MESSAGE_LOGIN_CANCEL);
            }

            @Override
            public void onExeption(Exception exception) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_LOGIN_EXCEPTION;
                    msg.obj = exception;
                    mHandler.sendMessage(msg);
                }
            }
        });

        // Runs after the LWAUtils setup, so device is looked up before the login button can be
        // pressed.
        init();
        return view;
    }

    private void fetchUserProfile() {
        // The listener may be called off the UI thread, which is why both branches use
        // runOnUiThread for anything touching the UI.
        User.fetch(getBaseActivity(), new Listener<User, AuthError>() {

                    /* fetch completed successfully. */
                    @Override
                    public void onSuccess(User user) {
                        final String name = user.getUserName();
                        final String email = user.getUserEmail();
                        final String account = user.getUserId();
                        final String zipCode = user.getUserPostalCode();
                        LogUtils.i(AlexaFragment.class, "name" + name + "email" + email + "account is" + account + "zipcode is" + zipCode);
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i(AlexaFragment.class, "name" + name + "email" + email + "account is" + account + "zipcode is" + zipCode);
                            }
                        });
                    }

                    /* There was an error during the attempt to get the profile. */
                    @Override
                    public void onError(AuthError ae) {
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String errorMessage = "Error retrieving profile information.\nPlease log in again";
                                Toast errorToast = Toast.makeText(getBaseActivity(), errorMessage, Toast.LENGTH_LONG);
                                errorToast.setGravity(Gravity.CENTER, 0, 0);
                                errorToast.show();
                            }
                        });
                    }
                }

        );

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views once the layout is gone.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed page stops taking the device's replies.
        if (device != null)
            device.removeMsgListener(this);
    }


    @OnClick({R.id.iv_back, R.id.tv_skip, R.id.login_with_amazon})
    public void onClick(View view) {
        // Back and skip both just leave the page through the activity's back handling.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_skip:
                getBaseActivity().onBackPressed();
                break;
            case R.id.login_with_amazon:
                // no matching device was found in init()
                if (device == null)
                    break;
                // The device's devid is the value handed to the Amazon login.
                String mac = device.getDevid();
                LWAUtils.getInstence();
                LWAUtils.loginWithAmazon(mac);
                break;
        }
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            // A malformed message throws and is only printed, while a missing "action" gives
            // optInt's 0, which falls to the default case.
            JSONObject json = new JSONObject(msg);
            int action =json.optInt("action");
            switch (action) {
                // Only action 2003 is acted on, with a toast on the main thread. Other actions are
                // ignored.
                case MESSAGE.MESSAGE_AMZAONMESSAGE_REPSONSE:
                    // Posted because this callback may arrive off the UI thread. The getActivity
                    // check covers a fragment detached by the time the post runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                ToastSNS.show(getActivity(), "action:2003 发送Amazon数据成功");
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getToken(String data) {
        // Copies every key not containing "action" into form parameters. getString turns
        // non-string values into text.
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(data);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.contains("action")) {
                    LogUtils.e(AlexaFragment.class, "Put" + key);
                    params.put(key, obj.getString(key));
                }
            }
        } catch (JSONException e) {
            // On a parse error the parameters copied so far are still posted.
            e.printStackTrace();
        }
        // Asynchronous POST; only the response code of a reply is logged.
        OkHttpUtils.doPostRequest("https://api.amazon.com/auth/O2/token", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.e(AlexaFragment.class, "token response code " + response.code());
                // The body is never read, so closing the response releases its connection.
                response.close();
            }
        });
    }
}
