/*
 * Hosts the speaker screen. On view creation it adds a MySpeakerFragment into R.id.rl_speaker. A
 * tap on the device image plays a two-part Y-axis flip, and the second half swaps that fragment
 * for a lazily created OtherSpeakerFragment (or back) and swaps the image. The fields mySpeaker,
 * otherSpeaker, mCurrentFragment and isMyDevice are state shared by the flip, the radio-group
 * handler and onBack. Listeners registered through setOnBack are told which child became visible
 * on each flip. It also holds an update check that fetches the latest version info over HTTP and
 * shows either a forced-update dialog or a toast.
 */
package com.telteza.soundbox.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener {
    private Context mContext = getActivity();
    private static final int MESSAGE_SHOW_BOTTOM_VIEW = 0x100;
    private static final int MESSAGE_HIDE_BOTTOM_VIEW = 0X101;
    private String TAG = SpeakerFragment.class.getSimpleName();
    /**
     * Once bearChildView has run, mDeviceListFragment is the same instance as mySpeaker.
     * mCurrentFragment names the child currently shown and decides what onBack refreshes.
     */
    private Fragment mySpeaker, otherSpeaker, mCurrentFragment, mDeviceListFragment;
    private GestureDetectorCompat gestureDetector;
    /**
     * Created on the first setOnBack call, so it stays null until a listener registers. Each flip
     * walks it in registration order.
     */
    private List<CallBack> backs;
    private boolean isChina;
    private ImageView ivDevice;
    private ObjectAnimator flipFirstHalf;
    private ObjectAnimator flipSecondHalf;
    /**
     * True while mDeviceListFragment is the visible child. The flip reads it to choose the target
     * and then inverts it.
     */
    private boolean isMyDevice = true;
    /**
     * Built on first use and reused by later showUpdateAppDialog calls.
     */
    private Dialog mUpdateAppDiolog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speaker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ------");
        initView(view);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: -------");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: -----------");
    }

    private void initView(View view) {
        // isZh returning 0 is taken as a Chinese locale. This picks the btn_ch_* or btn_en_* image
        // set for every later image swap.
        isChina = LanguageUtils.isZh(getContext()) == 0;
        ivDevice = (ImageView) view.findViewById(R.id.iv_device);
        // Adds the first child and may start HtMainActivity straight away, before the animators
        // below exist.
        bearChildView();
        ivDevice.setOnClickListener(this);
        // The second half turns from 280 to 360 degrees in 150 ms. Since 280 is the same angle as
        // -80, the view resumes edge-on from the opposite side and ends facing front with the new
        // image.
        flipSecondHalf = ObjectAnimator.ofFloat(ivDevice, "rotationY", 280, 360).setDuration(150);
        flipSecondHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The swap runs when the second half starts, while the image is nearly edge-on, so
                // the turn hides the change of picture and fragment.
                FragmentTransaction bt = getActivity().getSupportFragmentManager().beginTransaction();
                if (isMyDevice) {
                    // OtherSpeakerFragment is created only on the first flip. Its add transaction
                    // is committed before bt, so the fragment is already attached when bt's hide
                    // and show run.
                    if(otherSpeaker == null){
                        otherSpeaker = new OtherSpeakerFragment();
                        ((OtherSpeakerFragment)otherSpeaker).setMainFrame(SpeakerFragment.this);
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.rl_speaker, otherSpeaker)
                                .commit();
                    }
                    if (isChina) {
                        ivDevice.setImageResource(R.drawable.btn_ch_other_device);
                    } else {
                        ivDevice.setImageResource(R.drawable.btn_en_other_device);
                    }
                    bt.hide(mDeviceListFragment);
                    bt.show(otherSpeaker);
                    mCurrentFragment = otherSpeaker;
                    // Each registered CallBack receives the newly shown fragment, here
                    // otherSpeaker.
                    if(backs != null){
                        for(int i=0;i<backs.size();i++){
                            backs.get(i).back(otherSpeaker);
                        }
                    }
                } else {
                    if (isChina) {
                        ivDevice.setImageResource(R.drawable.btn_ch_my_device);
                    } else {
                            ivDevice.setImageResource(R.drawable.btn_en_my_device);
                    }
                    // This is the reverse flip, and otherSpeaker exists here because the earlier
                    // flip that set isMyDevice to false created it.
                    bt.hide(otherSpeaker);
                    bt.show(mDeviceListFragment);
                    mCurrentFragment = mDeviceListFragment;

                    if(backs != null){
                        for(int i=0;i<backs.size();i++){
                            backs.get(i).back(mDeviceListFragment);
                        }
                    }
                }
                // Toggled after the swap so the next flip goes the other way; for example, true
                // becomes false after otherSpeaker is shown.
                isMyDevice = !isMyDevice;
                bt.commit();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The first half turns from 0 to 80 degrees in 150 ms, so the whole flip takes about 300
        // ms.
        flipFirstHalf = ObjectAnimator.ofFloat(ivDevice, "rotationY", 0, 80).setDuration(150);
        flipFirstHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Chains into flipSecondHalf, whose start listener performs the actual swap.
            @Override
            public void onAnimationEnd(Animator animator) {
                // second half of the flip
                SpeakerFragment.this.flipSecondHalf.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The initial image matches the first child shown, the own-device list.
        if (isChina) {
            ivDevice.setImageResource(R.drawable.btn_ch_my_device);
        } else {
            ivDevice.setImageResource(R.drawable.btn_en_my_device);
        }
    }

    /**
     * Adds a new MySpeakerFragment to R.id.rl_speaker in one committed transaction and records it
     * as both the current and the device-list child. It then checks whether to jump straight to
     * HtMainActivity. Each call adds another instance to the container.
     */
    public void bearChildView(){
        Log.d(TAG, "bearChildView: --");
        mySpeaker = new MySpeakerFragment();
        ((MySpeakerFragment)mySpeaker).setMainFramgemnt(SpeakerFragment.this);
        FragmentTransaction bt = getActivity().getSupportFragmentManager().beginTransaction();
        bt.add(R.id.rl_speaker,mySpeaker);
        bt.show(mySpeaker);
        bt.commit();
        mCurrentFragment = mDeviceListFragment = mySpeaker;
        autoGotoHtMainPage();
    }

    private void autoGotoHtMainPage(){
        Log.d(TAG, "autoGotoHtMainPage: ---------");
        // A stored getMotifyDid value of -1 keeps the user on this screen; any other value opens
        // HtMainActivity.
        if(IHTPreferencesUser.getInstance().getMotifyDid() != -1){
            Intent intent = new Intent();
            intent.setClass(getActivity(),HtMainActivity.class);
            startActivity(intent);

        }else{
            Log.d(TAG, "autoGotoHtMainPage: 无法进入内容界面,需要配网");
        }
    }

    /**
     * Appends a flip listener with no duplicate check, so a callback added twice is called twice.
     */
    public void setOnBack(CallBack back){
        if(backs == null){
            backs = new ArrayList<>();
        }
        backs.add(back);

    }

    public interface CallBack{
        void back(Fragment fragment);
    }

    /**
     * Refreshes the shown child through updateData only when it is a MySpeakerFragment. A
     * DeviceListFragment, any other child, or null is only logged.
     */
    @Override
    public void onBack() {
        Log.d(TAG, "onBack: ----------");
        super.onBack();
        if(mCurrentFragment != null && mCurrentFragment instanceof MySpeakerFragment){
            Log.d(TAG,"MySpeakerFragment is comming ...");
            ((MySpeakerFragment)mCurrentFragment).updateData();

        }else if(mCurrentFragment != null && mCurrentFragment instanceof DeviceListFragment){
            Log.d(TAG, "onBack: deviceListFragment is  comming ");
        } else{
            Log.d(TAG, "返回来,但是不需要刷新 " + mCurrentFragment);
        }
    }

    /**
     * Switches children by radio id without the flip. rb_other_speaker creates and adds
     * otherSpeaker on first use the same way the flip does. Any other id commits an empty
     * transaction.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction bt = getActivity().getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.rb_my_speaker:
                bt.hide(otherSpeaker);
                bt.show(mySpeaker);
                mCurrentFragment = mySpeaker;
                break;
            case R.id.rb_other_speaker:
                if(otherSpeaker == null){
                    otherSpeaker = new OtherSpeakerFragment();
                    ((OtherSpeakerFragment)otherSpeaker).setMainFrame(SpeakerFragment.this);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.rl_speaker, otherSpeaker)
                            .commit();
                }
                bt.hide(mySpeaker);
                bt.show(otherSpeaker);
                mCurrentFragment = otherSpeaker;
                break;
        }
        bt.commit();
    }

    @Override
    public void onClick(View v) {
        // Only R.id.iv_device starts the flip; the second half follows from the first animator's
        // end listener.
        switch (v.getId()) {
            case R.id.iv_device:
                flipFirstHalf.start();
                break;
        }
    }


    /**
     * Requests the latest published version. If its integer code is greater than
     * R.string.versionCode, it shows the update dialog when appforce is "1" and a toast otherwise.
     * The network callback runs off the main thread, so every UI step is posted through
     * runOnUiThread.
     */
    private void updateApp() {
        String processName = getActivity().getApplicationInfo().processName;
        String packageName = getActivity().getApplication().getPackageName();
        String packageName1 = getActivity().getApplicationInfo().packageName;
        LogUtils.d(SpeakerFragment.class, "processName " + processName + " packageName   " + packageName + " packageName1 " + packageName1);
        if ("com.xiaohai.hiting".equals("com.telteza.soundbox.ui")) {
            LogUtils.d(SpeakerFragment.class, "update app");
        }
        Log.d(TAG, "updateApp: ");
        // On a failed request onFailure does nothing, so no dialog or toast appears.
        OkHttpUtils.doGETRequest(ApiUtils.getandroidlastversion(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is read once as a string. It must be JSON with a "data"
                // object; otherwise getJSONObject throws JSONException, which is caught and
                // printed below.
                String string = response.body().string();
                LogUtils.i(SpeakerFragment.class, "string" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    String appforce = jsonObjectData.optString("appforce");
                    String api = jsonObjectData.optString("api");
                    String tip = jsonObjectData.optString("tip");
                    // The list holds a header line followed by the comma-separated tip parts
                    // numbered from 1. For example, tip "a,b" gives the header, "1.a" and "2.b".
                    final List<String> mListData = new ArrayList<String>();
                    String[] split = tip.split(",");
                    mListData.add("新版本优化了一下信息:");
                    for (int i = 0; i < split.length; i++) {
                        mListData.add((i+1)+"."+split[i]);
                    }
                    if (needUpdateApp(api)) {
                        // Compared ignoring case, so only "1" forces the dialog. A missing
                        // appforce gives an empty string and takes the toast path.
                        if ("1".equalsIgnoreCase(appforce)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdateAppDialog(mListData);

                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastSNS.show(getMainActivity(), "软件有更新,请升级!!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * The reused dialog gets its content view set again on each call, so the buttons and list are
     * looked up fresh and rebound to the new tip list.
     */
    private void showUpdateAppDialog(List<String> mListData) {
        if (mUpdateAppDiolog == null) {
            mUpdateAppDiolog = new Dialog(getActivity(), R.style.draw_dialog);
        }

        mUpdateAppDiolog.setContentView(R.layout.dialog_update_app);
        Button mBtnCancle = (Button) mUpdateAppDiolog.findViewById(R.id.btn_cancel);
        Button mBtnUp = (Button) mUpdateAppDiolog.findViewById(R.id.btn_up);
        ListView mLvTip = (ListView) mUpdateAppDiolog.findViewById(R.id.lv_tip);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getMainActivity(), android.R.layout.simple_list_item_1, mListData);
        mLvTip.setAdapter(mAdapter);
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateAppDiolog.dismiss();
            }
        });
        mBtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the latest APK address with ACTION_VIEW, handing the link to whatever app
                // handles it. The dialog is not dismissed here.
                Uri uri = Uri.parse(ApiUtils.getandroidlastapk());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

            }
        });
        // Touches outside do not close the dialog, so the user must press a button or Back.
        mUpdateAppDiolog.setCanceledOnTouchOutside(false);
        mUpdateAppDiolog.show();
    }

    /**
     * 判断是否有更新
     */
    private boolean needUpdateApp(String api) {
        boolean need = false;
        String versionCode = getActivity().getResources().getString(R.string.versionCode);
        // Both api and R.string.versionCode must be decimal integer strings, or parseInt throws
        // NumberFormatException. For example, api "12" against "10" returns true, and equal codes
        // return false.
        int lastVersion = Integer.parseInt(api);
        int currentVersion = Integer.parseInt(versionCode);
        if (lastVersion > currentVersion) {
            need = true;
        } else {
            need = false;
        }
        return need;
    }


}
