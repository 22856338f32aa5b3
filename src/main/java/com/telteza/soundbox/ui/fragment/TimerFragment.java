/*
 * Lists the timers of one device, chosen by the did passed in as input data, and lets the user
 * add, select and delete them. onStart finds the device, registers for its messages and sends a
 * timer query. Each timer reply goes to mHandler, which rebuilds clocks, refreshes the adapter
 * and, while any timer exists, queries again a second later. Manage mode shows a select-all box
 * and a delete action behind a confirm dialog; deleting removes the rows locally and sends their
 * positions to the device. onStop and onDestroy cancel pending messages and unregister the
 * listener.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.soundbox.adapter.TimerAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.EmptyHandler;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TimerFragment extends BaseFragment implements View.OnClickListener, OnFplayDevice {

    private static final String TAG = "TimerFragment";

    /**
     * These are the what codes for mHandler. The unnamed code 0 carries a timer reply as a
     * JSONObject.
     */
    private static final int MESSAGE_DELET_CLOCK = 1;
    private static final int MESSAGE_UPDATE_TIMER = 2;


    private RecyclerView mRecyclerView;
    private TextView tvAdd, tvMannager;
    private PtrClassicFrameLayout frameLayout;

    private List<TimerBean> clocks;
    private TimerAdapter adapter;
    private CheckBox cb;
    private TextView tvDelete;
    private Dialog mDialog;
    private Button btnYes, btnNO;
    private FplayDevice device;

    /**
     * The handler is built with the looper of the thread that constructs the fragment, so every
     * list and adapter change happens on that thread. Returning false lets the handler's own empty
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {


            switch (msg.what) {
                case 0:

                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // Clears clocks and refills it from the times array. An entry missing
                        // alltime, lefttime or On is skipped while the others are kept. On counts
                        // as on only when it equals 1.
                        JSONArray array = obj.getJSONArray("times");
                        clocks.clear();
                        for (int i = 0; i < array.length(); i++) {
                            TimerBean bean = new TimerBean();
                            try {
                                JSONObject obj1 = array.getJSONObject(i);
                                bean.total = obj1.getInt("alltime");
                                bean.remains = obj1.getInt("lefttime");
                                bean.isOn = obj1.getInt("On") == 1;
                                Log.d(TAG, "get Timer");
                                clocks.add(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.updateTimer(clocks);
                        // Polls once per second while any timer exists. Each reply comes back here
                        // and schedules the next query. Polling stops when a reply lists no timers
                        // or the fragment stops.
                        if (clocks.size() > 0) {
                            //定时发定时查询获取设备剩余时间
                            mHandler.removeMessages(MESSAGE_UPDATE_TIMER);
                            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_TIMER, 1000);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case MESSAGE_DELET_CLOCK:
                    detele();
                    break;

                case MESSAGE_UPDATE_TIMER:

                    // device stays null until initData finds a match; while it is null, the poll
                    // simply stops here.
                    if (device != null) {
                        device.cmdQueryTimer();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.timer);
        setMusicMenu(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        tvAdd = (TextView) view.findViewById(R.id.tv_add);
        tvMannager = (TextView) view.findViewById(R.id.tv_manage);
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        // EmptyHandler serves as both the header view and the pull handler of the pull-to-refresh
        // frame.
        EmptyHandler ptrHandler = new EmptyHandler(getContext(), frameLayout);

        frameLayout.setHeaderView(ptrHandler);
        frameLayout.setPtrHandler(ptrHandler);
        cb = (CheckBox) view.findViewById(R.id.cb);
        tvDelete = (TextView) view.findViewById(R.id.tv_sure);
        tvDelete.setText(R.string.delete);
        tvDelete.setVisibility(View.GONE);
        tvAdd.setOnClickListener(this);
        tvMannager.setOnClickListener(this);
        cb.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // clocks is the same list instance that is handed to the adapter, and both case 0 and
        // detele change it in place.
        clocks = new ArrayList<>();
        adapter = new TimerAdapter(getActivity(), clocks);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 1)));
        mRecyclerView.setAdapter(adapter);


    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment re-registers the listener and
        // restarts the polling that onStop cancelled.
        initData();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            // Cancels the pending poll so queries stop while the fragment is stopped.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (device != null) {
            device.removeMsgListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cb:
                select();
                break;

            // There is no break: confirming deletes the timers and then falls through to dismiss
            // the dialog, as cancel does.
            case R.id.btn_yes:
                detele();
            case R.id.btn_no:
                mDialog.dismiss();
                break;
            case R.id.tv_sure:
                showDialog();
                break;
            case R.id.tv_manage:
                manager();
                break;
            case R.id.tv_add:
                // Passes this fragment's input data on to TimerAddFragment unchanged.
                getContext().pushFragmentToBackStack(TimerAddFragment.class, getInputData());
                break;
        }
    }

    /**
     * Select-all marks every current position, from 0 to size minus 1, in the adapter's map.
     * Unchecking clears the map rather than setting the entries to false.
     */
    private void select() {
        if (cb.isChecked()) {
            for (int i = 0; i < clocks.size(); i++) {
                adapter.map.put(i, true);

            }
        } else {
            adapter.map.clear();
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Toggles manage mode. The adapter flag, the swap between the add action and the select-all
     * box with its delete action, and the label switch between cancel and manage all change
     * together.
     */
    private void manager() {
        if (!adapter.isManager) {
            adapter.isManager = true;
            tvAdd.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvMannager.setText(getResources().getString(R.string.cancel));
        } else {
            adapter.isManager = false;
            tvAdd.setVisibility(View.VISIBLE);
            cb.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvMannager.setText(getResources().getString(R.string.Management));
        }
        adapter.notifyDataSetChanged();


    }

    public void initData() {
        // The input data must be a String holding a decimal did; anything else throws. If no
        // device in the list has this did, device keeps any earlier match.
        int showDevice = Integer.parseInt((String) getInputData());
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice fplayDevice : mDeviceList) {
            if (fplayDevice.getDid() == showDevice) {
                device = fplayDevice;
                break;
            }
        }
        if (device != null) {
            // The listener is registered before the query is sent, so the reply can reach
            // onFplayDeviceMsg.
            device.registerMsgListener(this);
            device.cmdQueryTimer();
        } else {
            Log.d(TAG, "can not find device did is " + showDevice);
        }
    }


    /**
     * Collects the checked positions from the adapter's map and removes them from clocks starting
     * with the last one, so each removal leaves the earlier positions in place. For example, with
     * positions 1 and 3 checked out of five timers, 3 goes first and then 1, leaving the rows that
     * were at 0, 2 and 4. The element is an int, so remove works by position. With nothing checked
     * it only shows a toast; with no device it does nothing.
     */
    private void detele() {
        List<Integer> list = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
            if (e.getValue()) {
                list.add(e.getKey());
            }
        }
        if (list.size() > 0) {
            if (device != null) {
                int[] indexs = new int[list.size()];
                for (int i = 0; i < indexs.length; i++) {
                    indexs[i] = list.get(i);
                }

                for (int i = indexs.length - 1; i >= 0; i--) {
                    clocks.remove(indexs[i]);
                }
                device.cmdRemoveTimer(indexs);
                // The selection is cleared afterwards because the positions it holds no longer
                // match the rows.
                adapter.map.clear();
                adapter.notifyDataSetChanged();
            }


        } else {
            ToastSNS.show(getContext(), R.string.play_select);
        }
    }

    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject o = new JSONObject(msg);
            int action = o.optInt("action");
            Log.d(TAG, "action is " + action);
            if (action == MESSAGE.ACTION_REQSONSE_TIMER) {
                if (mHandler != null) {
                    Message msg1 = new Message();
                    msg1.what = 0;
                    msg1.obj = o;
                    mHandler.sendMessage(msg1);
                } else {
                    Log.d(TAG, "HANDLER IS NULL");
                }
            }

        } catch (JSONException e) {
            Log.d(TAG, "e--->" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Nulling the handler means later device messages are logged instead of queuing work
            // for a destroyed fragment.
            mHandler = null;
        }

        if (device != null) {
            device.removeMsgListener(this);
        }

    }

    /**
     * The dialog and its buttons are built once and then reused. Both buttons route their clicks
     * to onClick.
     */
    private void showDialog() {

        if (mDialog == null) {
            mDialog = new Dialog(getContext(), R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_delete_local_music);
            TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
            TextView tvInfo = (TextView) mDialog.findViewById(R.id.tv_info);
            tvTitle.setText(R.string.delete);
            tvInfo.setText(R.string.Sureyouwanttodelete);
            btnYes = (Button) mDialog.findViewById(R.id.btn_yes);
            btnNO = (Button) mDialog.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);

        }

        mDialog.show();

    }

    /**
     * Holds one timer row. total and remains come from alltime and lefttime, in whatever unit the
     * device sends.
     */
    public class TimerBean {
        public int total;
        public int remains;
        public boolean isOn;
    }

    /**
     * Re-queries the timers when back is handled here, which restarts polling if any timers
     * remain.
     */
    @Override
    public void onBack() {
        super.onBack();
        if (device != null) {
            device.cmdQueryTimer();
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }
}
