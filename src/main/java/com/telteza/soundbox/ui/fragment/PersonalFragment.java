/*
 * Shows the signed-in user's profile from IHTUserMng and lets the user change it in three ways: by
 * pushing an edit fragment, by choosing a date or gender in a popup, or by replacing the avatar.
 * Birthday and gender changes send a USER_INFO_MOTIFY request. On success they store the value in
 * IHTPreferencesUser, call refreshUserInfo and redraw the field on the main thread. The avatar
 * flow goes from camera or gallery to the system crop activity, saves the crop to imgPATH and
 * uploads that file with UploadUtil; a zero "ret" in the reply starts a second modify request that
 * sends the new image id. Static view fields let the static refresh() update whichever instance is
 * on screen, and onDestroyView clears them.
 */
package com.telteza.soundbox.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTLoginType;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTLogout;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.ui.window.DatePickWindow;
import com.telteza.soundbox.ui.window.GenderWindow;
import com.telteza.soundbox.utils.DialogWaitting;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UploadUtil;
import com.telteza.soundbox.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 功能描述: 个人信息。
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, DatePickWindow.DateCallback, GenderWindow.GenderCallback {

    /**
     * Clickable rows looked up in onViewCreated; onClick tells them apart by view id.
     */
    private View phone, introduction, password, name, email, birthday, sex;
    private ImageView ivIcon;
    private TextView tvName;
    /**
     * These fields are static so the static refresh() can reach them. They point at the views of
     * the most recently created instance until its view is destroyed.
     */
    private static TextView tvUserNickName;//昵称
    private static TextView tvPhone, tvEmail;
    private static TextView tvUserAccount;
    private static TextView tvInfo;
    /**
     * Not static, so only this instance's onDateChanged and OnCallback callbacks redraw them.
     */
    private TextView tvBirthday, tvSex;
    private Button btnCancellation;
    /**
     * Created lazily by showDialog, which cancellation calls before starting the request, so the
     * logout callbacks can dismiss it.
     */
    private DialogWaitting mDialog;
    /**
     * One fixed file: every saveBitmap call overwrites it, and the avatar upload reads from it.
     */
    private static final String imgPATH = Environment.getExternalStorageDirectory() + "/hitingausericon.png";
    /**
     * Built on first use and kept, so later taps reopen the same window with its callback already
     * set.
     */
    private DatePickWindow datePickWindow;//选择日期
    private GenderWindow genderWindow;



    /**
     * The order matters: getPermission reads index 0 as camera and index 1 as storage.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * These three codes tell the results apart in onActivityResult; the avatar flow runs 1 or 2
     * first, then 3.
     */
    private final int SYSTEM_CAMERA_REQUESTCODE = 1;
    private final int MYAPP_CAMERA_REQUESTCODE = 2;
    private final int SYSTEM_CROP_REQUESTCODE = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }


    /**
     * Holds the last decoded gallery image so gcBitmap can recycle it before the next decode;
     * being static, it outlives the fragment instance.
     */
    private static Bitmap bitmap;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        phone = view.findViewById(R.id.rl_phone);
        introduction = view.findViewById(R.id.rl_introduction);//个人简介
        password = view.findViewById(R.id.rl_password);//密码
        name = view.findViewById(R.id.rl_name);//昵称
        email = view.findViewById(R.id.rl_email);//邮箱
        birthday = view.findViewById(R.id.rl_birthday);//生日
        sex = view.findViewById(R.id.rl_sex);//性别

        ivIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        tvName = (TextView) view.findViewById(R.id.tv_user_name);//昵称
        tvUserNickName = (TextView) view.findViewById(R.id.tv_user_nick_name);//昵称
        tvUserAccount = (TextView) view.findViewById(R.id.tv_user_account_name);//账户
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvSex = (TextView) view.findViewById(R.id.tv_sex);
        tvInfo = (TextView) view.findViewById(R.id.tv_info);
        btnCancellation = (Button) view.findViewById(R.id.btn_cancellation);

        ivIcon.setOnClickListener(this);
        tvName.setOnClickListener(this);
        phone.setOnClickListener(this);
        introduction.setOnClickListener(this);
        password.setOnClickListener(this);
        name.setOnClickListener(this);
        email.setOnClickListener(this);
        birthday.setOnClickListener(this);
        sex.setOnClickListener(this);
        btnCancellation.setOnClickListener(this);
        setTitle(view, 0, R.string.infomation_change);

        // An in-memory head bitmap wins over reloading the URL; when the URL fails to load or is
        // still loading, the no-picture drawable shows.
        if (IHTUserMng.getInstance().getHeadBmp() != null) {
            ivIcon.setImageBitmap(IHTUserMng.getInstance().getHeadBmp());
        } else {
            Glide.with(getActivity()).load(IHTUserMng.getInstance().getHeadImg()).error(R.drawable.icon_no_pic).placeholder(R.drawable.icon_no_pic).into(ivIcon);
        }
        tvBirthday.setText(IHTUserMng.getInstance().getBirthday());
        // Gender code 2 shows "woman"; any other value, including 0, shows "man".
        tvSex.setText(IHTUserMng.getInstance().getmUsetsex() == 2 ? R.string.woman : R.string.man);

        // The password row stays only for the HT_LOGIN type, compared by enum name; every other
        // stored login type hides it.
        if (!IHTPreferencesUser.getInstance().getLoginType().equals(HTLoginType.HT_LOGIN.name())){
            password.setVisibility(View.GONE);
        }
        // Runs after the static fields above are set, so the early-return check in refresh passes.
        refresh();
    }

    /**
     * This does nothing while no view exists, since it writes to the static views set in
     * onViewCreated. Each call re-reads every field from IHTUserMng.
     */
    protected static void refresh() {
        // Null means no view has been created yet, or onDestroyView has cleared the fields, so
        // there is nothing to draw into.
        if (tvUserNickName == null) {
            return;
        }
        String dispName = IHTUserMng.getInstance().getDispName();
        tvUserNickName.setText(IHTUserMng.getInstance().getDispName());
        LogUtils.d(PersonalFragment.class, "refresh dispName " + dispName);
        // Reads each value fresh from the manager singleton, so calling refresh after
        // refreshUserInfo shows the new data.
        tvUserAccount.setText(IHTUserMng.getInstance().getUserName());
        tvEmail.setText(IHTUserMng.getInstance().getEmail());
        tvPhone.setText(IHTUserMng.getInstance().getPhone());
        tvInfo.setText(IHTUserMng.getInstance().getmUserintro());
    }

    @Override
    public void onClick(View v) {
        // Text-field rows push an edit fragment onto the host's back stack, birthday and sex open
        // bottom popups, and the avatar image or name checks permissions first.
        switch (v.getId()) {
            case R.id.rl_name:
                getContext().pushFragmentToBackStack(EditNameFragment.class);
                break;
            case R.id.iv_user_icon:
            case R.id.tv_user_name:
                LogUtils.zk(PersonalFragment.class, "上传头像");
                // When a permission is missing, getPermission shows an explanation dialog and
                // returns false, so the image picker only opens on a later tap once both are
                // granted.
                if (getPermission()) {
                    showSelectImageDialog();
                }
                break;
            case R.id.rl_phone:
                getContext().pushFragmentToBackStack(EditPhoneFragment.class);
                break;
            case R.id.rl_email:

                getContext().pushFragmentToBackStack(EditEmailFragment.class);
                break;
            case R.id.rl_birthday:
                showDatepickWindow();
                break;
            case R.id.rl_sex:
                showGenderWindow();
                break;
            case R.id.rl_introduction:
                getContext().pushFragmentToBackStack(IntroductionFragment.class);
                break;
            case R.id.rl_password:
                getContext().pushFragmentToBackStack(EditPasswardFragment.class);
                break;

            case R.id.btn_cancellation:
                cancellation();
                break;

            default:
                break;

        }
    }


    //适配6.0动态权限
    private boolean getPermission(){
        LogUtils.d(PersonalFragment.class,"动态权限");
        LogUtils.d(PersonalFragment.class,"Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        //6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCameraPermission = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
            int checkReadWritePermission = ContextCompat.checkSelfPermission(getContext(), permissions[1]);
            LogUtils.d(PersonalFragment.class,"checkCameraPermission"+checkCameraPermission+" checkReadWritePermission "+checkReadWritePermission);
            // Either permission missing is enough to block; both must be granted to go on.
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED ||
                    checkReadWritePermission != PackageManager.PERMISSION_GRANTED) {
                LogUtils.e(PersonalFragment.class,"1动态获取权限");
                showDialogTipUserRequestPermission();
                return false;
            }
        }
        return true;
    }

    /**
     * 提示用户申请权限
     */
    private void showDialogTipUserRequestPermission() {
        // The positive button starts the system permission request; the negative button calls
        // onBackPressed and leaves this screen.
        new AlertDialog.Builder(getActivity()).setTitle("相机权限不可用")
                .setMessage("此功能使用到您手机的相机权限和存储权限,请允许哦")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        })
                .setCancelable(true).show();
    }

    private void startRequestPermission() {
        // The request is made on the host activity, so its grant result goes to the activity with
        // code 1; this fragment goes on only when the avatar is tapped again.
        ActivityCompat.requestPermissions(getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }


    //退出登录
    private void cancellation() {
        // The dialog comes first so that mDialog exists before either callback runs dismiss on it.
        showDialog();
        HTBaseRequest logoutRequest = new HTBaseRequest(HTLogout.class);
        logoutRequest.setUrl(HTApi.LOGOUT_API.url());
        // The executor's callbacks are not assumed to be on the UI thread, so each one posts its
        // UI work to the main looper.
        HTRequestExecutor.getInstance().start(logoutRequest, new IHTRequestResult<HTLogout>() {
            @Override
            public void onRequestSuccess(int code, HTLogout data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        // LoginActivity opens and the current activity finishes, so Back cannot
                        // return to the signed-out profile.
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();

                    }
                });
            }

            @Override
            public void onRequestTimeout() {
                // A timeout and a server error get the same handling: dismiss the dialog and show
                // the failure toast.
                onLogoutFailed();
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                onLogoutFailed();
            }
        });
    }

    private void onLogoutFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the activity check, so it closes even if the
                // fragment has been detached.
                mDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                ToastSNS.show(getActivity(), "退出登录失败");
            }
        });
    }

    private void showUploadFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive after the fragment is detached; the toast is then
                // skipped, since there is no context.
                if (getActivity() == null) {
                    return;
                }
                ToastSNS.show(getContext(), "上传失败");
            }
        });
    }


    /**
     * 日期选择窗口
     */
    private void showDatepickWindow() {
        // The window is created once and reused; only the first call sets the callback and title.
        if (datePickWindow == null) {
            datePickWindow = new DatePickWindow(getActivity());
            //设置监听
            datePickWindow.setOnDateCallback(this);
            datePickWindow.setTitle(getContext().getResources().getString(R.string.date_setting));
        }
        // Anchors the popup to the host activity's R.id.frame view, at the bottom with no offset.
        datePickWindow.showAtLocation((View) getActivity().findViewById(R.id.frame), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 性别选择器
     */
    private void showGenderWindow() {
        if (genderWindow == null) {
            genderWindow = new GenderWindow(getActivity());
            //设置监听
            genderWindow.setOnCallback(this);
        }
        genderWindow.showAtLocation((View) getActivity().findViewById(R.id.frame), Gravity.BOTTOM, 0, 0);
    }

    /**
     * //修改生日
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    @Override
    public void onDateChanged(final int year, final int month, int day) {
        // Numbers are joined without zero padding, and the time is fixed at noon, e.g. 2020, 3, 5
        // gives "2020-3-5 12:00:00".
        final String birthday = year + "-" + month + "-" + day + " 12:00:00";
        HTBaseRequest editRequest = new HTBaseRequest();
        editRequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
        Map<String, String> param = new HashMap<>();
        param.put("birthday", birthday);
        editRequest.setParams(param);
        // Uses the raw IHTRequestResult type, so the reply body arrives as a plain Object that is
        // not read.
        HTRequestExecutor.getInstance().start(editRequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The order matters: the preference is stored, the manager reloads, and
                        // the text is read back from the manager, so the screen matches the
                        // manager's state.
                        IHTPreferencesUser.getInstance().setUserBirthday(birthday);
                        IHTUserMng.getInstance().refreshUserInfo();
                        tvBirthday.setText(IHTUserMng.getInstance().getBirthday());
                    }
                });
            }

            // On timeout the birthday shown and stored stays unchanged, with no message.
            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, final String errmsg) {
                // A toast appears only when the server sends a message; a null errmsg fails
                // silently.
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


    /**
     * 设置性别回调
     *
     * @param sex
     */
    @Override
    public void OnCallback(final int sex) {
        HTBaseRequest editrequest = new HTBaseRequest();
        LogUtils.d(PersonalFragment.class, "OnCallback url is " + HTApi.USER_INFO_MOTIFY.url());
        editrequest.setUrl(HTApi.USER_INFO_MOTIFY.url());
        Map<String, String> params = new HashMap<>();
        // Sent as a decimal string, e.g. 2 becomes "2"; the same int is stored locally on success.
        params.put("sex", sex + "");
        editrequest.setParams(params);
        HTRequestExecutor.getInstance().start(editrequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IHTPreferencesUser.getInstance().setUserSex(sex);
                        IHTUserMng.getInstance().refreshUserInfo();
                        // Uses the same rule as onViewCreated: code 2 shows "woman", any other
                        // shows "man".
                        tvSex.setText(IHTUserMng.getInstance().getmUsetsex() == 2 ? R.string.woman : R.string.man);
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

    /**
     * Reuses one DialogWaitting across logout attempts.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new DialogWaitting(getActivity());
        }
        mDialog.show();
    }


    /**
     * 弹出Dialog选择照片来源
     */
    private void showSelectImageDialog() {
        // Back does not close the sheet, but a touch outside it does.
        new ActionSheetDialog(getActivity())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick() {
                        Environment.getExternalStorageState();
                        // With no output extra, the camera returns only a small thumbnail under
                        // the "data" extra, which onActivityResult reads for request code 1.
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(openCameraIntent,SYSTEM_CAMERA_REQUESTCODE);
                    }
                }).addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        // Picks from the external image store; the chosen content Uri comes back
                        // through getData for request code 2.
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, MYAPP_CAMERA_REQUESTCODE);
                    }
                }).show();
    }

    @Override
    public void onDestroyView() {
        // The root is taken before the super call so the check below compares against this
        // instance's own view.
        View root = getView();
        super.onDestroyView();
        // Only this instance's views are cleared; a newer instance may have set them since.
        if (root != null && tvUserNickName == root.findViewById(R.id.tv_user_nick_name)) {
            tvUserNickName = null;
            tvPhone = null;
            tvEmail = null;
            tvUserAccount = null;
            tvInfo = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(PersonalFragment.class, "requestCode is " + requestCode + " resultCode is " + resultCode);
        // Camera result: the thumbnail is written to imgPATH and that file Uri goes to the crop
        // step.
        if (requestCode == SYSTEM_CAMERA_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                Uri fileUri = saveBitmap(bitmap);
                startImageZoom(fileUri);
            }

        } else if (requestCode == MYAPP_CAMERA_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            Uri data_uri = data.getData();
            Uri fileUri = convertUri(data_uri);
            startImageZoom(fileUri);
        } else if (requestCode == SYSTEM_CROP_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            Bitmap bitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");
            // A missing bitmap or a failed save stops here with the same toast text as
            // showUploadFailed, before anything is uploaded.
            if (bitmap == null || saveBitmap(bitmap) == null) {
                ToastSNS.show(getContext(), "上传失败");
                return;
            }
            // The new avatar shows at once, before the server confirms the upload.
            ivIcon.setImageBitmap(bitmap);
            // The name changes every millisecond, e.g. "icon" + the current millis + ".png".
            final String name = "icon" + System.currentTimeMillis() + ".png";
            // The listener is set on a singleton, so it replaces any listener set earlier.
            UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
                @Override
                public void initUpload(int fileSize) {

                }

                @Override
                public void onUploadProcess(int uploadSize) {

                }

                @Override
                public void onUploadDone(String message) {
                    LogUtils.d(PersonalFragment.class, "onUploadDone " + message);
                    // Moves the reply onto the main thread, because the JSON handling below shows
                    // toasts and starts a request.
                    Observable.just(message)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    LogUtils.i(PersonalFragment.class,"返回结果::"+s);
                                    try {
                                        JSONObject o = new JSONObject(s);
                                        // A ret of 0 means success, 413 shows the too-large toast
                                        // and anything else the failure toast; optInt returns 0
                                        // when "ret" is missing.
                                        int ret = o.optInt("ret");
                                        if (ret == 0) {
                                            final int imgid = o.optInt("imgid");
                                            // The local profile and the EventBus "refreshUserIcon"
                                            // event are updated before the second request
                                            // finishes, so other screens reload the new image URL
                                            // at once.
                                            IHTPreferencesUser.getInstance().setUserHeadImg(o.optString("imgurl"));
                                            IHTUserMng.getInstance().refreshUserInfo();
                                            LogUtils.zk(PersonalFragment.class, "refresh");
                                            EventBus.getDefault().post("refreshUserIcon");
                                            HTBaseRequest editReuqest = new HTBaseRequest();
                                            editReuqest.setUrl(HTApi.USER_INFO_MOTIFY.url());
                                            Map<String, String> params = new HashMap<>();
                                            // The second request sends the imgid from the upload
                                            // reply as "img.id", together with "replace" set to
                                            // "true".
                                            params.put("replace", "true");
                                            params.put("img.id", imgid + "");
                                            editReuqest.setParams(params);
                                            HTRequestExecutor.getInstance().start(editReuqest, new IHTRequestResult() {
                                                @Override
                                                public void onRequestSuccess(int code, Object data) {
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The image id is stored only after the second
                                                            // request succeeds; on failure the URL stored above
                                                            // stays in place.
                                                            IHTPreferencesUser.getInstance().setUserImgId(imgid);
                                                            if (getActivity() != null) {
                                                                ToastSNS.show(getContext(), "上传成功");
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onRequestTimeout() {
                                                    showUploadFailed();
                                                }

                                                @Override
                                                public void onRequestError(int errcode, final String errmsg) {
                                                    showUploadFailed();
                                                }
                                            });
                                            // The success toast waits for the second request to
                                            // finish.
                                        } else if (ret == 413) {
                                            ToastSNS.show(getContext(), "上传文件太大");

                                        } else {
                                            ToastSNS.show(getContext(), "上传失败");

                                        }
                                    } catch (JSONException e) {
                                        // A malformed reply is only printed; no toast appears, and
                                        // the preview already shows the new image.
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
            });
            // The bitmap itself is not passed; the upload reads the file saveBitmap just wrote to
            // imgPATH, under the field "newimgfile".
            UploadUtil.getInstance().uploadFile(imgPATH, "newimgfile", HTApi.HT_USER_UPDATE_USERICON.url(), name, null);
            LogUtils.d(PersonalFragment.class, "upload pic " + HTApi.HT_USER_UPDATE_USERICON.url());


        } else {
            // Cancelled results and unknown request codes end here with only a log line.
            LogUtils.d(PersonalFragment.class, "no response");
        }
    }

    private void startImageZoom(Uri fileUri) {
        // Both saveBitmap and convertUri return null on failure, and this check turns that into
        // the failure toast.
        if (fileUri == null) {
            ToastSNS.show(getContext(), "上传失败");
            return;
        }
        // Not every device handles this crop action, which is why ActivityNotFoundException is
        // caught below.
        Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        // A 100x100 output stays small enough to come back as the inline "data" extra that the
        // request code 3 branch reads.
        intent.putExtra("outputX", 100);// 输出图片大小
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, SYSTEM_CROP_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            ToastSNS.show(getContext(), "上传失败");
        }
    }

    /**
     * 将相册图片保存到本地文件，返回该文件的Uri
     *
     * @param uri
     * @return
     */
    public Uri convertUri(Uri uri) {
        // Stays null if the stream cannot be opened or read, and that null reaches startImageZoom.
        Uri resultUri = null;
        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            // The previous decoded image is recycled before decoding a new one, so two full-size
            // gallery bitmaps are not held at once.
            gcBitmap();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            resultUri = saveBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultUri;
    }

    public void gcBitmap() {
        // The isRecycled check avoids recycling twice; the field is set to null so later calls
        // skip it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    private Uri saveBitmap(Bitmap bitmap) {
        File tempFile = new File(Environment.getExternalStorageDirectory() + "/hitinga");
        if (tempFile == null) {
            tempFile.mkdir();
        }
        // Always imgPATH, so each call replaces the previous avatar file.
        File img = new File(imgPATH);
        LogUtils.i(PersonalFragment.class, "path is" + img.getAbsolutePath());
        try {
            FileOutputStream fos = new FileOutputStream(img);
            //存储为sd卡下的png格式图片
            bitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);
            fos.flush();
            fos.close();
            // A file Uri is returned, and this is what the crop intent receives as its data.
            return Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O exception; callers treat null as a failed save.
        return null;
    }


}
