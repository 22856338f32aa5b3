/*
 * Lets the user set or edit an alarm for a sound device, using hour and minute wheels, repeat
 * days, a name and a sound. onEnter takes a device id, a server alarm record or a device-side
 * clock and clears mDataLoaded, so the next onStart runs initData once to fill the wheels and
 * restore the time, days and sound. The repeat days live in the static seven-slot weeks array,
 * which the repeat window, the label helpers and getWeek all read or write, while hour and minute
 * follow the wheels through onChanged. With userServerData set, confirm builds a JSON rule and
 * posts it to the add or update timing endpoint, then on success posts "refreshAlarmList" and goes
 * back. The other path sends a clock command to the device and waits for an action 604 reply,
 * which mHandler handles.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIDeviceAlarmsGet;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.AddOrUpdateDevTimingParamBean;
import com.telteza.soundbox.bean.ClockBackBean;
import com.telteza.soundbox.bean.DeviceAlarmBean;
import com.telteza.soundbox.bean.ServerDevTimingBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.wheelview.ArrayWheelAdapter;
import com.telteza.soundbox.ui.view.wheelview.OnWheelChangedListener;
import com.telteza.soundbox.ui.view.wheelview.WheelView;
import com.telteza.soundbox.ui.window.ClcokRepeatTimeWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.TimingDialog;
import com.telteza.soundbox.utils.ToastSNS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click, wheel-change and device-message listener, so every view and
 * the device register this one object.
 */
public class ClockAddFragment extends BaseFragment implements View.OnClickListener, OnWheelChangedListener, OnFplayDevice {
    private WheelView wvHour, wvMinute;
    private TextView tvContent, tvRepeat;
    private RelativeLayout rlRepeat, rlContent;
    private static View view;
    private Dialog mDialog;
    private TimingDialog timingDialog;
    private Button btnConfirm;

    private String[] hours, minutes;
    private ArrayWheelAdapter<String> hoursAdapter;
    private ArrayWheelAdapter<String> minutesAdapter;
    public HTSongInfo info;
    /**
     * Seven slots, one per label in mWeek: 1 means the day repeats and 0 means it does not.
     * Because the field is static, every instance shares it and other classes can reach it, and
     * saveToSongBox sets it to null after sending.
     */
    public static int[] weeks;
    private ClcokRepeatTimeWindow repeatWindow;
    private DeviceAlarmBean deviceAlarmBean;
    private List<ClockRepeatFragment.WeekItem> items;
    private Button dialogCancel, dialogConfirm;
    private String mWeek[];
    private ClockBackBean.Clock mClock;
    private static final String TAG = "ClockAddFragment";
    private ImageView ivBack;
    onBackListener mBack;

    /**
     * Seconds into the song. setSongInfo fills them from a start given in milliseconds, and
     * initData copies them from an edited clock.
     */
    private int startSecend, endSecend;

    private EditText mEtAlarmName;
    private EditText et;
    private ServerDevTimingBean.ListsBean mDevAlarmInfo;
    /**
     * Starts true, and while it is true confirm and the repeat row take the server path instead of
     * the device path.
     */
    private boolean userServerData = true;
    /**
     * The online device whose did matches showDevice, found by saveToSongBox. Replies are accepted
     * only from it, and onDestroy unregisters from it.
     */
    private FplayDevice device = null;
    private int mCurSelected;
    private int mTimerSet;
    private int[] timerList;

    /**
     * Device id taken from onEnter, as a numeric string, a Long or the did of an edited clock.
     */
    private long showDevice;
    /**
     * -1 means no time has been chosen or restored yet, and initData then puts the wheels on the
     * current time.
     */
    private int hour = -1, minute = -1;
    /**
     * Guards initData so it runs once for each new view or new onEnter data, not on every onStart.
     */
    private boolean mDataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_new_clock, container, false);
        // Sets soft-input adjust-resize on the activity window, so the layout shrinks when the
        // keyboard opens for the name field instead of being covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        String title;
        // mClock and mDevAlarmInfo are set only by onEnter, so the edit title appears when a clock was passed in.
        if (mClock != null || mDevAlarmInfo != null) {
            title = getString(R.string.motify_clock);
        } else {
            title = getString(R.string.add_clock);
        }

        // The new view's wheels have no adapters yet, so the next onStart has to run initData
        // again.
        mDataLoaded = false;
        setTitle(view, 0, title);
        findView(view);
    }

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // New data means the wheels and labels must be rebuilt on the next onStart.
        mDataLoaded = false;
        if (data != null) {
            if (data instanceof String) {
                // Parses getInputData() rather than data and widens the int to long. A non-numeric
                // string throws NumberFormatException.
                showDevice = Integer.parseInt((String) getInputData());
            } else if (data instanceof Long) {
                showDevice = (Long) data;
            } else if (data instanceof ServerDevTimingBean.ListsBean) {
                mDevAlarmInfo = (ServerDevTimingBean.ListsBean) data;
                if (mDevAlarmInfo != null) {
                    LogUtils.d(ClockAddFragment.class, "onEnter " + mDevAlarmInfo.toString());
                    // The name box exists only once the view is built. Before that, findView
                    // copies the name from mDevAlarmInfo.
                    if (mEtAlarmName != null) {
                        mEtAlarmName.setText(mDevAlarmInfo.getDoaction().getName());
                    }

                }

            } else {
                // Any other type is cast to a device-side clock, so an unexpected type throws
                // ClassCastException.
                mClock = (ClockBackBean.Clock) data;
                showDevice = mClock.did;
            }
        } else {
            LogUtils.zk(ClockFragment.class, "data is null");

        }
    }

    public interface onBackListener {
        void onBack();
    }

    /**
     * Moves device replies from onFplayDeviceMsg onto the thread that built this fragment, where
     * toasts and back navigation can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RESPONSE_CLOCK:
                    // arg1 carries the device's ret field, and 0 means the clock was accepted.
                    if (msg.arg1 == 0) {
                        if (getContext() != null) {
                            ToastSNS.show(getContext(), getString(R.string.add_favor_success));
                            getContext().onBackPressed();
                            LogUtils.d(ClockAddFragment.class, "添加闹钟success");
                            // The plain string event tells EventBus subscribers to reload their
                            // alarm lists.
                            EventBus.getDefault().post("refreshAlarmList");
                        } else {
                            LogUtils.e(ClockAddFragment.class, "context is  null");
                        }
                    } else {
                        String errMsg = (String) msg.obj;
                        if (getContext() != null) {
                            // This one error text is swapped for a localized message. Any other
                            // text is shown as the device sent it.
                            if ("alarm full".equals(errMsg)) {
                                ToastSNS.show(getContext(), getString(R.string.alarm_full));
                            } else {
                                ToastSNS.show(getContext(), errMsg);
                            }
                            getContext().onBackPressed();
                        } else {
                            LogUtils.e(ClockAddFragment.class, "add clock error -->" + errMsg);
                        }
                    }

                    break;
            }
        }

    };

    /**
     * Needs the view to exist, because tvContent is written directly. Converts the start from
     * milliseconds to whole seconds and ends 40 seconds later, so 95500 ms gives start 95 and end
     * 135.
     */
    public void setSongInfo(HTSongInfo info, int startTime) {

        this.info = info;
        startSecend = startTime / 1000;
        endSecend = startSecend + 40;
        tvContent.setText(info.name);
    }

    /**
     * A sound picked here is used before the edited alarm's own URL when saving, and it stops
     * showAlarmSound from overwriting the title.
     */
    public void setAlarmInfo(DeviceAlarmBean deviceAlarmBean) {
        LogUtils.i(ClockAddFragment.class, "客户选择了 " + deviceAlarmBean.getTitle());
        this.deviceAlarmBean = deviceAlarmBean;
        tvContent.setText(deviceAlarmBean.getTitle());
    }

    public void setOnBack(onBackListener back) {
        this.mBack = back;
        // Without a view the listener is bound later in findView, where mBack is checked again.
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBack.onBack();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mDataLoaded) {
            initData();
            mDataLoaded = true;
        }
    }

    public void initData() {
        // Runs from onStart once per created view or new data, so the repeat days are reset only
        // then.
        weeks = new int[7];
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = 0;
        }
        // These labels are indexed like weeks, so mWeek[i] names day i.
        mWeek = getResources().getStringArray(R.array.work_day);
        initHoursAndMinutes();
        hoursAdapter = new ArrayWheelAdapter<String>(getActivity(), hours);

        wvHour.setViewAdapter(hoursAdapter);

        minutesAdapter = new ArrayWheelAdapter<String>(getActivity(), minutes);

        wvMinute.setViewAdapter(minutesAdapter);

        if (mClock != null) {
            tvContent.setText(mClock.songName);
            // Java assigns the array reference, so weeks and mClock.repeat are the same array, and
            // updateWeek writes into the clock's own repeat data.
            weeks = mClock.repeat;
            List<Boolean> repeat = new ArrayList<>();
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    repeat.add(true);
                } else {
                    repeat.add(false);
                }
            }
            updateWeek(repeat);

            String[] timeSplit = mClock.time.split(":");
            // Only an "HH:mm:ss" value is used. "07:30:00" gives hour 7 and minute 30, and any
            // other shape leaves -1, so the wheels show the current time.
            if (timeSplit.length == 3) {
                hour = Integer.valueOf(timeSplit[0]);
                minute = Integer.valueOf(timeSplit[1]);
                LogUtils.d(ClockAddFragment.class, "get hour :" + hour + " minute:" + minute);
            }

            // Rebuilds a song from the clock's URL and name, so onBack can show info.name and the
            // start and end seconds are kept.
            info = new HTSongInfo();
            MusicResourceInfo res = new MusicResourceInfo();
            res.url = mClock.url;
            info.name = mClock.songName;
            info.addReses(res);
            startSecend = mClock.start;
            endSecend = mClock.end;
            LogUtils.d(ClockAddFragment.class, "init data :" + mClock.toString());
        } else {
            // This branch is for a new alarm or a server alarm. The label first comes from items,
            // and a server rule then replaces it through updateWeek.
            setWeek();
            tvContent.setText(deviceAlarmBean != null ? deviceAlarmBean.getTitle() : "");
            if (mDevAlarmInfo != null && mDevAlarmInfo.getRule() != null) {
                // A server alarm keeps "HH:mm:ss" with its days ("1,3"), or a one-shot "yyyy-MM-dd HH:mm:ss".
                ServerDevTimingBean.ListsBean.RuleBean rule = mDevAlarmInfo.getRule();
                // substring(11) skips the ten-character date and the space and leaves "HH:mm:ss".
                // Only the first two fields are read, so the seconds are ignored.
                String[] hm = ("2".equals(rule.getCircletype()) ? rule.getTime() : rule.getDate().substring(11)).split(":");
                hour = Integer.parseInt(hm[0]);
                minute = Integer.parseInt(hm[1]);
                List<Boolean> repeat = new ArrayList<>();
                for (int i = 0; i < weeks.length; i++) {
                    // Wrapping the day list and the index in commas matches whole entries only:
                    // the day list "1,3" becomes ",1,3,", which contains ",1," and ",3," but not
                    // ",13,".
                    repeat.add(("," + rule.getDay() + ",").contains("," + i + ","));
                }
                updateWeek(repeat);
                // Looks up the title of the alarm's own sound only when no other sound has been
                // picked in this session.
                if (deviceAlarmBean == null) {
                    showAlarmSound(mDevAlarmInfo.getDoaction().getUrl());
                }
            }
        }

        Time time = new Time();
        time.setToNow();

        LogUtils.i(ClockAddFragment.class, "hour is " + hour + " minute is " + minute + " \n current time " + time.hour + ":" + time.minute);
        // Each wheel item's index equals its value, so the hour and minute can be used as
        // positions directly.
        if (hour != -1) {
            wvHour.setCurrentItem(hour);
        } else {
            wvHour.setCurrentItem(time.hour);
        }
        if (minute != -1) {
            wvMinute.setCurrentItem(minute);
        } else {
            wvMinute.setCurrentItem(time.minute);

        }

    }

    /**
     * Shows the title the server's alarm sounds give the edited alarm's own sound, unless another
     * is picked meanwhile.
     */
    private void showAlarmSound(final String url) {
        // When the fetch completes, the sounds are read from the user manager, and deviceAlarmBean
        // is checked again at that moment, so a sound picked while waiting keeps its title.
        IHTAPIDeviceAlarmsGet get = new IHTAPIDeviceAlarmsGet(getActivity());
        get.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
            @Override
            public void onIHTCallEndInMain(IHTAPIBase searcher) {
                List<DeviceAlarmBean> sounds = new ArrayList<>();
                IHTUserMng.getInstance().getAlarmList(0, sounds);
                // No break follows a match, so if several sounds share the URL, the last one's
                // title is shown.
                for (DeviceAlarmBean sound : sounds) {
                    if (deviceAlarmBean == null && sound.getUrl().equals(url)) {
                        tvContent.setText(sound.getTitle());
                    }
                }
            }
        });
        get.startSearch();
    }

    /**
     * 根据已选的重复日期设置显示文字，未选择时显示"无"
     */
    private void setWeek() {
        // Builds the label from items: none when empty, every day for seven entries, the weekday
        // label for five entries that match labels 1 to 5, and otherwise the entries' getWeek()
        // values joined by commas with no trailing comma.
        if (items == null || items.size() == 0) {
            tvRepeat.setText(R.string.none);
            Log.d(TAG, "item is null ....");
        } else if (items.size() == 7) {
            tvRepeat.setText(R.string.EVERYDAY);
        } else if (items.size() == 5 && findWeek(mWeek[5])
                && findWeek(mWeek[1])
                && findWeek(mWeek[2])
                && findWeek(mWeek[3])
                && findWeek(mWeek[4])) {
            tvRepeat.setText(R.string.WEEKDAY);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (i != items.size() - 1) {
                    sb.append(items.get(i).getWeek() + ",");
                } else {
                    sb.append(items.get(i).getWeek());
                }
            }
            LogUtils.d(ClockAddFragment.class, "sbis " + sb);
            tvRepeat.setText(sb);
        }
    }

    /**
     * Compares each item with the label through equals and stops at the first match. It returns
     * false when nothing matches.
     */
    private boolean findWeek(String week) {
        boolean result = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(week)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Index equals value on both wheels: hours run 00 to 23, and minutes are zero-padded below
     * ten, so index 5 is "05" and 42 is "42".
     */
    public void initHoursAndMinutes() {
        int i;
        hours = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23"};
        minutes = new String[60];
        for (i = 0; i < minutes.length; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = i + "";
            }

        }
    }

    private void findView(View v) {
        rlRepeat = (RelativeLayout) v.findViewById(R.id.rl_repetition);
        rlContent = (RelativeLayout) v.findViewById(R.id.rl_content);
        mEtAlarmName = (EditText) v.findViewById(R.id.et_alarmName);
        // Covers the case where onEnter ran before the view existed: a null or empty name leaves
        // the box as it is.
        if (mDevAlarmInfo != null) {
            String name = mDevAlarmInfo.getDoaction().getName();
            if (name != null && !name.isEmpty()) {
                mEtAlarmName.setText(name);
            }
        }
        wvHour = (WheelView) v.findViewById(R.id.wv_hour);
        wvMinute = (WheelView) v.findViewById(R.id.wv_minute);
        ivBack = (ImageView) v.findViewById(R.id.iv_song_box_add);
        // Binds the back arrow only if setOnBack already ran. Otherwise setOnBack binds it when it
        // is called.
        if (mBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBack.onBack();
                }
            });
        }

        tvContent = (TextView) v.findViewById(R.id.tv_content);
        // Three ARGB shadow colors: opaque white, semi-transparent white and fully transparent
        // white.
        wvHour.setShadowColor(0xffffffff, 0x88ffffff, 0x00ffffff);
        wvMinute.setShadowColor(0xffffffff, 0x88ffffff, 0x00ffffff);

        btnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        tvRepeat = (TextView) v.findViewById(R.id.tv_repetition);
        btnConfirm.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlContent.setOnClickListener(this);
        // Each wheel move updates hour or minute through onChanged. Nothing else reads the wheels'
        // positions.
        wvHour.addChangingListener(this);
        wvMinute.addChangingListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The server path runs no checks on the content or repeat label. With no days
                // chosen it saves a one-shot alarm.
                if (userServerData) {
                    saveToSongBoxByServer();
                } else {
                    LogUtils.d(ClockAddFragment.class, "tvRepeat.getText() " + tvRepeat.getText());
                    if (tvContent.getText() != null) {
                        if (tvRepeat.getText() != null && tvRepeat.getText() != "") {
                            saveToSongBox();
                        } else {
                            ToastSNS.show(getActivity(), "没有选择重复时间");
                        }
                    } else {
                        ToastSNS.show(getActivity(), "无播放内容");
                    }
                }

                break;


            case R.id.rl_repetition:
                if (userServerData) {
                    // The week screen gets no input. When it returns, onBack rebuilds the repeat
                    // label from weeks.
                    getContext().pushFragmentToBackStack(ClockWeekFragment.class, null);
                } else {
                    showRepeatWindow();
                }

                break;
            case R.id.rl_content:
                // Passes along this screen's own input data, such as the device id, to the content
                // picker.
                getContext().pushFragmentToBackStack(ClockSimpleContentFragment.class, getInputData());
                break;
        }
    }

    /**
     * 显示重复时间选择弹窗
     */
    private void showRepeatWindow() {
        // Created once and reused. Its confirm button copies the window's selection into weeks and
        // the label, then closes it.
        if (repeatWindow == null) {
            repeatWindow = new ClcokRepeatTimeWindow(getActivity(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateWeek(repeatWindow.getRepeat());
                    hideRepeatWindow();
                }
            });
            repeatWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, by confirm or otherwise, undoes the dimming added before
                    // showing.
                    backgroundAlpha(getActivity(), 1f);
                }
            });
        }
        backgroundAlpha(getActivity(), 0.5f);
        // Passes weeks every time, so the window opens on the current selection.
        repeatWindow.setWeeks(weeks);
        repeatWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Writes one weeks slot per entry in repeat, so a list shorter than seven leaves the remaining
     * slots unchanged, and a longer one runs past the array. The fallback label is the bracketed
     * List.toString of the chosen labels, such as "[A, B]".
     */
    private void updateWeek(List<Boolean> repeat) {
        List<String> weekSelected = new ArrayList<>();
        for (int i = 0; i < repeat.size(); i++) {
            if (repeat.get(i)) {
                weekSelected.add(mWeek[i]);
                weeks[i] = 1;
            } else {
                weeks[i] = 0;
            }
        }
        // Five selected days show the weekday label only when they are days 1 to 5.
        if (weekSelected.size() == 5 && weeks[0] == 0 && weeks[6] == 0) {
            tvRepeat.setText(getString(R.string.Weekday));
        } else if (weekSelected.size() == 7) {
            tvRepeat.setText(getString(R.string.Everyday));
        } else if (weekSelected.size() == 0) {
            tvRepeat.setText(getString(R.string.none));
        } else {
            LogUtils.d(ClockAddFragment.class, "weekSelected.toString()\n" + weekSelected.toString());
            tvRepeat.setText(weekSelected.toString());
        }
    }

    public void hideRepeatWindow() {
        if (repeatWindow != null) {
            repeatWindow.dismiss();
        }
    }


    /**
     * 保存设置时间的闹钟信息
     */
    private void saveToSongBoxByServer() {
        String alarmName = mEtAlarmName.getText().toString();
        getClockTime();

        // Milliseconds since midnight for the chosen time: 07:30 gives (25200 + 1800) * 1000 =
        // 27,000,000.
        int clockTimeMillis = getClockTimeMillis();
        // Comma-separated day indexes such as "1,3", or "-1" when no day is chosen.
        String week = getWeek();


        // The target device comes from the stored id in preferences, not from showDevice, and its
        // type id is sent with the rule.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();

        //===============设备类型===================
        int typeid = IHTUserMng.getInstance().getUserDeviceById(motifyDid).type.tid;

        new HashMap<>();

        String url;
        Gson gson = new Gson();
        //=================================
        String param = "";
        AddOrUpdateDevTimingParamBean paramBean = new AddOrUpdateDevTimingParamBean();
        // With a server record the existing alarm's uuid is sent to the update endpoint. Otherwise
        // a new alarm is added.
        if (mDevAlarmInfo != null) {
            url = HTApi.UPDATE_DEV_TIMING_API.url();
            paramBean.setUuid(mDevAlarmInfo.getUuid());
        } else {
            url = HTApi.ADD_DEV_TIMING_API.url();
        }


        String from = "UID:" + IHTUserMng.getInstance().getUserId();
        String to = "DID:" + motifyDid;
        int action = 622;
        // An edited alarm keeps its own sound unless another was picked.
        String alarmUrl = deviceAlarmBean != null ? deviceAlarmBean.getUrl() : mDevAlarmInfo != null
                ? mDevAlarmInfo.getDoaction().getUrl() : "http://cdn.alarmhost.example/alarm/alarmsound1.mp3";
        AddOrUpdateDevTimingParamBean.DoactionBean doactionBean = new AddOrUpdateDevTimingParamBean.DoactionBean(from, to,
                action, 0, alarmName, alarmUrl);

        paramBean.setDoaction(doactionBean);
        paramBean.setDid(motifyDid + "");
        long currentTimeMillis = System.currentTimeMillis();
        Date curDate = new Date(currentTimeMillis);
        long curTime = curDate.getTime();
        // Date's deprecated getters return local time fields, which match the local wall-clock
        // time chosen on the wheels.
        int curHours = curDate.getHours();
        int curMinutes = curDate.getMinutes();
        int curSecond = curDate.getSeconds();
        Log.d(TAG, "saveToSongBoxByServer: current time is " + curTime + " setting time is " + clockTimeMillis + "\n" +
                " current: h " + curHours + " m " + curMinutes + " s" + curSecond + "\n" +
                " setting: h " + hour + " m " + minute
        );
        // Milliseconds since local midnight, computed in int, which holds at most 86,399,000. For
        // example, 14:05:09 gives ((840 + 5) * 60 + 9) * 1000 = 50,709,000.
        long curTime_ms = ((curHours * 60 + curMinutes) * 60 + curSecond) * 1000;

        boolean needTodayTime;
        // Only a time strictly later than now stays today. At 14:05:09 an alarm set for 07:30
        // (27,000,000 ≤ 50,709,000) moves to tomorrow, and so does one set for the current second.
        if (clockTimeMillis > curTime_ms) {
            needTodayTime = true;
        } else {
            needTodayTime = false;
        }
        long oneDayMillis = 24 * 60 * 60 * 1000L;

        //当前毫秒数减去当天已过的毫秒数 就是今天零点的时间，再加上设置的时间即为今天对应的时间
        long todayTimeMillis_0 = currentTimeMillis - curTime_ms;


        // A repeating alarm sends only the time of day, the day list and circletype "2", the same
        // form initData reads back.
        if (week != null && !week.isEmpty() && !week.equals("-1")) {
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
            Date settingDate = new Date(clockTimeMillis + todayTimeMillis_0);
            String settingTimeString = timeFormatter.format(settingDate);
            paramBean.setRule(new AddOrUpdateDevTimingParamBean.RuleBean(settingTimeString, week, "2"));
        } else {
            // A one-shot alarm sends the full local date and time with circletype "0", and
            // initData reads back the time part.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String curDataString = formatter.format(curDate);
            Date settingDate;
            if (needTodayTime) {
                settingDate = new Date(clockTimeMillis + todayTimeMillis_0);
            } else {
                settingDate = new Date(clockTimeMillis + todayTimeMillis_0 + oneDayMillis);
            }
            String settingDateString = formatter.format(settingDate);
            LogUtils.d(TimerAddFragment.class, "设置的休眠时间为:" + "data is " + settingDateString + " 当前时间 " + curDataString);
            paramBean.setRule(new AddOrUpdateDevTimingParamBean.RuleBean(settingDateString, "0"));
        }

        paramBean.setType(typeid + "");

        param = gson.toJson(paramBean);

        LogUtils.d(ClockAddFragment.class, "url is " + url);
        LogUtils.d(ClockAddFragment.class, "param  is " + param);

        // UI work in both callbacks goes through runOnUiThread, and each one checks that the
        // fragment is still attached first.
        OkHttpUtils.doPostRequest_(url, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showSaveFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole response body as text. The body can be read only once.
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result is " + resultJson);
                try {
                    final JSONObject jsonObject = new JSONObject(resultJson);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment can detach between posting the
                            // runnable and running it.
                            if (getActivity() == null) {
                                return;
                            }
                            // optInt returns 0 when "ret" is missing, so a reply without that
                            // field counts as success.
                            int ret = jsonObject.optInt("ret");
                            String msg = jsonObject.optString("msg");
                            if (ret == 0) {
                                ToastSNS.show(getActivity(), "设置闹钟成功");
                                EventBus.getDefault().post("refreshAlarmList");
                                getContext().onBackPressed();
                            } else {
                                ToastSNS.show(getActivity(), "添加闹钟失败");
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is reported the same way as a network failure.
                    showSaveFailed();
                }
            }
        });

    }

    /**
     * Shared by the network-failure and bad-reply paths. Does nothing once the fragment has lost
     * its activity.
     */
    private void showSaveFailed() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastSNS.show(getActivity(), "添加闹钟失败");
                }
            }
        });
    }

    @Deprecated
    private void saveToSongBox() {
        // Matches the online devices by did. When none matches, device keeps whatever an earlier
        // call stored.
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice fplayDevice : deviceList) {
            if (fplayDevice.getDid() == showDevice) {
                device = fplayDevice;
                break;
            }
        }
        if (device == null) {
            LogUtils.e(ClockFragment.class, "设备不在线");
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();

        LogUtils.i(getClass(), "custom time :   hour " + hour + "\n" + " minute " + minute);

        // The deprecated setters work in local time. Seconds are set to 0 so the formatted time
        // can match existing clock times such as "07:30:00".
        date.setHours(hour);
        date.setMinutes(minute);
        date.setSeconds(0);
        if (deviceAlarmBean != null) {
            if (weeks != null) {
                LogUtils.i(getClass(), "sdf.format(date) " + sdf.format(date));
                String currentTime = sdf.format(date);
                if (isExistCurrentTime(currentTime)) {
                    ToastSNS.show(getActivity(), "该时刻闹钟已存在");
                } else {
                    // An edited clock passes its own index so the device overwrites that slot, and
                    // a new clock passes -1. The screen goes back immediately only in the edit
                    // case.
                    if (mClock != null) {
                        device.cmdStartClock(sdf.format(date), deviceAlarmBean.url, deviceAlarmBean.title, weeks
                                , 0, 0, true, mClock.index);
                        if (mClock.index >= 0) {
                            getContext().onBackPressed();
                        }
                    } else {
                        device.cmdStartClock(sdf.format(date), deviceAlarmBean.url, deviceAlarmBean.title, weeks
                                , 0, 0, true, -1);
                    }
                    // The add case stays open until the device's reply reaches onFplayDeviceMsg,
                    // which then shows the result and goes back.
                    device.registerMsgListener(this);
                    // Clears the shared selection so the next entry starts empty. Code that reads
                    // weeks afterwards has to allow for null.
                    weeks = null;
                    info = null;
                    deviceAlarmBean = null;

                }
            } else {
                ToastSNS.show(getActivity(), R.string.Pleaseselectatime);
            }
        } else {
            ToastSNS.show(getActivity(), R.string.Pleaseselectasong);
        }

    }


    /**
     * Exact string comparison against the times the activity holds, so "07:30:00" matches only
     * "07:30:00". With no list it shows a notice and reports no clash.
     */
    private boolean isExistCurrentTime(String date) {
        boolean result = false;
        List<String> existedClockTimes = getBaseActivity().getExistedClockTimes();
        if (existedClockTimes != null) {
            for (int i = 0; i < existedClockTimes.size(); i++) {
                String time = existedClockTimes.get(i);
                if (time.equals(date)) {
                    result = true;
                }
            }
        } else {
            ToastSNS.show(getActivity(), "当前没有闹钟列表");
            result = false;
        }

        return result;
    }

    /**
     * 是否选择了重复日期
     */
    public boolean checkRepeatTime() {
        boolean hasRepeat = false;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                hasRepeat = true;

                break;
            } else {
                hasRepeat = false;
            }
        }

        return hasRepeat;
    }

    /**
     * Zero-pads both fields and adds zero seconds, so hour 7 and minute 5 give "07:05:00".
     */
    public String getClockTime() {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0" + hour + ":");
        } else {
            sb.append(hour + ":");
        }
        if (minute < 10) {
            sb.append("0" + minute);
        } else {
            sb.append("" + minute);
        }
        sb.append(":00");
        return sb.toString();
    }

    /**
     * At most 23:59, which gives 86,340,000 ms, well inside int range.
     */
    public int getClockTimeMillis() {
        return (hour * 3600 + minute * 60) * 1000;
    }


    /**
     * Joins the indexes of the chosen days, so weeks {0,1,0,1,0,0,0} gives "1,3". A null array or
     * no chosen day gives "-1", which the save path treats as a one-shot alarm.
     */
    public String getWeek() {
        String result = "";
        boolean oneTime = true;
        if (weeks != null) {
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    oneTime = false;
                    result += i + ",";
                }
            }
        }
        if (oneTime) {
            result = "-1";
        }
        if (result.endsWith(",")) {
            LogUtils.d(ClockAddFragment.class, "result is " + result);
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public void onChanged(WheelView wheel, int newValue) {
        switch (wheel.getId()) {
            case R.id.wv_hour:
                hour = newValue;
                break;
            case R.id.wv_minute:
                minute = newValue;
                break;
        }
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        // Only replies from the device that was sent the clock are handled. A missing "action" or
        // "ret" field throws and the message is dropped.
        if ((device != null) && (fromdid == device.getDid())) {
            try {
                JSONObject obj = new JSONObject(msg);
                if (obj.getInt("action") == 604) {
                    LogUtils.i(ClockAddFragment.class, "onFplay msg " + msg);
                    int ret = obj.getInt("ret");
                    String errMsg = obj.optString("msg");
                    // The result is sent to mHandler so the toast and back navigation run on the
                    // handler's thread rather than the caller's.
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_RESPONSE_CLOCK;
                    message.arg1 = ret;
                    message.obj = errMsg;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static final int MESSAGE_RESPONSE_CLOCK = 1;

    @Override
    public void onBack() {
        super.onBack();
        if (info != null) {
            tvContent.setText(info.name);
        }
        if (weeks != null) {
            setRepetTextView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending replies so no toast or back navigation runs after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Undoes the listener registration made when an alarm is saved.
        if (device != null) {
            device.removeMsgListener(this);
        }
    }

    /**
     * Gives the same every-day and weekday labels as updateWeek. Otherwise it joins the chosen
     * labels with spaces, each followed by one, so days 2 and 4 give "mWeek[2] mWeek[4] ", and
     * with no day chosen it shows the none text.
     */
    private void setRepetTextView() {
        boolean isAll = true;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 0) {
                isAll = false;
                break;
            }
        }
        if (isAll) {
            tvRepeat.setText(R.string.Everyday);
            return;
        } else {
            if (weeks[0] == 0 && weeks[6] == 0) {
                boolean isWorkday = true;
                for (int i = 1; i <= 5; i++) {
                    if (weeks[i] == 0) {
                        isWorkday = false;
                        break;
                    }
                }
                if (isWorkday) {
                    tvRepeat.setText(R.string.Weekday);
                    return;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    sb.append(mWeek[i] + " ");
                }
            }
            LogUtils.d(ClockAddFragment.class, "sb.toString()\n" + sb.toString());
            String repeatText = sb.toString();
            if (sb.toString() == null || sb.toString().equals("")) {
                repeatText = getResources().getString(R.string.none);
            }
            tvRepeat.setText(repeatText);
        }
    }
}
