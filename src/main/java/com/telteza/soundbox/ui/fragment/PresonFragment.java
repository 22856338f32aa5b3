/*
 * Shows the personal-center screen: the user's avatar and name, rows that open other activities, a
 * red dot for pending device authorizations, and a logout button behind a confirm dialog. The view
 * is set up in two steps. ButterKnife binds the help row in onCreateView, and findViewById wires
 * the other views in onViewCreated, after which every click except the help row goes through
 * onClick. Each onStart sends the authorization query and posts the dot update back to the UI
 * thread. EventBus registration lasts from the first onCreateView until onDestroy, so a
 * "refreshUserIcon" string event reloads the avatar for as long as the fragment exists.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTLogout;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.AuthorizeInfo;
import com.telteza.soundbox.bean.HTAuthQueries;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityMyMusicMenu;
import com.telteza.soundbox.ui.activity.FindDeviceActivity;
import com.telteza.soundbox.ui.activity.HistoryActivity;
import com.telteza.soundbox.ui.activity.ImpowerActivity;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.activity.PersonalActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PresonFragment extends BaseFragment implements View.OnClickListener {


    private ImageView ivIcon;
    private Dialog dialog;
    /**
     * Built on the first logout press and reused after that; its yes and no buttons report to
     * onClick.
     */
    private Dialog exitDialog;
    private RelativeLayout rlMyCollection, rlHistory, rlMyMusicMenu, rvDevice,rlSq;
    private TextView tvName;
    private Button btnExit;
    /**
     * What codes handled by mHandler; the two values must stay distinct for its switch.
     */
    private static final int MESSAGE_GET_INFO_TIMEOUT = 1;
    private static final int MESSAGE_HIDE_DIALOG = 2;
    private TextView tvRequest;
    /**
     * Filled by PresonFragment$$ViewInjector during ButterKnife.inject and set back to null in
     * onDestroyView.
     */
    @InjectView(R.id.rl_my_help_article)
    RelativeLayout rlMyHelpArticle;
    /**
     * Red dot beside the authorization row; accredit shows it when the authorization list has at
     * least one entry.
     */
    private ImageView ivRedCircle;

    public PresonFragment() {
        super();
        isStartAnimation = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(PresonFragment.class, "onCreateView()");
        // The check is needed because the view can be created again while the fragment lives on,
        // and unregister only happens in onDestroy. EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_preson, container, false);
        // Must come after inflate, because it binds rlMyHelpArticle and its click handler from the
        // new view.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ivIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        tvName = (TextView) view.findViewById(R.id.tv_user_name);
        rlMyCollection = (RelativeLayout) view.findViewById(R.id.rl_my_collection);
        rlHistory = (RelativeLayout) view.findViewById(R.id.rl_history);
        rlMyMusicMenu = (RelativeLayout) view.findViewById(R.id.rl_my_music_menu);
        rlSq = (RelativeLayout) view.findViewById(R.id.rl_equipment_authorization);
        rvDevice = (RelativeLayout) view.findViewById(R.id.rl_find_device);
        btnExit = (Button) view.findViewById(R.id.btn_exit);
        tvRequest = (TextView) view.findViewById(R.id.tv_request);
        ivRedCircle = (ImageView) view.findViewById(R.id.iv_red_circle);

        setTitle(view, 3, R.string.PersonalCenter);


        // The fallback icon shows while the image loads and stays if the head image URL from
        // IHTUserMng fails to load.
        Glide.with(getActivity()).load(IHTUserMng.getInstance().getHeadImg()).error(R.drawable.icon_no_pic).placeholder(R.drawable.icon_no_pic).into(ivIcon);
        tvName.setText(IHTUserMng.getInstance().getUserName());

        // All these views share this fragment as their listener, and onClick tells them apart by
        // view id.
        ivIcon.setOnClickListener(this);
        rlMyCollection.setOnClickListener(this);
        rlHistory.setOnClickListener(this);
        rlMyMusicMenu.setOnClickListener(this);
        rvDevice.setOnClickListener(this);
        rlSq.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        setMusicMenu(view);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back to this screen checks the
        // authorization list again.
        accredit();
    }

    @Subscribe
    public void onMyEvent(Object data) {
        // Receives every posted object type. Strings are logged, only one equal to
        // "refreshUserIcon" reloads the avatar, and other types are ignored.
        if (data instanceof String) {
            LogUtils.zk(PresonFragment.class,"eventbus data is "+data);
            String result = data.toString();
            LogUtils.zk(PresonFragment.class,"refresh icon");

            if ("refreshUserIcon".equals(result)) {
                refresh();
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(PresonFragment.class, "onDestoryView()");
        // Sets the ButterKnife-bound field to null so the destroyed view is no longer referenced
        // through it.
        ButterKnife.reset(this);
    }

    /**
     * 授权信息查询
     */
    private void accredit() {
        // The request is typed with HTAuthQueries, so onRequestSuccess receives the parsed result
        // as that type.
        HTBaseRequest queryList = new HTBaseRequest(HTAuthQueries.class);
        queryList.setUrl(HTApi.USER_AUTHORIZE_LIST.url());
        HTRequestExecutor.getInstance().start(queryList, new IHTRequestResult<HTAuthQueries>() {
            @Override
            public void onRequestSuccess(int respCode, final HTAuthQueries data) {
                // The result can arrive after the fragment has left its activity, so a null or
                // destroyed activity drops it.
                final Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getQuerylist fills the passed list; zero entries hide the dot, and
                            // one or more show it.
                            List<AuthorizeInfo> list = new ArrayList<AuthorizeInfo>();
                            data.getQuerylist(list);
                            if (list.size() != 0) {
                                ivRedCircle.setVisibility(View.VISIBLE);
                            } else {
                                ivRedCircle.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // Errors and timeouts leave the red dot as it was.
            @Override
            public void onRequestError(int code, String msg) {

            }

            @Override
            public void onRequestTimeout() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_icon:
                startActivity(new Intent(getContext(), PersonalActivity.class));
                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
            case R.id.rl_my_collection:
                startActivity(new Intent(getContext(), MyCollectionActivity.class));
                break;
            case R.id.rl_history:
                startActivity(new Intent(getContext(), HistoryActivity.class));
                break;
            case R.id.rl_my_music_menu:
                startActivity(new Intent(getContext(), ActivityMyMusicMenu.class));
                break;
            case R.id.rl_equipment_authorization:
                startActivity(new Intent(getContext(), ImpowerActivity.class));
                break;
            // No break: after logout starts, this case falls into btn_no, so the exit dialog is
            // dismissed for both buttons.
            case R.id.btn_yes:
                cancellation();
            case R.id.btn_no:
                exitDialog.dismiss();
                break;

            case R.id.rl_find_device:
                Intent intent = new Intent(getActivity(), FindDeviceActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showExitDialog() {
        // The dialog and its button listeners are set up only once; later calls just show it
        // again.
        if (exitDialog == null) {
            exitDialog = new Dialog(getContext(), R.style.draw_dialog);
            exitDialog.setContentView(R.layout.dialog_exit);
            Button btnYes = (Button) exitDialog.findViewById(R.id.btn_yes);
            Button btnNO = (Button) exitDialog.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);
        }
        exitDialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeout and hide messages so they are not handled after the fragment is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the thread that creates the fragment. A timeout closes the dialog and shows a
     * failure toast; a hide request closes the dialog only if it is still showing.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_GET_INFO_TIMEOUT:
                    // 关闭dialog
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // getActivity() is used without a null check, so this message must only arrive
                    // while the fragment is attached; onDestroy removes pending messages for that
                    // reason.
                    ToastSNS.show(getActivity(), getActivity().getString(R.string.request_failure));
                    break;
                case MESSAGE_HIDE_DIALOG:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

        ;
    };

    private void cancellation() {
        // The logout request is started with a null result callback, so its outcome is not
        // observed before the app moves on.
        HTBaseRequest logoutRequest = new HTBaseRequest(HTLogout.class);
        logoutRequest.setUrl(HTApi.LOGOUT_API.url());
        //手动注销
        HTRequestExecutor.getInstance().start(logoutRequest, null);
        //取消友盟帐号
        MobclickAgent.onProfileSignOff();
        // The login activity is started first and the host activity finished afterwards, so this
        // screen is gone once login opens.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    public void refresh() {
        // Reloads from the current head image URL, without the placeholder and error drawables
        // used in onViewCreated.
        String url = IHTUserMng.getInstance().getHeadImg();
        LogUtils.zk(PresonFragment.class, "refresh img icon");
        Glide.with(getActivity()).load(url).into(ivIcon);
    }


    @OnClick(R.id.rl_my_help_article)
    public void onViewClicked() {
        // Relies on getContext() returning a host type that offers pushFragmentToBackStack; the
        // help screen opens as a fragment on that back stack, not as a new activity.
        getContext().pushFragmentToBackStack(HelpFragment.class);
    }
}
