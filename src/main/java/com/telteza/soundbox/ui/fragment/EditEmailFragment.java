/*
 * Lets the user change their email address. The field is prefilled from IHTUserMng, the delete
 * icon empties it, and the confirm button validates the text and sends it as "mail" to the
 * user-info update endpoint. On success the address is saved in user preferences, the user info
 * and PersonCenterFragment are refreshed, the keyboard is hidden and the screen closes through a
 * back press. Errors appear as toasts, and a timeout shows nothing.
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

public class EditEmailFragment extends BaseFragment implements View.OnClickListener {
    private EditText etEmail;
    private ImageView ivDelete;
    private TextView tvSure;
    private DialogWaitting mDialog;
    private String email;

    public EditEmailFragment() {
        isStartAnimation = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_email, container, false);
        // On API 19 and later the window gets a translucent status bar. The cast requires the host
        // to be PersonalActivity; any other host throws ClassCastException.
        if (Build.VERSION.SDK_INT >= 19) {
            ((PersonalActivity) getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return view;
    }

    /**
     * init must follow the lookups because it writes to etEmail and sets listeners on the other
     * two views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.EditEmail);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        init();
    }

    /**
     * Hides the keyboard before leaving. Any exception, such as one from a missing activity, is
     * printed and ignored so that super.onBack still runs.
     */
    @Override
    public void onBack() {

        LogUtils.d(EditEmailFragment.class, "onBack() .");
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBack();
    }


    private void init() {
        etEmail.setText(IHTUserMng.getInstance().getEmail());
        ivDelete.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                etEmail.setText("");
                break;
            case R.id.tv_sure:
                refresh();
                break;
        }
    }

    /**
     * Empty input shows the empty-input toast, and text that fails isEmail shows the format toast;
     * only valid text is sent. The text is kept in the email field so that the success callback
     * saves the value to preferences.
     */
    private void refresh() {
        email = etEmail.getText().toString();
        if (email == null || email.length() <= 0) {
            ToastSNS.show(getActivity(), R.string.input_is_empty);
        } else {
            if (isEmail(email)) {
                HTBaseRequest editRequest = new HTBaseRequest();
                editRequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
                Map<String, String> param = new HashMap<>();
                param.put("mail", email);
                editRequest.setParams(param);
                HTRequestExecutor.getInstance().start(editRequest, new IHTRequestResult() {
                    @Override
                    public void onRequestSuccess(int code, Object data) {
                        // Posted to the main looper because the work touches views, the keyboard
                        // and navigation from inside the request callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                IHTPreferencesUser.getInstance().setUserEmail(email);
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
                        if (errmsg != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errmsg.contains("No moduser")) {
                                        ToastSNS.show(getActivity(), getString(R.string.input_diff_email));
                                    } else
                                        ToastSNS.show(getActivity(), R.string.format_error);
                                }
                            });
                        }
                    }
                });
            } else {
                ToastSNS.show(getActivity(), R.string.not_Email_format);
            }
        }
    }

    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * Creates the waiting dialog on first use and reuses it on later calls.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new DialogWaitting(getActivity());
        }

        mDialog.show();
    }
}
