/*
 * Lets the user change their phone number. The field is pre-filled from IHTUserMng. Confirm runs
 * refresh, which rejects an empty or badly formed number and otherwise shows a waiting dialog and
 * sends the number to the user-info endpoint. The callbacks run on the main looper. Each one first
 * dismisses the dialog. A success stores the phone, refreshes user info and the person-centre
 * page, and closes the page. An error maps parts of the server message to one of three toasts.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.PersonalActivity;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText etPhone; // 手机号
    private TextView tvSure; // 确定修改
    private ImageView ivDelete; // 删除图标
    private String phone;
    private DialogWaitting mDialog;

    public EditPhoneFragment() {
        isStartAnimation = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On KitKat and later this adds the translucent-status flag to the host window. The cast
        // means the host activity must be a PersonalActivity, or a ClassCastException is thrown
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = ((PersonalActivity) getActivity()).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return inflater.inflate(R.layout.fragment_edit_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.EditPhone);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        init();
    }

    @Override
    public void onBack() {

        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getActivity() is null once detached, so the catch lets super.onBack() still run.
            imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onBack();
    }

    private void init() {
        // The current number is shown so the user edits it in place. The delete icon clears the
        // whole field.
        etPhone.setText(IHTUserMng.getInstance().getPhone());
        ivDelete.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                etPhone.setText("");
                break;
            case R.id.tv_sure:
                refresh();
                break;
        }
    }

    private void refresh() {
        phone = etPhone.getText().toString();
        // An empty entry gets format_error. A non-empty entry that fails isPhoneNum gets
        // zhengze_format_error.
        if (phone == null || phone.length() <= 0) {
            ToastSNS.show(getActivity(), R.string.format_error);
        } else {
            if (isPhoneNum(phone)) {
                // showDialog runs before the request starts, so mDialog is already created when
                // either callback dismisses it.
                showDialog();
                HTBaseRequest editRequest = new HTBaseRequest();
                editRequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
                Map<String, String> param = new HashMap<String, String>();
                param.put("phone", phone);
                editRequest.setParams(param);
                HTRequestExecutor.getInstance().start(editRequest, new IHTRequestResult() {
                    @Override
                    public void onRequestSuccess(int code, Object data) {

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                // The phone is stored and user info refreshed only after the
                                // server accepts the change. A failed request leaves both as they
                                // were.
                                IHTPreferencesUser.getInstance().setUserPhone(phone);
                                IHTUserMng.getInstance().refreshUserInfo();
                                PersonCenterFragment.refresh();
                                hideInputMethod();
                                getContext().onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onRequestTimeout() {

                    }

                    @Override
                    public void onRequestError(int errcode, final String errmsg) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();

                                // The checks run in order on substrings of the server text. "No
                                // moduser" and "already exsit" get their own messages; a null or
                                // any other message falls back to format_error.
                                if (errmsg != null && errmsg.contains("No moduser")) {
                                    ToastSNS.show(getActivity(), getString(R.string.input_diff_phone));
                                } else if (errmsg != null && errmsg.contains("already exsit")) {
                                    ToastSNS.show(getActivity(), R.string.User_num_already_exsit);
                                } else {
                                    ToastSNS.show(getActivity(), R.string.format_error);
                                }

                            }
                        });
                    }
                });
            } else {
                ToastSNS.show(getActivity(), R.string.zhengze_format_error);
            }
        }
    }


    /**
     * Returns true only for an 11-character string that matches the prefix pattern, and logs the
     * input first.
     */
    private boolean isPhoneNum(String phone) {
        LogUtils.d(EditPhoneFragment.class, "phone num si " + phone);
        boolean isPhone = false;
        // The length test comes first, so strings of any other length return false without
        // compiling the pattern. Example: "1381234567" has 10 characters and is rejected here.
        if (phone.length() == 11) {
            // One of the listed three-character prefixes, then exactly eight digits, anchored at
            // both ends. Example: "13812345678" matches because "138" fits 13[0-9] and eight
            // digits follow. "12012345678" fails because "120" fits no alternative.
            String phoneRegex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$";
            Pattern p = Pattern.compile(phoneRegex);
            Matcher m = p.matcher(phone);
            isPhone = m.matches();
        }
        return isPhone;
    }



    private void showDialog() {
        if (mDialog == null) {
            mDialog = new DialogWaitting(getActivity());
        }
        mDialog.show();
    }
}
