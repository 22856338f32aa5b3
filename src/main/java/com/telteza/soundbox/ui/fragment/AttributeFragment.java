/*
 * Shows and edits the settings of one sound box. The device id stored in user preferences is
 * looked up in the account's device list, which supplies the name, versions, maker, model,
 * boot-play flag and ID, and in the live device manager, which supplies the IP and language. Each
 * start reloads that data, asks the device for its language and registers this fragment as a
 * message listener; the JSON reply becomes a handler message on the main looper that sets the
 * language label. Renaming and toggling boot playback both go through the device-modify web
 * request, and on success the labels and cached records are updated. Three other fragments are
 * pushed only when a live device was found; otherwise an offline toast shows.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AttributeFragment extends BaseFragment implements View.OnClickListener, OnFplayDevice {

    public static final String LANGUAGE = "language";
    private View mTitleBarHead;
    private Button btnYes;
    private Button btnNO;
    private EditText etName;
    private TextView tvBoxName;
    private TextView tvProducer;
    private TextView tvHardware;
    private TextView tvSoftware;
    private TextView tvWeekUp;
    private TextView tvMolde;
    private TextView tvLan;
    private TextView tvBootValue;
    private TextView tvMac;
    private TextView tvIp;
    /**
     * Device id as text; passed as the argument of pushed fragments and parsed back to an int for
     * the web requests.
     */
    private String index;
    private long deviceId;
    private FplayDevice mDevice;
    private Dialog mDialog;
    private RelativeLayout rlName;
    private RelativeLayout rlLanguage;
    private RelativeLayout rlAmazon;
    private RelativeLayout bootSelection;
    /**
     * Bound to the main looper so device messages, from whatever thread they arrive, update views
     * on the UI thread; set to null in onDestroy so later replies are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 2: the device's language id in arg1; 0 is English, as LanguageFragment reads it.
            if (msg.what == 2) {
                tvLan.setText(msg.arg1 == 0 ? R.string.english : R.string.chinese);
            }
            return true;
        }
    });
    private String name;
    private DialogWaitting loadDialog;
    /**
     * Account-side record of the device; its configs.onbootplay is flipped in place after a
     * successful toggle, so later confirm dialogs read the new value.
     */
    private HTDeviceInfo bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(AttributeFragment.class, "宿主::" + getActivity().getClass());
        return inflater.inflate(R.layout.fragment_attribute, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 0, R.string.song_box_main_attribute);
        setMusicMenu(view);

        mTitleBarHead = view.findViewById(R.id.titlebar_head);
        // The title-bar head is shown only when the host is the music player activity.
        if (getActivity() instanceof MusicPlayerActivity) {
            mTitleBarHead.setVisibility(View.VISIBLE);
        } else {
            mTitleBarHead.setVisibility(View.GONE);
        }
        tvBoxName = (TextView) view.findViewById(R.id.tv_dev_name_);
        tvProducer = (TextView) view.findViewById(R.id.tv_manufacturer_name);
        tvHardware = (TextView) view.findViewById(R.id.tv_hardware);
        tvSoftware = (TextView) view.findViewById(R.id.tv_Software_information);
        tvWeekUp = (TextView) view.findViewById(R.id.tv_Wake_up_word);
        tvMolde = (TextView) view.findViewById(R.id.tv_product_model);
        tvLan = (TextView) view.findViewById(R.id.tv_language);
        View vChPwd = view.findViewById(R.id.rl_change_pwd);
        tvIp = (TextView) view.findViewById(R.id.tv_ip);
        tvMac = (TextView) view.findViewById(R.id.tv_mac);
        rlName = (RelativeLayout) view.findViewById(R.id.rl_name);
        rlLanguage = (RelativeLayout) view.findViewById(R.id.rl_language);
        rlAmazon = (RelativeLayout) view.findViewById(R.id.rl_amazon);
        bootSelection = (RelativeLayout) view.findViewById(R.id.opt_boot);
        tvBootValue = (TextView) view.findViewById(R.id.tv_bootValue);
        rlName.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
        rlAmazon.setOnClickListener(this);
        bootSelection.setOnClickListener(this);
        vChPwd.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is reloaded on every start, not only when the view is created, so returning from a
        // pushed fragment refreshes the labels and sends the language query again.
        initData();
    }

    public void initData() {
        // The same id keys both the account device list and the live device manager.
        deviceId = IHTPreferencesUser.getInstance().getMotifyDid();
        index = String.valueOf(deviceId);
        mDevice = FplayDeviceMng.getInstance().GetDeviceByID(Long.valueOf(index));
        bean = IHTUserMng.getInstance().getUserDeviceById(deviceId);
        updateUI();
        // Without a live device the language label keeps its layout text and no listener is
        // registered.
        if (mDevice != null) {
            mDevice.cmdQueryLanguage();
            mDevice.registerMsgListener(this);
        }
    }

    private void updateUI() {
        if (bean != null) {
            tvBoxName.setText(bean.dname);
            LogUtils.d(AttributeFragment.class, "update UI is " + bean.dname);
            // Label is the version prefix string followed by the raw value from the device
            // configs.
            tvHardware.setText(getString(R.string.version) + bean.configs.hversion);//硬件信息
            tvSoftware.setText(getString(R.string.version) + bean.configs.sversion);//软件信息
            tvProducer.setText(bean.type.cname);//制造商
            tvMolde.setText(bean.type.tname);//型号
            // Flag "1" shows yes and "0" shows no; any other value, including null, hides the
            // whole boot-play row so it cannot be tapped.
            if ("1".equals(bean.configs.onbootplay)) {
                tvBootValue.setText(getActivity().getString(R.string.yes));
            } else if ("0".equals(bean.configs.onbootplay)) {
                tvBootValue.setText(getActivity().getString(R.string.no));
            } else {
                bootSelection.setVisibility(View.GONE);
            }//开机默认播放
            tvMac.setText(bean.devid);//设备ID
            // The IP comes from the live connection, so it stays unset while the device is not
            // found.
            if (mDevice != null && mDevice.getFnconnection() != null) {
                tvIp.setText(mDevice.getFnconnection().getServerIp());// IP
            }
        } else {
            // With no account record every label keeps its layout text and a failure toast shows.
            ToastSNS.show(getActivity(), "信息获取失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued language messages; nulling the handler also makes onFplayDeviceMsg skip
        // replies that arrive afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void showDialog() {
        // The dialog and its fields are built once and reused; the current name is copied in only
        // on this first build, so later openings show the field's current text, which is empty
        // after a confirmed save.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_fragment_attribute);
            btnYes = (Button) mDialog.findViewById(R.id.btn_yes);
            btnNO = (Button) mDialog.findViewById(R.id.btn_no);
            etName = (EditText) mDialog.findViewById(R.id.et_name);
            String name = tvBoxName.getText().toString();
            etName.setText(name);
            // Puts the cursor after the last character, e.g. index 5 for a five-letter name.
            etName.setSelection(name.length());
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here: after editName starts the request and the field is cleared, control
            // falls through to dismiss the dialog, just as No does.
            case R.id.btn_yes:
                editName();
                etName.setText("");
            case R.id.btn_no:
                mDialog.dismiss();
                break;
            case R.id.rl_name:
                showDialog();
                break;
            case R.id.rl_language:
                if (mDevice != null) {
                    // The device id text is the only argument the pushed fragment receives.
                    getContext().pushFragmentToBackStack(LanguageFragment.class, index);
                } else {
                    ToastSNS.show(getContext(), R.string.device_offline);
                }
                break;
            case R.id.rl_change_pwd:
                if (mDevice != null) {
                    getContext().pushFragmentToBackStack(ChangeWifiPwdFragment.class, index);
                } else {
                    ToastSNS.show(getContext(), R.string.device_offline);
                }
                break;
            case R.id.opt_boot:
                showConfirmDialg();
                break;
            case R.id.rl_amazon:
                if (mDevice != null) {
                    getContext().pushFragmentToBackStack(AlexaFragment.class, null);
                } else {
                    ToastSNS.show(getActivity(), "设备不在线");
                }
                break;
        }
    }

    private void showConfirmDialg() {
        if (bean != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.tips));
            String message = "";
            // The wording depends on the current flag; nothing is sent until Confirm is pressed.
            if (bean.configs.onbootplay.equals("1")) {
                message = "即将取消开机默认播放,重启后生效";
            } else {
                message = "即将开启开机默认播放,重启后生效";
            }

            builder.setMessage(message);
            builder.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the flag as it is now; changeBootPlay computes the opposite value.
                    changeBootPlay(bean.configs.onbootplay);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void changeBootPlay(String onbootplay) {
        if (index != null) {
            int showDevice = Integer.parseInt(index);


            // Only "1" maps to "0"; any other value, e.g. "0", becomes "1".
            String newBootPlay = onbootplay.equals("1") ? "0" : "1";
            final HTBaseRequest editnameRequest = new HTBaseRequest<HTResponse>(HTResponse.class);
            editnameRequest.setUrl(HTApi.DEVICE_MOTIFY_API.url());
            Map<String, String> params = new HashMap<String, String>();
            params.put("did", showDevice + "");
            // configs is sent as key:value text, e.g. onbootplay:0.
            params.put("configs", "onbootplay:" + newBootPlay);
            editnameRequest.setParams(params);
            HTRequestExecutor.getInstance().start(editnameRequest, new IHTRequestResult<HTResponse>() {

                @Override
                public void onRequestSuccess(int code, final HTResponse data) {
                    // The view and bean changes are posted to the main looper, since the result
                    // callback is not assumed to run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (data.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
                                if (bean != null) {
                                    // Flips the local copy by the same rule used for the request
                                    // rather than reading the response, so bean and label match
                                    // what was sent.
                                    if (bean.configs.onbootplay.equals("1") && tvBootValue != null) {
                                        bean.configs.onbootplay = "0";
                                        tvBootValue.setText(R.string.no);
                                    } else if (tvBootValue != null) {
                                        bean.configs.onbootplay = "1";
                                        tvBootValue.setText(R.string.yes);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {

                }
            });
        }
    }

    private void editName() {
        // An empty field sends nothing, yet the dialog still closes through the fall-through in
        // onClick.
        if (etName.getText() != null && etName.getText().length() > 0) {
            final String name = etName.getText().toString();
            final int showDevice = Integer.parseInt(index);
            Log.i("123", "showDevice " + showDevice);
            Log.i("123", "name " + name);
            final HTBaseRequest editRequest = new HTBaseRequest();
            Map<String, String> params = new HashMap<String, String>();
            editRequest.setUrl(HTApi.DEVICE_MOTIFY_API.url());
            params.put("did", showDevice + "");
            // The new name travels as dname:name in the same configs field used for boot play.
            params.put("configs", "dname:" + name);
            editRequest.setParams(params);
            HTRequestExecutor.getInstance().start(editRequest, new IHTRequestResult<HTResponse>() {

                @Override
                public void onRequestSuccess(int code, final HTResponse data) {
                    // Only the label update is posted to the main looper; the EventBus post and
                    // cache updates below run on the callback's own thread.
                    if (data.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (tvBoxName != null) {
                                    tvBoxName.setText(name);
                                }
                            }
                        });
                        //通知外界改名字啦
                        EventBus.getDefault().post("update name"+name);
                        AttributeFragment.this.name = name;
                        // Both the account record and the live device object are renamed, so other
                        // screens reading either see the new name; cmdUpdate is then called on the
                        // live device.
                        HTDeviceInfo device = IHTUserMng.getInstance().getUserDeviceById(showDevice);
                        if (device != null) {
                            device.dname = name;

                        }

                        FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(showDevice);
                        if (fplayDevice != null) {
                            fplayDevice.setName(name);
                            fplayDevice.cmdUpdate();
                            LogUtils.d(AttributeFragment.class, "-------------------->610");
                        }

                    } else {
                        // A reply whose ret is not the success code shows the format-error toast,
                        // same as a request error.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastSNS.show(getActivity(), R.string.format_error);
                            }
                        });
                    }
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(getActivity(), R.string.format_error);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    /**
     * Listens for device messages in JSON form. Only the language-query reply is forwarded, as
     * what=2 with the language id in arg1, until the fragment is destroyed.
     */
    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            // 14: reply to the language query
            if (o.optInt("action") == MESSAGE.ACTION_SHOW_LANGUAGE_BACK && mHandler != null) {
                Message m = mHandler.obtainMessage();
                int langid = o.optInt("langid");
                // what and arg1 must match the handler's test for 2 and its check of 0 for
                // English.
                m.what = 2;
                m.arg1 = langid;
                mHandler.sendMessage(m);
            }


        } catch (JSONException e) {
            // Messages that are not JSON are logged and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        // The listener is removed only on back navigation, while initData registers it again on
        // every start.
        if (mDevice != null) {
            mDevice.removeMsgListener(this);
        }
    }
}
