/*
 * Lets the user pick a sleep (shut-down) timer for the currently chosen device from fixed minute
 * rows or a custom time. With useOnlineDormancy true, the timing is stored through server APIs;
 * otherwise it is sent straight to the device. onStart loads the existing timing into Serverbean
 * and mCurSelected, or asks the device, whose replies arrive through onFplayDeviceMsg. A countdown
 * then runs on the main-thread Handler and feeds the remaining time to the list. Network callbacks
 * run off the UI thread and post back with runOnUiThread. The adapter reads mCurSelected,
 * isSleepOn, showResult and bean, so each change is followed by notifyDataSetChanged.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.AddOrUpdateDevTimingParamBean;
import com.telteza.soundbox.bean.ServerDevTimingBean;
import com.telteza.soundbox.bean.TimerBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.TimingDialog;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时休眠Fragment
 */
public class TimerAddFragment extends BaseFragment implements View.OnClickListener,OnFplayDevice {

    private static final String TAG = "TimerAddFragment";
    /**
     * What codes for mHandler. MESSAGE_SET_TIMER is 0 and also goes straight to setTimer as its
     * arg, where 0 selects cmdTiming(..., 0).
     */
    private static final int MESSAGE_SHOW_DIALOG = 1;
    private static final int MESSAGE_SHOW_REST_TIME = 2;
    private static final int MESSAGE_HANDLER = 3;
    private static final int MESSAGE_UPDATE_TIMER = 4;
    protected static final int MESSAGE_SET_TIMER = 0;

    private TimerAdapter adapter;
    /**
     * Last timer the device reported. A remains value of -1 makes the adapter skip writing the
     * remaining time.
     */
    private TimerBean bean;
    private View mViewHeadTitlebar;
    private View mViewHead;
    /**
     * Units differ by path: seconds in setTimer, the Handler and TimerClick, but milliseconds in
     * addDormancy.
     */
    private int mTimerSet;
    private TimingDialog timingDialog;
    /**
     * Found in initDataFromDev. The polling message and onDestroy use it, and it stays null if no
     * listed device matches.
     */
    private FplayDevice device;
    /**
     * Index into timerList. -1 means no row chosen yet (set by initDataFromDev), 0 is the cancel
     * or no-sleep row and 7 is the custom row. In server mode it is restored from the stored
     * doaction position.
     */
    private int mCurSelected;
    /**
     * Minutes per row. The -1 at index 0 is never used as a duration; the 0 at index 7 marks the
     * custom row.
     */
    private int[] timerList;
    private RecyclerView lvTimer;
    /**
     * Row whose minutes equal the total of the timer currently running on the device.
     */
    private int mCurClock;
    /**
     * True while the user has picked a row other than the running timer, so device replies stop
     * replacing bean.
     */
    private boolean stopViewRefresh;
    /**
     * Set once the device reports a timer. It switches row 0's label and makes setTimer cancel the
     * old timer first.
     */
    private boolean isSleepOn;
    private int currentSellect;
    /**
     * Custom duration in milliseconds from the time picker; 0 until a time is picked.
     */
    private int customTime;
    private List<String> list;
    /**
     * Chooses server or device handling in initData, onClick, the item click listener and the
     * adapter.
     */
    private boolean useOnlineDormancy = true;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the fragment. That is
     * the main thread, so the adapter updates below run on the UI thread even when they are posted
     * from network or device threads.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MESSAGE_SET_TIMER:
                    // arg1 is the on/off flag that TimerClick sets from the pressed button.
                    setTimer(msg.arg1);
                    break;
                case MESSAGE_SHOW_DIALOG:
                    // arg1 is a row index here, turned from minutes into seconds.
                    mTimerSet = timerList[msg.arg1] * 60;
                    showSwitchDialog();
                    break;
                case MESSAGE_SHOW_REST_TIME:
                    // Countdown step. Each message lowers the count by one, redraws, and reposts
                    // itself one second later. For example, arg1 90 shows 00:01:29, then 00:01:28
                    // on the next tick.
                    int restTime = msg.arg1;
                    int position = msg.arg2;
                    restTime--;
                    parseSecond2Time(restTime);
                    Log.d(TAG, "handleMessage: restTime " + restTime);
                    if(restTime == 0){
                        // At zero the timing has fired, so the state is loaded again from its
                        // source instead of reposting.
                        initData();
                    }else{
                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_SHOW_REST_TIME;
                        message.arg1 = restTime;
                        message.arg2 = position;
                        mHandler.sendMessageDelayed(message,1000);
                    }
                    break;
                case MESSAGE_HANDLER:
                    // Object parsed in onFplayDeviceMsg and handed over here so the work happens
                    // on the main thread.
                    JSONObject OBJ = (JSONObject) msg.obj;
                    try {
                        TimerBean tmpBean = new TimerBean();
                        LogUtils.d(TimerAddFragment.class, "timer is :" + OBJ.toString());
                        JSONArray array = OBJ.getJSONArray("times");
                        //只处理第一个定时
                        if (array.length() > 0) {
                            JSONObject obj = array.getJSONObject(0);
                            // Both values are in seconds: alltime is the full length and lefttime
                            // is what remains.
                            tmpBean.total = (obj.getInt("alltime"));
                            tmpBean.remains = (obj.getInt("lefttime"));

                            LogUtils.i(TimerAddFragment.class, "total is " + tmpBean.total + "remains " + tmpBean.remains);
                            tmpBean.isOn = (obj.optInt("on") == 1);
                            Log.d(TAG, "get Timer");
                            // Converts seconds to minutes to find the matching row. For example,
                            // total 900 gives 15, which matches index 3. If no row matches,
                            // mCurClock keeps its old value.
                            int totalMinute = tmpBean.total/60;
                            for(int j = 0; j < timerList.length; j++){
                                if(timerList[j] == totalMinute){
                                    mCurClock = j;
                                    // The device's timer becomes the selection only while the user
                                    // has not chosen a row (-1 after initDataFromDev).
                                    if(mCurSelected == -1){
                                        mCurSelected = mCurClock;
                                    }
                                    break;
                                }
                            }
                            // Running timer with no matching row and nothing chosen: falls back to
                            // row 0.
                            if(mCurSelected == -1){
                                mCurSelected = 0;
                            }
                            isSleepOn = true;
                        }

                        // No timer on the device: polling stops, and bean, isSleepOn and the list
                        // are left as they were.
                        if(array.length() == 0){
                            mHandler.removeMessages(MESSAGE_UPDATE_TIMER);

                            break;
                        }
                        // bean is replaced only while the user views the running timer's row; see
                        // the item click listener.
                        if(stopViewRefresh == false){
                            bean = tmpBean;
                            adapter.notifyDataSetChanged();
                        }else {
                            Log.d(TAG, "handleMessage: stopViewRefresh");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_UPDATE_TIMER:
                    if(device != null){
                        device.cmdQueryTimer();
                    }
                    // Reposts itself every second for as long as it is not removed. Callers remove
                    // it before sending it again so only one chain runs.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_TIMER,1000);
                    break;
            }
        }
    };
    /**
     * Countdown text in HH:mm:ss form, shown under the selected row in server mode. It is null
     * until the first tick.
     */
    String showResult;
    private String restHour = "";
    private String restMinute = "";
    private String restSecond = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. While registered, onEvent receives posted
        // strings on the main thread.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_timer_add, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view,0,getString(R.string.timer_sleep));
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_sure);
        lvTimer = (RecyclerView) view.findViewById(R.id.rv_timer);

        TextView tvPersonal = (TextView) view.findViewById(R.id.tv_personal);
        // Eight rows. The adapter's item count and the row indexes used elsewhere (0 and 7) depend
        // on this order.
        timerList = new int[]{-1, 5, 10, 15, 20, 25, 30, 0};

        lvTimer.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TimerAdapter();

        adapter.setOnBack(new Onback() {

            @Override
            public void onItemClick(int position) {
                LogUtils.d(TimerAddFragment.class, "onItemClick :" + position);
                // Server mode only records the choice. The custom row (7) also opens the picker,
                // and nothing is sent until confirm.
                if(useOnlineDormancy){
                    mCurSelected = position;
                    if(position == 7){
                        adapter.notifyDataSetChanged();
                        showSelectSleepTimeDialog();
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    // Device mode. Choosing a row other than the running timer freezes updates
                    // from device replies and sets remains to -1 so no remaining time is written.
                    // Returning to the running row lets replies refresh again.
                    if (mCurClock != position) {
                        //如果当前选中的定时不是选择的定时,那么就不刷新定时剩余时间列表
                        stopViewRefresh = true;

                        if (bean != null) {
                            bean.remains = -1;
                        }
                    } else {
                        stopViewRefresh = false;
                    }
                    mCurSelected = position;
                    LogUtils.d(TimerAddFragment.class, "notify list view :" + mCurSelected);
                    adapter.notifyDataSetChanged();

                }
            }
        });

        lvTimer.setAdapter(adapter);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(getString(R.string.confirm));
        tvConfirm.setTextSize(15);
        tvConfirm.setOnClickListener(this);
        tvPersonal.setOnClickListener(this);
        LogUtils.e(TimerAddFragment.class, "宿主::" + getActivity().getClass() + " name " + getActivity().getClass().getName());
        String name = getActivity().getClass().getName();
        mViewHeadTitlebar = view.findViewById(R.id.titlebar_head);
        LogUtils.d(TimerAddFragment.class, "view head bar is " + mViewHeadTitlebar);
        mViewHead = view.findViewById(R.id.head);
        //定时界面根据宿主不同类型显示不同布局
        if (name.equals("com.telteza.soundbox.ui.activity.MusicPlayerActivity")) {
            mViewHeadTitlebar.setVisibility(View.VISIBLE);
            mViewHead.setVisibility(View.VISIBLE);
        } else if (name.equals("com.telteza.soundbox.ui.activity.ClockActivity")) {
            mViewHeadTitlebar.setVisibility(View.GONE);
            mViewHead.setVisibility(View.GONE);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // A page shown again starts its polling and countdown anew, not beside the old ones.
        mHandler.removeCallbacksAndMessages(null);
        initData();
        // Starts the one-second polling chain; without a device it only reposts.
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_TIMER);
    }

    /**
     * Row 0 deletes the stored timing. The custom row without a picked time opens the picker and
     * sends nothing. An existing Serverbean is replaced by removing it and then adding, and
     * otherwise a new timing is added.
     */
    private void setServerTime() {
        if (mCurSelected == 0) {
            removeCurrentDormancy();
        } else {
            if (timerList[mCurSelected] == 0 && customTime == 0) {
                showSelectSleepTimeDialog();
                return;
            }
            if (Serverbean != null) {
                //删除以前的，再增加当前的
                removeAndAddDormancy();
            } else {
                addDormancy();
            }

        }

    }
    /**
     * Deletes the stored timing by its uuid through a GET with type, did and uuid query values. A
     * ret of 0 chains addDormancy from the OkHttp callback thread, and any other ret shows the
     * server's msg on the UI thread. A network failure is only logged.
     */
    private void removeAndAddDormancy() {
        String url = HTApi.REMOVE_DEV_TIMING_API.url();
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
        // The type id of the chosen device is sent with every timing request.
        int tid = deviceInfo.type.tid;
        String uuid = Serverbean.getUuid();

        url = XLanvitiaCom.checkUrlKeyValue(url, "type", tid + "");
        url = XLanvitiaCom.checkUrlKeyValue(url, "did", motifyDid + "");
        url = XLanvitiaCom.checkUrlKeyValue(url, "uuid", uuid + "");

        Log.d(TAG, "setServerTime: remove api url is " + url);
        OkHttpUtils.doGETRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: error" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string; a response body can be read only once.
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result is " + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 0) {
                        addDormancy();
                    } else {
                        final Activity activity = getActivity();
                        // The fragment may have left its activity before the reply arrives, and
                        // then there is nothing to post a toast to.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an absolute time for the shut-down: now plus mTimerSet milliseconds, formatted
     * yyyy-MM-dd HH:mm:ss in the default time zone. It is posted as JSON together with the device,
     * the action and the selected row.
     */
    private void addDormancy() {
        String url = HTApi.ADD_DEV_TIMING_API.url();
        AddOrUpdateDevTimingParamBean paramBean = new AddOrUpdateDevTimingParamBean();
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(did);
        int type = deviceInfo.type.tid;
        paramBean.setDid(did + "");
        paramBean.setType(type + "");

        Log.d(TAG, "addDormancy: timerList[mCurSelected]" + timerList[mCurSelected] + " 分钟");
        if (timerList[mCurSelected] == 0) {
            //说明是自定义时间
            mTimerSet = customTime;
            Log.d(TAG, "addDormancy: 自定义时间是 " + customTime + "毫秒");
        } else {
            // Minutes to milliseconds. For example, row 3 gives 15 * 60 * 1000 = 900000, so a
            // request made at 10:00:00 asks for 10:15:00.
            mTimerSet = (timerList[mCurSelected] * 60) * 1000;
            Log.d(TAG, "addDormancy: mTimerSet " + mTimerSet + "毫秒");
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTimeMillis = System.currentTimeMillis();
        Date curDate = new Date(currentTimeMillis);
        String curDataString = formatter.format(curDate);

        Date settingDate = new Date(mTimerSet + currentTimeMillis);
        String settingDateString = formatter.format(settingDate);
        LogUtils.d(TimerAddFragment.class, "设置的休眠时间为:data is " + settingDateString + " 当前时间 " + curDataString);
        paramBean.setRule(new AddOrUpdateDevTimingParamBean.RuleBean(settingDateString, "0"));

        int action = MESSAGE.ACTION_SHUT_DOWN_BOX;
        // The row index is stored with the action, so initDataFromServer can restore the selection
        // later.
        int position = mCurSelected;
        String from = "UID:" + IHTUserMng.getInstance().getUserId();
        String to = "DID:" + did;
        paramBean.setDoaction(new AddOrUpdateDevTimingParamBean.DoactionBean(from, to, action, position));
        // Gson serializes the bean's fields into the request body.
        String paramJson = new Gson().toJson(paramBean);
        Log.d(TAG, "setServerTime: url is " + url + " param " + paramJson);
        OkHttpUtils.doPostRequest_(url, paramJson, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result json is " + resultJson);
                // This toast and the return run only when ret is 0. A network failure stays
                // silent.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    final int ret = jsonObject.optInt("ret");
                    final String msg = jsonObject.optString("msg");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success shows a toast and closes the page; otherwise the server's
                            // msg is shown.
                            if (ret == 0) {
                                ToastSNS.show(activity, "添加休眠成功");
                                activity.onBackPressed();
                            } else {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 删除休眠
     */
    private void removeCurrentDormancy() {
        // The uuid needed for deletion comes only from a successful earlier load, so with no
        // stored timing this just shows a toast.
        if (Serverbean == null) {
            ToastSNS.show(getActivity(), "当前没有休眠");
        } else {
            String url = HTApi.REMOVE_DEV_TIMING_API.url();
            long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
            HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
            int tid = deviceInfo.type.tid;
            String uuid = Serverbean.getUuid();

            url = XLanvitiaCom.checkUrlKeyValue(url, "type", tid + "");
            url = XLanvitiaCom.checkUrlKeyValue(url, "did", motifyDid + "");
            url = XLanvitiaCom.checkUrlKeyValue(url, "uuid", uuid + "");

            Log.d(TAG, "setServerTime: remove api url is " + url);
            OkHttpUtils.doGETRequest(url, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure: error" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.d(TAG, "onResponse: result is " + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // On success the closing toast and the back navigation are both posted to
                        // the UI thread, since this callback runs on an OkHttp thread.
                        if (ret == 0) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("休眠已关闭");
                                    activity.onBackPressed();
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Device path: looks the device up again by id, cancels a running timer first, then sends the
     * duration in seconds. Row 0 only cancels. A negative mCurSelected, or no device, sends
     * nothing. An arg other than 0 or 1 sends no timing but still reenables refreshing.
     */
    public void setTimer(int arg){
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        // This local device shadows the field, so the field and the message listener are untouched
        // here.
        FplayDevice device = FplayDeviceMng.getInstance().GetDeviceByID(did);
        if(device != null && mCurSelected >= 0){
            //如果已经开启了定时休眠,那么就关闭休眠,然后设置
            if(isSleepOn){
                device.cmdCancleTimer();
            }
            if(mCurSelected != 0) {
                //发送定时休眠
                if (timerList[mCurSelected] == 0){
                    //说明是自定义时间,customTime为毫秒,设备需要秒
                    mTimerSet = customTime / 1000;
                }else {
                    // Minutes to seconds for the device. For example, row 2 (10 minutes) gives
                    // 600.
                    mTimerSet = timerList[mCurSelected] * 60;
                }
                Log.d(TAG, "device is "+device.getName()+" timer set is: " + mTimerSet);
                switch (arg){
                    case 0:
                        //点击确定
                        device.cmdTiming(mTimerSet, 0);
                        break;
                    case 1:
                        device.cmdTiming(mTimerSet, 1);
                        break;
                }
                // A new timer was sent, so device replies may update the list again.
                stopViewRefresh = false;
                LogUtils.d(TimerAddFragment.class, "设置休眠success ");
            }
        }else{//if (device != null && mCurSelected >= 0)
            LogUtils.d(TimerAddFragment.class, "设置休眠failure ");
            LogUtils.e(ClockFragment.class, "设备不在线");
        }
    }

    /**
     * Both branches only start the load; the results arrive later on other threads.
     */
    public void initData(){
        if(useOnlineDormancy){
            initDataFromServer();
        }else{
            initDataFromDev();
        }


    }

    /**
     * Loads the device's server timings by type and did and keeps the shut-down entry. When
     * several match, the last one wins for Serverbean, mCurSelected and the countdown. A failure,
     * an unparsable body or an empty list returns early and leaves the earlier Serverbean as it
     * was.
     */
    public void initDataFromServer() {
        String url = HTApi.GET_DEV_DORMANCY_API.url();
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
        int tid = deviceInfo.type.tid;
        url = XLanvitiaCom.checkUrlKeyValue(url, "type", tid + "");
        url = XLanvitiaCom.checkUrlKeyValue(url, "did", motifyDid + "");
        Log.d(TAG, "initDataFromServer: url is " + url);


        OkHttpUtils.doGETRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJSon = response.body().string();
                Log.d(TAG, "onResponse: result is " + resultJSon);
                Gson gson = new Gson();
                ServerDevTimingBean dormancyBean;
                try {
                    // Gson throws JsonParseException subclasses for malformed or mismatched JSON,
                    // and that ends the load quietly.
                    dormancyBean = gson.fromJson(resultJSon, ServerDevTimingBean.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "onResponse: parse error " + e.getMessage());
                    return;
                }
                if (dormancyBean == null) {
                    return;
                }
                List<ServerDevTimingBean.ListsBean> lists = dormancyBean.getLists();
                if (lists == null || lists.isEmpty()) {
                    return;
                }
                // Cleared only once a non-empty list has arrived, so a list with no shut-down
                // entry leaves it null.
                Serverbean = null ;
                for (int i = 0; i < lists.size(); i++) {
                    ServerDevTimingBean.ListsBean listsBean = lists.get(i);
                    int action = listsBean.getDoaction().getAction();
                    if (action == MESSAGE.ACTION_SHUT_DOWN_BOX) {
                        Serverbean = listsBean;
                        int position = Serverbean.getDoaction().getPosition();
                        // Written on the OkHttp thread. The adapter reads it once a later notify
                        // runs on the UI thread.
                        mCurSelected = position;
                        String uuid = Serverbean.getUuid();
                        String circletype = Serverbean.getRule().getCircletype();
                        //2代表循环
                        if ("2".equals(circletype)) {
                            String date = Serverbean.getRule().getDate();
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        } else if ("0".equals(circletype)) {
                            //0代表预计
                            String dateString = Serverbean.getRule().getDate();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // Seconds until the stored date. For example, 10:15:00 with the
                                // clock at 10:13:30 gives 90. A date already past gives zero or
                                // less, and no countdown starts. If parsing fails, remainSeconds
                                // keeps its previous value.
                                Date date = formatter.parse(dateString);
                                long time = date.getTime();
                                long currentTimeMillis = System.currentTimeMillis();
                                remainSeconds = (int) ((time - currentTimeMillis)/1000);
                                LogUtils.d(TimerAddFragment.class, "预计休眠的时间 " + dateString + " 剩余 " + remainSeconds + "秒");

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (remainSeconds > 0) {
                                // Drops a pending tick so that only one countdown chain lowers the
                                // count.
                                mHandler.removeMessages(MESSAGE_SHOW_REST_TIME);
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_SHOW_REST_TIME;
                                message.arg1 = remainSeconds;
                                message.arg2 = position;
                                // Posting from this background thread is fine: the Handler runs
                                // the message on the main thread.
                                mHandler.sendMessage(message);
                            }
                        }


                    }

                }

            }
        });
    }

    /**
     * Last remaining time computed in initDataFromServer; it is kept between loads.
     */
    int remainSeconds = 0;

    /**
     * Joins clock parts into seconds. For example, "01", "30", "05" gives 3600 + 1800 + 5 = 5405.
     * Text that is not a number throws NumberFormatException.
     */
    int parseTime2Second(String hour, String mitues, String seconds) {
        int h = Integer.parseInt(hour);
        int m = Integer.parseInt(mitues);
        int s = Integer.parseInt(seconds);
        return h * 3600 + m * 60 + s;
    }

    /**
     * Seconds from the current time of day until the given clock time today. For example, target
     * 22:00:00 at 21:30:00 gives 1800. A time already passed gives a negative number, since there
     * is no rollover to the next day.
     */
    int parseTime2RestTime(String hour, String mitues, String seconds) {
        int h = Integer.parseInt(hour);
        int m = Integer.parseInt(mitues);
        int s = Integer.parseInt(seconds);


        int total = h * 3600 + m * 60 + s;


        Calendar calendar = Calendar.getInstance();
        int mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mCurrentMinute = calendar.get(Calendar.MINUTE);
        int mCurrentSecond = calendar.get(Calendar.SECOND);

        int currentTimeS = mCurrentHour * 3600 + mCurrentMinute * 60 + mCurrentSecond;
        int restSecond = total - currentTimeS;

        return restSecond;
    }

    /**
     * Splits seconds into two-digit parts and refreshes the list. For example, 3725 gives
     * 01:02:05. Hours are not wrapped, so 90000 shows as 25:00:00.
     */
    void parseSecond2Time(int seconds) {
        int h = seconds/3600;
        int m = (seconds - h*3600)/60;
        int s = seconds - h*3600 - m*60;

        restHour = (h<10?("0" + h):(h + ""));
        restMinute = (m<10?("0" + m):(m + ""));
        restSecond = (s<10?("0" + s):(s + ""));
        showResult = restHour + ":" + restMinute + ":"+ restSecond;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Splits and pads like parseSecond2Time, but leaves showResult and the list unchanged.
     */
    void parseRestTime2Time(int seconds) {
        int h = seconds/3600;
        int m = (seconds - h*3600)/60;
        int s = seconds - h*3600 - m*60;

        restHour = (h<10?("0" + h):(h + ""));
        restMinute = (m<10?("0" + m):(m + ""));
        restSecond = (s<10?("0" + s):(s + ""));
        Log.d(TAG, "parseRestTime2Time: hour "+ restHour + " minute " + restMinute + " second "+restSecond);

        Calendar calendar = Calendar.getInstance();
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        int mSecond = calendar.get(Calendar.SECOND);
        int resultHour = h + mHour;
        int resultMinute = m + mMinute;
        int resultSecond = s + mSecond;
    }

    /**
     * Server shut-down timing from the last load; null means none was found. Its uuid identifies
     * it for removal.
     */
    ServerDevTimingBean.ListsBean Serverbean = null ;

    /**
     * Finds the chosen device in the manager's list, registers this fragment for its messages and
     * asks for its timer, whose reply comes to onFplayDeviceMsg. Resetting mCurSelected to -1 lets
     * that reply pick the running row.
     */
    private void initDataFromDev(){
        bean = new TimerBean();

        long showDevice = IHTPreferencesUser.getInstance().getMotifyDid();
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        for(FplayDevice fplayDevice : mDeviceList){
            if(  fplayDevice.getDid() == showDevice){
                device = fplayDevice;
                break;
            }
        }

        if(device != null) {
            device.registerMsgListener(this);
            Log.d(TAG, "initData: dev cmd action 613");
            device.cmdQueryTimer();
        }else{
            Log.d(TAG, "can not find device did is " + showDevice);
        }
        // Runs right after the query is sent, before any reply can be handled on the main thread.
        mCurSelected = -1;
    }



    @Deprecated
    private void showSwitchDialog(){
    }

    /**
     * Only timer replies are forwarded, and they go through the Handler so parsing and list
     * updates happen on the main thread. A message that is not JSON is logged and dropped.
     */
    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            if(o.optInt("action") == MESSAGE.ACTION_REQSONSE_TIMER){
                LogUtils.i(TimerAddFragment.class, "action 614 " + msg);
                if(mHandler != null) {
                    Message msg1 = new Message();
                    msg1.what = MESSAGE_HANDLER;
                    msg1.obj = o;
                    mHandler.sendMessage(msg1);
                }else{
                    Log.d(TAG, "HANDLER IS NULL");
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "e--->" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                Log.d(TAG, "onViewItemClick:确定休眠");
                // The server path may stay on this page (custom row with no picked time, missing
                // timing). The device path always sends, restarts polling as a single chain and
                // leaves the page.
                if (useOnlineDormancy) {//使用的是服务器的休眠
                    setServerTime();
                } else {//使用的是设备本地休眠
                    setTimer(MESSAGE_SET_TIMER);
                    mHandler.removeMessages(MESSAGE_UPDATE_TIMER);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_TIMER);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_personal:
                showSelectSleepTimeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 确认休眠
     */
    public void confirmDormancy() {
        initData();
        setTimer(MESSAGE_SET_TIMER);
        LogUtils.d(TimerAddFragment.class, " mhandler " + mHandler);
    }

    /**
     * The picker allows 0:01 to 11:59 and starts at 1:00. The chosen hours and minutes become
     * customTime in milliseconds; for example, "1" and "30" gives 5400000. The selected row is not
     * changed.
     */
    private void showSelectSleepTimeDialog() {
        final TimePicker picker = new TimePicker(getActivity(), 3);
        picker.setUseWeight(false);
        picker.setCycleDisable(false);
        picker.setRangeStart(0, 1);
        picker.setRangeEnd(11, 59);
        picker.setSelectedItem(1, 0);
        picker.setTopLineVisible(false);
        picker.setTextPadding(ConvertUtils.toPx(getActivity(), 15));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {

            @Override
            public void onTimePicked(String hour, String minute) {
                showToast(hour + "小时" + minute + "分钟");
                // Picker values are parsed as integers, so they are expected to be plain digit
                // strings.
                customTime = (Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60) * 1000;
            }
        });
        picker.show();
    }

    private void showToast(String msg) {
        // Uses the activity from BaseFragment's getBaseActivity.
        Toast.makeText(getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String result) {//eventBus发送的消息处理
        // Any other posted string is ignored.
        if ("updateDormancy".equals(result)) {
            confirmDormancy();

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TimerAddFragment.class, "destory");
        // Stops the countdown and the polling chain, which would otherwise keep reposting after
        // the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Undoes the listener registration made in initData.
        if (device != null) {
            device.removeMsgListener(this);
        }
    }

    /**
     * Turns a dialog clock time into seconds from now and hands it to setTimer through the
     * Handler. The pressed button sets the on/off flag, and any other view sends 0.
     */
    class TimerClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            //系统时间
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            // Setting the default time zone affects the whole process, including this Calendar.
            Calendar calendar = Calendar.getInstance();
            // Seconds are zeroed, and the same milliseconds remain, in both the current time and
            // the target. So 21:30:40 with a target of 22:00 gives 1800. The target stays on
            // today, so a time earlier than now gives a value of zero or less and only a toast.
            calendar.set(Calendar.SECOND, 0);
            long nowtime = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, timingDialog.getHours());
            calendar.set(Calendar.MINUTE, timingDialog.getMinute());

            //对比系统时间
            long time = (calendar.getTimeInMillis() - nowtime) / 1000;

            Log.d(TAG, "HOUR " + timingDialog.getHours() + "minute " +  timingDialog.getMinute());
            Log.d(TAG, "set time is " + calendar.getTimeInMillis() +"systemtime " + nowtime);
            mTimerSet = (int)time;
            if(time <= 0){
                ToastSNS.show(getActivity(), "TIMER SET SHOULD AFTER CURRENT TIME");
            }else {
                timingDialog.dismiss();
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = MESSAGE_SET_TIMER;
                    //开关状态

                    if(v.getId() == R.id.btn_timing_on){
                        msg.arg1 = 1;
                    }else if(v.getId() == R.id.btn_timing_off){
                        msg.arg1 = 0;
                    }
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * One row per timerList entry. The selected row is drawn red with its indicator and its
     * remaining time; the others are black with both hidden.
     */
    class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.TimerHolder>
            implements View.OnClickListener{
        Onback mBack;
        /**
         * Built with the adapter, which needs the fragment attached to an activity at that moment.
         */
        private String minutes  = " " + getActivity().getString(R.string.minutes);
        @Override
        public TimerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimerHolder(View.inflate(getActivity(), R.layout.timer_list_item, null));
        }

        @Override
        public void onBindViewHolder(final TimerHolder holder, int position) {
            // The tag carries the position to this adapter's onClick, which passes it on to mBack.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            if(position == 0){
                // Row 0 reads as cancel when a device timer is known, and as "no sleep" otherwise.
                if(isSleepOn){
                    holder.tvTime.setText(R.string.cancle_sleep);
                }else{
                    holder.tvTime.setText(R.string.no_sleep_schedule);
                }
            }else{
                if(timerList[position] == 0){
                    holder.tvTime.setText("自定义");
                }else{
                    holder.tvTime.setText(timerList[position] + minutes);
                }
            }

            if(mCurSelected == position){
                holder.tvTime.setTextColor(getResources().getColor(R.color.myred));
                holder.tvLeft.setVisibility(View.VISIBLE);
                holder.ivSelector.setVisibility(View.VISIBLE);
                if (useOnlineDormancy) {//使用的是服务器的休眠
                    // Countdown text from parseSecond2Time, null until the first tick.
                    holder.tvLeft.setText(showResult);

                } else {//使用的是设备本地休眠
                    if (bean != null && bean.remains >= 0) {
                        // Formats a duration as a time of day in GMT, so the epoch offset adds
                        // nothing. For example, 3725 seconds shows 01:02:05, and anything of 24
                        // hours or more wraps.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        String remain = format.format(bean.remains * 1000);
                        LogUtils.i(TimerAddFragment.class, "remains "+ bean.remains +"--->"+remain);
                        holder.tvLeft.setText(remain);
                    }
                    // Each rebind of a selected custom row in device mode opens the picker,
                    // including rebinds from device replies.
                    if(timerList[position] == 0){
                        showSelectSleepTimeDialog();
                    }
                }

            }else{
                holder.tvTime.setTextColor(Color.rgb(0,0,0));
                holder.tvLeft.setVisibility(View.GONE);
                holder.ivSelector.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // The count is fixed by timerList, so rows are never added or removed.
            return timerList.length;
        }

        public void setOnBack(Onback back){
            this.mBack = back;
        }

        @Override
        public void onClick(View v) {
            // mBack must be set before any click; onViewCreated sets it before attaching the
            // adapter.
            int position = (int) v.getTag();
            mBack.onItemClick(position);
        }

        public class TimerHolder extends RecyclerView.ViewHolder{
            TextView tvTime;
            ImageView ivSelector;
            TextView tvLeft;
            public TimerHolder(View itemView) {
                super(itemView);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                ivSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
                tvLeft = (TextView) itemView.findViewById(R.id.tv_timeleft);
            }
        }
    }
    /**
     * Receives the clicked row index from TimerAdapter.
     */
    public interface Onback{
        void onItemClick(int position);
    }
}
