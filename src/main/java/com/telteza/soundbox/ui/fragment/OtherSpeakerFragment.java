/*
 * Lists nearby speakers that are not bound to the signed-in user and lets the user bind one.
 * refresh rebuilds the list from FplayDeviceMng and registers this fragment as message listener on
 * each listed device. Messages arrive in onFplayDeviceMsg, which finds the sender's row and hands
 * the message to mHandler. There, status replies update a row's wifi and battery, and pairing
 * replies trigger the cloud bind request. Binding starts from a row tap that opens the
 * confirmation dialog, after which onClick sends cmdRequestBind; the parent SpeakerFragment must
 * be set through setMainFrame before the view is created.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.adapter.OtherSpeakerAdapter;
import com.telteza.soundbox.bean.OtherSpeakerBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherSpeakerFragment extends Fragment implements OnFplayDevice
                                                            , OtherSpeakerAdapter.OnOtherSpeakerItemClick
                                                            , View.OnClickListener{
    /**
     * what code of the message that stops the refresh spinner; it must differ from the 104 and 804
     * codes handled below.
     */
    private final static int MESSAGE_TIME_OUT = 291;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout srl;
    private List<OtherSpeakerBean> list;
    private OtherSpeakerAdapter adapter;
    private LinearLayoutManager linearMannager;
    /**
     * The device the user last chose to bind; the 804 case ignores pairing replies for any other
     * device.
     */
    private FplayDevice device;
    private Dialog mDialog;
    private Button btnYes,btnNO;
    /**
     * Index into list of the last tapped row, read when the dialog's yes button is pressed.
     */
    private int position;
    SpeakerFragment mFragment;
    //主线程作为handler
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Status reply: msg.obj carries the raw JSON and arg1 the row index, or -1 when
                // the sender is not in list.
                case 104:
                    updateWifi((String) msg.obj, msg.arg1);
                    break;
                case 804:
                    // bind reply: bind the device to the account on the cloud, then reload the
                    // user's speakers, where it then shows
                    if (device == null || msg.arg1 < 0 || msg.arg1 >= list.size()
                            || list.get(msg.arg1).device != device)
                        break;
                    // Binds by devid with force set to 1; the reply data is unused, success posts
                    // the refresh event, and timeout or error does nothing.
                    HTBaseRequest bindRequest = new HTBaseRequest();
                    bindRequest.setUrl(HTApi.DEVICE_BIND_API.url());
                    Map<String, String> params = new HashMap<>();
                    params.put("devid", device.getDevid());
                    params.put("force", "1");
                    bindRequest.setParams(params);
                    HTRequestExecutor.getInstance().start(bindRequest, new IHTRequestResult() {
                        @Override
                        public void onRequestSuccess(int code, Object data) {
                            EventBus.getDefault().post(MySpeakerFragment.MESSAGE_REFRESH_DEVICE);
                        }

                        @Override
                        public void onRequestTimeout() {
                        }

                        @Override
                        public void onRequestError(int errcode, String errmsg) {
                        }
                    });
                    break;
                case MESSAGE_TIME_OUT:
                    // Stops the pull-to-refresh spinner even when no device replied; refresh and
                    // onViewCreated each schedule one of these.
                    srl.setRefreshing(false);
                    break;
            }
            return false;
        }
    });

    private void updateWifi(String msg, int arg1) {
        // An arg1 of -1 means the sender was not found in list, so nothing is updated.
        if (arg1 != -1) {
            try {
                JSONObject object = new JSONObject(msg);
                // optInt gives 0 for a missing or non-numeric key, so a reply without battery
                // shows 0 rather than keeping the old value.
                int wifi = object.optInt("wifi");
                int battery = object.optInt("battery");
                list.get(arg1).wifi=wifi;
                list.get(arg1).battery=battery;
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_speaker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.myred);
        list=new ArrayList<>();
        adapter=new OtherSpeakerAdapter(getActivity(),list);
        linearMannager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearMannager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnOtherSpeakerItemClick(this);
        // The first load runs only after the adapter is attached, so refresh's
        // notifyDataSetChanged reaches the RecyclerView.
        refresh();
        adapter.notifyDataSetChanged();
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 3000);
        //添加回调监听
        mFragment.setOnBack(new SpeakerFragment.CallBack() {
            @Override
            public void back(Fragment fragment) {
                // Reloads only when the parent reports this fragment; mFragment must already be
                // set through setMainFrame, since setOnBack is called on it above.
                if (fragment == OtherSpeakerFragment.this) {
                    refresh();
                    adapter.notifyDataSetChanged();
                    if (mHandler != null)
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 3000);
                }
            }
        });

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public void setMainFrame(SpeakerFragment fragment) {
        this.mFragment = fragment;
    }
    private void refresh(){
        // Schedules the spinner timeout two seconds out and drops pending status updates, since
        // their row indexes refer to the list about to be cleared.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 2000);
        mHandler.removeMessages(104);
        LogUtils.d(OtherSpeakerFragment.class, "start referesh device list");
        // Unregisters from the old rows first so devices that drop out of the list stop delivering
        // messages here.
        for (int i = 0; i < list.size(); i++) {
            FplayDevice device = list.get(i).device;
            device.removeMsgListener(this);
        }
        list.clear();
        List<FplayDevice> deviceList= FplayDeviceMng.getInstance().getDevicesList();
        for(int i=0;i<deviceList.size();i++){
            FplayDevice device = deviceList.get(i);
            // Keeps devices with no owner (uid 0 or less) or owned by another user, and asks each
            // one for its position, including ones the next loop removes. Example: with current
            // user 7 and devices of uid 0, 7 and 9, the first and last are kept.
            if ((device.getUid() <= 0 || device.getUid() != IHTUserMng.getInstance().getUserId())) {
                device.cmdRequestPosition();
                list.add(new OtherSpeakerBean(deviceList.get(i)));
            }
        }
        //如果是已添加的设备，则移除
        for (Iterator<OtherSpeakerBean> iterator = list.iterator(); iterator.hasNext();){
            // Also drops any device already in the user's own device list, whatever uid it
            // reports.
            if (IHTUserMng.getInstance().getUserDeviceById(iterator.next().device.getDid()) != null)
                iterator.remove();
        }
        // Listeners are registered only after filtering, so only the rows shown can reach
        // onFplayDeviceMsg.
        for (int i = 0; i < list.size(); i++) {
            FplayDevice device = list.get(i).device;
            device.registerMsgListener(this);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        Log.i("123", msg);
        // mHandler is nulled in onDestroy, so messages arriving after destruction are dropped
        // here.
        if (mHandler == null)
            return;
        try {
            int action = new JSONObject(msg).optInt("action");
            switch (action) {
                case MESSAGE.ACTION_RESPONSE_STATUS:
                    Message m = mHandler.obtainMessage();
                    m.what = 104;
                    m.obj = msg;
                    m.arg1 = -1;
                    // Finds the sender's row by did; for example, if list holds dids 11, 12 and 13
                    // and fromdid is 12, arg1 becomes 1.
                    for (int i = 0; i < list.size(); i++) {
                        FplayDevice device = list.get(i).device;
                        if (device.getDid() == fromdid) {
                            m.arg1 = i;
                            break;
                        }
                    }
                    mHandler.sendMessage(m);
                    break;
                // Pairing replies use the same lookup; the 804 case then checks that the row still
                // holds the device being bound.
                case MESSAGE.ACTION_RESPONSE_PAIRING:
                    m = mHandler.obtainMessage();
                    m.what = 804;
                    m.obj = msg;
                    m.arg1 = -1;
                    for (int i = 0; i < list.size(); i++) {
                        FplayDevice device = list.get(i).device;
                        if (device.getDid() == fromdid) {
                            m.arg1 = i;
                            break;
                        }
                    }
                    mHandler.sendMessage(m);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        this.position=position;
        showBindDialog();

    }

    private void showBindDialog(){
        // The dialog and its buttons are built once and reused for later taps.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_bind);
            btnYes= (Button) mDialog.findViewById(R.id.btn_yes);
            btnNO= (Button) mDialog.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_yes:              //绑定
                // The chosen device is stored so the pairing reply can be matched against it, and
                // this fragment is registered on it so that reply reaches onFplayDeviceMsg.
                device= list.get(position).device;
                device.registerMsgListener(this);
                device.cmdRequestBind();
                break;
            case R.id.btn_no:               //取消
                break;
        }
        // Both buttons close the dialog; no only dismisses it.
        mDialog.dismiss();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from every listed device and the bind target, then clears and nulls the
        // handler so pending timeouts and updates never run.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).device.removeMsgListener(this);
            }
        }
        if (device != null)
            device.removeMsgListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
