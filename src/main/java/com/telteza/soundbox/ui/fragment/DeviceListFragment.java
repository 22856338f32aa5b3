/*
 * Shows the user's bound devices in a three-column grid; a tap marks a device as selected, and a
 * long press unbinds it after confirmation. onCreateView injects the views, builds the adapter,
 * registers for EventBus events and starts the first device-list request. Pulling to refresh, a
 * successful unbind and a "refreshDevList" event each start that request again. initDataBox uses
 * isUpdateDevice so that only one list request is in flight at a time; on success, updateBox
 * copies the user manager's devices into mUserDeviceList and re-marks the device whose id is
 * stored in preferences. mCheckedBoxPosition is shared by the adapter's bind, click and selection
 * code and by the fragment's checkDevByDid.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.clj.fastble.BleManager;
import com.telteza.fplay.device.BoxMannger;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.R;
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

@Deprecated
public class DeviceListFragment extends BaseFragment {
    private static final String TAG = "DeviceListFragment";
    @InjectView(R.id.rv_list)
    RecyclerView recyclerView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list read directly by the adapter. initDataBox creates it before onCreateView
     * returns the view, so it is non-null before the grid lays out, and updateBox refills this
     * same instance in place.
     */
    private List<HTDeviceInfo> mUserDeviceList;
    private Context mContex;
    /**
     * True while a device-list request is outstanding. It is set before the request starts and
     * cleared on each callback path, so a refresh started while waiting only logs.
     */
    private boolean isUpdateDevice;
    private BoxAdapter mAdapter;
    /**
     * Created lazily on the first "closeBluetooth" event and reused afterwards.
     */
    private BleManager bleManager;
    /**
     * Adapter position of the marked device, or -1 for none. It holds a position, not an id, so it
     * must be recomputed whenever mUserDeviceList is refilled; updateBox does this through
     * setSelectedDev.
     */
    private int mCheckedBoxPosition = -1;

    /**
     * Injection must come before initView, which dereferences the injected recyclerView and
     * swipeRefresh. initDataBox must follow initView because its success path calls updateBox on
     * mAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        ButterKnife.inject(this, view);
        initView();
        EventBus.getDefault().register(this);
        initDataBox();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    /**
     * Starts the device-list request unless one is already in flight. The request result is only
     * logged here; updateBox reads the device list from IHTUserMng. The success callback posts its
     * UI work through runOnUiThread and skips it, clearing only the flag, when the fragment has no
     * activity or its views were reset.
     */
    public void initDataBox() {
        if (mUserDeviceList == null) {
            mUserDeviceList = new ArrayList<HTDeviceInfo>();
        }
        if (isUpdateDevice) {
            LogUtils.i(BoxMannger.class, "Waiting update device");
        } else {
            // 刷新设备列表
            LogUtils.d(BoxMannger.class, "START refresh box....");
            isUpdateDevice = true;

            final HTBaseRequest devlistRequest = new HTBaseRequest(HTUserDevices.class);
            devlistRequest.setUrl(HTApi.USERDEVICE_API.url());
            HTRequestExecutor.getInstance().start(devlistRequest, new IHTRequestResult<HTUserDevices>() {
                @Override
                public void onRequestSuccess(int code, HTUserDevices data) {
                    LogUtils.i(DeviceListFragment.class, "刷新设备列表成功 size is " + data.rawData);
                    // Without an activity there is nowhere to post the UI work, so only the flag
                    // is cleared.
                    if (getBaseActivity() == null) {
                        isUpdateDevice = false;
                        return;
                    }
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // swipeRefresh becomes null after onDestroyView's ButterKnife.reset,
                            // so a null here means the view is gone and no UI is touched.
                            if (swipeRefresh == null) {
                                isUpdateDevice = false;
                                return;
                            }
                            ToastSNS.show(DeviceListFragment.this.getActivity(), "刷新设备列表成功");
                            swipeRefresh.setRefreshing(false);
                            // Timeout and error also stop the refresh spinner and clear the flag.
                            isUpdateDevice = false;
                            updateBox();
                        }
                    });
                }

                @Override
                public void onRequestTimeout() {
                    isUpdateDevice = false;
                    stopRefreshing();
                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    isUpdateDevice = false;
                    stopRefreshing();
                }
            });
        }
    }

    /**
     * Stops the spinner on the UI thread. Both the activity and swipeRefresh are checked because a
     * timeout or error can arrive after the view has been destroyed.
     */
    private void stopRefreshing() {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Refills the list, then lets setSelectedDev recompute the marked position from the stored
     * device id, then redraws. Example: with a stored id of 42 and list ids [7, 9, 42], the
     * position becomes 2; with no match it becomes -1.
     */
    private void updateBox() {
        mUserDeviceList.clear();
        mUserDeviceList.addAll(IHTUserMng.getInstance().getUserDevices());
        LogUtils.i(DeviceListFragment.class, "updateBox: devicelise size is  "+mUserDeviceList.size());
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        mAdapter.setSelectedDev(motifyDid);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * mContex is captured here for the adapter's inflater. A pull-down calls initDataBox, which
     * ignores the pull while a request is still in flight.
     */
    private void initView() {
        mContex = getActivity();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new BoxAdapter();
        recyclerView.setAdapter(mAdapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataBox();
            }
        });
    }

    /**
     * reset sets recyclerView and swipeRefresh to null, and the async callbacks check for that
     * before touching views. Unregistering pairs with the register in onCreateView, so events stop
     * arriving once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the enclosing fragment's mUserDeviceList and mCheckedBoxPosition directly. A single
     * adapter instance is the click and long-click listener for every row and finds the row
     * through the position stored as the view's tag.
     */
    class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(mContex)
                    .inflate(R.layout.song_box_list_item_simple, parent, false));
        }

        /**
         * The check mark is shown only on the row at mCheckedBoxPosition and hidden on every other
         * row, because a recycled holder keeps the visibility from the row it showed last.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HTDeviceInfo item = mUserDeviceList.get(position);
            Log.i(TAG, "onBindViewHolder: item is  "+item.dname+" position "+position);
            if (position == mCheckedBoxPosition){
                holder.mImageViewChed.setVisibility(View.VISIBLE);
            }else {
                holder.mImageViewChed.setVisibility(View.GONE);
            }
            holder.mTvDevName.setText(item.dname);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            // This is the position at bind time. The handlers read it back, so it stays correct
            // only until the list changes and the rows are bound again.
            holder.itemView.setTag(position);

        }

        @Override
        public int getItemCount() {
            return mUserDeviceList.size();
        }

        /**
         * Moves the mark to the tapped row and redraws every row so the old mark disappears. The
         * device id goes into preferences, where updateBox reads it back after the next refresh.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mCheckedBoxPosition = position;
            notifyDataSetChanged();
            HTDeviceInfo htDeviceInfo = mUserDeviceList.get(position);
            IHTPreferencesUser.getInstance().setMotifyDid(htDeviceInfo.id);
            Log.d(TAG, "onToolViewItemClick: deviceInfo is " + htDeviceInfo.dname);
        }

        /**
         * Asks for confirmation before unbinding the pressed device. Returning true consumes the
         * long press, so no click is delivered for it as well.
         */
        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            final HTDeviceInfo htDeviceInfo = mUserDeviceList.get(position);
            Log.d(TAG, "onLongClick: dev is " + htDeviceInfo.id+htDeviceInfo.dname+htDeviceInfo.devid);
            new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("是否删除当前设备")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unbindDev(htDeviceInfo.id);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true).show();
            return true;
        }

        /**
         * Looks up the local device handle before the request so the success callback can use it.
         * An id of zero or less sends nothing. On success the device list is fetched again and, if
         * a local handle exists, cmdUpdate is sent to it. Timeout and error only log.
         */
        private void unbindDev(long did) {
            final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);
            if (did > 0) {
                HTBaseRequest request = new HTBaseRequest(HTUserDevices.class);
                String url = HTApi.DEVICE_UNBIND_API.url();
                request.setUrl(url);
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as its decimal string; for example, 42 becomes "42".
                params.put("did", "" + did);
                Log.d(TAG, "unbindDev: url is " + url + " params is " + params.toString());
                request.setParams(params);
                HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTUserDevices>() {
                    @Override
                    public void onRequestSuccess(int code, HTUserDevices data) {
                        LogUtils.i(DeviceListFragment.class, "request success " + data.msg());
                        ToastSNS.show(DeviceListFragment.this.getContext(), "设备解绑成功");
                        initDataBox();
                        if (device != null) {
                            device.cmdUpdate();
                            LogUtils.i(DeviceListFragment.class, "cmd action 610");
                        } else {
                            LogUtils.e(DeviceListFragment.class, "dev is null 发送action 610 失败");
                        }
                    }

                    @Override
                    public void onRequestTimeout() {
                        LogUtils.e(DeviceListFragment.class, "request  timeout");
                    }

                    @Override
                    public void onRequestError(int errcode, String errmsg) {
                        LogUtils.e(DeviceListFragment.class, "request  error " + errmsg);
                    }
                });
            }
        }

        /**
         * Linear scan. Each matching entry sets the position and starts the check requests, so
         * with duplicate ids the last match keeps the mark and the checks run once per match. With
         * no match, mCheckedBoxPosition is reset to -1.
         */
        public void setSelectedDev(long motifyDid) {
            mCheckedBoxPosition = -1;
            for (int i = 0; i < mUserDeviceList.size(); i++) {
                HTDeviceInfo deviceInfo = mUserDeviceList.get(i);
                if (motifyDid == deviceInfo.id) {
                    mCheckedBoxPosition = i;
                    notifyDataSetChanged();
                    // The user id and the device's devid go to checkTaobaoAuthorityFunction. Its
                    // results update flags on IHTUserMng, not on this adapter.
                    long uid = IHTUserMng.getInstance().getUserId();

                    String mac = deviceInfo.devid;
                    checkTaobaoAuthorityFunction(uid,mac);
                }
            }
        }

        /**
         * GETs the endpoint with the url passed through XLanvitiaCom.checkUrlKeyValue together
         * with uid. A ret of 0 sets the user flag to true. A ret of -1 sets it to false and goes
         * on to checkDevTaobaoAuthority for this mac. Any other ret, a failed call or an
         * unparseable body changes nothing. optInt reads a missing ret as 0, so a body without ret
         * counts as true.
         */
        private void checkTaobaoAuthorityFunction(long uid, final String mac) {
            String url = HTApi.HT_USER_TAOBAO_BIND.url();
            url = XLanvitiaCom.checkUrlKeyValue(url,"uid", ""+uid);
            Log.d(TAG, "checkTaobaoAuthorityFunction: url is "+url);

            OkHttpUtils.doGETRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.d(TAG, "onResponse: result is " + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int ret = jsonObject.optInt("ret");
                        int msg = jsonObject.optInt("msg");
                        if (ret == -1) {
                            IHTUserMng.getInstance().setUserTaoBaoAuthoritied(false);
                            checkDevTaobaoAuthority(mac);
                        } else if (ret == 0) {
                            IHTUserMng.getInstance().setUserTaoBaoAuthoritied(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * A ret of 0 sets the device-support flag to true; any other ret, including -1, sets it to
         * false and logs ret and msg. As with the user check, a missing ret reads as 0 and counts
         * as support, while a failed call or unparseable JSON leaves the flag unchanged.
         */
        private void checkDevTaobaoAuthority(String mac) {
            String url = HTApi.HT_DEV_IS_TAOBAO_SUPPORT.url();
            String url1 = XLanvitiaCom.checkUrlKeyValue(url,"mac",mac);
            Log.d(TAG, "checkDevTaobaoAuthority: url "+url1);
            OkHttpUtils.doGETRequest(url1, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resultJson = response.body().string();
                    Log.d(TAG, "onResponse: result is " + resultJson);
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");
                        if (ret == 0) {
                            IHTUserMng.getInstance().setDevSupportTaoBaoAuthority(true);
                        } else {
                            IHTUserMng.getInstance().setDevSupportTaoBaoAuthority(false);
                            LogUtils.d(DeviceListFragment.class,"api taobaorelateIsBind  ret is "+ret+" msg is "+msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Holds the check-mark image and name text of one grid cell so that binding does no view
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mImageViewChed;
            private TextView mTvDevName;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageViewChed = (ImageView) itemView.findViewById(R.id.iv_checked);
                mTvDevName = (TextView) itemView.findViewById(R.id.tv_dev_title);
            }
        }
    }

    /**
     * Marks the row whose id equals did, or the last such row when ids repeat. It leaves
     * mCheckedBoxPosition unchanged when nothing matches or the list is empty. It does not redraw,
     * so the mark appears only on the next bind.
     */
    public void checkDevByDid(long did) {
        if (mUserDeviceList != null && !mUserDeviceList.isEmpty()) {
            for (int i = 0; i < mUserDeviceList.size(); i++) {
                if (mUserDeviceList.get(i).id ==did) {
                    mCheckedBoxPosition = i;
                }
            }
        }
    }

    /**
     * Receives String events on the main thread while the fragment is registered. "refreshDevList"
     * restarts the list request, and "closeBluetooth" ensures a BleManager exists and offers to
     * turn Bluetooth off. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String result) {
        if ("refreshDevList".equals(result)) {
            initDataBox();
        } else if ("closeBluetooth".equals(result)) {
            LogUtils.d(DeviceListFragment.class, "提示关闭蓝牙");
            if (bleManager == null) {
                bleManager = new BleManager(getActivity());
            }
            showCloseBluetoothTip();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so the user must choose. The
     * positive button disables Bluetooth through bleManager; the negative button only dismisses
     * the dialog.
     */
    private void showCloseBluetoothTip() {
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                .setMessage("音箱配网已成功,是否关闭手机蓝牙")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bleManager != null) {
                    bleManager.disableBluetooth();
                }
            }
        }).setCancelable(false).show();
    }
}
