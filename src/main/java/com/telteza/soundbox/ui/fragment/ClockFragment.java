/*
 * Shows the alarm entries of the device stored in user preferences and lets the user switch, edit,
 * delete or add them. The live path loads the list from a server endpoint in initDataFromServer
 * and keeps only entries whose action is 622 in mDataList. It reloads after pull-to-refresh, after
 * a server reply to an enable change or deletion, and on a "refreshAlarmList" EventBus string.
 * Adapter callbacks arrive in onClockMotify, which records the row in mCurEdit before the delete
 * dialog whose confirm button reads it. Deprecated methods keep a second path that asks the device
 * itself for its clocks and fills the clocks list through a Handler; getExistedClockTimes and
 * addDevAlarm still read that list.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.ClockAdapter;
import com.telteza.soundbox.bean.ClockBackBean;
import com.telteza.soundbox.bean.ServerDevTimingBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.EmptyHandler;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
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

/**
 * The fragment is its own device message listener, the click listener for the add icon and the
 * dialog buttons, and the target of the adapter's row callbacks.
 */
public class ClockFragment extends BaseFragment implements OnFplayDevice, View.OnClickListener, ClockAdapter.onClockMotifyListener {

    private static final boolean userServerData = true;
    private static final String TAG = "ClockFragment";
    private static final int MESSAGE_DELET_CLOCK = 1;
    private SwipeRefreshLayout mSrlRefresh;
    private Dialog mDialog;
    private Button btnYes;
    private ImageView btnNO;
    private TextView tvDelete;
    private RecyclerView mRecyclerView;
    private ClockAdapter adapter;
    private FplayDevice device;
    private CheckBox cb;
    private PtrClassicFrameLayout frameLayout;

    /**
     * Assigned only by the deprecated initDataFromDev, so it stays null otherwise; readers must
     * tolerate null or run after that method.
     */
    private List<ClockBackBean.Clock> clocks;
    /**
     * Row index from the latest onClockMotify call; the delete dialog's confirm button and
     * motifyClockState read it later, so it must be set before the dialog is shown.
     */
    private int mCurEdit;
    private View mViewHead;
    private View mViewHeadTitlebar;

    private static final class Msg {
        public static final int CLOCK_UPDATE = 0;
    }

    /**
     * Created without an explicit Looper, so it runs messages on the thread that constructed the
     * fragment. onDestroy clears its queue and nulls it, which is why onFplayDeviceMsg checks it
     * for null before posting.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Msg.CLOCK_UPDATE:
                    // The object is the device reply that onFplayDeviceMsg parsed; device must
                    // already be set, since its did is passed to the bean.
                    JSONObject clockJson = (JSONObject) msg.obj;
                    ClockBackBean bean = new ClockBackBean(clockJson,device.getDid());
                    // Clear-then-add replaces the contents but keeps the same list instance that
                    // was given to the adapter in initDataFromDev.
                    clocks.clear();
                    clocks.addAll(bean.clocks);
                    mSrlRefresh.setRefreshing(false);
                    showFrame();
                    adapter.notifyDataSetChanged();
                    break;


                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which is empty by
            // default.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // Registered here and unregistered in onDestroyView, so the onEvent subscription lasts
        // exactly as long as the view.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_clock, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ");
        setTitle(view, 0, R.string.song_box_main_clock);
        // Order matters: initView must create mSrlRefresh and the adapter before the request
        // starts, because its callbacks use both.
        initView(view);
        initDataFromServer();
    }

    private void initView(View view) {
        // Kept across view recreation, so a list that is already loaded stays until the next
        // reload replaces it.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mSrlRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.i(ClockFragment.class, "refresh ....");
                // Pull-to-refresh reloads from the server; the spinner is stopped in that
                // request's result callbacks.
                initDataFromServer();

            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle);

        // The adapter receives mDataList; every later change to that list is followed by
        // notifyDataSetChanged so the rows keep up with it.
        adapter = new ClockAdapter(getActivity(), this,mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 1.0f)));
        mRecyclerView.setAdapter(adapter);


        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);

        // One EmptyHandler serves as both the pull header view and the pull handler of the frame.
        EmptyHandler ptrHandler = new EmptyHandler(getContext(), frameLayout);
        frameLayout.setHeaderView(ptrHandler);
        frameLayout.setPtrHandler(ptrHandler);

        ImageView ivAdd = (ImageView) view.findViewById(R.id.iv_setting);
        ivAdd.setImageResource(R.drawable.icon_set_clock);
        ivAdd.setVisibility(View.VISIBLE);
        ivAdd.setOnClickListener(this);
        // The host activity's class name decides the headers: visible in MusicPlayerActivity, gone
        // in ClockActivity, and left as inflated for any other host.
        Class<? extends FragmentActivity> hostClass = getActivity().getClass();
        String name = hostClass.getName();
        LogUtils.e(ClockFragment.class, "宿主::" + hostClass + " name " + name);
        mViewHeadTitlebar = view.findViewById(R.id.titlebar_head);
        LogUtils.d(ClockFragment.class, "view head bar is " + mViewHeadTitlebar);
        mViewHead = view.findViewById(R.id.head);
        if (name.equals("com.telteza.soundbox.ui.activity.MusicPlayerActivity")) {
            mViewHeadTitlebar.setVisibility(View.VISIBLE);
            mViewHead.setVisibility(View.VISIBLE);
        } else if (name.equals("com.telteza.soundbox.ui.activity.ClockActivity")) {
            mViewHeadTitlebar.setVisibility(View.GONE);
            mViewHead.setVisibility(View.GONE);
        }
    }

    /**
     * Setup for the device path; it builds no adapter, which initDataFromDev does instead, and its
     * refresh asks the device to resend its clocks.
     */
    @Deprecated
    private void initView_(View view) {
        setMusicMenu(view);
        mSrlRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.i(ClockFragment.class, "refresh ....");
                if (device != null) {
                    LogUtils.i(ClockFragment.class, "onRefresh cmd 605");
                    device.cmdShowClock();
                } else {
                    Log.d(TAG, "can not find device did is ");
                }
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle);

        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);

        EmptyHandler ptrHandler = new EmptyHandler(getContext(), frameLayout);
        frameLayout.setHeaderView(ptrHandler);
        frameLayout.setPtrHandler(ptrHandler);

        ImageView ivAdd = (ImageView) view.findViewById(R.id.iv_setting);
        ivAdd.setImageResource(R.drawable.icon_set_clock);
        ivAdd.setVisibility(View.VISIBLE);
        ivAdd.setOnClickListener(this);
        Class<? extends FragmentActivity> hostClass = getActivity().getClass();
        String name = hostClass.getName();
        LogUtils.e(ClockFragment.class, "宿主::" + hostClass + " name " + name);
        mViewHeadTitlebar = view.findViewById(R.id.titlebar_head);
        LogUtils.d(ClockFragment.class, "view head bar is " + mViewHeadTitlebar);
        mViewHead = view.findViewById(R.id.head);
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
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        // Removing pending messages and nulling the field keeps late device replies from touching
        // views after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Filled only by initDataFromServer; positions passed by the adapter callbacks are used
     * directly as indexes into it.
     */
    List<ServerDevTimingBean.ListsBean> mDataList;


    /**
     * This reloads the alarm list for the device chosen by getMotifyDid, sending its type tid and
     * did as query parameters. The list is emptied and refilled on the UI thread when the response
     * is parsed, so the rows on screen and the list stay the same until then.
     */
    public void initDataFromServer() {
        // Lets the request run even if initView has not created the list yet.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        String url = HTApi.GET_DEV_DORMANCY_API.url();
        // The target device comes from user preferences, not from a field of this fragment; the id
        // must resolve to a known device, since deviceInfo and its type are read without a check.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo deviceInfo = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
        int tid = deviceInfo.type.tid;
        url = XLanvitiaCom.checkUrlKeyValue(url, "type", tid + "");
        url = XLanvitiaCom.checkUrlKeyValue(url, "did", motifyDid + "");
        Log.d(TAG, "initDataFromServer: url is " + url);
        OkHttpUtils.doGETRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the spinner is stopped, and the list keeps what it showed
                // before. A detached fragment has no activity, so nothing is posted.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSrlRefresh.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the OkHttp callback thread, before the hop to the UI
                // thread, because reading it performs network I/O.
                final String resultJSon = response.body().string();
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSrlRefresh.setRefreshing(false);
                        Log.d(TAG, "onResponse: result is " + resultJSon);
                        Gson gson = new Gson();
                        ServerDevTimingBean dormancyBean;
                        // A malformed reply is logged and dropped, which leaves the old list
                        // intact; the spinner was already stopped above.
                        try {
                            dormancyBean = gson.fromJson(resultJSon, ServerDevTimingBean.class);
                        } catch (JsonParseException e) {
                            Log.e(TAG, "onResponse: parse error " + e.getMessage());
                            return;
                        }
                        // Gson returns null for an empty body, so that case also keeps the old
                        // list.
                        if (dormancyBean == null) {
                            return;
                        }
                        List<ServerDevTimingBean.ListsBean> lists = dormancyBean.getLists();
                        // The list is cleared only after a successful parse, so a failed request
                        // never empties it.
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        if (lists != null && !lists.isEmpty()) {
                            for (int i = 0; i < lists.size(); i++) {
                                ServerDevTimingBean.ListsBean listsBean = lists.get(i);
                                // Only entries whose action is 622 are kept, in server order. For
                                // example, actions 622, 623, 622 keep the first and third, and
                                // those become positions 0 and 1 used by onClockMotify.
                                if (listsBean.getDoaction().getAction() == 622) {
                                    mDataList.add(listsBean);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Device path: builds clocks and its own adapter, picks the first FplayDevice whose did equals
     * the stored one, registers as its listener and asks for the clock list; the reply comes back
     * through onFplayDeviceMsg.
     */
    @Deprecated
    private void initDataFromDev() {
        Log.d(TAG, "initDataFromDev: ");
        clocks = new ArrayList<ClockBackBean.Clock>();
        // This replaces the adapter that initView set, so the rows then follow clocks instead of
        // mDataList.
        adapter = new ClockAdapter(getActivity(), this, clocks);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 1.0f)));
        mRecyclerView.setAdapter(adapter);
        long deviceId = IHTPreferencesUser.getInstance().getMotifyDid();
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice fplayDevice : deviceList) {
            if (fplayDevice.getDid() == deviceId) {
                device = fplayDevice;
                break;
            }
        }
        if (device != null) {
            device.registerMsgListener(this);
            LogUtils.i(ClockFragment.class, "cmd 605");
            device.cmdShowClock();
        } else {

            Log.d(TAG, "can not find device did is " + deviceId);
        }
    }

    /**
     * Returns each clock's time in list order; when clocks is null or empty, as on the server
     * path, the result is an empty list.
     */
    public List<String> getExistedClockTimes() {
        List<String> clockTimes = new ArrayList<>();
        if (clocks != null && !clocks.isEmpty()) {

            for (int i = 0; i < clocks.size(); i++) {
                ClockBackBean.Clock clock = clocks.get(i);
                String time = clock.time;
                clockTimes.add(time);
            }
        }
        return clockTimes;
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            int action = o.getInt("action");
            if (action == 606) {
                Log.d(TAG, "msg get " + msg);
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = Msg.CLOCK_UPDATE;
                    message.obj = o;
                    mHandler.sendMessage(message);
                } else {
                    Log.d(TAG, "onFplayDeviceMsg: mhandler is null");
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
            // Confirming removes the entry at mCurEdit, the row whose delete control opened the
            // dialog, then falls through to close the dialog.
            case R.id.btn_confirm: {
                ServerDevTimingBean.ListsBean alarmInfo = mDataList.get(mCurEdit);
                removeServerAlarm(alarmInfo);
            }
            // falls through: close the dialog after confirming
            case R.id.iv_close:
                // mDialog is non-null here because both buttons exist only after showDialog has
                // built it.
                mDialog.dismiss();
                break;
            case R.id.iv_setting:
                addDevAlarm();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the current clock times to the host activity, then opens ClockAddFragment for the
     * stored device did; on the server path those times are an empty list.
     */
    public void addDevAlarm() {

        List<String> existedClockTimes = getExistedClockTimes();
        getBaseActivity().setExitedClockTimes(existedClockTimes);
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        getContext().pushFragmentToBackStack(ClockAddFragment.class, motifyDid);
    }

    /**
     * The index is sent to the device before the local removal, so both refer to the same original
     * position.
     */
    private void delete(int position) {
        int[] indexs = new int[]{position};
        device.cmdRemoveClock(indexs);
        clocks.remove(position);
        showFrame();
        adapter.notifyDataSetChanged();
    }

    /**
     * INVISIBLE rather than GONE keeps the frame's space in the layout when there are no clocks.
     */
    private void showFrame() {
        if (clocks.size() == 0) {
            frameLayout.setVisibility(View.INVISIBLE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Collects the positions the adapter marks true, removes them locally and sends them to the
     * device; with no device nothing happens, and with nothing selected a toast asks for a
     * selection.
     */
    private void delete() {
        if (device != null) {
            List<Integer> list = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                if (e.getValue()) {
                    list.add(e.getKey());
                }
            }
            if (list.size() > 0) {
                int[] indexs = new int[list.size()];
                for (int i = 0; i < indexs.length; i++) {
                    indexs[i] = list.get(i);
                }
                // Removing from the highest index down keeps the lower indexes valid. With {1, 3}
                // selected, 3 goes first and then 1; going forward would remove 1 and then hit the
                // element that used to sit at 4.
                for (int i = indexs.length - 1; i >= 0; i--) {
                    // indexs[i] is an int, so this calls List.remove(int index) rather than
                    // removing an Integer value.
                    clocks.remove(indexs[i]);
                }
                // The device receives the original positions, not ones shifted by the local
                // removals.
                device.cmdRemoveClock(indexs);
                adapter.map.clear();
                adapter.notifyDataSetChanged();
            } else {
                ToastSNS.show(getContext(), R.string.play_select);
            }
        }
    }

    private void select() {
        Log.i("123", "select " + clocks.size());
        // Checked marks every current position from 0 to size-1 as selected; unchecked clears the
        // map, so no row stays selected.
        if (cb.isChecked()) {
            for (int i = 0; i < clocks.size(); i++) {
                adapter.map.put(i, true);
            }
        } else {
            adapter.map.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBack() {
        super.onBack();
        Log.d(TAG, "onBack: ");

        // On the device path the device is asked to resend its clocks so that edits made elsewhere
        // appear; on the server path device is never set and nothing happens.
        if (device != null) {
            LogUtils.i(ClockFragment.class, "onBack cmd 605");
            device.cmdShowClock();
        }
    }

    private void showDialog() {
        // Built on first use and reused afterwards; both buttons route to onClick.
        if (mDialog == null) {
            mDialog = new Dialog(getContext(), R.style.draw_dialog);
            mDialog.setContentView(View.inflate(getActivity(), R.layout.dialog_delete_clock, null));
            btnYes = (Button) mDialog.findViewById(R.id.btn_confirm);
            btnNO = (ImageView) mDialog.findViewById(R.id.iv_close);
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);
        }
        mDialog.show();

    }

    /**
     * ON and OFF resend the whole clock read at mCurEdit, with the enabled flag true or false and
     * the given position; CONTENT publishes the existing times and opens ClockAddFragment for the
     * clock at position.
     */
    private void motifyClockState(ClockAdapter.CLOCK_MOTIFY motify, final int position) {
        ClockBackBean.Clock clock = clocks.get(mCurEdit);
        if (motify == ClockAdapter.CLOCK_MOTIFY.ON) {
            LogUtils.i(ClockFragment.class, "clock on " + clock.time);
            device.cmdStartClock(clock.time, clock.url, clock.songName, clock.repeat, clock.start, clock.end, true, position);
        } else if (motify == ClockAdapter.CLOCK_MOTIFY.OFF) {
            LogUtils.i(ClockFragment.class, "clock off " + clock.time);
            device.cmdStartClock(clock.time, clock.url, clock.songName, clock.repeat, clock.start, clock.end, false, position);
        } else if (motify == ClockAdapter.CLOCK_MOTIFY.CONTENT) {
            List<String> existedClockTimes = getExistedClockTimes();
            getBaseActivity().setExitedClockTimes(existedClockTimes);
            getContext().pushFragmentToBackStack(ClockAddFragment.class, clocks.get(position));

        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        Log.d(TAG, "onLeave: ");
    }

    @Override
    public void onClockMotify(int position, ClockAdapter.CLOCK_MOTIFY motify) {
        // Stored first so that the confirm button, handled later in onClick, knows which row to
        // remove.
        mCurEdit = position;

        if (motify == ClockAdapter.CLOCK_MOTIFY.DELETE) {
            showDialog();
        } else if (motify == ClockAdapter.CLOCK_MOTIFY.ON) {
            // ON and OFF change the listed entry in place before sending it, so the list already
            // holds the new flag before the reload.
            ServerDevTimingBean.ListsBean alarmInfo = mDataList.get(position);

            openServerAlarm(alarmInfo);
        } else if (motify == ClockAdapter.CLOCK_MOTIFY.OFF) {
            ServerDevTimingBean.ListsBean alarmInfo = mDataList.get(position);
            closeServerAlarm(alarmInfo);
        } else if (motify == ClockAdapter.CLOCK_MOTIFY.CONTENT) {
            gotoAlarmModifyPage(position);
        }
    }

    /**
     * Opens the editor with the whole list entry, whereas addDevAlarm passes only a did.
     */
    private void gotoAlarmModifyPage(int position) {
        LogUtils.d(ClockFragment.class, "alarm info is " + mDataList.get(position).toString());
        getContext().pushFragmentToBackStack(ClockAddFragment.class, mDataList.get(position));
    }

    private void openServerAlarm(ServerDevTimingBean.ListsBean alarmInfo) {
        // The flag is set before the request because updateServerAlarm reads it into the URL.
        alarmInfo.setEnable(1);
        updateServerAlarm(alarmInfo);
    }

    private void closeServerAlarm(ServerDevTimingBean.ListsBean alarmInfo) {
        alarmInfo.setEnable(0);
        updateServerAlarm(alarmInfo);
    }

    private void removeServerAlarm(ServerDevTimingBean.ListsBean Serverbean) {

        // Identifies the entry by its uuid, using the type and did of the device stored in
        // preferences.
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
                // Failure is only logged; the entry stays in the list.
                Log.e(TAG, "onFailure: error" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result is " + resultJson);
                // The reload starts from the callback thread and before the detached check;
                // initDataFromServer only issues another request and applies its result on the UI
                // thread.
                initDataFromServer();
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            int ret = jsonObject.optInt("ret");
                            String msg = jsonObject.optString("msg");
                            // The server message is shown as a toast only when ret is 0; other
                            // codes, or a reply that is not JSON, show nothing.
                            if (ret == 0) {
                                ToastSNS.show(activity, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Type and did come from the alarm entry, not from the currently selected device as in
     * removeServerAlarm. A failure restores the previous flag on the listed item, and any response
     * triggers a full reload, whatever its content.
     */
    private void updateServerAlarm(final ServerDevTimingBean.ListsBean alarmInfo){

        String url = HTApi.UPDATE_DEV_TIMING_ENABLE_API.url();
        url = XLanvitiaCom.checkUrlKeyValue(url, "type", alarmInfo.getType() + "");
        url = XLanvitiaCom.checkUrlKeyValue(url, "did", alarmInfo.getDid() + "");
        url = XLanvitiaCom.checkUrlKeyValue(url, "uuid", alarmInfo.getUuid());
        // enable carries the value just set by openServerAlarm or closeServerAlarm, 1 or 0.
        url = XLanvitiaCom.checkUrlKeyValue(url, "enable", alarmInfo.getEnable() + "");
        Log.d(TAG, "updateServerAlarm: url is "  + url);
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flips the flag back: a failed open sent 1, so the flag returns to 0, and
                        // a failed close goes from 0 back to 1.
                        alarmInfo.setEnable(alarmInfo.getEnable() == 1 ? 0 : 1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonString = response.body().string();
                Log.d(TAG, "onResponse:updateServerAlarm jsonString " + jsonString);
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reload replaces the whole list, so the flag shown afterwards is
                        // whatever the server reports.
                        initDataFromServer();
                    }
                });
            }
        });
    }
    /**
     * Delivered on the main thread; any other posted String is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String result) {
        if ("refreshAlarmList".equals(result)) {
            initDataFromServer();
        }
    }
}
