/*
 * Shows whether the current user has authorized the device account with Taobao, and lets the user
 * bind or unbind it. On view creation it caches two flags from IHTUserMng and shows either the
 * bound or the unbound state. The bind button either opens ActivityTabaoAuthorize for a result or
 * sends an unbind GET request. Results come back three ways: an activity result, an EventBus
 * string event, or the HTTP callback. Each one refreshes the cached flag and swaps the view state
 * on the UI thread.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityTabaoAuthorize;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoAuthorityFragment extends BaseFragment implements View.OnTouchListener {
    private static final String TAG = "TaobaoAuthorityFragment";

    @InjectView(R.id.btn_hello)
    Button btnHello;
    @InjectView(R.id.tv_tip_num1)
    TextView tvTip1;
    @InjectView(R.id.iv_logo)
    ImageView ivLogo;
    @InjectView(R.id.tv_tip_num2)
    TextView tvTip2;
    @InjectView(R.id.btn_bind)
    Button btnBind;
    @InjectView(R.id.iv_binded)
    RelativeLayout ivBinded;


    private View rootView;

    /**
     * These are cached copies of IHTUserMng state, read in onCreateView and refreshed after each
     * bind or unbind result. operateTaobaoAuthority decides from these copies, not from a fresh
     * lookup.
     */
    boolean isUserTaoBaoAuthoried = false;
    boolean isDevSupportTaoBaoAuth = false;

    public static final int TAOBAO_BIND_REQUEST = 3437;
    public static final int TAOBAO_BIND_RESPONSE = 3438;
    public static final String XH2TB_RELATE_KEY = "XH2TB_RELATE_KEY";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts from onCreate to onDestroy, which is longer than the view lives,
        // so events can arrive after ButterKnife.reset has nulled the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_taobao_authority, container, false);
        ButterKnife.inject(this, rootView);
        setTitle(rootView, 0, getString(R.string.taobao_intelligent_control));
        rootView.setOnTouchListener(this);

        isDevSupportTaoBaoAuth = IHTUserMng.getInstance().isDevSupportTaoBaoAuth();
        isUserTaoBaoAuthoried = IHTUserMng.getInstance().isUserTaoBaoAuthoried();

        initView();

        return rootView;
    }


    private void initView() {
        if (isUserTaoBaoAuthoried) {
            showBindedView();
        } else {
            showUnbindedView();
        }

    }

    /**
     * Posts to the UI thread so it can be called from callbacks on other threads. The ivLogo check
     * skips the update once the views have been reset by onDestroyView.
     */
    public void showBindedView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ivLogo == null) {
                    return;
                }
                ivLogo.setVisibility(View.INVISIBLE);
                ivBinded.setVisibility(View.VISIBLE);
                btnBind.setText("解除授权");
            }
        });

    }

    /**
     * Mirrors showBindedView with the visibilities reversed and the bind label. It returns early
     * when the fragment has no activity.
     */
    public void showUnbindedView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ivLogo == null) {
                    return;
                }
                ivLogo.setVisibility(View.VISIBLE);
                ivBinded.setVisibility(View.INVISIBLE);
                btnBind.setText("授权账号");
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    @Override
    public void onBack() {
        // Called on each resume and before the title's back press: going back here would pop twice.
        super.onBack();
    }


    /**
     * The logo is bound to this method too but has no case, so a tap on it does nothing. The hello
     * button only logs.
     */
    @OnClick({R.id.btn_hello, R.id.btn_bind, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_hello:
                Log.d(TAG, "onViewClicked: 被点击");


                break;
            case R.id.btn_bind:

                operateTaobaoAuthority();
                break;

        }
    }


    private void showSnackbarMsg(String data) {

        Snackbar snackbar = Snackbar.make(rootView, data, Snackbar.LENGTH_LONG);

        View view = snackbar.getView();
        view.setBackgroundColor(0xFFFFA2A2);
        snackbar.show();

    }

    /**
     * Returning true consumes every touch that reaches the root view, so taps on empty areas are
     * not dispatched to views lying behind this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * If the user is authorized, it unbinds. If not, and the device supports authorization, it
     * starts the web bind flow; otherwise it shows a toast. The log line reads the support flag
     * fresh, and that value can differ from the cached one.
     */
    private void operateTaobaoAuthority() {

        Log.d(TAG, "onResponse: devSupportTaoBaoAuth " + IHTUserMng.getInstance().isDevSupportTaoBaoAuth());

        if (isUserTaoBaoAuthoried == true) {             //解除授权
            unbindDevWithTaobao();

        } else {                                          //绑定授权
            if (isDevSupportTaoBaoAuth == true) {        //支持授权

                bindDevWithTaobaoByWeb();

            } else {
                ToastSNS.show(getActivity(),"不支持淘宝授权");
            }

        }

    }


    private void bindDevWithTaobaoByWeb() {

        Log.d(TAG, "bindDevWithTaobaoByWeb: ");


        Intent intent = new Intent();
        // The relation extra is always 0 here. The result arrives in onActivityResult under
        // TAOBAO_BIND_REQUEST.
        intent.putExtra(XH2TB_RELATE_KEY, 0);
        intent.setClass(getActivity(), ActivityTabaoAuthorize.class);
        startActivityForResult(intent, TAOBAO_BIND_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the custom result code must match, so a standard RESULT_OK
        // does nothing. The extra defaults to -1, so a missing key counts as failure; only 0
        // re-reads the flag and shows the bound state.
        if (requestCode == TAOBAO_BIND_REQUEST && resultCode == TAOBAO_BIND_RESPONSE) {
            int key_ret = data.getIntExtra("bindTaoBao_key_ret", -1);

            if (key_ret == 0) {
                Log.d(TAG, "onActivityResult: 绑定设备成功");
                isUserTaoBaoAuthoried = IHTUserMng.getInstance().isUserTaoBaoAuthoried();
                showBindedView();

            }
        }
    }


    /**
     * Delivered on the main thread. The success string refreshes state the same way an activity
     * result does. Strings starting with the fixed prefix are shown verbatim in a dialog, and any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        if ("taobaoAuthoritySuccess".equals(s)) {

            isUserTaoBaoAuthoried = IHTUserMng.getInstance().isUserTaoBaoAuthoried();
            showBindedView();
        } else if (s.startsWith("该淘宝账号已和")) {
            showDialogMsg(s);
        }
    }


    private void showDialogMsg(String data) {

        new AlertDialog.Builder(getActivity()).setMessage(data)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    private void unbindDevWithTaobao() {

        // The current user id is converted to text and passed under the uid key to
        // XLanvitiaCom.checkUrlKeyValue.
        String url = HTApi.TAOBAOUNBINDDEV_API.url();
        long uid = IHTUserMng.getInstance().getUserId();
        url = XLanvitiaCom.checkUrlKeyValue(url, "uid", uid + "");
        Log.d(TAG, "unbindDevWithTaobao: url " + url);


        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("解除授权失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string. optInt returns 0 when ret is absent, so a
                // reply without ret counts as success. The reply's msg is toasted whatever ret is,
                // and it is empty when msg is absent.
                String resultJson = response.body().string();

                Log.d(TAG, "onResponse: result is  " + resultJson);

                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 0) {                    //解绑成功之后

                        boolean devSupportTaoBaoAuth1 = IHTUserMng.getInstance().isDevSupportTaoBaoAuth();

                        // Clears the relation and the authorized flag in IHTUserMng before
                        // re-reading the cached flag, so the next press of the bind button takes
                        // the bind path.
                        IHTUserMng.getInstance().setTbRelate(0);
                        IHTUserMng.getInstance().setUserTaoBaoAuthoritied(false);
                        isUserTaoBaoAuthoried = IHTUserMng.getInstance().isUserTaoBaoAuthoried();

                        boolean devSupportTaoBaoAuth2 = IHTUserMng.getInstance().isDevSupportTaoBaoAuth();

                        Log.d(TAG, "onResponse: devSupportTaoBaoAuth1 " + devSupportTaoBaoAuth1 + " devSupportTaoBaoAuth2 " + devSupportTaoBaoAuth2);


                        showUnbindedView();

                    }
                    showToast(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Callable from the network callback because it posts the toast to the UI thread. The toast is
     * dropped when the fragment has no activity.
     */
    private void showToast(final String msg) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastSNS.show(activity, msg);
            }
        });
    }
}
