/*
 * Shows a grid of tool entries for the selected speaker and turns a tapped entry into a page, a
 * dialog or a device command. The selected device id is read from IHTPreferencesUser at each
 * action, so picking another device in the drop-down window changes every later lookup in
 * FplayDeviceMng and IHTUserMng. initData must run before initView: it creates mDatas, which
 * initView hands to ToolListAdapter, and its background HTTP callbacks later refill that list and
 * two Taobao-authority flags, posting every adapter refresh to the UI thread. EventBus string
 * events and MessageItemNew objects drive the title-bar state and the animated tool-box icon.
 * Device replies to the sleep request come back through onFplayDeviceMsg.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTLoginInfo;
import com.telteza.headend.api.data.HTLoginType;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.ToolListAdapter;
import com.telteza.soundbox.bean.MessageItemNew;
import com.telteza.soundbox.bean.ToolViewBean;
import com.telteza.soundbox.bean.ToolViewCustomBean;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityAudioEffect;
import com.telteza.soundbox.ui.activity.PlayQualityActivity;
import com.telteza.soundbox.ui.activity.ActivityDevSonglist;
import com.telteza.soundbox.ui.activity.ActivityDeviceMember;
import com.telteza.soundbox.ui.activity.ActivityFM;
import com.telteza.soundbox.ui.activity.ActivityFilesLocalTF;
import com.telteza.soundbox.ui.activity.ActivityMyMusicMenu;
import com.telteza.soundbox.ui.activity.ActivityTabaoAuthorize;
import com.telteza.soundbox.ui.activity.FeedsActivity;
import com.telteza.soundbox.ui.activity.FindDeviceActivity;
import com.telteza.soundbox.ui.activity.HistoryActivity;
import com.telteza.soundbox.ui.activity.ImpowerActivity;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.MessageActivity;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.view.loaddailog.SpotsDialog;
import com.telteza.soundbox.ui.window.ChildLockOperateWindow;
import com.telteza.soundbox.ui.window.DeviceWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolListFragment extends BaseFragment implements DeviceWindow.OnSelectDeviceListener, OnFplayDevice {
    private static final String TAG = "ToolListFragment";
    /**
     * Read only in onEvent. When a currentDevIsOnline event arrives, the box animation plays if
     * this is true and is stopped if it is false.
     */
    public static boolean lottieEnable = false;
    @InjectView(R.id.recyclerview_func)
    RecyclerView recyclerviewFunc;
    @InjectView(R.id.btn_unbind)
    Button btnUnbind;
    @InjectView(R.id.head)
    RelativeLayout head;
    @InjectView(R.id.lottieView_box)
    LottieAnimationView lottieViewBox;
    /**
     * Created in initView. Every notifyDataSetChanged call on it in this class runs inside a
     * Runnable posted to the UI thread, because the data changes come from OkHttp callbacks.
     */
    private ToolListAdapter mAdapter;
    /**
     * This field and the other dialog and popup fields here (not mRootView) stay null until their
     * show method first runs. They are then built once and reused on every later show.
     */
    private Dialog remoteCloseBoxDialog;
    private Dialog mLightDialog;
    private DeviceWindow deviceWindow;
    private ChildLockOperateWindow mChildLockOperateWindow;
    /**
     * Kept from onCreateView so the child-lock window can anchor itself at the bottom centre of
     * the fragment's layout with showAtLocation.
     */
    private View mRootView;
    private Dialog mTimeSelectDialog;
    private Dialog mBattertyDialog;
    private AlertDialog mWaitDailog;

    /**
     * Server tool entries. The list is created once in initData and afterwards only cleared and
     * refilled, so the object passed to ToolListAdapter stays the one holding the data.
     * onToolItemSelected indexes it by adapter position.
     */
    List<ToolViewCustomBean.MsgBean> mDatas;
    @Deprecated
    private List<ToolViewBean.ItemBean> mDataList;
    /**
     * Assigned only here, so initData and onToolItemSelected take their server branches.
     */
    private boolean useServer = true;
    /**
     * Device on which this fragment registered itself as a message listener for the sleep request.
     * It is kept so onDestroy can remove that listener.
     */
    private FplayDevice mSleepDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. Between the two, EventBus delivers posted
        // objects to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ------");
        // Repeats initView's online check each time the fragment comes back to the front. A null
        // from getDeviceByDid counts as offline, which stops the animation and leaves the shown
        // name unchanged.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);

        if (dev != null) {
            String devName = dev.getName();
            tvDevName.setText(devName);
            tvDevName.setSelected(true);
            LottieStartAnim();
        } else {
            Log.d(TAG, "initView: 设备不在线");
            LottieStopAnim();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ----");
        super.onStop();
        // Counterpart of onResume: the looping animation is stopped while the fragment is not
        // visible, and onResume starts it again if the device is online.
        LottieStopAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView has already run ButterKnife.reset, so lottieViewBox is null here and the
        // call depends on the null check inside LottieStopAnim.
        LottieStopAnim();
        EventBus.getDefault().unregister(this);
        // Undoes the registerMsgListener call made for the sleep entry in onToolItemSelected. The
        // check is needed because the field stays null if that entry was never used.
        if (mSleepDevice != null) {
            mSleepDevice.removeMsgListener(this);
        }
    }

    /**
     * The MAIN thread mode lets the handler change views directly. Strings are compared against
     * fixed event names; other strings and other object types are ignored. Any MessageItemNew
     * marks the message icon as having news.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof String) {
            String msg = (String) object;
            if ("currentDevIsOnline".equals(msg)) {
                // The online event alone does not start the animation. lottieEnable decides, and a
                // false flag actively stops an animation that is already running.
                if (lottieEnable) {
                    LottieStartAnim();
                } else {
                    LottieStopAnim();
                }
                // The selected state of ivBack follows the device's online status: true on the
                // online event and false on the offline event.
                ivBack.setSelected(true);
            } else if ("currentDevIsOffline".equals(msg)) {
                ivBack.setSelected(false);
                LottieStopAnim();
            } else if ("resetNewMessageList".equals(msg)) {
                // Clears the marker that MessageItemNew events set on ivPersonal.
                setMessageFlagActive(false);
            }
        } else if (object instanceof MessageItemNew) {
            setMessageFlagActive(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. ButterKnife.inject must follow before any of the four view fields is
        // used.
        mRootView = inflater.inflate(R.layout.fragment_tool_list, container, false);
        ButterKnife.inject(this, mRootView);
        setTitle(mRootView, View.GONE, R.string.tool);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon leaves for MainActivity through gotoNetConfigPage, which also
                // posts refreshDevList and stores a net-config mode.
                gotoNetConfigPage();
            }
        });

        ivPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMessagePage();
            }
        });

        // Tapping the device name toggles the picker. A tap while the picker is showing dismisses
        // it, and its dismiss listener deselects the name and restores the window alpha.
        tvDevName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceWindow != null && deviceWindow.isShowing()) {
                    deviceWindow.dismiss();
                } else {
                    showDevListWindow();
                }
            }
        });
        // Order matters: initData creates mDatas before initView passes it to the adapter. The
        // fetched data is posted to the UI thread from an OkHttp thread, so it runs only after
        // this method returns and mAdapter exists.
        initData();


        initView();
        return mRootView;
    }

    /**
     * The selected state of ivPersonal marks unread messages. Callers must be on the UI thread,
     * which onEvent's MAIN mode guarantees.
     */
    public void setMessageFlagActive(boolean flagActive) {
        ivPersonal.setSelected(flagActive);
    }

    /**
     * The popup and its listeners are built only on the first call. The device list is reloaded
     * from IHTUserMng on every opening, so devices bound or removed since the last opening are
     * shown.
     */
    private void showDevListWindow() {
        List<HTDeviceInfo> userDevices = IHTUserMng.getInstance().getUserDevices();
        tvDevName.setSelected(true);
        if (deviceWindow == null) {
            deviceWindow = new DeviceWindow(getContext());
            // Undoes both effects of opening: the name is deselected and the window alpha goes
            // from 0.6 back to 1.
            deviceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvDevName.setSelected(false);
                    backgroundAlpha(1f);
                }
            });
            deviceWindow.setOnDeviceListener(this);

        }
        // Called on every opening, not only at creation, so the list matches IHTUserMng at the
        // moment the picker is shown.
        deviceWindow.setDevices(userDevices);

        int[] location = new int[2];
        tvDevName.getLocationOnScreen(location);
        int locationY = location[1], locationX = location[0];
        int h = tvDevName.getHeight(), w = tvDevName.getWidth();

        // Dims the whole activity window behind the popup. The dismiss listener is the only place
        // that sets the alpha back.
        backgroundAlpha(0.6f);

        // Example for the offset used below: with tvDevName 300 px wide and the content measured
        // at 200 px, x = (300 - 200) / 2 = 50. Content wider than the name gives a negative x,
        // which shifts the popup left of the name's left edge.
        int measuredWidth = deviceWindow.getContentView().getMeasuredWidth();
        int windowWidth = deviceWindow.getWidth();
        LogUtils.d(ToolListFragment.class, "tvDevName width is " + w + "windowWidth is " + windowWidth + "measuredWidth: " + measuredWidth);

        // Center the popup horizontally under the device name
        deviceWindow.showAsDropDown(tvDevName, (w - measuredWidth) / 2, 0);
    }

    /**
     * Changes the alpha in the hosting activity's window attributes, so it affects the whole
     * window and not just this fragment. getActivity() must be non-null, so the fragment has to be
     * attached.
     */
    public void backgroundAlpha(float bgAlpha) {
        Log.d(TAG, "backgroundAlpha: bgalpha is " + bgAlpha);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);

    }

    /**
     * Storing the id as the preferred device switches every later lookup in this fragment to it.
     * initData runs again only when FplayDeviceMng has a live device for that id. If the chosen
     * device is offline, the name still changes but the grid keeps the entries it already had.
     */
    @Override
    public void onSelectDevice(HTDeviceInfo device) {
        String dname = device.dname;
        tvDevName.setText(dname);
        tvDevName.setSelected(false);

        // Written before the live lookup, so even an offline choice becomes the device used by
        // onResume, the tool entries and the Taobao checks.
        IHTPreferencesUser.getInstance().setMotifyDid(device.id);
        FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(device.id);
        if (fplayDevice == null) {
            showToast("设备不在线!!");
        } else {
            initData();
        }
    }

    private void gotoNetConfigPage() {
        // refreshDevList is posted before the activity starts. The net-config mode is written
        // right after startActivity; startActivity only queues the launch, so the write finishes
        // on this thread before MainActivity is created.
        EventBus.getDefault().post("refreshDevList");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SERVERSOUND_BLE_LEXIN_LANQI_CONFIG.ordinal());
    }

    private void gotoMessagePage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageActivity.class);
        startActivity(intent);
    }

    /**
     * Both branches start the Taobao authority checks. The server branch also fetches the tool
     * list for the selected device's type. If IHTUserMng has no bound device with the selected id,
     * nothing is fetched and mDatas keeps its previous entries.
     */
    private void initData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        if (useServer) {
            // The Taobao page reads whether the user and the device support the authority.
            isNeedShowTaobaoItem();
            String url = HTApi.HT_USER_CUSTOM_DEV_FUNCTION_API.url();
            long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
            // The device comes from the user's bound-device records, not from FplayDeviceMng's
            // live devices, so the tool list loads even while the speaker is offline.
            HTDeviceInfo userDeviceById = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
            if (userDeviceById == null) {
                Log.e(TAG, "initData: device is  null");
            } else {
                // The device type id, not the device id, is added to the URL as devTypeId, so
                // devices of the same type get the same tool set.
                int tid = userDeviceById.type.tid;
                url = XLanvitiaCom.checkUrlKeyValue(url, "devTypeId", "" + tid);
                LogUtils.d(ToolListFragment.class, "url is " + url);

                // This callback runs off the main thread; the list update and adapter notification
                // are posted to the UI thread.
                OkHttpUtils.doGETRequest(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // OkHttp's body().string() can be read only once, so the text is kept in a
                        // local for logging and parsing.
                        String string = response.body().string();
                        Log.d(TAG, "onResponse: string " + string);
                        Gson gson = new Gson();
                        ToolViewCustomBean toolViewCustomBean = null;
                        // Malformed JSON ends the callback without touching the list. An empty
                        // body makes Gson return null, which the null check below handles.
                        try {
                            toolViewCustomBean = gson.fromJson(string, ToolViewCustomBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return;
                        }
                        final List<ToolViewCustomBean.MsgBean> msg = toolViewCustomBean == null ? null : toolViewCustomBean.getMsg();
                        final Activity activity = getActivity();
                        // A response without a msg array is dropped. So is a response that arrives
                        // after the fragment has left its activity, since there is then no UI
                        // thread to post to.
                        if (msg == null || activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared and refilled in place rather than replaced, so the list
                                // object passed to ToolListAdapter in initView holds the new
                                // entries. Doing this on the UI thread keeps the grid from drawing
                                // a half-filled list.
                                mDatas.clear();
                                mDatas.addAll(msg);
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            }

        } else {
            isNeedShowTaobaoItem();
            // In this local branch the list comes from ToolViewBean at once, with no network
            // request. It is read from the same ToolViewBean that the Taobao callbacks later
            // refresh.
            mDataList = ToolViewBean.getInstance(getBaseActivity()).getItemBeanList();
            LogUtils.d(ToolListFragment.class, "ToolListView  size is " + mDataList.size());
        }
    }

    /**
     * Must run after ButterKnife.inject, because lottieViewBox and recyclerviewFunc are used
     * without null checks, and after initData, so that mDatas exists.
     */
    private void initView() {
        initLottieView();
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();

        Log.d(TAG, "initView: did is " + motifyDid);

        FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
        if (dev != null) {
            String devName = dev.getName();
            tvDevName.setText(devName);
            tvDevName.setSelected(true);
            LottieStartAnim();
        } else {
            Log.d(TAG, "initView: 设备不在线");
            LottieStopAnim();
        }

        // Three columns scrolling vertically, so positions run row by row: position 4 is the
        // middle cell of the second row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerviewFunc.setLayoutManager(layoutManager);

        // mDataList is passed by its current value; in the server path the field is still unset at
        // this point. mDatas is the list that the server response later refills in place.
        mAdapter = new ToolListAdapter(getActivity(), mDataList, mDatas);
        recyclerviewFunc.setAdapter(mAdapter);
        mAdapter.setOnItemClickLister(new ToolListAdapter.OnItemClickLister() {
            @Override
            public void onToolViewItemClick(int position) {
                // The adapter reports only a position. Turning that position into a function id
                // happens in onToolItemSelected.
                onToolItemSelected(position);
            }
        });
    }

    /**
     * The null check covers calls made after ButterKnife.reset. The isAnimating check keeps
     * repeated online events and onResume calls from starting the loop again from its first frame.
     */
    private void LottieStartAnim() {
        if (lottieViewBox != null && !lottieViewBox.isAnimating()) {
            lottieViewBox.playAnimation();
        }
    }

    /**
     * Must run before any LottieStartAnim call. It loads icon_tool_box.json from the assets, reads
     * its images from the images assets folder, and makes the animation loop until it is stopped.
     */
    private void initLottieView() {
        lottieViewBox.setImageAssetsFolder("images");
        lottieViewBox.setAnimation("icon_tool_box.json");
        lottieViewBox.loop(true);
    }

    /**
     * Does nothing when the view is unbound or not animating, so onStop, onDestroy and offline
     * events can all call it without checks.
     */
    private void LottieStopAnim() {
        if (lottieViewBox != null && lottieViewBox.isAnimating()) {
            lottieViewBox.cancelAnimation();
            lottieViewBox.pauseAnimation();
        }
    }

    /**
     * Gathers the user id and the selected device's devid, which is sent as the mac, and starts
     * the chained check: user authority first, then device support. mac stays null when the
     * selected id is not among the user's bound devices.
     */
    private void isNeedShowTaobaoItem() {
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        List<HTDeviceInfo> userDevices = IHTUserMng.getInstance().getUserDevices();
        // getUserDevices must return a list, because size() is called on it directly.
        Log.d(TAG, "isNeedShowTaobaoItem: userDevices size is " + userDevices.size());
        HTDeviceInfo userDeviceById = IHTUserMng.getInstance().getUserDeviceById(did);
        String mac = null;
        if (userDeviceById != null) {
            mac = userDeviceById.devid;
            Log.d(TAG, "isNeedShowTaobaoItem: userdeviceByid is " + userDeviceById.devid);
        }

        long uid = IHTUserMng.getInstance().getUserId();
        checkTaobaoAuthorityFunction(uid, mac);

    }

    /**
     * ret -1 clears the user's authority flag. ret 0 sets it and refreshes the list. Any other ret
     * leaves the flag as it was. Whenever the body parses as JSON, the device check follows, so
     * the two requests run in sequence. A body that is not JSON ends the chain here.
     */
    private void checkTaobaoAuthorityFunction(long uid, final String mac) {
        String url = HTApi.HT_USER_TAOBAO_BIND.url();
        url = XLanvitiaCom.checkUrlKeyValue(url, "uid", "" + uid);
        Log.d(TAG, "checkTaobaoAuthorityFunction: url is " + url);
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result1 is " + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // optInt returns 0 when ret is missing, so a JSON body without a ret key is
                    // treated like ret 0, that is, authorised.
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == -1) {
                        IHTUserMng.getInstance().setUserTaoBaoAuthoritied(false);
                    } else if (ret == 0) {
                        IHTUserMng.getInstance().setUserTaoBaoAuthoritied(true);
                        // If the fragment was detached while the request was out, the refresh is
                        // skipped but the flag has already been stored in IHTUserMng.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After ToolViewBean's showTaobaoItem runs, the list is read
                                    // again from that same ToolViewBean into mDataList, and then
                                    // the adapter redraws. All of this happens on the UI thread.
                                    ToolViewBean.getInstance(activity).showTaobaoItem();
                                    mDataList = ToolViewBean.getInstance(getBaseActivity()).getItemBeanList();
                                    LogUtils.d(ToolListFragment.class, "ToolListView2  size is " + mDataList.size());
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    }

                    // Outside the ret checks on purpose, so the device check runs whatever the
                    // user result was.
                    checkDevTaobaoAuthority(mac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the mac from isNeedShowTaobaoItem, which is null when no bound device matched. Unlike
     * the user check, any ret other than 0 clears the device flag, and the list is refreshed
     * whatever the result.
     */
    private void checkDevTaobaoAuthority(String mac) {
        String url1 = HTApi.HT_DEV_IS_TAOBAO_SUPPORT.url();

        url1 = XLanvitiaCom.checkUrlKeyValue(url1, "mac", mac);
        Log.d(TAG, "checkDevTaobaoAuthority: url " + url1);
        OkHttpUtils.doGETRequest(url1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result is " + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    // Here a missing ret also counts as 0, because optInt defaults to 0, so the
                    // device is then marked as supporting the feature.
                    if (ret == 0) {
                        IHTUserMng.getInstance().setDevSupportTaoBaoAuthority(true);
                    } else {
                        IHTUserMng.getInstance().setDevSupportTaoBaoAuthority(false);
                        LogUtils.d(DeviceListFragment.class, "api taobaorelateIsBind  ret is " + ret + " msg is " + msg);
                    }
                    // The flag is stored before this check, so a detached fragment still updates
                    // IHTUserMng and only the grid refresh is skipped.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolViewBean.getInstance(activity).showTaobaoItem();
                            mDataList = ToolViewBean.getInstance(getBaseActivity()).getItemBeanList();
                            LogUtils.d(ToolListFragment.class, "ToolListView3  size is " + mDataList.size());
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the tapped position into a function id, read from mDatas in the server path, and
     * dispatches on it. The checks before each action differ: member, song list and audio effect
     * need only a bound-device record in IHTUserMng. Light, child lock, battery and sleep need a
     * live FplayDevice. Local files and remote shutdown also need checkConnection() to pass. Ids
     * without a case do nothing.
     */
    private void onToolItemSelected(int position) {
        int founctionId;
        if (useServer) {
            ToolViewCustomBean.MsgBean itemBean = mDatas.get(position);
            founctionId = itemBean.getFunctionid();
        } else {
            ToolViewBean.ItemBean itemBean = mDataList.get(position);
            Log.d(TAG, "onToolViewItemClick: " + mDataList.get(position).toString());
            founctionId = itemBean.getFounctionId();
        }

        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();

        // Looked up once for the branches that use fplayDevice. Several other branches repeat the
        // same lookup under their own names.
        FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);

        switch (founctionId) {
            case ToolViewBean.ATTRIBUTE_FUNC_ID:
                getBaseActivity().pushFragmentToBackStack(AttributeFragment.class);
                break;
            case ToolViewBean.UPDATE_DEV_FUNC_ID:
                ToastSNS.show(getActivity(), "升级");
                break;
            case ToolViewBean.DEV_SLEEP:
                getBaseActivity().pushFragmentToBackStack(TimerAddFragment.class);
                break;
            case ToolViewBean.DEV_ALARM:
                getBaseActivity().pushFragmentToBackStack(ClockFragment.class);
                break;
            case ToolViewBean.DEV_MEMBER:
                // Checks the user's bound-device record rather than the live device, so the member
                // page opens even while the speaker is offline.
                HTDeviceInfo userDevice1 = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
                if (userDevice1 == null) {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                } else {
                    startActivity(new Intent(getContext(), ActivityDeviceMember.class));
                }
                break;
            case ToolViewBean.USER_UNBIND_DEV:
                // Confirming calls unbindDev, which asks the server and goes back to MainActivity
                // on success. Cancelling only closes the dialog.
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否确定解绑当前选中的设备").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbindDev();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case ToolViewBean.DEV_SONGLIST:
                // Same record check as the member entry: the song list opens for any device bound
                // to the user, online or not.
                HTDeviceInfo userDevice = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
                if (userDevice == null) {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                } else {
                    startActivity(new Intent(getContext(), ActivityDevSonglist.class));
                }
                break;
            case ToolViewBean.TIANMAO_IMPOWER_FUNC_ID:
                getContext().pushFragmentToBackStack(TaobaoAuthorityFragment.class);
                break;
            case ToolViewBean.HELP_FUNC_ID:
                getContext().pushFragmentToBackStack(HelpFragment.class);
                break;
            case ToolViewBean.RESET_DEV_FUNC_ID:
                Log.d(TAG, "onViewClicked: 出厂设置");


                // The toast comes before resetDev, so it shows even when the device turns out to
                // be offline and resetDev then shows its own offline toast.
                new AlertDialog.Builder(getActivity()).setTitle("重要提示").setMessage("是否确定将音箱恢复出厂设置").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastSNS.show(ToolListFragment.this.getActivity(), "恢复出厂设置");
                        resetDev();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();
                break;
            case ToolViewBean.LOCAL_FILE_FUNC_ID:
                FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                // Needs both a live device and a passing checkConnection(). If either fails, the
                // same not-connected toast appears.
                if (device == null || !device.checkConnection()) {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                } else {
                    startActivity(new Intent(getContext(), ActivityFilesLocalTF.class));
                }
                break;
            // 13 opens the light dialog, 24 the colour light page.
            case ToolViewBean.EAR_LOGHT_CONTROL_FUNC_ID:
            case ToolViewBean.EYE_LOGHT_CONTROL_FUNC_ID:
                // With a live device, the EYE id pushes LightFragment with the device id as a
                // string argument and the EAR id opens the on/off light dialog. With no live
                // device, both show the not-connected toast.
                if (fplayDevice != null && founctionId == ToolViewBean.EYE_LOGHT_CONTROL_FUNC_ID) {
                    getBaseActivity().pushFragmentToBackStack(LightFragment.class, String.valueOf(motifyDid));
                } else if (fplayDevice != null) {
                    operateBoxLight();
                } else {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                }
                break;
            case ToolViewBean.CHILD_LOCK_FUNC_ID:

                if (fplayDevice != null) {
                    operateChildLock();
                } else {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                }

                break;
            case ToolViewBean.AUDIO_EFFECT_FUNC_ID:
                // Again only the bound-device record is checked, not the live connection, before
                // the audio-effect page opens.
                HTDeviceInfo dev = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
                if (dev != null) {
                    startActivity(new Intent(getContext(), ActivityAudioEffect.class));
                } else {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                }

                break;
            case ToolViewBean.REMOTE_SHUTDOWN_FUNC_ID:

                // Remote shutdown requires an open connection as well as a known device, because
                // the command is sent over it right away from the dialog.
                if (fplayDevice != null && fplayDevice.checkConnection()) {
                    remoteCloseCurrentBox();
                } else {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                }


                break;
            case ToolViewBean.DOWNLOAD_FUNC_ID:
                showToast("暂不支持此功能");
                break;
            case ToolViewBean.BATTERY_FUNC_ID:
                Log.d(TAG, "onToolItemSelected: 电量");
                FplayDevice deviceByDid = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                if (deviceByDid != null) {
                    // The battery value from the device status is shown as a percentage. For
                    // example, 35 becomes the label 35% and a progress of 35.
                    int mode = deviceByDid.mStatus.getPlayBatteryStatus();
                    showBatteryDialog(mode);
                } else {
                    ToastSNS.show(ToolListFragment.this.getActivity(), getString(R.string.forbidden_connect_device));
                }
                break;
            case ToolViewBean.MOTION_FUNC_ID:
                Log.d(TAG, "onToolItemSelected: 音箱动作功能");
                getBaseActivity().pushFragmentToBackStack(OperateDevMotionFragment.class);
                break;
            case ToolViewBean.DUER_IMPOWER_FUNC_ID:
                getBaseActivity().pushFragmentToBackStack(LoadBaiduFragment.class);
                break;
            case ToolViewBean.MESSAGE_FEED_FUNC_ID:
                Log.d(TAG, "onToolItemSelected: 进入对话流界面");
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedsActivity.class);
                startActivity(intent);
                break;
            case ToolViewBean.MESSAGE_FUNC_ID:
                Log.d(TAG, "onToolItemSelected: 进入消息界面");
                gotoMessagePage();
                break;
            case ToolViewBean.DEV_SLEEP2_FUNC_ID:
                Log.d(TAG, "onToolItemSelected: 发送哄睡action");

                FplayDevice fplayDevice2 = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                if (fplayDevice2 != null) {
                    // The device answers with action 640, handled in onFplayDeviceMsg
                    fplayDevice2.registerMsgListener(this);
                    mSleepDevice = fplayDevice2;
                    // Mode 2 is sent with minute -1. The reply's on field decides whether the
                    // duration picker or the turn-off prompt follows.
                    fplayDevice2.cmdShutDownOperate(2, -1);
                    // The wait dialog is hidden only in onFplayDeviceMsg, when the shutdown reply
                    // arrives.
                    showWaitingDialog();
                } else {
                    ToastSNS.show(ToolListFragment.this.getActivity(), "设备不在线");
                }
                break;
            case ToolViewBean.Fm_FUNC_ID:
                Log.d(TAG, "onToolItemSelected: 进入fm调频界面");
                startActivity(new Intent(getContext(), ActivityFM.class));
                break;
            case 31:
                getBaseActivity().pushFragmentToBackStack(SpotifyMainFragment.class);
                break;
            case ToolViewBean.MY_COLLEC_FUNC_ID:
                startActivity(new Intent(getContext(), MyCollectionActivity.class));
                break;
            case ToolViewBean.MY_HISTORY_FUNC_ID:
                startActivity(new Intent(getContext(), HistoryActivity.class));
                break;
            case ToolViewBean.MY_SONGMENU_FUNC_ID:
                startActivity(new Intent(getContext(), ActivityMyMusicMenu.class));
                break;
            case 52009:
                startActivity(new Intent(getContext(), PlayQualityActivity.class));
                break;
            case ToolViewBean.AUTHORY_DEV_FUNC_ID:
                startActivity(new Intent(getContext(), ImpowerActivity.class));
                break;
            case ToolViewBean.FIND_DEV_FUNC_ID:
                startActivity(new Intent(getActivity(), FindDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shown when the device reports on == 1. Confirming looks up the selected device again at tap
     * time, since it may have gone offline while the dialog was open, and sends mode 0 with minute
     * -1.
     */
    private void showSleepDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("通知").setMessage("设备已经开启哄睡模式,是否关闭").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
                FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                if (fplayDevice != null) {
                    fplayDevice.cmdShutDownOperate(0, -1);
                    ToastSNS.show(getActivity(), "设置成功");
                } else {
                    ToastSNS.show(getActivity(), "设备不在线");
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shown when the device reports on == 0. The dialog is built once, but its click listener and
     * adapter are set again on every show. A tap sends mode 1 with the chosen minutes: for
     * example, the third row gives position 2 and sends cmdShutDownOperate(1, 45).
     */
    private void showTimeSelectDialog() {
        Log.d(TAG, "showTimeSelectDialog: ");

        if (mTimeSelectDialog == null) {
            mTimeSelectDialog = new Dialog(getContext(), R.style.draw_dialog);
            mTimeSelectDialog.setContentView(R.layout.dialog_timeselect);
            mTimeSelectDialog.setCanceledOnTouchOutside(true);
        }

        String dataList[] = new String[]{"15分钟", "30分钟", "45分钟", "60分钟"};
        ListView listView = (ListView) mTimeSelectDialog.findViewById(R.id.listview_time);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays 0 only for a position outside the four rows, which the four-item adapter
                // below does not produce.
                int minute = 0;

                switch (position) {
                    case 0:
                        minute = 15;
                        break;
                    case 1:
                        minute = 30;
                        break;
                    case 2:
                        minute = 45;
                        break;
                    case 3:
                        minute = 60;
                        break;
                }

                Log.d(TAG, "onItemClick: minute is " + minute);

                long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();

                FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                if (fplayDevice != null) {
                    fplayDevice.cmdShutDownOperate(1, minute);
                    showToast("设置成功");
                } else {
                    showToast("设备不在线");
                }


                // Dismissed whether or not the device was online. A failed attempt therefore has
                // to start again from the sleep entry in the grid.
                mTimeSelectDialog.dismiss();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, dataList);

        listView.setAdapter(adapter);
        mTimeSelectDialog.setTitle("选择时长");
        mTimeSelectDialog.show();
    }

    /**
     * The drawable is picked by threshold: 50 and above uses progressbar_horizontal_2, 10 to 49
     * uses progressbar_horizontal_1, and below 10 uses progressbar_horizontal_3. For example, 35
     * gives progressbar_horizontal_1, the label 35% and progress 35. The dialog is built once and
     * its views are updated on each call.
     */
    private void showBatteryDialog(int battery) {
        if (mBattertyDialog == null) {
            mBattertyDialog = new Dialog(getContext(), R.style.draw_dialog);
            mBattertyDialog.setContentView(R.layout.dialog_battery);
            mBattertyDialog.setCanceledOnTouchOutside(true);
        }

        Drawable drawable = null;
        if (battery >= 50) {
            drawable = getContext().getResources().getDrawable(R.drawable.progressbar_horizontal_2);
        } else if (battery >= 10) {
            drawable = getContext().getResources().getDrawable(R.drawable.progressbar_horizontal_1);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.progressbar_horizontal_3);
        }

        TextView mTvBattery = (TextView) mBattertyDialog.findViewById(R.id.tv_electric);
        ProgressBar mPbBattery = (ProgressBar) mBattertyDialog.findViewById(R.id.pb_electric);

        mTvBattery.setText(battery + "%");
        mPbBattery.setProgressDrawable(drawable);
        mPbBattery.setProgress(battery);

        mBattertyDialog.show();
    }

    /**
     * The window and its listener are created only on the first call. Each later call just shows
     * the same window at the bottom centre of mRootView.
     */
    private void operateChildLock() {
        if (mChildLockOperateWindow == null) {
            mChildLockOperateWindow = new ChildLockOperateWindow(getActivity());
            mChildLockOperateWindow.setOnNetSelectListener(new ChildLockOperateWindow.OnNetSelectListener() {
                @Override
                public void onClick(int mode) {
                    long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
                    final FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);

                    // MODE_1 shows the window again and sends lock value 1. Any other mode sends
                    // 0. The device is looked up at tap time, not when the window was built.
                    if (mode == ChildLockOperateWindow.NetMode.MODE_1) {
                        mChildLockOperateWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        if (fplayDevice != null) {
                            fplayDevice.cmdChildLock(1);
                        } else {
                            showToast("设备不在线");
                        }
                    } else {
                        if (fplayDevice != null) {
                            fplayDevice.cmdChildLock(0);
                        } else {
                            showToast("设备不在线");
                        }
                    }
                }
            });
        }

        mChildLockOperateWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The dialog and both image listeners are built on first use only, and each tap looks up the
     * selected device again. The dialog closes only after a command is sent. With no live device
     * it stays open and shows a toast.
     */
    private void operateBoxLight() {
        if (mLightDialog == null) {
            mLightDialog = new Dialog(getContext(), R.style.draw_dialog);
            mLightDialog.setContentView(R.layout.dialog_operate_light);
            mLightDialog.setCanceledOnTouchOutside(true);

            ImageView mIvOpenLight = (ImageView) mLightDialog.findViewById(R.id.iv_openLight);
            ImageView mIvCloseLight = (ImageView) mLightDialog.findViewById(R.id.iv_closeLight);

            mIvCloseLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
                    final FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                    if (fplayDevice != null) {
                        fplayDevice.cmdRequesetLight(0);
                        mLightDialog.dismiss();
                    } else {
                        showToast("设备不在线");
                    }
                }
            });

            mIvOpenLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
                    final FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                    if (fplayDevice != null) {
                        fplayDevice.cmdRequesetLight(1);
                        mLightDialog.dismiss();
                    } else {
                        showToast("设备不在线");
                    }
                }
            });


        }


        mLightDialog.show();

    }

    /**
     * Builds the dialog on first use and keeps its switch in mSwichbutton. Before each show the
     * switch is reset to off. That reset triggers the listener with isChecked false, which the
     * listener ignores, so no shutdown is sent.
     */
    private void remoteCloseCurrentBox() {
        if (remoteCloseBoxDialog == null) {
            remoteCloseBoxDialog = new Dialog(getContext(), R.style.draw_dialog);
            remoteCloseBoxDialog.setCanceledOnTouchOutside(true);

            remoteCloseBoxDialog.setContentView(R.layout.dialog_shutdown_box);

            TextView mTvCancle = (TextView) remoteCloseBoxDialog.findViewById(R.id.tv_cancle);
            mTvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: tvcancle ");
                    remoteCloseBoxDialog.dismiss();
                }
            });

            mSwichbutton = (Switch) remoteCloseBoxDialog.findViewById(R.id.switchbutton);
            mSwichbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();

                        final FplayDevice fplayDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
                        if (fplayDevice != null) {
                            fplayDevice.cmdRequestShutdownBox();
                            // Handler() uses the looper of the current thread, here the UI thread
                            // the switch listener runs on. The dialog is therefore dismissed on it
                            // 500 ms after the shutdown command.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    remoteCloseBoxDialog.dismiss();
                                }
                            }, 500);
                        } else {
                            showToast("设备不在线");
                        }
                    }
                }
            });
        }
        mSwichbutton.setChecked(false);
        remoteCloseBoxDialog.show();
    }

    /**
     * Assigned only inside remoteCloseCurrentBox's first-time setup, which always runs before the
     * setChecked call that reads it.
     */
    Switch mSwichbutton = null;

    @Deprecated
    private void operateTaobaoAuthory() {
        // tbRelate 1 offers to unbind after a confirmation, 0 opens the web binding page, and any
        // other value shows the not-supported toast.
        int tbRelate = IHTUserMng.getInstance().getTbRelate();
        if (tbRelate == 1) {
            new AlertDialog.Builder(getActivity()).setTitle("通知").setMessage("已经绑定淘宝账号是否解绑?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unbindDevWithTaobao();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(true).show();
        } else if (tbRelate == 0) {
            bindDevWithTaobaoByWeb();
        } else {
            ToastSNS.show(getActivity(), "该用户不支持淘宝功能");
        }
    }

    /**
     * ret 0 sets tbRelate back to 0, so a later operateTaobaoAuthory opens the web binding page.
     * The server's msg is toasted for every reply that parses as JSON, whatever ret it carries.
     */
    private void unbindDevWithTaobao() {
        String url = HTApi.TAOBAOUNBINDDEV_API.url();
        long userId = IHTUserMng.getInstance().getUserId();
        url = XLanvitiaCom.checkUrlKeyValue(url, "uid", "" + userId);
        Log.d(TAG, "unbindDevWithTaobao: url " + url);
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result is  " + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 0) {
                        IHTUserMng.getInstance().setTbRelate(0);
                    }

                    // Called from the OkHttp thread, which is why showToast posts to the UI
                    // thread.
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so that network callbacks can call it. Does nothing once the fragment
     * has no activity.
     */
    private void showToast(final String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastSNS.show(getActivity(), msg);
                }
            });
        }
    }

    private void bindDevWithTaobaoByWeb() {
        Log.d(TAG, "bindDevWithTaobaoByWeb: ");

        Intent intent = new Intent();
        // Sent with XH2TB_RELATE_KEY set to 0, the same value operateTaobaoAuthory uses to choose
        // this path.
        intent.putExtra("XH2TB_RELATE_KEY", 0);
        intent.setClass(getContext(), ActivityTabaoAuthorize.class);
        startActivity(intent);
    }

    @Deprecated
    private void taobaoBindDevByalbcSDK() {
        // After the Alibc login succeeds, the session's openId, avatar URL and nick are sent to
        // TAOBAOBINDDEV_API, with sex fixed at "0" and cookie saving turned on. A successful reply
        // stores TAOBAO_LOGIN as the login type and the openId as the account. Timeouts and errors
        // are only logged.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(getHtMainActivity(), new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Session session = AlibcLogin.getInstance().getSession();
                String avatarUrl = AlibcLogin.getInstance().getSession().avatarUrl;
                final String nick = AlibcLogin.getInstance().getSession().nick;
                final String openId = AlibcLogin.getInstance().getSession().openId;
                String openSid = AlibcLogin.getInstance().getSession().openSid;
                HTBaseRequest loginRequest = new HTBaseRequest(HTLoginInfo.class);
                Map<String, String> params = new HashMap<String, String>();
                params.put("openId", openId);
                params.put("head", avatarUrl);
                params.put("nickname", nick);
                params.put("sex", "0");
                String url = HTApi.TAOBAOBINDDEV_API.url();
                loginRequest.setUrl(url);

                LogUtils.d(ToolListFragment.class, "alibc login success session " + session +
                        "\n parms :" + params.toString() + "\n url is " + url);

                loginRequest.saveCookie(true);
                loginRequest.setParams(params);
                HTRequestExecutor.getInstance().start(loginRequest,
                        new IHTRequestResult() {
                            @Override
                            public void onRequestSuccess(int code, Object data) {
                                LogUtils.d(ToolListFragment.class, "taobao login success ");
                                IHTPreferencesUser.getInstance().setLoginType(HTLoginType.TAOBAO_LOGIN.name());
                                IHTPreferencesUser.getInstance().setUserAccount(openId);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastSNS.show(getActivity(), getString(R.string.taobao_authory_success));
                                    }
                                });

                            }

                            @Override
                            public void onRequestTimeout() {
                                LogUtils.d(ToolListFragment.class, "request time out");
                            }

                            @Override
                            public void onRequestError(int errcode, String errmsg) {
                                LogUtils.i(ToolListFragment.class, "taobao login errcode::" + errcode + "errmsg::" + errmsg);
                            }
                        });
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e(LoginActivity.class, "alibc login failure msg is " + msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the four view fields to null through the injector's reset. Code that runs after
        // this, such as LottieStopAnim from onDestroy, must null-check them.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_unbind)
    public void onViewClicked() {
        Log.d(TAG, "onViewClicked: 解绑设备");
        unbindDev();
    }

    /**
     * The factory reset is sent only to a live device. Otherwise a toast reports it as offline and
     * nothing is sent.
     */
    private void resetDev() {
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);
        if (device == null) {
            ToastSNS.show(getActivity(), "当前设备不在线");
        } else {
            device.cmdFactoryReset();
        }
    }

    /**
     * A did of 0 or below means no device is selected, and nothing is sent. The live device is
     * looked up before the request, so the cmdUpdate sent after success goes to the device object
     * found at that moment. If there was none, only an error is logged.
     */
    private void unbindDev() {
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);
        if (did > 0) {
            HTBaseRequest request = new HTBaseRequest(HTUserDevices.class);
            request.setUrl(HTApi.DEVICE_UNBIND_API.url());
            Map<String, String> params = new HashMap();
            params.put("did", did + "");
            request.setParams(params);
            HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTUserDevices>() {
                @Override
                public void onRequestSuccess(int code, HTUserDevices data) {
                    ToastSNS.show(ToolListFragment.this.getContext(), "设备解绑成功");
                    // gotoNetConfigPage starts an activity and posts refreshDevList, so it is
                    // posted to the UI thread here.
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gotoNetConfigPage();
                        }
                    });

                    if (device != null) {
                        device.cmdUpdate();
                        LogUtils.i(ToolListFragment.class, "cmd action 610");
                    } else {

                        LogUtils.e(ToolListFragment.class, "dev is null 发送action 610 失败");
                    }

                    LogUtils.i(ToolListFragment.class, "request success " + data.msg());
                }

                @Override
                public void onRequestTimeout() {

                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    LogUtils.e(ToolListFragment.class, "request  error " + errmsg);
                    // The error is shown as code:message. For example, errcode 5 with errmsg fail
                    // appears as 5:fail.
                    showToast(errcode + ":" + errmsg);
                }
            });
        }
    }

    /**
     * The SpotsDialog is built once. The isShowing check keeps repeated sleep requests from
     * calling show on a dialog that is already up.
     */
    public void showWaitingDialog() {
        if (mWaitDailog == null) {
            mWaitDailog = new SpotsDialog(getActivity());
        }
        if (!mWaitDailog.isShowing()) {
            mWaitDailog.show();
        }
    }

    public void hideWaitingDialog() {
        if (mWaitDailog != null) {
            if (mWaitDailog.isShowing()) {
                mWaitDailog.dismiss();
            }
        }
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            int action = o.optInt("action");
            if (action == MESSAGE.ACTION_SHUTDOWN_RESPONE) {

                Log.d(TAG, "onFplayDeviceMsg: msg " + msg);
                final int on = o.optInt("on");
                final int minute = o.optInt("minute");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        if (on == 0) {
                            showTimeSelectDialog();
                        } else if (on == 1) {
                            showSleepDialog();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            LogUtils.d(ActivityFM.class, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "onFplayDeviceMsg: " + e.getMessage());
        }
    }
}
