/*
 * Lets the user change their password through three masked fields: current password, new password
 * and repeated new password. Each field has a checkbox that toggles it between masked and plain
 * text. On confirm, refresh checks the input locally and sends the old and new password to the
 * password endpoint. Whether the old password is correct is decided by the server. On success the
 * new password is stored in preferences and, if the page is still attached, a toast is shown and
 * the page closes. A non-null server error message is shown as a toast.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;

public class EditPasswardFragment extends BaseFragment implements View.OnClickListener {

    private EditText etOriginal1; // 原密码
    private EditText etOriginal2; // 新密码
    private EditText etConfirm; // 确认密码
    private CheckBox cbOrginal1; // 原密码可见
    private CheckBox cbOrginal2; // 新密码可见
    private CheckBox cbConfirm; // 确认密码可见
    private TextView tvSure; // 确定修改
    private DialogWaitting mDialog;

    public EditPasswardFragment() {
        isStartAnimation = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_passward, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.EditPassword);
        etOriginal1 = (EditText) view.findViewById(R.id.et_original1);
        etOriginal2 = (EditText) view.findViewById(R.id.et_original2);
        etConfirm = (EditText) view.findViewById(R.id.et_confirm);
        cbOrginal1 = (CheckBox) view.findViewById(R.id.cb_original1);
        cbOrginal2 = (CheckBox) view.findViewById(R.id.cb_original2);
        cbConfirm = (CheckBox) view.findViewById(R.id.cb_confirm);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        // All three fields start masked to match the unchecked boxes. After that each checkbox
        // switches only its own field.
        etOriginal1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etOriginal2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tvSure.setOnClickListener(this);
        cbOrginal1.setOnClickListener(this);
        cbOrginal2.setOnClickListener(this);
        cbConfirm.setOnClickListener(this);
    }

    @Override
    public void onBack() {


        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow works on the window token, so any view in this window would
            // do. A detached fragment makes getActivity() null, and the catch keeps super.onBack()
            // running.
            imm.hideSoftInputFromWindow(etConfirm.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                refresh();
                break;
            case R.id.cb_original1:
                // The click arrives after the checkbox has toggled, so isChecked() is the new
                // state. Checked shows plain text through HideReturnsTransformationMethod;
                // unchecked restores the masking dots.
                etOriginal1.setTransformationMethod(cbOrginal1.isChecked() ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                break;
            case R.id.cb_original2:
                etOriginal2.setTransformationMethod(cbOrginal2.isChecked() ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                break;
            case R.id.cb_confirm:
                etConfirm.setTransformationMethod(cbConfirm.isChecked() ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                break;
        }
    }

    /**
     * Kept as fields so the posted success callback can read newPass after refresh has returned.
     */
    private String oldPass;
    private String newPass;

    private void refresh() {
        oldPass = etOriginal1.getText().toString();
        String newPass1 = etOriginal2.getText().toString();
        String confirmPass = etConfirm.getText().toString();
        // Empty fields are checked before the two new entries are compared. Example: new "abc123"
        // with confirm "abc12" passes the empty check, fails equals and shows pwd_dismatch without
        // any request. If any field is empty, only input_can_not_null is shown.
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass1) || TextUtils.isEmpty(confirmPass)) {
            ToastSNS.show(getActivity(), getString(R.string.input_can_not_null));
        } else if (!newPass1.equals(confirmPass)) {
            ToastSNS.show(getActivity(), getString(R.string.pwd_dismatch));
        } else {
            // newPass is assigned only after both checks pass, so a rejected attempt never changes
            // the value the callback will store.
            newPass = newPass1;
            HTBaseRequest request = new HTBaseRequest();
            request.setUrl(HTApi.MOTIFY_PASSWORD.url());
            Map<String, String> param = new HashMap<String, String>();
            param.put("oldpassword", oldPass);
            param.put("newpassword", newPass);
            request.setParams(param);
            HTRequestExecutor.getInstance().start(request, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The local copy changes only after the server accepts the change, so
                            // a failed request leaves the stored password as it was.
                            IHTPreferencesUser.getInstance().setUserPassword(newPass);
                            // The password is saved; a page the user has already left is not closed again.
                            if (!isAdded()) {
                                return;
                            }
                            ToastSNS.show(getActivity(), getString(R.string.motify_success));
                            getContext().onBackPressed();
                        }
                    });
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, final String errmsg) {

                    // A null errmsg shows nothing. Otherwise the server text is shown as-is, and
                    // only if an activity is still present when the post runs.
                    if (errmsg != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    ToastSNS.show(getActivity(), errmsg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = new DialogWaitting(getActivity());
        }
        mDialog.show();
    }
}
