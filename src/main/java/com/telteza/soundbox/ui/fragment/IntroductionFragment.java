/*
 * Lets the user edit their profile introduction, prefilled from the current user, with a live
 * character counter against a 300-character limit. Confirming sends the text to the server. On
 * success it stores the text locally, refreshes the user info and the person-center view, hides
 * the keyboard and goes back. On error it shows the server's message.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;

public class IntroductionFragment extends BaseFragment implements View.OnClickListener {
    private EditText etIntroduction;
    private ImageView ivDelete;
    private TextView tvCount,tvSure;
    private String info;
    private DialogWaitting mDialog;

    public IntroductionFragment() {
        isStartAnimation = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.Introduction);
        etIntroduction = (EditText) view.findViewById(R.id.et_introduction);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        init();
    }

    private void init() {
        // Starts from the stored introduction, so the counter below shows its length at once.
        etIntroduction.setText(IHTUserMng.getInstance().getmUserintro());
        ivDelete.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // For example, 42 characters show "42/300". The limit is enforced in refresh, not here.
        tvCount.setText(etIntroduction.getText().length() + "/300");
        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText from the delete button, so the count
                // stays current.
                tvCount.setText(etIntroduction.getText().length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                etIntroduction.setText("");
                break;
            case R.id.tv_sure:
                refresh();
                break;
        }
    }



    @Override
    public void onBack() {
        // Hides the keyboard before leaving. Any failure, such as having no attached activity, is
        // printed and the back step still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etIntroduction.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBack();
    }

    private void refresh() {
        // Kept in a field because the success callback saves this same text later.
        info = etIntroduction.getText().toString();
        // Empty text gets an input-failed toast, 1 to 300 characters are sent, and 301 or more get
        // an out-of-range toast.
        if (info != null && info.length() > 0) {
            if (info.length() > 300) {
                ToastSNS.show(getActivity(), R.string.out_of_range);

            } else {
                HTBaseRequest editRequest = new HTBaseRequest();
                editRequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
                Map<String, String> param = new HashMap<>();
                param.put("brief", info);
                editRequest.setParams(param);
                HTRequestExecutor.getInstance().start(editRequest, new IHTRequestResult() {
                    @Override
                    public void onRequestSuccess(final int code, Object data) {
                        // The local updates and the navigation are posted to the main looper
                        // instead of running in the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The local copy changes only after the server accepts the edit;
                                // the dependent views are then refreshed before leaving.
                                IHTPreferencesUser.getInstance().setUserIntro(info);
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
                        // Errors without a message, and timeouts, show nothing.
                        if (errmsg != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastSNS.show(getActivity(), errmsg);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            ToastSNS.show(getActivity(), R.string.Input_failed);
        }

    }

    private void showDialog() {
        // The waiting dialog is created once and reused on later calls.
        if (mDialog == null) {
            mDialog = new DialogWaitting(getActivity());
        }
        mDialog.show();
    }
}
