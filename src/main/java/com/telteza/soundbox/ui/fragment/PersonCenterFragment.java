/*
 * Shows the signed-in user's profile screen and lets the user change avatar, birthday and sex,
 * open the other profile pages, and log out. Values are read from the user manager singleton into
 * injector-bound views and four static text views; the static refresh() updates those four from
 * elsewhere, and onDestroyView clears them. Birthday and sex edits send a user-info modify
 * request; on success the handler stores the value in user preferences, refreshes the manager and
 * updates the view on the main looper. An avatar change runs through camera capture or gallery
 * pick, a square crop, a PNG written to imgPATH, a file upload, and a second modify request that
 * attaches the returned image id.
 */
package com.telteza.soundbox.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.AboutActivity;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.OpinionActivity;
import com.telteza.soundbox.ui.activity.PersonalActivity;
import com.telteza.soundbox.ui.window.DatePickWindow;
import com.telteza.soundbox.ui.window.GenderWindow;
import com.telteza.soundbox.ui.window.NetModeSelectWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UploadUtil;
import com.telteza.soundbox.widget.ActionSheetDialog;
import com.telteza.soundbox.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The fragment is its own listener for four roles: the exit dialog's buttons, the gender picker,
 * the date picker and the permission-library callbacks.
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, GenderWindow.GenderCallback, DatePickWindow.DateCallback, EasyPermissions.PermissionCallbacks {
    @InjectView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @InjectView(R.id.rl_email)
    RelativeLayout rlEmail;
    @InjectView(R.id.tv_birthday)
    TextView tvBirthday;
    @InjectView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @InjectView(R.id.tv_sex)
    TextView tvSex;
    @InjectView(R.id.rl_sex)
    RelativeLayout rlSex;
    @InjectView(R.id.rl_introduction)
    RelativeLayout rlIntroduction;
    @InjectView(R.id.rl_suggestion)
    RelativeLayout rlSuggestion;
    @InjectView(R.id.rl_about)
    RelativeLayout rlAbout;
    @InjectView(R.id.btn_exit)
    Button btnExit;
    @InjectView(R.id.iv_user_icon)
    CircularImage ivUserIcon;

    /**
     * Request code passed only to the permission library in getCameraPerssion.
     */
    private static final int RC_CAMERA_PERM = 3;
    private static final String TAG = "PersonCenterFragment";

    /**
     * A single fixed file under the external storage root. Every saveBitmap call overwrites it, so
     * the camera, gallery, crop and upload steps always hand the same path along.
     */
    private static final String imgPATH = Environment.getExternalStorageDirectory() + "/hitingausericon.png";
    /**
     * Holds the last gallery image decoded by convertUri, so the next convertUri call can recycle
     * it through gcBitmap before decoding another.
     */
    private static Bitmap bitmap;
    /**
     * These views are static so that the static refresh() can reach them. They point at the views
     * of the most recently created view hierarchy until it is destroyed. ButterKnife.reset does
     * not clear them; onDestroyView does.
     */
    private static TextView tvPhone;
    private static TextView tvUserName;
    static TextView tvEmail;
    static TextView tvInfo;
    /**
     * Created on first use in showExitDialog and reused afterwards.
     */
    private Dialog exitDialog;
    /**
     * Created lazily in showGenderWindow and kept for later taps.
     */
    private GenderWindow genderWindow;
    private DatePickWindow datePickWindow;
    /**
     * Index 0 is the camera and index 1 is storage; getPermission reads them by these positions.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String tag){
        if("currentDevIsOnline".equals(tag)){
            ivBack.setSelected(true);
        }else if("currentDevIsOffline".equals(tag)){
            ivBack.setSelected(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_center, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later this adds the translucent-status flag to the host activity's
            // window. The flag is not removed in this class.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The injector fills only the annotated fields. The user-name, phone, email and info views
        // are not annotated, so they are looked up by hand below into the static fields.
        ButterKnife.inject(this, view);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        // A long press opens a dialog listing the account's user name, display name and user id.
        // Returning true consumes the press so no click follows.
        tvUserName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String userName = "用户名:" + IHTUserMng.getInstance().getUserName();
                String userNick = "用户昵称:" + IHTUserMng.getInstance().getDispName();
                String userId = "用户id:" + IHTUserMng.getInstance().getUserId();
                new AlertDialog.Builder(getActivity()).setMessage(userName + "\n" + userNick + "\n" + userId)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                return true;
            }
        });
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        tvInfo = (TextView) view.findViewById(R.id.tv_info);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setTitle and the ivBack/ivSetting icons come from the base class. The icons must exist
        // once setTitle returns, because listeners are attached to them right after.
        setTitle(view, 9, R.string.PersonalCenter);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetConfigPage();
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onToolViewItemClick: 修改用户信息");
                ((PersonalActivity) getActivity()).pushFragmentToBackStack(PersonalFragment.class, null);
            }
        });
        // Runs after injection and the static lookups in onCreateView, so every view initData
        // writes to is already set.
        initData();
    }


    private void initData() {
    /*设置用户头像*/

        Glide.with(getActivity())
                .load(IHTUserMng.getInstance().getHeadImg())
                .error(R.drawable.icon_no_pic)
                .placeholder(R.drawable.icon_no_pic)
                .into(ivUserIcon);
        int lastNetMode = ((HTApplication) getBaseActivity().getApplication()).getLastNetMode();
        IHTUserMng.getInstance().getUserName();
        String dispName = IHTUserMng.getInstance().getDispName();
        // Only the two known modes set the name; the test-server mode appends a suffix. Any other
        // value leaves the text view as the layout defined it.
        switch (lastNetMode) {
            case NetModeSelectWindow.NetMode.OUTER_NET:
                tvUserName.setText(dispName);
                break;
            case NetModeSelectWindow.NetMode.INTRANET:
                tvUserName.setText(dispName + "(测试服务器)");
                break;
        }
        tvPhone.setText(IHTUserMng.getInstance().getPhone());
        tvEmail.setText(IHTUserMng.getInstance().getEmail());

        tvBirthday.setText(IHTUserMng.getInstance().getBirthday());
        // A stored sex of 2 shows the woman string, and every other value shows the man string.
        // For example, 1 and 0 both display as man.
        tvSex.setText(IHTUserMng.getInstance().getmUsetsex() == 2 ? R.string.woman : R.string.man);
        tvInfo.setText(IHTUserMng.getInstance().getmUserintro());
    }

    /**
     * Does nothing while no view exists, since the static views are set in onCreateView. Unlike
     * initData, it does not add the test-server suffix and does not update birthday or sex.
     */
    public static void refresh() {
        if (tvUserName == null) {
            return;
        }
        tvUserName.setText(IHTUserMng.getInstance().getDispName());
        tvPhone.setText(IHTUserMng.getInstance().getPhone());
        tvEmail.setText(IHTUserMng.getInstance().getEmail());
        tvInfo.setText(IHTUserMng.getInstance().getmUserintro());
    }

    /**
     * On Android 6.0 and later, shows the explainer dialog when either the camera or the storage
     * permission is missing. Below 6.0 it does nothing, since such permissions are granted at
     * install.
     */
    @Deprecated
    private void getPermission() {
        /**
         * Android 6.0+ 的权限申请方式
         */
        LogUtils.d(PersonCenterFragment.class, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCameraPermission = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
            int checkReadWritePermission = ContextCompat.checkSelfPermission(getContext(), permissions[1]);
            LogUtils.d(PersonCenterFragment.class, "checkCameraPermission -->" + checkCameraPermission + " checkReadWritePermission -->" + checkReadWritePermission);
            // Both permissions must be granted to skip the dialog; one missing permission is
            // enough to show it.
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED || checkReadWritePermission != PackageManager.PERMISSION_GRANTED) {
                LogUtils.e(PersonCenterFragment.class, "动态获取权限");
                showDialogTipUserRequestPermission();
            }
        }

    }

    /**
     * 提示用户该请求权限的弹出框
     */
    private void showDialogTipUserRequestPermission() {

        // The positive button goes on to the system permission request. Cancel only dismisses the
        // dialog, and nothing is requested.
        new AlertDialog.Builder(getActivity())
                .setTitle("相机权限")
                .setMessage("此功能使用到您手机的相机权限和存储权限,请允许哦")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();

    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission() {
        LogUtils.d(PersonCenterFragment.class, "startRequestPermission --> Manifest.permission.CAMERA");
        // Asks for both entries of permissions with request code 1. No permission-result handling
        // is defined in this class.
        requestPermissions(permissions, 1);
    }

    @Override
    public void onDestroyView() {
        // The root is captured first, so the comparison below checks against this instance's own
        // hierarchy.
        View root = getView();
        super.onDestroyView();
        // Clears the injected fields; the static text views are handled separately below.
        ButterKnife.reset(this);
        // Only this instance's views are cleared; a newer instance may have set them since.
        if (root != null && tvUserName == root.findViewById(R.id.tv_user_name)) {
            tvUserName = null;
            tvPhone = null;
            tvEmail = null;
            tvInfo = null;
        }
    }

    @OnClick({R.id.iv_user_icon, R.id.rl_phone, R.id.rl_email, R.id.rl_birthday, R.id.rl_sex,
            R.id.rl_introduction, R.id.rl_suggestion, R.id.rl_about, R.id.btn_exit})
    public void onViewClicked(View view) {
        // Each id listed in the annotation has its own case. Rows that open editing pages push
        // fragments through the base-class context, while the suggestion and about rows start
        // activities.
        switch (view.getId()) {
            case R.id.iv_user_icon:

                Log.d(TAG, "onViewClicked: 图片点击");
                showSelectImageDialog();
                break;
            case R.id.rl_phone:
                Log.d(TAG, "onViewClicked: 联系电话");
                getContext().pushFragmentToBackStack(EditPhoneFragment.class);
                break;
            case R.id.rl_email:
                Log.d(TAG, "onViewClicked: 电子邮箱");
                getContext().pushFragmentToBackStack(EditEmailFragment.class);
                break;
            case R.id.rl_birthday:
                Log.d(TAG, "onViewClicked: 生日");
                showDatepickWindow();
                break;
            case R.id.rl_sex:
                Log.d(TAG, "onViewClicked: 性别");
                showGenderWindow();
                break;
            case R.id.rl_introduction:
                Log.d(TAG, "onViewClicked: 简介");
                getContext().pushFragmentToBackStack(IntroductionFragment.class);
                break;
            case R.id.rl_suggestion:
                Log.d(TAG, "onViewClicked: 意见反馈");
                startActivity(new Intent(getContext(), OpinionActivity.class));
                break;
            case R.id.rl_about:
                Log.d(TAG, "onViewClicked: 关于");
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.btn_exit:
                Log.d(TAG, "onViewClicked: 退出");
                showExitDialog();

                break;
        }
    }

    /**
     * Opens MainActivity and then stores a config mode as an enum ordinal. Reordering
     * NetConfigMode's constants would change which mode a stored number means.
     */
    private void gotoNetConfigPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SERVERSOUND_BLE_LEXIN_LANQI_CONFIG.ordinal());
    }

    private void showSelectImageDialog() {
        // Two sheet items are shown. Tapping outside closes the sheet, and the back key does not,
        // because it is set non-cancelable.
        new ActionSheetDialog(getActivity()).builder()
                .setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick() {
                                LogUtils.d(PersonCenterFragment.class, "拍照 onToolViewItemClick -----------");
                                Environment.getExternalStorageState();
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Capture is started through the host activity, not the fragment,
                                // using request code 1.
                                getActivity().startActivityForResult(openCameraIntent, SYSTEM_CAMERA_REQUESTCODE);
                            }
                        })
                .addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick() {
                                LogUtils.d(PersonCenterFragment.class, "打开相册 onToolViewItemClick -----------");
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                // Gallery pick is started through the fragment with request code
                                // 2, so the result comes to this class's onActivityResult.
                                startActivityForResult(intent, MYAPP_CAMERA_REQUESTCODE);
                            }
                        })
                .show();
        // Runs right after the sheet appears. On Android 6.0 and later, if permissions are
        // missing, the explainer dialog can open over the sheet.
        getPermission();

    }

    private void showDatepickWindow() {

        // Built, wired to this fragment and titled only once; later taps reuse the same window and
        // its callback.
        if (datePickWindow == null) {
            datePickWindow = new DatePickWindow(getActivity());
            datePickWindow.setOnDateCallback(this);
            datePickWindow.setTitle(getContext().getResources().getString(R.string.date_setting));
        }
        // Both pickers are anchored at the bottom of the activity view with id frame, which the
        // host layout must contain.
        datePickWindow.showAtLocation((View) getActivity().findViewById(R.id.frame), Gravity.BOTTOM, 0, 0);
    }

    private void showGenderWindow() {
        if (genderWindow == null) {
            genderWindow = new GenderWindow(getActivity());
            genderWindow.setOnCallback(this);
        }
        genderWindow.showAtLocation((View) getActivity().findViewById(R.id.frame), Gravity.BOTTOM, 0, 0);
    }

    private void showExitDialog() {
        // The dialog and its button wiring are created once. Both buttons go to onClick below,
        // which tells them apart by id.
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

    private void cancellation() {
        HTBaseRequest logoutRequest = new HTBaseRequest(HTLogout.class);
        logoutRequest.setUrl(HTApi.LOGOUT_API.url());
        // The logout request is started with no result callback, so the code goes on to the login
        // screen without waiting for the server.
        HTRequestExecutor.getInstance().start(logoutRequest, null);
        MobclickAgent.onProfileSignOff();
        Log.d(TAG, "cancellation: activity is " + getActivity());

        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        // The activity is finished after LoginActivity is started, so pressing back from login
        // does not return to this screen.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no break, the yes case falls into the no case. After logging out, the dialog is
            // still dismissed.
            case R.id.btn_yes:
                cancellation();
            case R.id.btn_no:
                exitDialog.dismiss();
                break;
        }
    }


    @OnClick(R.id.iv_user_icon)
    public void onViewClicked() {
    }

    @Override
    public void OnCallback(final int sex) {
        HTBaseRequest editrequest = new HTBaseRequest();
        LogUtils.d(PersonCenterFragment.class, "OnCallback url is " + HTApi.USER_INFO_MOTIFY.url());
        editrequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
        Map<String, String> params = new HashMap<>();
        params.put("sex", "" + sex);
        editrequest.setParams(params);
        HTRequestExecutor.getInstance().start(editrequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                // Success work is posted to the main looper because it updates tvSex. Preferences
                // are written before refreshUserInfo so the manager reads the new value.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IHTPreferencesUser.getInstance().setUserSex(sex);
                        IHTUserMng.getInstance().refreshUserInfo();
                        tvSex.setText(IHTUserMng.getInstance().getmUsetsex() == 2 ? R.string.woman : R.string.man);
                    }
                });
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, final String errmsg) {
                // An error with a null message shows nothing.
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

    @Override
    public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
        // Parts are joined without zero padding, and noon is always appended. For example, 1990, 5
        // and 7 become "1990-5-7 12:00:00".
        final String birthday = year + "-" + monthOfYear + "-" + dayOfMonth + " 12:00:00";
        HTBaseRequest editRequest = new HTBaseRequest();
        editRequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
        Map<String, String> param = new HashMap<>();
        param.put("birthday", birthday);
        editRequest.setParams(param);
        HTRequestExecutor.getInstance().start(editRequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the exact string that was sent. The text view then shows whatever
                        // the manager returns after its refresh.
                        IHTPreferencesUser.getInstance().setUserBirthday(birthday);
                        IHTUserMng.getInstance().refreshUserInfo();
                        tvBirthday.setText(IHTUserMng.getInstance().getBirthday());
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
                            ToastSNS.show(getActivity(), errmsg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(PersonCenterFragment.class, "requestCode is " + requestCode + " resultCode is " + resultCode);
        if (requestCode == SYSTEM_CAMERA_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // Extras may be absent, for example when capture saved to a file instead of returning
            // a thumbnail. In that case the branch does nothing.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                Uri tempUri = saveBitmap(bitmap);
                startImageZoom(tempUri);
            }

        } else if (requestCode == MYAPP_CAMERA_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // The picked content Uri is copied into imgPATH first, so the crop always receives a
            // file Uri. A failed copy yields null, which startImageZoom reports as a failed
            // upload.
            Uri temp = data.getData();
            /**
             * 先将相册图片保存为bitmap文件，再进行系统裁剪
             */
            Uri bitmap = convertUri(temp);
            startImageZoom(bitmap);
        } else if (requestCode == SYSTEM_CROP_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            // The crop returns its result in the "data" extra because return-data was set. A
            // missing bitmap or a failed save stops here with a failure toast.
            Bitmap bitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");
            if (bitmap == null || saveBitmap(bitmap) == null) {
                ToastSNS.show(getContext(), "上传失败");
                return;
            }
            // The icon shows the cropped image right away, before the upload result is known.
            ivUserIcon.setImageBitmap(bitmap);
            // A time-stamped name is sent to the server. For example, 1700000000000 gives
            // "icon1700000000000.png", while the local file stays at imgPATH.
            final String name = "icon" + System.currentTimeMillis() + ".png";

            // The listener is set before uploadFile starts, so the upload's result reaches this
            // handler.
            UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() { //设置监听器监听上传状态

                @Override
                public void onUploadDone(String str) {
                    LogUtils.d(PersonCenterFragment.class, "onUploadDone " + str);
                    // The response string is moved to the Android main thread before it is parsed,
                    // because the toasts and preference updates below run there.
                    Observable.just(str).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            LogUtils.i(PersonCenterFragment.class, "返回结果::" + s);
                            try {
                                JSONObject json = new JSONObject(s);
                                int ret = json.optInt("ret");
                                // A ret of 0 means the image was stored. Its URL is saved and an
                                // event is posted, then a second modify request links the new
                                // image id to the user. A ret of 413 and any other value only show
                                // toasts.
                                if (ret == 0) {
                                    final int imgid = json.optInt("imgid");
                                    IHTPreferencesUser.getInstance().setUserHeadImg(json.optString("imgurl"));
                                    IHTUserMng.getInstance().refreshUserInfo();
                                    LogUtils.zk(PersonCenterFragment.class, "refresh");
                                    EventBus.getDefault().post("refreshUserIcon");
                                    HTBaseRequest editReuqest = new HTBaseRequest();
                                    editReuqest.setUrl(HTApi.USER_INFO_MOTIFY.url());
                                    Map<String, String> params = new HashMap<>();
                                    // replace=true is sent with the new image id from the upload
                                    // response. The id is stored locally only after this request
                                    // succeeds.
                                    params.put("replace", "true");
                                    params.put("img.id", "" + imgid);
                                    editReuqest.setParams(params);
                                    HTRequestExecutor.getInstance().start(editReuqest, new IHTRequestResult() {
                                        @Override
                                        public void onRequestSuccess(int code, Object data) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    IHTPreferencesUser.getInstance().setUserImgId(imgid);
                                                    // The toast is skipped if the fragment has left its
                                                    // activity by the time the request returns.
                                                    if (getActivity() != null) {
                                                        ToastSNS.show(getContext(), "上传成功");
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onRequestTimeout() {
                                            // Both timeout and error use the same failure path,
                                            // which checks the activity again on the main looper.
                                            showUploadFailed();
                                        }

                                        @Override
                                        public void onRequestError(int errcode, String errmsg) {
                                            showUploadFailed();
                                        }
                                    });

                                } else if (ret == 413) {
                                    ToastSNS.show(getContext(), "上传文件太大");
                                } else {
                                    ToastSNS.show(getContext(), "上传失败");
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is reported as a failed upload.
                                e.printStackTrace();
                                ToastSNS.show(getContext(), "上传失败");
                            }
                        }
                    });
                }

                @Override
                public void onUploadProcess(int uploadSize) {

                }

                @Override
                public void initUpload(int fileSize) {

                }
            });
            // Sends the saved file at imgPATH under the form field "newimgfile". The last argument
            // passes no extra parameters.
            UploadUtil.getInstance().uploadFile(imgPATH,
                    "newimgfile",
                    HTApi.HT_USER_UPDATE_USERICON.url(),
                    name,
                    null);
            LogUtils.d(PersonCenterFragment.class, "upload pic " + HTApi.HT_USER_UPDATE_USERICON.url());
        } else {
            LogUtils.d(PersonCenterFragment.class, "no response");

        }

    }

    /**
     * 裁剪头像
     *
     * @param uri
     */
    private void startImageZoom(Uri uri) {
        // A null Uri comes from a failed copy in convertUri or saveBitmap and is reported as a
        // failed upload.
        if (uri == null) {
            ToastSNS.show(getContext(), "上传失败");
            return;
        }
        // The crop uses a non-public intent action, so a device may have no app to handle it. The
        // catch below turns that case into a toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);      // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);   // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputY", 100);
        // return-data asks the crop app to put the result bitmap in the "data" extra, which the
        // crop branch of onActivityResult reads.
        intent.putExtra("return-data", true);
        try {
            // Started through the fragment with request code 3, so the result comes back to this
            // class.
            startActivityForResult(intent, SYSTEM_CROP_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            ToastSNS.show(getContext(), "上传失败");
        }
    }

    private void showUploadFailed() {
        // Upload callbacks may arrive off the main thread, so the toast is posted to the main
        // looper and skipped once the fragment is detached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ToastSNS.show(getContext(), "上传失败");
            }
        });
    }

    /**
     * 转化Bitmap
     */
    public Uri convertUri(Uri uri) {
        // Returns null if the stream cannot be opened or read. The result is passed straight on to
        // startImageZoom, which then reports the failure.
        Uri resultUri = null;
        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(uri);

            // The previous decoded image is recycled before the new one replaces it in the static
            // field.
            gcBitmap();
            bitmap = BitmapFactory.decodeStream(is);               //生成bitmap
            is.close();
            // Saving re-encodes the decoded image into imgPATH. The returned Uri points at that
            // file, not at the gallery item.
            resultUri = saveBitmap(bitmap);                              //保存
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultUri;
    }

    /**
     * 释放资源
     */
    public void gcBitmap() {
        // Only a live bitmap is recycled. Clearing the reference and calling System.gc follow, and
        // the gc call is only a request to the runtime.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }


    private Uri saveBitmap(Bitmap b) {
        File tempFile = new File(Environment.getExternalStorageDirectory() + "/hitinga");
        if (tempFile == null)
            tempFile.mkdir();
        // Always writes to the same fixed path, replacing any earlier file there.
        File img = new File(imgPATH);
        LogUtils.i(PersonCenterFragment.class, "path is" + img.getAbsolutePath());
        try {
            FileOutputStream fos = new FileOutputStream(img);
            // PNG is lossless, so the platform ignores the quality value of 30; the file keeps the
            // full bitmap.
            b.compress(Bitmap.CompressFormat.PNG, 30, fos);
            fos.flush();
            fos.close();
            // A file Uri is returned only after the stream is flushed and closed; any IO failure
            // gives null instead.
            return Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * *******************************权限框架******************************************
     */

    private void getCameraPerssion() {
        Log.d(TAG, "getCameraPerssion:");
        // Requests the camera permission through the permission library with code 3 and a
        // rationale message, and only when it is not already held.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            Log.d(TAG, "getCameraPerssion: yes");
        } else {
            Log.d(TAG, "getCameraPerssion: no");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "上传头像需要需要相机权限", RC_CAMERA_PERM, perms);
        }
    }

    /**
     * Holds only the camera permission, unlike the two-entry permissions array used by
     * getPermission.
     */
    private String[] perms = {Manifest.permission.CAMERA};
    /**
     * Codes matched in onActivityResult: 1 for camera capture, 2 for gallery pick and 3 for crop.
     */
    private final int SYSTEM_CAMERA_REQUESTCODE = 1;
    private final int MYAPP_CAMERA_REQUESTCODE = 2;
    private final int SYSTEM_CROP_REQUESTCODE = 3;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted: ");
        for (int i = 0; i < perms.size(); i++) {
            Log.d(TAG, "onPermissionsGranted: " + perms.get(i));
        }


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied: requestCode is " + requestCode);
        for (int i = 0; i < perms.size(); i++) {
            Log.d(TAG, "onPermissionsGranted: " + perms.get(i));
        }
    }


}
