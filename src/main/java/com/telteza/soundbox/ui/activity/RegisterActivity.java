/*
 * Runs the user registration screen, where the active path registers by phone number, SMS
 * verification code and a password typed twice. One main-thread Handler, mHandler, drives all
 * state changes: a self-rescheduling 200 ms poll shows clear icons and enables the register
 * button, a one-second countdown locks the code button, and success or failure messages show
 * toasts. Network callbacks arrive on background threads and reach the views only through
 * runOnUiThread or mHandler. On success the activity returns REGISTER_SUCCESS with the phone and
 * password to its caller and finishes. An older email-based path (registByEmailPhoneNumber,
 * startRegister) is kept but not reached from any click handler.
 */
package com.telteza.soundbox.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * what codes for mHandler; MESSAGE_REG_FAILED may carry the server's error text in obj, or
     * null when the request failed with no response.
     */
    protected static final int MESSAGE_REG_FAILED = 0x00;
    protected static final int MESSAGE_REG_SUCCESS = 0x01;
    protected static final int MESSAGE_LISTEN_EDITtEXT_ISEMPTY = 0x03;
    /**
     * For this code, arg1 holds the seconds left before the tick's decrement.
     */
    public static final int MESSAGE_COUNT_DOWN = 0x04;

    /**
     * Result code passed to setResult in startLogin, so the launching activity sees it in
     * onActivityResult along with the credential extras.
     */
    public static final int REGISTER_SUCCESS = 0x29a;

    private Button btnRegister;
    /**
     * These are looked up with findViewById in onCreate rather than injected; most belong to the
     * older email form.
     */
    private EditText etUserName, etPwd, etConfirmPwd, etIntroduction, etEmail, etPhone;
    private TextView tvSex, tvBirthday;

    private static final String emailExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    /**
     * Ten digits grouped 3-3-4, with optional parentheses around the first group and an optional
     * single dash or space between groups. Example: "(123) 456-7890" matches, while "1234567890"
     * also matches with no separators.
     */
    private static final String phoneExpression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$";
    /**
     * Same layout as phoneExpression but with a five-digit last group, eleven digits in all, e.g.
     * "123 456 78901".
     */
    private static final String longPhoneExpression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";

    /**
     * Filled in onCreate with localized labels; index 0 is male and 1 is female, matching the
     * which values handled in showSexChooseDialog.
     */
    private String[] sexChoose;

    /**
     * Injected fields are assigned by ButterKnife.inject in onCreate and must stay non-private so
     * the injector can set them.
     */
    @InjectView(R.id.et_code)
    EditText etCode;
    @InjectView(R.id.et_password)
    EditText etPassword;
    @InjectView(R.id.et_password_repeat)
    EditText etPasswordRepeat;

    private static final String TAG = "RegisterActivity";
    @InjectView(R.id.iv_icon)
    ImageView ivIcon;
    @InjectView(R.id.iv_eye)
    ImageView ivEye;
    @InjectView(R.id.iv_eye_repeat)
    ImageView ivEyeRepeat;
    @InjectView(R.id.tv_get_phone_code)
    TextView tvGetPhoneCode;
    @InjectView(R.id.iv_clearusername)
    ImageView ivClearusername;
    @InjectView(R.id.iv_clearconfirmpwd)
    ImageView ivClearconfirmpwd;
    @InjectView(R.id.iv_clearpwd)
    ImageView ivClearpwd;
    @InjectView(R.id.iv_clearconemail)
    ImageView ivClearconemail;
    @InjectView(R.id.iv_clearphone)
    ImageView ivClearphone;
    @InjectView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @InjectView(R.id.iv_clear_phone_number)
    ImageView ivClearPhoneNumber;

    /**
     * Analytics session tracking; each onResume call is paired with the onPause call below.
     */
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


    /**
     * Shows each field's clear icon only while that field has text, using INVISIBLE so the layout
     * keeps its space. It then reports whether either form is complete. Example: phone
     * "13800000000", code "1234" and two equal passwords return true through the second branch
     * even when every email-form field is empty; etPhone is not part of either check.
     */
    private boolean listenAllEditText() {

        boolean result;

        if (etUserName.getText().length() > 0) {
            ivClearusername.setVisibility(View.VISIBLE);
        } else {
            ivClearusername.setVisibility(View.INVISIBLE);
        }

        if (etPwd.getText().length() > 0) {
            ivClearpwd.setVisibility(View.VISIBLE);
        } else {
            ivClearpwd.setVisibility(View.INVISIBLE);
        }
        if (etConfirmPwd.getText().length() > 0) {
            ivClearconfirmpwd.setVisibility(View.VISIBLE);
        } else {
            ivClearconfirmpwd.setVisibility(View.INVISIBLE);
        }
        if (etEmail.getText().length() > 0) {
            ivClearconemail.setVisibility(View.VISIBLE);
        } else {
            ivClearconemail.setVisibility(View.INVISIBLE);
        }
        if (etPhone.getText().length() > 0) {
            ivClearphone.setVisibility(View.VISIBLE);
        } else {
            ivClearphone.setVisibility(View.INVISIBLE);
        }


        if (etPhoneNumber.getText().length() > 0) {
            ivClearPhoneNumber.setVisibility(View.VISIBLE);
        } else {
            ivClearPhoneNumber.setVisibility(View.INVISIBLE);
        }


        // Email form: username, password, confirmation and email must all be non-empty. Length is
        // tested without trimming, so spaces count as text.
        if (etUserName.getText().length() > 0 && etPwd.getText().length() > 0
                && etConfirmPwd.getText().length() > 0 && etEmail.getText().length() > 0) {

            result = true;
        } else if (etPhoneNumber.getText().length() > 0
                && etCode.getText().length() > 0
                && etPassword.getText().length() > 0
                && etPasswordRepeat.getText().length() > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removing the poll and countdown messages stops their self-rescheduling loops; without it the
     * 200 ms poll would keep posting and touching views after destroy. Success and failure
     * messages are not removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MESSAGE_LISTEN_EDITtEXT_ISEMPTY);
        mHandler.removeMessages(MESSAGE_COUNT_DOWN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before ButterKnife.inject and findViewById, because both search the
        // view tree just inflated.
        setContentView(R.layout.activity_register);
        ButterKnife.inject(this);
        sexChoose = new String[]{getString(R.string.MALE), getString(R.string.FEMALE),};

        RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.head);
        etUserName = (EditText) findViewById(R.id.et_username);// 用户名
        etPwd = (EditText) findViewById(R.id.et_pwd);// 密码
        etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd);// 确认密码
        etIntroduction = (EditText) findViewById(R.id.et_introduction);// 自我描述
        etEmail = (EditText) findViewById(R.id.et_email);// 邮箱
        etPhone = (EditText) findViewById(R.id.et_phone);// 手机
        TextView titleView = (TextView) findViewById(R.id.tv_title); // title TextView
        ImageButton btnBack = (ImageButton) findViewById(R.id.ibtn_back); // 返回按钮
        rlHead.setBackgroundColor(Color.WHITE);
        btnBack.setImageResource(R.drawable.common_icon_back_black);
        btnRegister = (Button) findViewById(R.id.btn_register); // 注册按钮
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // The poll starts last because listenAllEditText dereferences every field assigned above;
        // the first check runs 200 ms from now and then repeats itself.
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_LISTEN_EDITtEXT_ISEMPTY;
        mHandler.sendMessageDelayed(message, 200);
    }


    /**
     * Older email registration through HTRequestExecutor, sending username, mail, phone and
     * password. Success posts MESSAGE_REG_SUCCESS, and an error posts MESSAGE_REG_FAILED with the
     * server text. The timeout callback is empty, so a timeout shows nothing to the user.
     */
    protected void startRegister(String email, String passwd, String name, String phone) {
        // 开始注册
        HTBaseRequest registerRequest = new HTBaseRequest(HTResponse.class);
        registerRequest.setUrl(HTApi.USER_REGISTER_API.url());

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("mail", email);
        params.put("phone", phone);
        params.put("password", passwd);
        registerRequest.setParams(params);

        //发送注册请求
        HTRequestExecutor.getInstance().start(registerRequest, new IHTRequestResult() {

            @Override
            public void onRequestSuccess(int code, Object data) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_REG_SUCCESS);
                }
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

                // The error text travels in obj so the handler can map known server messages to
                // localized toasts.
                Message msg = new Message();
                msg.what = MESSAGE_REG_FAILED;
                msg.obj = errmsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the main
     * Looper and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Known server texts are mapped to localized strings by substring match, checked
                // in this order. Example: "User e-mail is already exsit!" shows
                // User_email_is_already_exsit. Text containing "null" shows Register_Failed plus
                // No_Space, and any other text is shown raw after Register_Failed. A null obj
                // shows only Register_Failed.
                case MESSAGE_REG_FAILED:
                    if (msg.obj != null) {
                        String eMsg = ((String) msg.obj);
                        LogUtils.d(RegisterActivity.class, "eMsg is " + eMsg);
                        if (eMsg.contains("User Name already exsit!")) {
                            ToastSNS.show(RegisterActivity.this,
                                    R.string.User_Name_already_exsit);
                        } else if (eMsg.contains("User e-mail is already exsit!")) {
                            ToastSNS.show(RegisterActivity.this,
                                    R.string.User_email_is_already_exsit);
                        } else if (eMsg.contains("User already exsit!")) {
                            ToastSNS.show(RegisterActivity.this,
                                    R.string.User_Already_Exist);
                        } else if (eMsg.contains("null")) {
                            ToastSNS.show(RegisterActivity.this, RegisterActivity.this.getString(R.string.Register_Failed) + ":" + getString(R.string.No_Space));
                        } else {
                            ToastSNS.show(RegisterActivity.this, RegisterActivity.this.getString(R.string.Register_Failed) + ":" + eMsg);
                        }

                    } else {
                        ToastSNS.show(RegisterActivity.this, R.string.Register_Failed);
                    }

                    break;
                // Each tick decrements the count, shows it, and re-posts itself one second later
                // while the count is above zero. Example: getPhoneCode sends 60, so the first tick
                // shows 59 at once. The tick carrying 1 runs about 59 seconds later, drops to 0
                // and restores the label and enabled state.
                case MESSAGE_COUNT_DOWN: {
                    int count = msg.arg1;
                    count--;
                    // Disabling on every tick keeps the button locked for the whole countdown,
                    // even if something re-enabled it in between.
                    tvGetPhoneCode.setEnabled(false);
                    tvGetPhoneCode.setText(count + "s后重新获取");
                    Log.d(TAG, "handleMessage: 倒计时 " + count + "s");
                    if (count > 0) {
                        Message nextTick = mHandler.obtainMessage();
                        nextTick.arg1 = count;
                        nextTick.what=MESSAGE_COUNT_DOWN;
                        mHandler.sendMessageDelayed(nextTick, 1000);
                    } else {
                        tvGetPhoneCode.setText("获取验证码");
                        tvGetPhoneCode.setEnabled(true);
                    }
                    break;
                }
                // After the toast, startLogin finishes this screen and returns the phone
                // credentials to the caller.
                case MESSAGE_REG_SUCCESS:
                    ToastSNS.show(RegisterActivity.this,
                            R.string.Register_Success);

                    // 注册成功跳转到登录界面
                    startLogin();
                    break;
                // Re-evaluates the icons and the register button, then schedules the next check
                // 200 ms later; the loop ends only when onDestroy removes it.
                case MESSAGE_LISTEN_EDITtEXT_ISEMPTY:
                    boolean result = listenAllEditText();
                    LogUtils.d(RegisterActivity.class, "result si " + result);
                    if (result) {
                        btnRegister.setEnabled(true);
                    } else {
                        btnRegister.setEnabled(false);
                    }
                    LogUtils.d(RegisterActivity.class, "result is  " + btnRegister.isEnabled() + " " + btnRegister.isPressed());
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_LISTEN_EDITtEXT_ISEMPTY;
                    mHandler.sendMessageDelayed(message, 200);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always reads the phone-form fields, whichever path registered. The phone number goes out as
     * "username" and the first password as "password".
     */
    private void startLogin() {
        Intent intent = new Intent();
        intent.putExtra("username", etPhoneNumber.getText().toString());
        intent.putExtra("password", etPassword.getText().toString());

        setResult(REGISTER_SUCCESS, intent);
        finish();
    }

    /**
     * Handles only the back button and the register button wired in onCreate; register always
     * takes the phone-code path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register: // 注册事件
                registByPhoneCode();
                break;
            case R.id.ibtn_back: // 返回
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Opens on year 1990, month index 1 and day 1. DatePickerDialog months are zero-based, and
     * onDateSet writes monthOfYear as given. Example: choosing 5 March 1990 sets the text to
     * "1990-2-5".
     */
    private void showDatePicker() {
        // 设置时间选择器
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String brithday = year + "-" + monthOfYear + "-" + dayOfMonth;
                        tvBirthday.setText(brithday);
                    }
                }, 1990, 1, 1);
        dialog.setTitle(R.string.Birthday);
        dialog.show();
    }

    /**
     * Preselects index 0. Each tap sets tvSex at once; a single-choice list does not close the
     * dialog by itself.
     */
    private void showSexChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Sex);
        builder.setSingleChoiceItems(sexChoose, 0,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tvSex.setText(R.string.MALE);
                        } else {
                            tvSex.setText(R.string.FEMALE);
                        }
                    }
                });
        builder.show();
    }




    /**
     * Reads the four phone-form fields untrimmed, and the only check here is that the two
     * passwords are equal. It then posts phone, password and code. A transport failure posts
     * MESSAGE_REG_FAILED with no text, so the generic failure toast appears. A response is parsed
     * on the UI thread, where ret 0 means success and any other value forwards the server's msg.
     */
    private void registByPhoneCode() {
        String phone = etPhoneNumber.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();
        String password_re = etPasswordRepeat.getText().toString();
        if(password.equals(password_re)){
            String url = HTApi.USER_REGIST_ACCOUNT_BY_PHONE_API.url();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("phone", phone);
            hashMap.put("password", password);
            hashMap.put("code", code);
            OkHttpUtils.doPostRequest(url, hashMap, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(MESSAGE_REG_FAILED);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reading the body is blocking I/O and can be done once, so it happens here on
                    // the OkHttp callback thread before moving to the UI thread.
                    String resultJson = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                String msg = jsonObject.optString("msg");
                                // optInt returns 0 when "ret" is absent, so such a body is handled
                                // as success. Unparseable JSON is only printed, and no toast
                                // appears.
                                int ret = jsonObject.optInt("ret");
                                if (ret == 0) {
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(MESSAGE_REG_SUCCESS);
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = MESSAGE_REG_FAILED;
                                    message.obj = msg;
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }else{
            ToastSNS.show(this,"两次密码输入不一样");
        }
    }

    /**
     * Validation chain in order: no "&" in username or email, all five trimmed fields non-empty,
     * passwords equal, UIFactory.isEmail, UIFactory.isPhoneNo, then startRegister. The first
     * failing check shows its own toast and stops.
     */
    @Deprecated
    private void registByEmailPhoneNumber() {
        // 注册
        String userName = etUserName.getText().toString().trim();
        String userEmail = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String confirm = etConfirmPwd.getText().toString().trim();

        // 输入合法性判断
        if ((!userName.contains("&")) && (!userEmail.contains("&"))&& (!userEmail.contains("&"))) {
            LogUtils.i(RegisterActivity.class, "userEmail:" + userEmail
                    + "username:" + userName + "phone: " + phone);
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userEmail)
                    && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(confirm)) { // 判空
                if (pwd.equals(confirm)) {// 判断两次密码输入是否一致
                    if (UIFactory.isEmail(userEmail)) {// 邮箱合法性验证
                        if (UIFactory.isPhoneNo(phone)) {// 手机合法性验证
                            startRegister(userEmail, pwd, userName, phone);
                        } else {
                            ToastSNS.show(this,R.string.Phone_Format_Error);
                        }

                    } else {
                        ToastSNS.show(this,R.string.Email_Format_Error);
                    }
                } else {
                    ToastSNS.show(this,R.string.Passwor_is_inconsistent);
                }

            } else {
                ToastSNS.show(this,R.string.Input_cant_be_null);
            }
        } else {
            ToastSNS.show(this,getString(R.string.invaild_chars));
        }
    }


    /*
    *验证手机格式
    */
    public boolean isPhoneValid(String ssn) {
        // When LanguageUtils.isZh returns 0, the eleven-digit pattern applies, otherwise the
        // ten-digit one. Example: "123-456-7890" passes only the ten-digit pattern, and "123 456
        // 78901" only the eleven-digit one.
        String expression;
        if (LanguageUtils.isZh(this) ==
                0) {
            expression = RegisterActivity.this.longPhoneExpression;

        } else {
            expression = RegisterActivity.this.phoneExpression;
        }
        // The pattern is compiled on each call, and matches() requires the whole string to fit,
        // not just a part.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(ssn);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /*
    *验证邮箱格式
     */
    public boolean isEmailValid(String email) {
        LogUtils.i(RegisterActivity.class, "email is " + email);
        // Full-string match against emailExpression, compiled on each call; the address is logged
        // before the check.
        Pattern pattern = Pattern.compile(emailExpression);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * One handler for all injected clickable views, split by id. Clear icons empty their field,
     * and the next 200 ms poll then hides the icon. The code button requests an SMS code, and each
     * eye icon toggles visibility of its password field.
     */
    @OnClick({R.id.iv_clearusername, R.id.iv_clearpwd,  R.id.iv_clear_phone_number, R.id.tv_get_phone_code, R.id.iv_eye, R.id.iv_eye_repeat,R.id.iv_clearconfirmpwd, R.id.iv_clearconemail, R.id.iv_clearphone, R.id.iv_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clearusername:
                etUserName.setText("");
                break;
            case R.id.iv_clearpwd:
                etPwd.setText("");
                break;
            case R.id.iv_clear_phone_number:
                etPhoneNumber.setText("");
                break;
            case R.id.tv_get_phone_code:
                getPhoneCode();

                break;
            case R.id.iv_eye:
                // The view's selected state is the show/hide flag. Selected switches to
                // HideReturnsTransformationMethod, which shows the password as plain text, and
                // unselected masks it again.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.postInvalidate();
                // Places the cursor after the last character so it stays at the end of the text
                // after the transformation changes.
                CharSequence charSequence = etPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.iv_eye_repeat:
                // Same toggle as iv_eye, applied to the repeat field with its own selected flag,
                // so each field is shown or hidden on its own.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    etPasswordRepeat.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPasswordRepeat.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPasswordRepeat.postInvalidate();
                CharSequence repeatSequence = etPasswordRepeat.getText();
                if (repeatSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) repeatSequence;
                    Selection.setSelection(spanText, repeatSequence.length());
                }
                break;
            case R.id.iv_clearconfirmpwd:
                etConfirmPwd.setText("");
                break;
            case R.id.iv_clearconemail:
                etEmail.setText("");
                break;
            case R.id.iv_clearphone:
                etPhone.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Validates the number with UIFactory.isPhoneNo, then disables the button before the request
     * so repeated taps cannot send duplicates. It is re-enabled on transport failure, on a
     * non-zero ret or on bad JSON. The countdown starts only on ret 0.
     */
    private void getPhoneCode() {
        // This local shadows the field of the same name, so the field is reached through
        // RegisterActivity.this.
        String etPhoneNumber = RegisterActivity.this.etPhoneNumber.getText().toString();
        if (!UIFactory.isPhoneNo(etPhoneNumber)) {
            ToastSNS.show(this, R.string.Phone_Format_Error);
        } else {//手机号码格式正确
            String url = HTApi.USER_GAIN_PHONE_VERIFICATION_CODE_API.url();
            LogUtils.d(RegisterActivity.class, "url is " + url + " etphoneNumber is " + etPhoneNumber);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("phone", etPhoneNumber);
            tvGetPhoneCode.setEnabled(false);
            OkHttpUtils.doPostRequest(url, hashMap, new okhttp3.Callback() {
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
                    String resultJson = response.body().string();
                    LogUtils.d(ForgetPasswordActivity.class, "result json is " + resultJson);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                // getInt and getString throw when a key is missing, which lands in
                                // the catch and re-enables the button without a toast.
                                int ret = jsonObject.getInt("ret");
                                String msg = jsonObject.getString("msg");
                                if (ret == 0) {
                                    Message message = mHandler.obtainMessage();
                                    // Sixty seconds of lockout before the code can be requested
                                    // again.
                                    message.arg1 = 60;
                                    message.what = MESSAGE_COUNT_DOWN;
                                    mHandler.sendMessage(message);
                                } else {
                                    tvGetPhoneCode.setEnabled(true);
                                }
                                // The server's msg is shown whether the request succeeded or not.
                                ToastSNS.show(RegisterActivity.this, msg);
                            } catch (JSONException e) {
                                tvGetPhoneCode.setEnabled(true);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

}
