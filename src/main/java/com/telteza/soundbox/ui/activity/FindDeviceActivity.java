/*
 * Lists nearby speakers from FplayDeviceMng that are not already among the signed-in user's
 * devices, and lets the user bind one. initView queues a MESSAGE_GET_DEV tick that calls
 * getMoreDev every 3 seconds to merge new devices into list. Swipe-to-refresh rebuilds list from
 * scratch through refresh. The activity registers as message listener on listed devices, and
 * onFplayDeviceMsg forwards action 104 status reports through mHandler to updateWifi. Tapping an
 * item stores its position and opens a confirm dialog; confirming sends a bind request, and on
 * success the device gets cmdUpdate and the screen closes 500 ms later.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.adapter.OtherSpeakerAdapter;
import com.telteza.soundbox.bean.OtherSpeakerBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the device message listener, the adapter's item click listener and the click listener
 * for both dialog buttons.
 */
public class FindDeviceActivity extends HTBaseActivity implements OnFplayDevice, OtherSpeakerAdapter.OnOtherSpeakerItemClick, View.OnClickListener {

    private static final String TAG = "FindDeviceActivity";
    private final static int MESSAGE_TIME_OUT = 291;
    private final static int MESSAGE_BACK = 292;
    private final static int MESSAGE_GET_DEV = 293;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout srl;
    /**
     * Backs the adapter directly; each OtherSpeakerBean wraps one FplayDevice, and each change to
     * list is followed by notifyDataSetChanged.
     */
    private List<OtherSpeakerBean> list;
    private OtherSpeakerAdapter adapter;
    private LinearLayoutManager linearMannager;
    LottieAnimationView mLottieAnimationView;
    /**
     * Created on the first item tap and reused afterwards; btnYes and btnNO are looked up from it
     * once.
     */
    private Dialog mDialog;
    private Button btnYes;
    private Button btnNO;

    /**
     * Runs on the main thread. Codes 291 to 293 are local timers; 104 carries a device status
     * report whose item index in list is looked up by did when it is handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_TIME_OUT:
                    // Only hides the refresh spinner; list is not touched.
                    srl.setRefreshing(false);
                    break;
                case 104:
                    updateWifi((String) msg.obj, indexOfDid(msg.getData().getLong("did")));
                    break;
                case MESSAGE_BACK:
                    onBackPressed();
                    break;
                case MESSAGE_GET_DEV:
                    Log.d(TAG, "handleMessage: get dev -------");
                    // The next tick is posted after getMoreDev returns, so the removeMessages call
                    // inside getMoreDev's LottieStopAnim finds nothing queued and does not end the
                    // loop; it ends when LottieStopAnim runs from updateWifi or refresh, or when
                    // onDestroy clears the handler.
                    getMoreDev();
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_GET_DEV;//定时，一直扫描
                    mHandler.sendMessageDelayed(message,3000);
                    break;
            }
            // Returning false makes the Handler also call its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });
    /**
     * Set from list at the saved position when the yes button is pressed.
     */
    private FplayDevice device;
    /**
     * Index into list saved by onItemClick and read by onClick when the yes button is pressed.
     */
    private int position;
    /**
     * Chooses between the HTTP bind in startBindByMac and the device-side cmdRequestBind.
     */
    private boolean isBindByMac = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.find_device_activity);
        setTitle(0, getString(R.string.find_device));
        // initView must run after setContentView, because it looks up views from that layout.
        initView();
    }

    /**
     * index is -1 when the sender is no longer in list when the message is handled. Missing
     * "wifi" or "battery" keys become 0 through optInt.
     */
    private void updateWifi(String msg, int index) {
        if (index == -1) return;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int wifi = jsonObject.optInt("wifi");
            int battery = jsonObject.optInt("battery");
            list.get(index).wifi = wifi;
            list.get(index).battery = battery;
            // list cannot be empty here because get(index) just succeeded, so this always hides
            // the animation and cancels any queued MESSAGE_GET_DEV tick.
            if (!list.isEmpty()){
                LottieStopAnim();
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle);
        // The 10 dp item spacing is converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieView_find_dev);
        initLottieView();
        LottieStartAnim();
        srl.setColorSchemeResources(R.color.myred);
        list = new ArrayList<>();
        adapter = new OtherSpeakerAdapter(this, list);
        linearMannager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearMannager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnOtherSpeakerItemClick(this);

        // sendMessage only queues the first tick, so getMoreDev runs after initView returns and
        // list and adapter already exist.
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_GET_DEV;
        mHandler.sendMessage(message);//启动定时任务

        // list is still empty here because the queued tick has not run yet, so the scan animation
        // keeps playing.
        if (!list.isEmpty()){
            LottieStopAnim();
        }
        adapter.notifyDataSetChanged();//初始化数据
        if (mHandler != null) {
            // The spinner is cleared after 3 seconds whether or not any device was found.
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 3000);
        }
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initLottieView(){
        // The json and its images are read from the app's assets; loop(true) keeps it playing
        // until LottieStopAnim.
        mLottieAnimationView.setImageAssetsFolder("images");
        mLottieAnimationView.setAnimation("image_scan_dev.json");
        mLottieAnimationView.loop(true);
    }

    private void LottieStartAnim() {
        Log.d(TAG, "LottieStartAnim: ---------");
        // The isAnimating check avoids restarting playback that is already running; the view is
        // made visible either way.
        if (mLottieAnimationView != null && !mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.playAnimation();
        }
        mLottieAnimationView.setVisibility(View.VISIBLE);
    }

    private void LottieStopAnim() {
        Log.d(TAG, "LottieStopAnim: ------------");
        if (mHandler != null) {
            // Hiding the animation also removes any queued scan tick, so a found device ends
            // polling unless the tick is the one currently being handled.
            mHandler.removeMessages(MESSAGE_GET_DEV);
        }
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.pauseAnimation();
        }
        mLottieAnimationView.setVisibility(View.GONE);
    }

    private void refresh(){
        // The spinner is cleared 2 seconds after a pull, regardless of what the rebuild finds.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 2000);
        // Old items are unregistered before list is cleared, and every item that survives the
        // rebuild is registered again at the end.
        for (int i = 0; i < list.size(); i++) {
            FplayDevice device = list.get(i).device;
            device.removeMsgListener(this);
        }
        list.clear();
        //本地获取设备
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (int i = 0; i < deviceList.size(); i++) {
            FplayDevice device = deviceList.get(i);
            LogUtils.d(FindDeviceActivity.class,"device is "+device.getName()+"device.getUid() "+device.getUid()
                    +"getUserId()"+IHTUserMng.getInstance().getUserId());
            // A uid of zero or less is always kept; a positive uid is skipped only when it equals
            // the user's id. Example: uid 0 is kept, uid 57 with user id 57 is skipped, uid 57
            // with user id 12 is kept.
            if (device.getUid() > 0){
                if (device.getUid() == IHTUserMng.getInstance().getUserId()){
                    continue;
                }
            }
            //获取position给finddevice
            device.cmdRequestPosition();
            LogUtils.d(FindDeviceActivity.class,"device is__ "+device.getName());
            list.add(new OtherSpeakerBean(deviceList.get(i)));
        }
        //获取到此设备后，判断是否在列首的列表中
        Iterator<OtherSpeakerBean> iterator = list.iterator();
        while (iterator.hasNext()){
            FplayDevice splayerDevice = iterator.next().device;
            HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(splayerDevice.getDid());
            if (deviceInfo != null) {
                iterator.remove();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            FplayDevice device = list.get(i).device;
            device.registerMsgListener(this);
        }
        // If any device remains, the animation is hidden and the queued tick removed, so a refresh
        // that finds devices ends the 3 second polling.
        if (!list.isEmpty()){
            LottieStopAnim();
        }
        adapter.notifyDataSetChanged();
    }
    private void getMoreDev(){
        Log.d(TAG, "getMoreDev: -");
        //初始化数据，放到定时里则定时刷新
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (int i = 0; i < deviceList.size(); i++) {
            FplayDevice device = deviceList.get(i);
            LogUtils.d(FindDeviceActivity.class,"device is "+device.getName()+"device.getUid() "+device.getUid()
                    +"getUserId()"+IHTUserMng.getInstance().getUserId());
            // Unlike refresh, existing items are kept and any uid of zero or more is accepted
            // without comparing it with the user's id; a device whose did is already in list is
            // not added twice.
            if (device.getUid() >= 0){
                LogUtils.d(FindDeviceActivity.class,"device is__ "+device.getName());
                if (!isExitInUserDevlist(device)){
                    list.add(new OtherSpeakerBean(deviceList.get(i)));
                }
            }
        }
        //获取到此设备后，判断是否在列首的列表中
        Iterator<OtherSpeakerBean> iterator = list.iterator();
        while (iterator.hasNext()){
            FplayDevice splayerDevice = iterator.next().device;
            HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(splayerDevice.getDid());
            if (deviceInfo != null) {
                Log.d(TAG, "getMoreDev: 删除设备列表的设备"+deviceInfo.dname);
                // The listener is removed before the item leaves list, since onDestroy only
                // unregisters devices still in list.
                splayerDevice.removeMsgListener(FindDeviceActivity.this);
                iterator.remove();
            }
        }
        // Every remaining item is registered again on each tick, including items registered on
        // earlier ticks.
        for (int i = 0; i < list.size(); i++) {
            FplayDevice device = list.get(i).device;
            device.registerMsgListener(this);
        }

        if (!list.isEmpty()){
            LottieStopAnim();
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Scans the whole list without stopping at a match and returns true if any item has the same
     * did; an empty list gives false.
     */
    private boolean isExitInUserDevlist(FplayDevice deviceFinded){
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            long did_finded = list.get(i).device.getDid();
            long did_finding = deviceFinded.getDid();
            if(did_finded == did_finding){
                result = true;
            }
        }
        Log.d(TAG, "isExitInUserDevlist: "+result);
        return result;
    }
    /**
     * Returns the first index whose device has this did, or -1 when none matches.
     */
    private int indexOfDid(long did) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).device.getDid() == did) {
                return i;
            }
        }
        return -1;
    }
    @Override
    void onServiceBinded() {

    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // A missing action key reads as 0 and matches neither branch, so such a message is
            // ignored.
            int action = jsonObject.optInt("action");
            Message message = null;
            // The did travels with the 104 message, so updateWifi gets an index that is resolved
            // when the message is handled.
            if (action == 104) {
                message = mHandler.obtainMessage();
                message.what = 104;
                message.obj = msg;
                Bundle data = new Bundle();
                data.putLong("did", fromdid);
                message.setData(data);
                message.arg1 = -1;
                for (int i = 0; i < list.size(); i++) {
                    FplayDevice device = list.get(i).device;
                    if (device.getDid() == fromdid) {
                        message.arg1 = i;
                        break;
                    }
                }
                mHandler.sendMessage(message);
            }else if (action == 804) {
                message = mHandler.obtainMessage();
                message.what = 804;
                message.obj = msg;
                message.arg1 = -1;
                for (int i = 0; i < list.size(); i++) {
                    FplayDevice device = list.get(i).device;
                    if (device.getDid() == fromdid) {
                        message.arg1 = i;
                        break;
                    }
                }
                mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session calls are paired: onResume here and onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    public void onItemClick(int position) {
        // The position is kept in a field because the dialog buttons only receive their View.
        this.position = position;
        showBindDialog();
    }

    private void showBindDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this,R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_bind);
            btnYes = (Button) mDialog.findViewById(R.id.btn_yes);
            btnNO = (Button) mDialog.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only btn_yes acts; any click, btn_no included, reaches the dismiss below.
        switch (v.getId()) {
            case R.id.btn_yes:
                // position indexes the current list, which a tick or a refresh may have rebuilt
                // since the tap.
                device = list.get(position).device;
                // Registered here as well, so replies from this device keep reaching
                // onFplayDeviceMsg even if it later leaves list.
                device.registerMsgListener(this);
                if(isBindByMac){
                    startBindByMac(device);
                }else {//软绑定
                    device.cmdRequestBind();
                }
                break;
        }
        mDialog.dismiss();
    }
    private void startBindByMac(final FplayDevice device){
        // A null device sends no request and shows no message.
        if (device != null) {
            HTBaseRequest bindRequest = new HTBaseRequest();
            String url = HTApi.DEVICE_BIND_API.url();
            LogUtils.d(FindDeviceActivity.class, "bind dev url " + url);
            bindRequest.setUrl(url);
            Map<String, String> params = new HashMap<>();
            params.put("devid", device.getDevid());
            // devid names the speaker to the server, and force is sent as "1" with it.
            params.put("force","1");
            bindRequest.setParams(params);

            // Failure callbacks post their toasts through runOnUiThread, while onRequestSuccess
            // only calls update, whose screen change goes through mHandler.
            HTRequestExecutor.getInstance().start(bindRequest, new IHTRequestResult() {
                @Override
                public void onRequestSuccess(int code, Object data) {
                    long did = device.getDid();
                    update(did);
                }
                @Override
                public void onRequestTimeout() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(FindDeviceActivity.this, "绑定失败");
                        }
                    });
                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(FindDeviceActivity.this, "绑定失败");
                        }
                    });
                }
            });
        }
    }
    private void update(long did) {
        // The did is looked up in the manager's current list rather than using the bound object,
        // and each match gets cmdUpdate and its own MESSAGE_BACK.
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice fplaydevice : mDeviceList) {
            if (fplaydevice.getDid() == did) {
                fplaydevice.cmdUpdate();
                Handler handler = mHandler;
                // mHandler is null after onDestroy, so a bind that completes after the screen
                // closed still sends cmdUpdate but schedules no back navigation.
                if (handler == null) {
                    continue;
                }
                Message message = handler.obtainMessage();
                message.what = MESSAGE_BACK;
                // onBackPressed then runs on the main thread 500 ms later through the MESSAGE_BACK
                // case.
                handler.sendEmptyMessageDelayed(message.what, 500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every queued message and nulling the handler ends the scan loop and makes
            // later update and LottieStopAnim calls skip their handler work.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Runs after mHandler is nulled, so here it only stops and hides the animation.
        LottieStopAnim();
        if (list != null) {
            // Removes this listener from every device still in list when the screen is destroyed.
            for (int i = 0; i < list.size(); i++) {
                FplayDevice device = list.get(i).device;
                device.removeMsgListener(this);
            }
        }
    }
}
