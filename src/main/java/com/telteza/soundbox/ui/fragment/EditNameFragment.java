/*
 * Lets the user change their display name. The field is filled with the current name from
 * IHTUserMng when the view is created. Tapping confirm either rejects an unchanged name or opens a
 * yes/no dialog, and only "yes" sends the nickname to the user-info endpoint. The request result
 * is handled on the main looper: a success updates the stored nickname and user info, then closes
 * the page if it is still attached; an error shows a toast. onBack hides the soft keyboard before
 * the base back handling runs.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.Map;

public class EditNameFragment extends BaseFragment implements View.OnClickListener {

    private EditText edName;// 昵称
    private TextView tvSure; // 确定修改
    private ImageView ivDelete; // 删除图标
    /**
     * Name loaded in init. onClick compares the field against it to detect an unchanged entry. It
     * is set only when the view is created, not after a successful change.
     */
    private String name;
    private DialogWaitting mDialog;

    public EditNameFragment() {
        isStartAnimation = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_edit_name, container, false);
    }

    @Override
    public void onBack() {


        // getActivity() returns null once the fragment is detached, so this lookup can throw. The
        // catch absorbs that or any other failure, so super.onBack() still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onBack();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.EditName);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        edName = (EditText) view.findViewById(R.id.et_name);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        init();
    }

    private void init() {
        name = IHTUserMng.getInstance().getDispName();
        edName.setText(name);
        tvSure.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                edName.setText("");
                break;
            case R.id.tv_sure:
                // A non-empty entry equal to the loaded name is rejected here. An empty field
                // still opens the dialog and is rejected later in refreshName. Example: with name
                // "Tom", typing "Tom" shows the same-input toast; clearing the field and choosing
                // yes shows the cannot-be-empty toast, and no request is sent.
                if (edName.getText() != null
                        && edName.getText().length() > 0
                        && edName.getText().toString().equals(name)) {
                    ToastSNS.show(getActivity(), R.string.Input_is_the_same);
                } else {
                    showConfirDialog();
                }
                break;
        }
    }

    /**
     * The success callback reads this field rather than the EditText, so the nickname saved
     * locally is the one that was submitted, even if the field is edited while the request runs.
     */
    private String newName;

    private void refreshName() {
        newName = edName.getText().toString();
        // TextUtils.isEmpty is true for both null and zero length, so a cleared field never
        // reaches the request.
        if (TextUtils.isEmpty(newName)) {
            ToastSNS.show(getActivity(), getString(R.string.Input_cant_be_null));
        } else {
            HTBaseRequest editReuquest = new HTBaseRequest();
            editReuquest.setUrl(HTApi.USER_INFO_MOTIFY.url());
            Map<String, String> params = new HashMap<String, String>();
            params.put("nickname", newName);
            editReuquest.setParams(params);
            // Both non-empty callbacks post their work to the main looper with a Handler before
            // touching views, preferences or toasts.
            HTRequestExecutor.getInstance().start(editReuquest, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            IHTPreferencesUser.getInstance().setUserNickName(newName);
                            IHTUserMng.getInstance().refreshUserInfo();
                            // The name is saved; a page the user has already left is not closed again.
                            if (!isAdded()) {
                                return;
                            }
                            // These steps need the fragment to be attached. The keyboard is hidden
                            // and both profile pages are refreshed before the page is closed
                            // through the host's back handling.
                            hideInputMethod();
                            PersonCenterFragment.refresh();
                            PersonalFragment.refresh();
                            getContext().onBackPressed();
                        }
                    });
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    // errcode and errmsg are only logged. For any error the user sees the same
                    // enter_diff_name toast.
                    LogUtils.d(EditNameFragment.class, "errcode is " + errcode + " errmsg is " + errmsg);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(getActivity(), R.string.enter_diff_name);
                        }
                    });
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

    /**
     * Only the positive button calls refreshName; the negative button just dismisses. So no
     * request is sent without an explicit yes.
     */
    private void showConfirDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("是否确定修改昵称")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshName();
            }
        }).show();

    }
}
