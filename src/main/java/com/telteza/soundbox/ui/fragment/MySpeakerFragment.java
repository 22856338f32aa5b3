/*
 * Shows the user's speakers, held by a BoxMannger, in a drag list with pull-to-refresh, and turns
 * taps, long presses and drags into device commands. Pull-to-refresh, the device manager callback,
 * EventBus and the back callback all end in updateData, which asks BoxMannger to reload.
 * BoxMannger then reports changes as MESSAGE_SONG_MSG_GET on mHandler, which redraws the list on
 * the handler's thread unless refreshing is paused. Dragging one speaker onto another stores both
 * positions and dids, and the drop either groups the two or warns that their near connection is
 * unavailable. setMainFramgemnt must be called before onViewCreated, which uses mainFragment.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.fplay.device.BoxMannger;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDeviceMng;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.BoxAdapter;
import com.telteza.soundbox.bean.HTBox;
import com.telteza.soundbox.bean.HTBoxMsg;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.onVolumeChange;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.DragSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 我的音箱页面
 *
 */
public class MySpeakerFragment extends BaseFragment implements onVolumeChange, BoxAdapter.OnBoxItemClickListener, BoxAdapter.OnUIRefreshabelListener, OnFplayDeviceMng {


    /**
     * Message that stops the pull-to-refresh spinner; updateData posts it 5 s ahead so the spinner
     * ends even if no list update comes back.
     */
    private static final int UPDATE_TIMEOUT = 4102;
    private DragSwipeRefreshLayout srl;

    /**
     * While false, MESSAGE_SONG_MSG_GET leaves the list untouched. It is cleared at drag start and
     * by SetUIFreshable(false), and set again on drop, by SetUIFreshable(true) or by
     * MESSAGE_SET_REFRESH_ENABLE.
     */
    private boolean isRefreshUI = true;
    /**
     * True from drag start until drop; while it is set, the handler never switches refreshing back
     * on by itself.
     */
    private boolean isDragging;
    private DragListView rvList;
    private RelativeLayout rlNoDevice;
    private Button btnAddDev;
    private BoxAdapter mAdapter;

    private BoxMannger boxMannger;
    /**
     * Time in ms of the last applied list refresh or automatic re-enable, read by the 4.5 s check
     * in mHandler.
     */
    private long lastRequestTime;
    private static final String TAG = "MySpeakerFragment";
    private SpeakerFragment mainFragment;
    public static boolean isRemote;
    private static final int MESSAGE_SONG_MSG_GET = 0x0810;
    public static final int MESSGE_GET_STATUS = 0x0818; //获取状态
    /**
     * In mHandler, arg1 identifies the box for findBox, arg2 is the volume, and obj is a Boolean;
     * true sets the whole group's volume, false only that box. Messages without obj are ignored.
     */
    public static final int MESSAGE_CHANGE_VOLUME = 0x0816;
    /**
     * In mHandler, arg2 is the box's list position and arg1 picks the direction.
     */
    public static final int MESSAGE_CHANGE_SONG = 0x0822;
    private static final int MESSAGE_SET_REFRESH_ENABLE = 0x0817;
    /**
     * In mHandler, arg1 is the box's list position and obj a Boolean: true pauses the box's
     * default device, false resumes it.
     */
    public static final int MESSAGE_MOTIFY_PLAY = 0x0821;
    /**
     * In mHandler, arg1 identifies the box for findBox and arg2 is the position to seek to.
     */
    public static final int MESSAGE_SEEK = 0x0820;
    /**
     * In mHandler, arg1 identifies the box for findBox, and the list is redrawn after the change.
     */
    public static final int MESSAGE_CHANGE_SOUNDCHANNEL = 0x0819; //修改音效
    /**
     * Integer value posted on EventBus; updata reloads the list only when it receives this value.
     */
    public static final int MESSAGE_REFRESH_DEVICE = 0x1111;
    /**
     * Warning dialog, built on first use and then reused by showWarningDialog.
     */
    private Dialog mDialog;

    private static final int MESSGE_UPDATE_DEVICE = 0x0823; //变更设备
    //拖拽时进行连接
    public int dragPositioin = -1;
    /**
     * -1 in these four fields means no drag is pending. onItemDragOver sets targetPosition and
     * targetDid, drag start sets dragPositioin and dragDid, and a drop that reaches the group
     * check clears all four.
     */
    public int targetPosition = -1;
    //加网did
    public long targetDid;
    //被加网的did
    public long dragDid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_speaker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ---------------");
        // mHandler already exists here because it is set when the fragment is constructed. Changes
        // are forwarded to it as MESSAGE_SONG_MSG_GET, with arg1 0 for a full refresh, which also
        // toggles the empty-state view, and 1 for a partial one.
        boxMannger = new BoxMannger(getActivity(), new BoxMannger.OnBoxMsgListener() {
            @Override
            public void onBoxMsgChange(int[] position, boolean refreshAll) {
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_SONG_MSG_GET;
                    if (refreshAll) {
                        message.arg1 = 0;
                    } else {
                        message.arg1 = 1;
                    }
                    if (position != null) {
                        message.obj = position;
                    }
                    mHandler.sendMessage(message);
                }
            }
        }, mHandler);
        btnAddDev = (Button) view.findViewById(R.id.btn_add_dev);
        btnAddDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddDev();
                ToastSNS.show(getContext(), "添加设备了");
            }
        });
        rvList = (DragListView) view.findViewById(R.id.dv_list);
        rlNoDevice = (RelativeLayout) view.findViewById(R.id.rl_no_device);
        srl = (DragSwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.myred);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setDragListListener(new BoxDragListListener());
        rvList.setDisableReorderWhenDragging(true);
        rvList.setCanDragHorizontally(false);
        // When the hovered row differs from the dragged one, that row's did becomes the group
        // target and a toast names it. Hovering back over the dragged row makes targetPosition
        // equal to dragPositioin, so the drop skips grouping.
        rvList.setDragOverListener(new DragListView.DragOverListener() {
            @Override
            public void onItemDragOver(int position) {
                targetPosition = position;
                if (targetPosition != dragPositioin) {
                    targetPosition = position;
                    targetDid = boxMannger.getHTBoxList().get(position).getDefaultBox().did;
                    String tips = String.format(getString(R.string.release_to_group), boxMannger.getHTBoxList().get(targetPosition).getDefaultBox().deviceName);
                    ToastSNS.show(getActivity(), tips);
                }
            }
        });
        // The cast requires getHTBoxList to return an ArrayList.
        mAdapter = new BoxAdapter(getActivity(), (ArrayList<HTBox>) boxMannger.getHTBoxList(), R.id.box, true);
        mAdapter.setBoxMannger(boxMannger);
        mAdapter.setOnBoxItemClick(this);
        mAdapter.setUIFreshListener(this);
        rvList.setAdapter(mAdapter, true);
        srl.setScrollingView(rvList.getRecyclerView());

        // mainFragment must already be set through setMainFramgemnt. The callback reloads only
        // when the fragment returned to is this one.
        mainFragment.setOnBack(new SpeakerFragment.CallBack() {
            @Override
            public void back(Fragment fragment) {
                if (fragment == MySpeakerFragment.this) {
                    updateData();
                }
            }
        });
        getMainActivity().registerVolumeListener(this);
        // Unregistered in onDestroy, so updata receives events only between these two points.
        EventBus.getDefault().register(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
    }

    public void setMainFramgemnt(SpeakerFragment fragment) {
        mainFragment = fragment;
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so every view change made for
     * these messages runs there. box is shared scratch storage for the box looked up in each case.
     */
    private Handler mHandler = new Handler() {
        HTBoxMsg box;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SONG_MSG_GET:
                    if (isRefreshUI) {
                        LogUtils.i(MySpeakerFragment.class, "refresh");
                        lastRequestTime = System.currentTimeMillis();
                        // A full refresh (arg1 0) also shows the no-device view for an empty list
                        // and hides it otherwise.
                        if (msg.arg1 == 0) {
                            if (boxMannger.getHTBoxList().size() == 0) {
                                rlNoDevice.setVisibility(View.VISIBLE);
                            } else {
                                rlNoDevice.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Outside a drag, refreshing is switched back on once more than 4.5 s have passed since
                        // the last applied update. Example: last update at 10,000 ms and a message
                        // at 14,600 ms gives 4,600 > 4,500, so it is re-enabled. Resetting
                        // lastRequestTime allows at most one re-enable per 4.5 s.
                        if (!isDragging && System.currentTimeMillis() - lastRequestTime > 4500) {
                            lastRequestTime = System.currentTimeMillis();
                            this.sendEmptyMessage(MESSAGE_SET_REFRESH_ENABLE);
                            // A copy of the skipped message is queued after the enable message, so
                            // once isRefreshUI is true again the refresh it carried is applied.
                            this.sendMessage(Message.obtain(msg));
                        }
                    }
                    break;
                case MESSAGE_CHANGE_VOLUME:
                    if (msg.obj != null) {
                        boolean isMaster = (boolean) msg.obj;
                        box = boxMannger.findBox(msg.arg1);
                        if (box != null) {
                            if (isMaster) {
                                // For a master box the volume goes to the whole group through
                                // BoxMannger; otherwise only this box changes.
                                boxMannger.setGroupVolume(msg.arg1, msg.arg2);
                            } else {
                                box.setVolume(msg.arg2);
                            }
                        }
                    }
                    break;
                case MESSAGE_SET_REFRESH_ENABLE: //在界面无刷新时进行状态切换
                    isRefreshUI = true;
                    srl.setEnabled(true);
                    break;
                case MESSAGE_CHANGE_SOUNDCHANNEL:
                    box = boxMannger.findBox(msg.arg1);
                    if (box != null) {
                        box.changeSoundChannel();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case MESSAGE_SEEK:
                    box = boxMannger.findBox(msg.arg1);
                    if (box != null) {
                        box.seekPosition(msg.arg2);
                    }
                    break;
                case MESSAGE_MOTIFY_PLAY:
                    // Here obj must hold a Boolean, and arg1 is read as a list position rather
                    // than a did.
                    boolean wasPlaying = (boolean) msg.obj;
                    //进行暂停
                    if (wasPlaying) {
                        boxMannger.getHTBoxList().get(msg.arg1).getDefaultBox().pause();
                    } else {
                        boxMannger.getHTBoxList().get(msg.arg1).getDefaultBox().resume();
                    }
                    break;
                case MESSAGE_CHANGE_SONG:
                    //0:prev 其他:next
                    if (msg.arg1 == 0) {
                        boxMannger.getHTBoxList().get(msg.arg2).getDefaultBox().playPre();
                    } else {
                        boxMannger.getHTBoxList().get(msg.arg2).getDefaultBox().playNext();
                    }
                    break;
                case MESSGE_UPDATE_DEVICE:
                    if (boxMannger != null) {
                        updateData();
                    }
                    break;
                case UPDATE_TIMEOUT:
                    // Stops the spinner whether or not the reload has finished.
                    srl.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    private void startAddDev() {
        ToastSNS.show(getActivity(), "配网开启");
        IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SERVERSOUND_BLE_LEXIN_LANQI_CONFIG.ordinal());
        // The network-config mode is stored in user preferences before BindFragment is opened.
        getContext().pushFragmentToBackStack(BindFragment.class, null);
    }

    @Override
    public void onBoxItemClick(long did) {
        // The chosen did reaches HtMainActivity through user preferences; the intent carries no
        // extras.
        IHTPreferencesUser.getInstance().setMotifyDid(did);
        LogUtils.d(MySpeakerFragment.class, "did is " + did);
        Intent intent = new Intent(getActivity(), HtMainActivity.class);
        startActivity(intent);
    }

    /**
     * 长按事件
     *
     * @param did
     */
    @Override
    public void onBoxLongClick(long did) {
        showUngroupDialog(did);
    }

    @Override
    public void onUnbindBtnClick(long did) {
        unbindDev(did);
    }

    /**
     * 设置是否允许刷新界面及下拉刷新
     * @param isRefresh
     */
    @Override
    public synchronized void SetUIFreshable(boolean isRefresh) {
        // Pausing also disables pull-to-refresh. While paused, list refreshes are dropped until
        // this is called with true or the handler re-enables after 4.5 s outside a drag.
        isRefreshUI = isRefresh;
        srl.setEnabled(isRefresh);
    }

    /**
     * 设备变化时通知界面更新
     */
    @Override
    public void OnFplayDeviceUpdate(long did, ConnectionType conntype, boolean badd, FplayDevice device) {
        // Any device change, whether added or removed, triggers a full reload through mHandler;
        // the parameters only feed the log line or are ignored.
        if (mHandler != null) {
            LogUtils.i(MySpeakerFragment.class, "Updata box" + did);
            mHandler.sendEmptyMessage(MESSGE_UPDATE_DEVICE);
        }
    }

    /**
     * Handles grouping by drag and drop. Drag start pauses refreshing and records the dragged box;
     * drop restores refreshing and, if another row was hovered, groups the two boxes or shows a
     * warning.
     */
    class BoxDragListListener implements DragListView.DragListListener {
        @Override
        public void onItemDragStarted(int position) {
            srl.setEnabled(false);
            isRefreshUI = false;
            isDragging = true;
            dragPositioin = position;
            // The dragged box's default device did becomes the one to be added to the target's
            // group.
            dragDid = boxMannger.getHTBoxList().get(position).getDefaultBox().did;
            ToastSNS.show(getActivity(), getString(R.string.try_group));
        }

        @Override
        public void onItemDragging() {

        }

        /**
         * 拖拽结束后判断拖放后需要进行状态处理
         * @param fromPosition
         * @param toPosition
         */
        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
            LogUtils.zk(MySpeakerFragment.class, "fromPostion is " + fromPosition + "toPosition is " + toPosition);
            isRefreshUI = true;
            isDragging = false;
            srl.setEnabled(true);
            // Grouping is tried only when a different row was hovered and both positions are set.
            // For example, dragging row 0 over row 2 gives targetPosition 2 and dragPositioin 0,
            // so the two dids are checked. A drop without hovering keeps targetPosition at -1 and
            // does nothing.
            LogUtils.d(BoxAdapter.class, "");
            //先判定是否需要进行组网
            if ((targetPosition != dragPositioin) && targetPosition >= 0 && dragPositioin >= 0) {
                //判定物理网络条件
                if (!boxMannger.CheckNearConnAvailable(targetDid, dragDid)) {
                    // Only a warning is shown and no group is made. The stored positions are
                    // cleared on this path.
                    showWarningDialog();
                    targetPosition = -1;
                    dragPositioin = -1;
                    targetDid = -1;
                    dragDid = -1;
                } else {
                    startGroup();
                }
            }
        }
    }

    /**
     * Groups the target and dragged boxes through BoxMannger, clears all four drag fields so the
     * next drop starts from -1, and redraws the list.
     */
    private void startGroup() {
        boxMannger.startGroup(targetDid, dragDid);
        targetPosition = -1;
        dragPositioin = -1;
        targetDid = -1;
        dragDid = -1;
        mAdapter.notifyDataSetChanged();
    }

    //组网提示dialog
    public void showWarningDialog() {
        // Both buttons only dismiss; the warning offers no way to group anyway.
        if (mDialog == null) {
            mDialog = new Dialog(getContext(), R.style.draw_dialog);
            mDialog.setContentView(View.inflate(getActivity(), R.layout.dialog_delete_clock, null));
            TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
            TextView tvInfo = (TextView) mDialog.findViewById(R.id.tv_info);
            Button btnYes = (Button) mDialog.findViewById(R.id.btn_confirm);
            ImageView btnNO = (ImageView) mDialog.findViewById(R.id.iv_close);
            tvTitle.setText(getString(R.string.wornings));
            tvInfo.setText("主设备局域网连接丢失,组网之后从设备可能无法正常工作,请连接同一Wi-Fi在进行尝试?");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            btnNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the list reloads each time the page becomes visible. The main
        // activity's position requests stop here and restart in onDestroy.
        FplayDeviceMng.getInstance().registerListener(this);
        getMainActivity().stopRequestPosition();
        updateData();
    }

    public void updateData() {
        if (mHandler != null) {
            // Each call queues its own timeout 5,000 ms ahead, and earlier ones stay queued, so
            // the spinner stops 5 s after the first of several quick calls.
            mHandler.sendEmptyMessageDelayed(UPDATE_TIMEOUT, 5 * 1000);
        }
        boxMannger.refreshBox();
    }

    /**
     * 收到刷新设备消息后更新数据
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updata(Integer msg) {
        // Integer events with any other value are ignored.
        if (MESSAGE_REFRESH_DEVICE == msg.intValue()) {
            updateData();
        }
    }

    /**
     * A new dialog is built on each long press. The title uses findBox(did), so the did must
     * belong to a listed box. Confirming removes that box from its group through BoxMannger and
     * redraws the list.
     */
    private void showUngroupDialog(final long did) {
        LogUtils.i(MySpeakerFragment.class, "getBack did " + did);
        final long tDid = did;
        final Dialog dialog = new Dialog(getContext(), R.style.draw_dialog);
        dialog.setContentView(R.layout.dialog_group);
        TextView tv = (TextView) dialog.findViewById(R.id.textView1);
        tv.setText(getResources().getString(R.string.removegroup) + boxMannger.findBox(did).deviceName);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btn_yes);
        TextView btnNo = (TextView) dialog.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(MySpeakerFragment.class, "onToolViewItemClick did " + tDid);
                dialog.dismiss();
                boxMannger.removeGroupItem(tDid);
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMainActivity().startGetPosition();
        Log.d(TAG, "do on destroy....");
        EventBus.getDefault().unregister(this);
        // Pairs with the register call in onStart, so a destroyed page gets no device updates.
        FplayDeviceMng.getInstance().removeListener(this);
        if (mHandler != null) {
            // Drops pending messages, including a queued UPDATE_TIMEOUT, so none of them reaches
            // the views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (boxMannger != null) {
            boxMannger.release();
        }
    }

    //音量调节
    @Override
    public void onPhoneVolumeChange() {
        if (mHandler != null) {
        }
    }


    /**
     * 解绑设备
     *
     * @param did
     */
    private void unbindDev(long did) {
        // The device is looked up before the request so the success callback can send it
        // cmdUpdate. A did of 0 or less sends no request. Timeout and error are only logged, and
        // the list is not reloaded in those cases.
        final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);

        if (did > 0) {
            HTBaseRequest request = new HTBaseRequest(HTUserDevices.class);
            String url = HTApi.DEVICE_UNBIND_API.url();
            request.setUrl(url);
            Map<String, String> params = new HashMap<>(); // 把额外的参数都扔到params里
            params.put("did", "" + did);
            Log.d(TAG, "unbindDev: url is " + url + " params is " + params.toString());
            request.setParams(params);

            HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTUserDevices>() {
                @Override
                public void onRequestSuccess(int code, HTUserDevices data) {
                    LogUtils.i(MySpeakerFragment.class, "request success " + data.msg());
                    updateData();
                    if (device != null) {
                        device.cmdUpdate();
                        LogUtils.i(MySpeakerFragment.class, "cmd action 610");
                    } else {
                        LogUtils.e(MySpeakerFragment.class, "dev is null 发送action 610 失败");
                    }
                }

                @Override
                public void onRequestTimeout() {
                    LogUtils.e(MySpeakerFragment.class, "request  timeout");
                }

                @Override
                public void onRequestError(int errcode, String errmsg) {
                    LogUtils.e(MySpeakerFragment.class, "request  error " + errmsg);
                }
            });
        }
    }
}
