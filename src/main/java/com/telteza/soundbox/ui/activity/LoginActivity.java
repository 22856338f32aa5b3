/*
 * Login screen that signs a user in with account and password, or through QQ, WeChat or a Taobao
 * web authorization, and then opens MainActivity. onCreate injects the views, initView sets
 * visibility and listeners, and initData fills in saved credentials. Each login path ends in an
 * HTBaseRequest started on HTRequestExecutor; its success callback records the login type and
 * identifiers in IHTPreferencesUser and posts enterMain to the UI thread, while failures end in
 * toasts. Results from the QQ SDK, the registration screen and the Taobao authorization screen all
 * come back through onActivityResult, which feeds them into these same flows.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.google.gson.Gson;
import com.telteza.headend.api.data.HTLoginInfo;
import com.telteza.headend.api.data.HTLoginType;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequest;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.bean.QqTokenBean;
import com.telteza.soundbox.bean.QqUserBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.dialog.TipDialog;
import com.telteza.soundbox.ui.window.ModeSelectWindow;
import com.telteza.soundbox.ui.window.NetModeSelectWindow;
import com.telteza.soundbox.ui.wxapi.WXEntryActivity;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    @InjectView(R.id.iv_icon)
    ImageView ivIcon;
    @InjectView(R.id.et_account)
    EditText etAccount;
    @InjectView(R.id.iv_clearusername)
    ImageView ivClearusername;
    @InjectView(R.id.et_pwd)
    EditText etPwd;
    @InjectView(R.id.iv_eye)
    ImageView ivEye;
    @InjectView(R.id.ll_edit)
    LinearLayout llEdit;
    @InjectView(R.id.btn_register)
    Button btnRegister;
    @InjectView(R.id.btn_forget)
    Button btnForget;
    @InjectView(R.id.rl_register)
    RelativeLayout rlRegister;
    @InjectView(R.id.btn_login)
    Button btnLogin;
    @InjectView(R.id.tv_third_login)
    TextView tvThirdLogin;
    @InjectView(R.id.rl_tip)
    RelativeLayout rlTip;
    @InjectView(R.id.ibtn_facbook)
    ImageButton ibtnFacbook;
    @InjectView(R.id.iv_wechat)
    ImageView ivWechat;
    @InjectView(R.id.iv_taobao)
    ImageView ivTaobao;
    @InjectView(R.id.iv_qq)
    ImageView ivQq;
    @InjectView(R.id.rl_ch_login)
    RelativeLayout rlChLogin;
    @InjectView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Used as the request code when starting RegisterActivity and matched again in
     * onActivityResult to trigger an automatic login.
     */
    public static final int REGISTER_RESULTCODE = 3434;
    private NetModeSelectWindow window;
    private ModeSelectWindow mModeSelectWindow;
    private IHTPreferencesUser pref;
    /**
     * Static, so it survives this activity instance; set to true by eight quick taps on the icon,
     * and nothing shown here sets it back to false.
     */
    public static boolean isIntranet = false;
    // QQ登录
    private Tencent mTencent;
    private String QQ_AppId = "YOUR_QQ_APP_ID";
    private static String QQ_Scope = "all";
    /**
     * Profile fetched from the QQ SDK after token exchange; its nickname, avatar and sex are sent
     * to the server.
     */
    private QqUserBean qqBean;
    /**
     * Token data parsed from the QQ login result; its openid and access token become the stored
     * account and password on success.
     */
    private QqTokenBean qqLoginBean;
    // 微信
    public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    public static final String APP_WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Created and registered lazily on the first WeChat login, then reused.
     */
    private IWXAPI wechatApi;
    /**
     * Intent extra key passed to the Taobao authorization screen, always with the value 1 here.
     */
    public static final String XH2TB_RELATE_KEY = "XH2TB_RELATE_KEY";
    /**
     * Request and result codes for the Taobao authorization screen; only the pair 3435 with 3436
     * leads to a server login.
     */
    public static final int TAOBAO_LOGIN_REQUEST = 3435;
    public static final int TAOBAO_LOGIN_RESPONSE = 3436;


    /**
     * Bound only to iv_taobao; the injector calls this empty handler before the View overload on
     * the same click.
     */
    @OnClick(R.id.iv_taobao)
    public void onViewClicked() {
    }

    /**
     * thirdPartyLogin has branches for QQ, WECHAT and TAOBAO only, so FACEBOOK leads to no action.
     */
    enum ThirdParty {
        QQ, WECHAT, TAOBAO, FACEBOOK
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.inject, which looks views up in the inflated
        // layout; initView runs before initData so the account TextWatcher is in place when saved
        // text is filled in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        initView();
        initData();
    }

    private void initView() {
        // A return of 0 from LanguageUtils.isZh shows the rlChLogin row and hides the Facebook
        // button; any other value does the reverse.
        if (LanguageUtils.isZh(getApplicationContext()) == 0) {
            rlChLogin.setVisibility(View.VISIBLE);
            ibtnFacbook.setVisibility(View.GONE);
        } else {
            rlChLogin.setVisibility(View.GONE);
            ibtnFacbook.setVisibility(View.VISIBLE);
        }

        ivIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so Android also delivers the
                // click to onViewClicked on release, which counts toward the icon tap sequence.
                showSelectNetModeWindow();
                return false;
            }
        });
        // Starts hidden because the watcher only reacts to changes; initData's setText then fires
        // onTextChanged and reveals it when a saved account is filled in.
        ivClearusername.setVisibility(View.INVISIBLE);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.d(LoginActivity.class, "Start TextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearusername.setVisibility(View.VISIBLE);
                } else {
                    ivClearusername.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d(LoginActivity.class, "After TextChanged");
            }
        });

        // Shows the tip for the net mode remembered by the application, so the intranet notice
        // reappears after a restart.
        int lastNetMode = ((HTApplication) getApplication()).getLastNetMode();
        changeNetModeTipView(lastNetMode);
        // Hidden unconditionally, so the Taobao click path cannot be reached from this layout.
        ivTaobao.setVisibility(View.GONE);
    }

    private void showSelectNetModeWindow() {
        // The window is built once and reused; its listener stores the chosen mode in the
        // application and refreshes the tip immediately.
        if (window == null) {
            window = new NetModeSelectWindow(LoginActivity.this);
            window.setOnNetSelectListener(new NetModeSelectWindow.OnNetSelectListener() {
                @Override
                public void onClick(int netMode) {
                    HTApplication application = (HTApplication) getApplication();
                    application.selectNetMode(netMode);
                    changeNetModeTipView(netMode);
                }
            });
        }

        // Anchored to the root layout rl_main at the bottom center with no offset.
        window.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void changeNetModeTipView(int netMode) {
        LogUtils.d(LoginActivity.class, "changeNetModeTipView netmode is " + netMode);
        // Only OUTER_NET and INTRANET change the tip; any other mode leaves tvTip as it was.
        switch (netMode) {
            case NetModeSelectWindow.NetMode.OUTER_NET:
                tvTip.setVisibility(View.GONE);
                break;
            case NetModeSelectWindow.NetMode.INTRANET:
                tvTip.setText(R.string.intranet_tip);
                tvTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    //设置Umeng埋点
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng can time each visit to this
        // screen.
        MobclickAgent.onResume(LoginActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(LoginActivity.this);
        // 统计时长
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        // Kept in a field because StartUserLogin writes credentials through it.
        pref = IHTPreferencesUser.getInstance();
        // 回填已保存的账号和密码
        String account = IHTPreferencesUser.getInstance().getUserAccount();
        String pwd = IHTPreferencesUser.getInstance().getUserPassword();
        LogUtils.d(LoginActivity.class, "accout is " + account);
        String loginType = IHTPreferencesUser.getInstance().getLoginType();
        // Prefill happens only when the last successful login type was HT_LOGIN, because QQ and
        // WeChat logins store an openid or unionid and a token in the same account and password
        // slots.
        if (account != null && HTLoginType.HT_LOGIN.name().equals(loginType)) {
            LogUtils.d(LoginActivity.class, "SetAccount " + account);
            etAccount.setText(account);
            // Moves the cursor to the end of the restored account, for example to position 6 for a
            // six-character name.
            etAccount.setSelection(account.length());
        }

        if (pwd != null && HTLoginType.HT_LOGIN.name().equals(loginType)) {
            etPwd.setText(pwd);
        }
    }

    /**
     * Reads both fields, rejects an empty value with a toast, saves the credentials, then posts
     * them to LOGIN_API; the response decides between entering MainActivity and showing an error.
     */
    private void StartUserLogin() {
        final String account = etAccount.getText().toString();
        final String password = etPwd.getText().toString();
        Map<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastSNS.show(this, getString(R.string.account_shoulde_not_empty));
            return;
        }

        // Saved before the request, so even a failed attempt overwrites the stored credentials;
        // they are prefilled next time only if the saved login type is already HT_LOGIN.
        pref.setUserAccount(account);
        pref.setUserPassword(password);
        HTBaseRequest loginRequest = new HTBaseRequest(HTLoginInfo.class);
        params.put("username", account);
        params.put("password", password);
        loginRequest.setParams(params);
        loginRequest.saveCookie(true);
        loginRequest.setUrl(HTApi.LOGIN_API.url());
        LogUtils.d(LoginActivity.class, "login url is " + HTApi.LOGIN_API.url() + " account is " + account);

        HTRequestExecutor.getInstance().start(loginRequest, new IHTRequestResult<HTLoginInfo>() {
            @Override
            public void onRequestSuccess(int code, final HTLoginInfo data) {
                MobclickAgent.onProfileSignIn(account);
                // Login type and credentials are stored again on success, which is what enables
                // the prefill in initData.
                IHTPreferencesUser.getInstance().setLoginType(HTLoginType.HT_LOGIN.name());
                IHTPreferencesUser.getInstance().setUserAccount(account);
                IHTPreferencesUser.getInstance().setUserPassword(password);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only REQUEST_SUCCESS or RELOGIN in the response body opens MainActivity;
                        // any other ret value ends silently.
                        if (data.ret() == HTStatusCode.REQUEST_SUCCESS.value() ||
                                data.ret() == HTStatusCode.RELOGIN.value()) {
                            enterMain();
                        }
                    }
                });

            }

            @Override
            public void onRequestTimeout() {
                // Posting to the main looper has the same effect as runOnUiThread and lets the
                // toast be shown from the executor's callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastSNS.show(LoginActivity.this, "访问超时");
                    }
                });

            }

            @Override
            public void onRequestError(final int errcode, final String errmsg) {
                LogUtils.i(LoginActivity.class, "errmsg====");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the error code to feedback: a wrong password opens the tip dialog,
                        // an unknown user or REQUEST_FAILD shows a specific toast, and any other
                        // code shows the network error text.
                        LogUtils.i(LoginActivity.class, "code is " + errcode + " msg is " + errmsg);
                        if (errcode == HTStatusCode.LOGIN_ERR_PASSWORD.value()) {
                            showTipDialog();
                        } else if (errcode == HTStatusCode.LOGIN_ERR_PASSWORD.value()) {
                            notifyMsg(LoginActivity.this.getString(R.string.user_password_err));
                            showTipDialog();
                        } else if (errcode == HTStatusCode.LOGIN_ERR_NOT_EXIST.value()) {
                            notifyMsg(LoginActivity.this.getString(R.string.user_not_exist));
                        } else if (errcode == HTStatusCode.REQUEST_FAILD.value()) {
                            notifyMsg(LoginActivity.this.getString(R.string.server_error));
                        } else {
                            notifyMsg(LoginActivity.this.getString(R.string.net_error));
                        }
                    }
                });
            }
        });
    }

    private void notifyMsg(String msg) {
        ToastSNS.show(this, msg);
    }

    /**
     * Callable from any thread; it closes the waiting dialog that the third-party flows show
     * before contacting the server, then shows msg.
     */
    private void onThirdLoginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitingDialog();
                ToastSNS.show(LoginActivity.this, msg);
            }
        });
    }

    private void showTipDialog() {
        // A new dialog is built on each call; confirming opens the forgot-password mode window
        // before closing the dialog.
        final TipDialog tipDialog = new TipDialog(this, R.style.TipDialog_style);
        tipDialog.setTipDialogListener(new TipDialog.TipDialogOnclickListener() {
            @Override
            public void TipDialogCancleOnclick() {
                tipDialog.dismiss();
            }

            @Override
            public void TipDialogConfirmOnclick() {
                showSelectForgetPasswordWindow();
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTencent exists only after a QQ login was attempted, so this logout is skipped
        // otherwise.
        if (mTencent != null) {
            mTencent.logout(getApplicationContext());
        }
    }

    private void enterMain() {
        LogUtils.d(LoginActivity.class, "login into mainActivity");
        // Nothing here calls finish(), so this activity stays on the back stack under
        // MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({
            R.id.ibtn_facbook,
            R.id.iv_clearusername,
            R.id.iv_eye,
            R.id.iv_icon,
            R.id.btn_register,
            R.id.btn_forget,
            R.id.btn_login,
            R.id.iv_wechat,
            R.id.iv_qq,
            R.id.iv_taobao
    })
    public void onViewClicked(View view) {
        // ibtn_facbook is bound here but has no case, so its click falls through to default.
        switch (view.getId()) {
            case R.id.iv_icon:
                long now = SystemClock.uptimeMillis();
                // Counts taps that each come within 1000 ms of the previous one: taps at t, t+400
                // and t+900 give 1, 2 and 3, and a gap of 1000 ms or more restarts the count at 1.
                iconClickCnt = now - lastClicktT < 1000 ? iconClickCnt + 1 : 1;
                lastClicktT = now;
                // The eighth quick tap sets the flag, and every further quick tap shows the toast
                // again.
                if (iconClickCnt > 7) {
                    isIntranet = true;
                    ToastSNS.show(this, "已经进入Api服务器调试");
                }
                break;
            case R.id.iv_clearusername:
                etAccount.setText("");
                break;
            case R.id.iv_eye:
                // Selected state stores the visibility choice: selected shows plain text through
                // HideReturnsTransformationMethod, unselected masks it.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                etPwd.postInvalidate();
                CharSequence text = etPwd.getText();
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the password.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.btn_forget:
                showSelectForgetPasswordWindow();
                break;
            case R.id.btn_login:
                StartUserLogin();
                break;
            case R.id.btn_register:
                enterRegister();
                break;
            case R.id.iv_wechat:
                thirdPartyLogin(ThirdParty.WECHAT);
                break;
            case R.id.iv_qq:
                thirdPartyLogin(ThirdParty.QQ);
                break;
            case R.id.iv_taobao:
                thirdPartyLogin(ThirdParty.TAOBAO);
                break;
            default:
                break;
        }
    }


    /**
     * Timestamp of the previous icon tap in uptime milliseconds and the length of the current
     * quick-tap sequence, both used only by the iv_icon case.
     */
    private long lastClicktT = 0;
    private int iconClickCnt = 0;

    private void showSelectForgetPasswordWindow() {
        // Built once, like the net mode window; the chosen mode is forwarded to enterForgetPage.
        if (mModeSelectWindow == null) {
            mModeSelectWindow = new ModeSelectWindow(this);
            mModeSelectWindow.setOnModeSelectListener(new ModeSelectWindow.OnModeSelectListener() {
                @Override
                public void onClick(int mode) {
                    enterForgetPage(mode);
                }
            });
        }

        mModeSelectWindow.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void enterRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // REGISTER_RESULTCODE serves as the request code; a REGISTER_SUCCESS result fills in the
        // new credentials and logs in.
        startActivityForResult(intent, REGISTER_RESULTCODE);
    }

    private void enterForgetPage(int mode) {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        // ForgetPasswordActivity receives the mode chosen in ModeSelectWindow under the key
        // forgetPswMode.
        intent.putExtra("forgetPswMode", mode);
        startActivity(intent);
    }

    private void thirdPartyLogin(ThirdParty party) {
        if (party == ThirdParty.QQ) {
            qqLoginBySDK();
        } else if (party == ThirdParty.WECHAT) {
            weixinLoginBySDK();
        } else if (party == ThirdParty.TAOBAO) {
            taobaoLoginByWeb();
        }
    }


    private void qqLoginBySDK() {
        // The Tencent instance is created once and reused, so onDestroy can log it out.
        if (mTencent == null) {
            LogUtils.i(LoginActivity.class, "createTencent");
            mTencent = Tencent.createInstance(QQ_AppId, getApplicationContext());
        }
        //判断qq登陆认证是否过期
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, QQ_Scope, listener);
        } else {
            LogUtils.i(LoginActivity.class, "Session is Valid");
        }


    }

    /**
     * Shared with onActivityResult, which passes QQ results back through it. onComplete parses the
     * token, fetches the QQ profile with it, then posts both to QQLOGIN_API.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtils.i(LoginActivity.class, "onComplete");


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The waiting dialog appears before parsing; every failure path below hides it
                    // through onThirdLoginFailed.
                    showWaitingDialog();
                }
            });

            JSONObject obj = (JSONObject) o;
            Gson gson = new Gson();
            qqLoginBean = gson.fromJson(obj.toString(), QqTokenBean.class);
            // The openid and token must be set on mTencent before UserInfo is built from
            // getQQToken, or the profile request would carry no credentials.
            mTencent.setOpenId(qqLoginBean.getOpenid());
            mTencent.setAccessToken(qqLoginBean.getAccess_token(), qqLoginBean.getExpires_in());
            final UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Gson gson = new Gson();
                    String result = ((JSONObject) o).toString();
                    qqBean = gson.fromJson(result, QqUserBean.class);
                    // A sex value of 0 is sent as 1; any other value, such as 2, is sent
                    // unchanged.
                    if (qqBean.sex == 0) {//男女都不是
                        qqBean.sex = 1;
                    }

                    HTBaseRequest loginRequest = new HTBaseRequest(HTLoginInfo.class);
                    Map<String, String> params = new HashMap<>();
                    params.put("accessToken", qqLoginBean.getAccess_token());
                    params.put("openId", qqLoginBean.getOpenid());
                    params.put("head", qqBean.figureurl_qq_2);
                    params.put("nickname", qqBean.nickname);
                    params.put("sex", qqBean.sex + "");
                    // Logs only the parameter names, keeping the token and profile values out of
                    // the log.
                    Log.d("MY", "parmas:" + params.keySet().toString());
                    loginRequest.setUrl(HTApi.QQLOGIN_API.url());
                    loginRequest.saveCookie(true);
                    loginRequest.setParams(params);
                    HTRequestExecutor.getInstance().start(loginRequest, new IHTRequestResult() {
                        @Override
                        public void onRequestSuccess(int code, Object data) {
                            MobclickAgent.onProfileSignIn("QQ", qqBean.nickname);
                            // Stores the QQ openid as account and the access token as password
                            // under QQ_LOGIN, which makes initData skip the prefill next time.
                            IHTPreferencesUser.getInstance().setLoginType(HTLoginType.QQ_LOGIN.name());
                            IHTPreferencesUser.getInstance().setUserAccount(qqLoginBean.getOpenid());
                            IHTPreferencesUser.getInstance().setUserPassword(qqLoginBean.getAccess_token());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideWaitingDialog();
                                    enterMain();
                                }
                            });
                        }

                        @Override
                        public void onRequestTimeout() {
                            onThirdLoginFailed("访问超时");
                        }

                        @Override
                        public void onRequestError(int errcode, String errmsg) {
                            onThirdLoginFailed(getString(R.string.net_error));
                        }
                    });
                }

                @Override
                public void onError(UiError uiError) {
                    LogUtils.i(LoginActivity.class, "onTimeout" + uiError.errorDetail);
                    onThirdLoginFailed(getString(R.string.net_error));
                }

                @Override
                public void onCancel() {
                    LogUtils.i(LoginActivity.class, "onCancel");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * 微信登陆
     */
    private void weixinLoginBySDK() {
        Log.d(TAG, "weixinLoginBySDK: ----");

        // Creating and registering the API once avoids registering the app again on each tap.
        if (wechatApi == null) {
            wechatApi = WXAPIFactory.createWXAPI(this, WECHAT_APPID, true);
            // 将该app注册到微信
            wechatApi.registerApp(WECHAT_APPID);
        }

        // Asks WeChat for user-info authorization; the state string is sent back unchanged with
        // the result.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // When sendReq returns false the user sees a failure toast and no callback is registered;
        // otherwise WXEntryActivity is given the callback that builds the server request.
        boolean result = wechatApi.sendReq(req);
        if (!result) {
            Log.d(TAG, "weixinLoginBySDK: result is " + result);
            ToastSNS.show(this, "微信登录失败");
        } else {
            WXEntryActivity.setOnWechatBack(new WXEntryActivity.WechatBack() {
                @Override
                public void login(String access_token, String openid, String unionid, String head, String nickname, String head1, int sex) {
                    LogUtils.d(LoginActivity.class, "openId " + openid + "unionid" + unionid);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWaitingDialog();
                        }
                    });

                    // Sends the token, openid, unionid, avatar, nickname and sex to
                    // WECHAT_LOGIN_API.
                    HTBaseRequest loginRequest = new HTBaseRequest(HTLoginInfo.class);
                    final Map<String, String> params = new HashMap<>();
                    params.put("accessToken", access_token);// accessToken
                    params.put("openId", openid);//openId
                    params.put("unionid", unionid);
                    params.put("head", head);
                    params.put("nickname", nickname);
                    params.put("sex", sex + "");
                    String url = HTApi.WECHAT_LOGIN_API.url();
                    loginRequest.setUrl(url);
                    LogUtils.d(LoginActivity.class, "wx login success  \n parms :" + params.keySet().toString() + "\n url is " + url);
                    loginRequest.saveCookie(true);
                    loginRequest.setParams(params);
                    HTRequestExecutor.getInstance().start(loginRequest, new IHTRequestResult() {
                        @Override
                        public void onRequestSuccess(int code, Object data) {
                            Log.d(TAG, "onRequestSuccess: weixin login " + code);
                            MobclickAgent.onProfileSignIn("WX", nickname);
                            // The unionid becomes the stored account and the access token the
                            // password; avatar, nickname and sex are also saved under
                            // WECHAT_LOGIN.
                            IHTPreferencesUser.getInstance().setLoginType(HTLoginType.WECHAT_LOGIN.name());
                            IHTPreferencesUser.getInstance().setUserPassword(access_token);
                            IHTPreferencesUser.getInstance().setUserAccount(unionid);
                            IHTPreferencesUser.getInstance().setUserHeadImg(head);
                            IHTPreferencesUser.getInstance().setUserNickName(nickname);
                            IHTPreferencesUser.getInstance().setUserSex(sex);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideWaitingDialog();
                                    enterMain();
                                }
                            });
                        }

                        @Override
                        public void onRequestTimeout() {
                            Log.d(TAG, "onRequestTimeout: ---");
                            onThirdLoginFailed("访问超时");
                        }

                        @Override
                        public void onRequestError(int errcode, String errmsg) {
                            LogUtils.i(LoginActivity.class, "errcode::" + errcode + "errmsg::" + errmsg);
                            onThirdLoginFailed(getString(R.string.net_error));
                        }
                    });
                }
            });
        }
    }

    private void taobaoLoginByWeb() {
        // The authorization screen returns through onActivityResult with TAOBAO_LOGIN_RESPONSE,
        // which then calls requestTbRelateAPI.
        Intent intent = new Intent(this, ActivityTabaoAuthorize.class);
        intent.putExtra(XH2TB_RELATE_KEY, 1);
        startActivityForResult(intent, TAOBAO_LOGIN_REQUEST);
    }

    @Deprecated
    private void taobaoLoginBySDK() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // On success it sends the session's openId and nick to requestTbRelateAPI with head and
        // both tokens as null.
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                alibcLogin.getSession();

                String avatarUrl = AlibcLogin.getInstance().getSession().avatarUrl;
                String openSid = AlibcLogin.getInstance().getSession().openSid;
                String openId = AlibcLogin.getInstance().getSession().openId;
                String nick = AlibcLogin.getInstance().getSession().nick;

                String head = null;
                String accessToken = null;
                String refreshToken = null;
                requestTbRelateAPI(openId, head, nick, accessToken, refreshToken);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e(LoginActivity.class, "alibc login failure msg is " + msg);
            }
        });
    }

    /**
     * Unlike the other logins it uses GET; the map may hold null values, since HashMap accepts
     * them.
     */
    private void requestTbRelateAPI(String openId, String head, String nick, String accessToken, String refreshToken) {
        HTBaseRequest loginRequest = new HTBaseRequest(HTLoginInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("head", head);
        params.put("nickname", nick);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        String url = HTApi.TAOBAOLOGIN_API.url();
        loginRequest.setUrl(url);
        loginRequest.setMethod(IHTRequest.Method.GET);
        LogUtils.d(LoginActivity.class, "alibc login success  \n parms :" + params.keySet().toString() + "\n url is " + url);
        loginRequest.saveCookie(true);
        loginRequest.setParams(params);
        HTRequestExecutor.getInstance().start(loginRequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                LogUtils.d(LoginActivity.class, "taobao login success ");
                // Only the login type and openId are stored; no password is saved on this path.
                IHTPreferencesUser.getInstance().setLoginType(HTLoginType.TAOBAO_LOGIN.name());
                IHTPreferencesUser.getInstance().setUserAccount(openId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enterMain();
                        hideWaitingDialog();
                    }
                });
            }

            @Override
            public void onRequestTimeout() {
                LogUtils.d(LoginActivity.class, "request time out");
                onThirdLoginFailed("访问超时");
            }

            @Override
            public void onRequestError(int errcode, final String errmsg) {
                LogUtils.i(LoginActivity.class, "taobao login errcode::" + errcode + "errmsg::" + errmsg);

                // Shows the server's own errmsg instead of a fixed string.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        ToastSNS.show(LoginActivity.this, errmsg);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(LoginActivity.class, "data:" + data);
        // Every result goes first to the QQ SDK and the Alibaba auth callback context, whatever
        // its request code, before the branches below.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // The pair 10100 with 11101 is handed to Tencent.handleResultData with the same listener
        // as above.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, listener);
            }
        } else if (requestCode == REGISTER_RESULTCODE) {
            if (resultCode == RegisterActivity.REGISTER_SUCCESS) {
                // Fills the fields with the registered credentials and then logs in, since
                // StartUserLogin reads its input from these fields.
                etAccount.setText(data.getStringExtra("username"));
                etPwd.setText(data.getStringExtra("password"));
                StartUserLogin();
            }
        } else if (requestCode == TAOBAO_LOGIN_REQUEST) {
            if (resultCode == TAOBAO_LOGIN_RESPONSE) {
                // onActivityResult already runs on the main thread, so runOnUiThread shows the
                // dialog at once; requestTbRelateAPI hides it on success, error or timeout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWaitingDialog();
                    }
                });

                String access_token = data.getStringExtra("access_token");
                String refresh_token = data.getStringExtra("refresh_token");
                String open_uid = data.getStringExtra("open_uid");
                String taobao_user_nick = data.getStringExtra("taobao_user_nick");
                String head = data.getStringExtra("taobao_user_head");
                // The open_uid extra becomes the openId sent to the server and stored as the
                // account.
                requestTbRelateAPI(open_uid, head, taobao_user_nick, access_token, refresh_token);
            }
        }
    }
}
