/*
 * Shows a reset-password screen in one of two forms, chosen by the forgetPswMode intent extra. The
 * value 877 shows the name and email rows and resets through IHTAPIUserReset. Any other value
 * shows the phone, code and two password rows and resets by posting to an HTTP endpoint.
 * ButterKnife fills the annotated fields, while etName, etpass and the confirm button come from
 * findViewById. A handler message that re-posts itself every 200 ms keeps the clear icons and the
 * confirm button in step with which fields hold text. The same handler drives the countdown after
 * a code is sent, and onDestroy drops all pending messages.
 */
package com.telteza.soundbox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIUserReset;
import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "ForgetPasswordActivity";
    private EditText etpass;
    private EditText etName;
    private Button btnConfirm;
    //标记监听编辑框是否为空
    protected static final int MESSAGE_LISTEN_EDITtEXT_ISEMPTY = 0x03;
    private DialogWaitting mDialog;
    /**
     * For this code, arg1 carries the remaining seconds before handleMessage decrements them.
     */
    public static final int MESSAGE_COUNT_DOWN = 0x04;
    /**
     * onCreate sets this from the intent, so it is -1 only until then. onClick and
     * listenAllEditText branch on whether it equals 877.
     */
    private int currentMode = -1;

    @InjectView(R.id.ibtn_back)
    ImageButton ibtnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_icon)
    ImageView ivIcon;
    @InjectView(R.id.iv_clearusername)
    ImageView ivClearusername;
    @InjectView(R.id.iv_clearpwd)
    ImageView ivClearpwd;
    @InjectView(R.id.rl_username_item)
    RelativeLayout rlUsernameItem;
    @InjectView(R.id.rl_email_item)
    RelativeLayout rlEmailItem;
    @InjectView(R.id.rl_phone_item)
    RelativeLayout rlPhoneItem;
    @InjectView(R.id.rl_code_item)
    RelativeLayout rlCodeItem;
    @InjectView(R.id.rl_pwd_item)
    RelativeLayout rlPwdItem;
    @InjectView(R.id.rl_pwd_repeat_item)
    RelativeLayout rlPwdRepeatItem;

    @InjectView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @InjectView(R.id.iv_clear_phone_number)
    ImageView ivClearPhoneNumber;
    @InjectView(R.id.et_code)
    EditText etCode;
    @InjectView(R.id.tv_get_phone_code)
    TextView tvGetPhoneCode;
    @InjectView(R.id.et_pwd)
    EditText etPwd;
    @InjectView(R.id.iv_eye)
    ImageView ivEye;
    @InjectView(R.id.et_pwd_repeat)
    EditText etPwdRepeat;
    @InjectView(R.id.iv_eye_repeat)
    ImageView ivEyeRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // This must follow setContentView, because the injector looks views up in the inflated
        // layout and fails on any missing id.
        ButterKnife.inject(this);
        View vHead = findViewById(R.id.head);
        ibtnBack.setImageResource(R.drawable.common_icon_back_black);
        etName = (EditText) findViewById(R.id.et_name);
        etpass = (EditText) findViewById(R.id.et_pass);
        btnConfirm = (Button) findViewById(R.id.tv_reset);
        vHead.setBackgroundColor(Color.WHITE);
        btnConfirm.setOnClickListener(this);
        //根据传入的Model 来设定可以显示的控件
        currentMode = getIntent().getIntExtra("forgetPswMode", 875);
        LogUtils.d(ForgetPasswordActivity.class, "forget psw mode is " + currentMode);
        if (currentMode == 877) {
            rlUsernameItem.setVisibility(View.VISIBLE);
            rlEmailItem.setVisibility(View.VISIBLE);
            rlCodeItem.setVisibility(View.GONE);
            rlPhoneItem.setVisibility(View.GONE);
            rlPwdItem.setVisibility(View.GONE);
            rlPwdRepeatItem.setVisibility(View.GONE);
        } else {
            rlUsernameItem.setVisibility(View.GONE);
            rlEmailItem.setVisibility(View.GONE);
            rlCodeItem.setVisibility(View.VISIBLE);
            rlPhoneItem.setVisibility(View.VISIBLE);
            rlPwdItem.setVisibility(View.VISIBLE);
            rlPwdRepeatItem.setVisibility(View.VISIBLE);
        }

        // Starts the polling loop, which handleMessage re-posts every 200 ms, so within that delay
        // the confirm button is enabled only once the current form's fields are all filled.
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_LISTEN_EDITtEXT_ISEMPTY;
        mHandler.sendMessageDelayed(message, 200);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending polling and countdown messages; without this the polling loop would
        // keep re-posting itself after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the confirm button is registered to this listener; the other clickable views go to
     * onViewClicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                if (currentMode == 877) {
                    resetByEmail();
                } else {
                    resetByPhone();
                }
                break;
        }
    }

    /**
     * The only check here is that the two passwords match, because the polling loop keeps the
     * button disabled until all four fields have text. The server's ret decides the outcome: 0
     * shows msg and closes the screen, and any other value only shows msg.
     */
    private void resetByPhone() {
        final String phoneNumber = etPhoneNumber.getText().toString();
        final String code = etCode.getText().toString();
        String password = etPwd.getText().toString();
        String passwordRepeat = etPwdRepeat.getText().toString();
        if (!password.equals(passwordRepeat)) {
            ToastSNS.show(this, "两次密码输入不同");
            return;
        }
        String url = HTApi.USER_RESET_PWD_BY_PHONE_API.url();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", phoneNumber);
        // passwordRepeat equals password at this point, so sending either gives the same value.
        hashMap.put("newPassword", passwordRepeat);
        hashMap.put("code", code);

        Log.d(TAG, "resetByPhone: url " + url);
        // Every callback path touches views only through runOnUiThread.
        OkHttpUtils.doPostRequest(url, hashMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getString(R.string.reset_failed));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once here, before any UI work is posted.
                final String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result is " + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // getInt and getString throw if "ret" or "msg" is missing; the catch then tells
                    // the user that the reset failed.
                    final int ret = jsonObject.getInt("ret");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(ForgetPasswordActivity.this, msg);
                            // On any nonzero ret the screen stays open with the server's msg
                            // shown, so the user can correct the input.
                            if (ret == 0) {
                                onBackPressed();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.w(TAG, "onResponse: warnning is " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getString(R.string.reset_failed));
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks only that etpass is non-empty, and passes etName's text on as it is. The waiting
     * dialog is shown before startSearch, so mDialog is non-null when the listener dismisses it.
     */
    private void resetByEmail() {
        String userEmail = this.etpass.getText().toString();
        if (userEmail.isEmpty()) {
            ToastSNS.show(this, this.getString(R.string.please_input_email_account));
        } else {
            showDialog();
            IHTAPIUserReset reset = new IHTAPIUserReset(this, this.etName.getText().toString(), this.etpass.getText().toString());
            reset.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
                @Override
                public void onIHTCallEndInMain(IHTAPIBase searcher) {
                    mDialog.dismiss();
                    if (searcher.isSuccess()) {
                        ToastSNS.show(ForgetPasswordActivity.this, R.string.Please_see_your_email);
                        onBackPressed();
                    } else {
                        ToastSNS.show(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getString(R.string.reset_failed));
                    }
                }
            });
            // The request starts only after the listener is attached, so the result has a
            // receiver.
            reset.startSearch();
        }
    }

    /**
     * Creates the dialog on first use and reuses it for later reset attempts.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new DialogWaitting(this);
        }
        mDialog.show();
    }

    /**
     * iv_icon is bound here but has no case below, so a click on it does nothing.
     */
    @OnClick({R.id.ibtn_back, R.id.iv_icon, R.id.iv_clearpwd, R.id.iv_clearusername, R.id.iv_clear_phone_number, R.id.tv_get_phone_code,
            R.id.iv_eye, R.id.iv_eye_repeat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.iv_clearpwd:
                etpass.setText("");
                break;
            case R.id.iv_clearusername:
                etName.setText("");
                break;
            case R.id.iv_clear_phone_number:
                etPhoneNumber.setText("");
                break;
            case R.id.tv_get_phone_code:
                // The button is disabled before the request so that repeated taps send no second
                // one. getPhoneCode re-enables it on failure, on a nonzero ret or on unparsable
                // JSON. On success the countdown re-enables it when it ends.
                tvGetPhoneCode.setEnabled(false);
                getPhoneCode();
                break;
            case R.id.iv_eye:
                // The selected state records whether the password is shown: selected means plain
                // text, and unselected means masked.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                etPwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = etPwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.iv_eye_repeat:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    etPwdRepeat.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    etPwdRepeat.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                etPwdRepeat.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence_re = etPwdRepeat.getText();
                if (charSequence_re instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence_re;
                    Selection.setSelection(spanText, charSequence_re.length());
                }
                break;
        }
    }

    /**
     * Posts the phone number as entered, even when it is empty. ret 0 starts the countdown with
     * arg1 60, and every other outcome turns the button back on so the user can retry.
     */
    private void getPhoneCode() {
        String url = HTApi.USER_GAIN_PHONE_VERIFICATION_CODE_API.url();
        String etphoneNumber = etPhoneNumber.getText().toString();
        LogUtils.d(ForgetPasswordActivity.class, "url is " + url + " etphoneNumber is " + etphoneNumber);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", etphoneNumber);
        OkHttpUtils.doPostRequest(url, hashMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(ForgetPasswordActivity.class, e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvGetPhoneCode.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resultJson = response.body().string();
                LogUtils.d(ForgetPasswordActivity.class, "result json is " + resultJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The JSON is parsed inside the UI runnable here, so the catch can
                            // re-enable the button directly.
                            JSONObject jsonObject = new JSONObject(resultJson);
                            int ret = jsonObject.getInt("ret");
                            String msg = jsonObject.getString("msg");
                            if (ret == 0) {
                                Message message = mHandler.obtainMessage();
                                // For example, arg1 60 is decremented to 59 on the first tick, so
                                // the button reads "59s" at once, then 58 a second later, reaching
                                // 0 after about 59 seconds.
                                message.arg1 = 60;
                                message.what = MESSAGE_COUNT_DOWN;
                                mHandler.sendMessage(message);
                            } else {
                                tvGetPhoneCode.setEnabled(true);
                            }
                            // msg is shown for success and error codes alike.
                            ToastSNS.show(ForgetPasswordActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvGetPhoneCode.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 监听所有的编辑框的状态
     *
     * @return 返回当前模式下的编辑框是否都已填写
     */
    private boolean listenAllEditText() {
        // The method ends true only when every field the current mode needs has text; both
        // branches below overwrite this starting value.
        boolean isAllEmpty = true;
        // Each clear icon is visible only while its field has text, and INVISIBLE keeps its layout
        // space so the row does not shift.
        if (etName.getText().length() > 0) {
            ivClearusername.setVisibility(View.VISIBLE);
        } else {
            ivClearusername.setVisibility(View.INVISIBLE);
        }
        if (etpass.getText().length() > 0) {
            ivClearpwd.setVisibility(View.VISIBLE);
        } else {
            ivClearpwd.setVisibility(View.INVISIBLE);
        }
        if (etPhoneNumber.getText().length() > 0) {
            ivClearPhoneNumber.setVisibility(View.VISIBLE);
        } else {
            ivClearPhoneNumber.setVisibility(View.INVISIBLE);
        }
        // Mode 877 needs etName and etpass filled, while the other mode needs the phone, code and
        // both password fields filled.
        if (currentMode == 877) {
            isAllEmpty = etName.getText().length() > 0 && etpass.getText().length() > 0;
        } else {
            isAllEmpty = etPhoneNumber.getText().length() > 0 && etCode.getText().length() > 0 &&
                    etPwd.getText().length() > 0 && etPwdRepeat.getText().length() > 0;
        }

        return isAllEmpty;
    }

    /**
     * 处理该activity所有的handler信息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LISTEN_EDITtEXT_ISEMPTY:
                    boolean result = listenAllEditText();
                    // The confirm button follows the form state on every tick, in both directions.
                    if (result) {
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setEnabled(false);
                    }
                    // Re-posting without a condition keeps polling for the activity's whole life.
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_LISTEN_EDITtEXT_ISEMPTY;
                    mHandler.sendMessageDelayed(message, 200);
                    break;
                case MESSAGE_COUNT_DOWN:
                    // arg1 holds the previous count, so each tick shows one second less.
                    int count = msg.arg1;
                    count--;
                    tvGetPhoneCode.setEnabled(false);
                    tvGetPhoneCode.setText(count + "s后重新获取");
                    Log.d(TAG, "handleMessage: 倒计时 " + count + "s");
                    // A count of 1 schedules one more tick, which reaches 0, and at 0 the loop
                    // ends and the button becomes tappable again.
                    if (count > 0) {
                        Message nextTick = mHandler.obtainMessage();
                        nextTick.arg1 = count;
                        nextTick.what = MESSAGE_COUNT_DOWN;
                        mHandler.sendMessageDelayed(nextTick, 1000);
                    } else {
                        // This overwrites the "0s" text set just above, so the 0 count is never
                        // left on screen.
                        tvGetPhoneCode.setText("获取验证码");
                        tvGetPhoneCode.setEnabled(true);
                    }
                    break;
            }
        }
    };
}
