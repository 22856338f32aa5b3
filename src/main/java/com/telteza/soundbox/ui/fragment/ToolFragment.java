/*
 * Shows the tool screen, which holds a row of device actions and a list of the user's song menus.
 * Button clicks arrive through onViewClicked, which starts other screens, pushes fragments, or
 * sends device and server requests for unbind, factory reset and menu creation. The menus live in
 * mDatas, which initSongMenuData refills from the user manager and SongMenuAdapter renders.
 * Deleting a menu runs in order through a row click that records mCurPosition, the edit window,
 * the confirmation dialog and then mHandler, which removes the menu on the server and then
 * locally. After a menu is created, refreshSongMenu requests the list again and reloads mDatas on
 * the UI thread, and an EventBus string event can trigger the same reload.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTUserDevices;
import com.telteza.headend.api.data.HTUserMenues;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.model.NetConfigMode;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityMyMusicMenu;
import com.telteza.soundbox.ui.activity.EditSongListActivity;
import com.telteza.soundbox.ui.activity.FindDeviceActivity;
import com.telteza.soundbox.ui.activity.ImpowerActivity;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.window.LocalSongMenuEditWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.widget.CreateSongMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseFragment, which supplies the ivBack, setTitle, getBaseActivity and getContext used
 * in this class.
 */
@Deprecated
public class ToolFragment extends BaseFragment {
    private static final String TAG = "ToolFragment";
    /**
     * These fields are package-private rather than private so the injector class in this package
     * can assign them. All nine are null before inject and after reset.
     */
    @InjectView(R.id.rb_attribute)
    RadioButton rbAttribute;
    @InjectView(R.id.rb_upgrad)
    RadioButton rbUpgrad;
    @InjectView(R.id.rb_reset)
    RadioButton rbReset;

    @InjectView(R.id.rb_authory)
    RadioButton rbAuthory;
    @InjectView(R.id.rb_find)
    RadioButton rbFind;
    @InjectView(R.id.rb_help)
    RadioButton rbHelp;
    @InjectView(R.id.btn_unbind)
    Button btnUnbind;

    @InjectView(R.id.iv_addsongmenu)
    ImageView ivAddsongmenu;
    @InjectView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * mcontext is set from getBaseActivity() and mActivity from getActivity(), both in
     * onCreateView. Glide uses mcontext, while the delete dialog and the handler's toast use
     * mActivity, so those paths need the view to have been created first.
     */
    private Context mcontext;
    /**
     * Shared backing list: the adapter reads it by position, initSongMenuData clears and refills
     * it in place, and the remove-success message deletes from it. It is created once and never
     * replaced, so every holder of the reference sees the same rows.
     */
    private List<HTSongMenuInfo> mDatas;
    private SongMenuAdapter mAdapter;

    private Context mActivity;
    /**
     * Index of the row last clicked in SongMenuAdapter, starting at 0. The delete flow reads it
     * only when the handler runs, so it reflects whichever row was clicked most recently at that
     * moment.
     */
    private int mCurPosition;
    /**
     * Removing a song menu takes two messages on mHandler. 256 starts the server request. 260
     * arrives after success and removes the row locally. 256 reads mCurPosition, the row last
     * clicked in the adapter, and 260 carries the menu that was sent to the server.
     */
    protected static final int MESSAGE_REMOVE_SONG_MENU = 256;
    protected static final int MESSAGE_SONG_MENU_REMOVE_SUCCESS = 260;
    /**
     * Keeps the window opened for a row so that the window's click listener can dismiss it after
     * handling any item.
     */
    private LocalSongMenuEditWindow menuWindow;
    /**
     * Injection must happen here, before onViewCreated uses the fields. The EventBus register call
     * is paired with the unregister in onDestroyView, so the fragment receives events only while
     * it has a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        mcontext = getBaseActivity();
        ButterKnife.inject(this, view);

        mActivity = getActivity();
        EventBus.getDefault().register(this);
        LogUtils.d(ToolFragment.class, "BuildConfig :---> 1");
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, 0, R.string.tool);
        // The back icon from BaseFragment is used to return to the main screen through
        // gotoNetConfigPage instead of popping the fragment.
        ivBack.setImageResource(R.mipmap.icon_top_dev);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetConfigPage();
            }
        });
        // Runs after injection, so recyclerview is non-null when the adapter is attached.
        initSongMenuData();
    }

    /**
     * Reuses the same list and adapter on every call, so repeated reloads from refreshSongMenu or
     * onEvent keep valid the references held by the adapter and the handler. The list is cleared
     * first and then handed to the user manager to be filled. If it stays empty, only an error is
     * logged and the adapter shows zero rows.
     */
    private void initSongMenuData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        if (mAdapter == null) {
            mAdapter = new SongMenuAdapter();
        }
        recyclerview.setAdapter(mAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(mcontext));
        recyclerview.setNestedScrollingEnabled(true);

        // Fills mDatas in place, so the check below judges the result by the list's contents after
        // this call.
        IHTUserMng.getInstance().getUserSongMenuList(mDatas);
        if (mDatas == null || mDatas.isEmpty()) {
            Log.e(TAG, "initSongMenuData: error list is null");
        } else {
            LogUtils.i(ToolFragment.class, "songMenu title " + mDatas.get(0).getTitle());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset nulls the injected views, and the unregister call matches the register in
        // onCreateView so that no event reaches a fragment without views.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * One dispatcher serves all eight click targets wired by the injector, and the annotation
     * lists the same ids. Upgrade only shows a toast, reset asks for confirmation first, and
     * clicks on list rows go to SongMenuAdapter instead.
     */
    @OnClick({R.id.btn_unbind, R.id.rb_attribute, R.id.rb_upgrad, R.id.rb_reset, R.id.rb_authory, R.id.rb_find, R.id.rb_help, R.id.iv_addsongmenu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_unbind:
                Log.d(TAG, "onViewClicked: 解绑");
                unbindDev();
                break;
            case R.id.rb_attribute:
                Log.d(TAG, "onViewClicked: 属性");
                getDevAttribute();
                break;
            case R.id.rb_upgrad:
                Log.d(TAG, "onViewClicked: 升级");
                ToastSNS.show(getActivity(), "升级");
                break;
            case R.id.rb_reset:
                Log.d(TAG, "onViewClicked: 出厂设置");
                // The reset command is sent only from the positive button, while the negative
                // button or a cancel just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("重要提示")
                        .setMessage("是否确定将音箱恢复出厂设置")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastSNS.show(getActivity(), "恢复出厂设置");
                                resetDev();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .show();
                break;
            case R.id.rb_authory:
                Log.d(TAG, "onViewClicked: 用户授权");
                startActivity(new Intent(getContext(), ImpowerActivity.class));
                break;
            case R.id.rb_find:
                Log.d(TAG, "onViewClicked: 发现");
                startActivity(new Intent(getActivity(), FindDeviceActivity.class));
                break;
            case R.id.rb_help:
                Log.d(TAG, "onViewClicked: 帮助文档");
                // Calling pushFragmentToBackStack here means BaseFragment's getContext returns a
                // type that offers it, not a plain Context.
                getContext().pushFragmentToBackStack(HelpFragment.class);
                break;
            case R.id.iv_addsongmenu:
                Log.d(TAG, "onViewClicked: 添加歌单");
                showCreateSongmenudialog();
                break;
            default:
                break;
        }
    }



    /**
     * Reads the stored device id and looks up the device before the check. The request is sent
     * only when the id is above 0, and a device that is not found only skips the cmdUpdate that
     * follows. On success it shows a toast, navigates through gotoNetConfigPage and then sends
     * cmdUpdate. A timeout does nothing, and an error is only logged.
     */
    private void unbindDev() {
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);
        if (did > 0) {
            HTBaseRequest request = new HTBaseRequest(HTUserDevices.class);
            request.setUrl(HTApi.DEVICE_UNBIND_API.url());
            Map<String, String> params = new HashMap<>();
            params.put("did", "" + did);
            request.setParams(params);
            HTRequestExecutor.getInstance().start(request,
                    new IHTRequestResult<HTUserDevices>() {
                        @Override
                        public void onRequestSuccess(int code, HTUserDevices data) {
                            ToastSNS.show(getContext(), "设备解绑成功");
                            // runOnUiThread makes the navigation run on the main thread, whatever
                            // thread delivers this callback.
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoNetConfigPage();
                                }
                            });
                            if (device != null) {
                                device.cmdUpdate();
                                LogUtils.i(ToolFragment.class, "cmd action 610");
                            } else {
                                LogUtils.e(ToolFragment.class, "dev is null 发送action 610 失败");
                            }
                            LogUtils.i(ToolFragment.class, "request success " + data.msg());
                        }

                        @Override
                        public void onRequestTimeout() {

                        }

                        @Override
                        public void onRequestError(int errcode, String errmsg) {
                            LogUtils.e(ToolFragment.class, "request  error " + errmsg);
                        }
                    });
        }
    }

    /**
     * Unlike unbindDev, this needs the device object and not only the id. If no device is found
     * for the stored id, it shows a toast and returns without sending anything. Otherwise it sends
     * the factory reset command straight to the device, with no server request.
     */
    private void resetDev() {
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        final FplayDevice device = FplayDeviceMng.getInstance().getDeviceByDid(did);
        if (device == null) {
            ToastSNS.show(getActivity(), "当前设备不在线");
            return;
        }
        device.cmdFactoryReset();
    }

    private void getDevAttribute() {
        getBaseActivity().pushFragmentToBackStack(AttributeFragment.class);
    }
    /**
     * Posts the string event "refreshDevList" to EventBus, starts MainActivity, and then stores
     * the ordinal of SERVERSOUND_BLE_LEXIN_LANQI_CONFIG as the net config mode. This fragment's
     * own onEvent also receives that string but only logs it, since it reloads only on
     * "notifyToolFragmentRefreshData".
     */
    private void gotoNetConfigPage() {
        //返回到首页
        EventBus.getDefault().post("refreshDevList");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        IHTPreferencesUser.getInstance().setNetConfigMode(NetConfigMode.SERVERSOUND_BLE_LEXIN_LANQI_CONFIG.ordinal());
    }

    /**
     * Builds a new window for each row and replaces menuWindow with it. The favourite mark comes
     * from the user manager, called with 2 and the menu id. The window is anchored at the bottom
     * centre of the activity view with id main, so the host activity's layout must contain that
     * id.
     */
    private void showListviewItemEditDialog(HTSongMenuInfo htSongMenuInfo) {
        String title = htSongMenuInfo.getTitle();
        menuWindow = new LocalSongMenuEditWindow(getActivity(), htSongMenuInfo, onListviewWindowitemClickListener);
        menuWindow.setTitle(title);
        boolean isFavor = IHTUserMng.getInstance().isFavorMedia(2, htSongMenuInfo.getId());
        menuWindow.setFavor(isFavor);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener onListviewWindowitemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both delete ids open the confirmation dialog, and the edit id opens
            // EditSongListActivity. Whatever was clicked, the window is dismissed afterwards, so
            // showListviewItemEditDialog must have set menuWindow before any click arrives.
            switch (v.getId()) {
                case R.id.rl_delete:
                case R.id.btn_delete:
                    showRemoveConfirmDialog();
                    break;
                case R.id.rl_edit_menu:
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(getActivity(), EditSongListActivity.class));
                    }
                    break;
                default:
                    break;
            }
            menuWindow.dismiss();
        }
    };
    /**
     * The confirm button does not start the deletion itself: it sends MESSAGE_REMOVE_SONG_MENU, so
     * the row deleted is whatever mCurPosition holds when the handler runs. Both buttons close the
     * dialog.
     */
    protected void showRemoveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(mActivity, R.layout.dialog_song_delete, null);
        TextView tvTipsMsg = (TextView) view.findViewById(R.id.tv_tips_msg);
        tvTipsMsg.setText(R.string.clock_to_delete);
        // Zero spacing on all four sides lets the inflated layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);

        Button btnOK = (Button) view.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancle);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(MESSAGE_REMOVE_SONG_MENU);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * position must be a valid index into mDatas, or get throws before any request is made. The
     * item is captured now, so the success message removes that exact object even if the list is
     * reloaded in the meantime. The id is sent as musicListId, and on success Integer.valueOf
     * turns it into the int used to remove the menu from the user manager.
     */
    protected void startRemoveSongList(int position) {
        final HTSongMenuInfo item = mDatas.get(position);
        final String id =
                mDatas.get(position).getId();
        HTBaseRequest deleteRequest = new HTBaseRequest();
        deleteRequest.setUrl(HTApi.USER_SONGMENU_REMOVE.musicUrl());
        Map<String, String> parasm = new HashMap<String, String>();
        parasm.put("musicListId", "" + id);
        deleteRequest.setParams(parasm);
        HTRequestExecutor.getInstance().start(deleteRequest,
                new IHTRequestResult() {
                    @Override
                    public void onRequestSuccess(int code, Object data) {
                        LogUtils.d(ToolFragment.class, "remove songList success " + Integer.valueOf(id));
                        IHTUserMng.getInstance().removeUserSongMenu(Integer.valueOf(id));
                        if (mHandler != null) {
                            // Example: with rows [A, B, C] and a click on B, mCurPosition is 1 and
                            // B's id is sent; on success, message 260 carries B, so
                            // mDatas.remove(B) leaves [A, C].
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SONG_MENU_REMOVE_SUCCESS, item));
                        }
                    }

                    @Override
                    public void onRequestTimeout() {
                    }

                    @Override
                    public void onRequestError(int errcode, final String errmsg) {
                        // Only errors reach the user, as a toast posted to the UI thread, while
                        // timeouts do nothing.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastSNS.show(getActivity(), errmsg);
                            }
                        });
                    }
                });
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the fragment, and every message is handled on that thread. Request callbacks reach mDatas
     * and the adapter only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REMOVE_SONG_MENU:
                    // mCurPosition is read at handling time, not when the message was sent.
                    startRemoveSongList(mCurPosition);
                    break;
                case MESSAGE_SONG_MENU_REMOVE_SUCCESS:
                    // The message carries the deleted menu, so the row is removed by identity
                    // rather than by the last clicked position.
                    mDatas.remove(msg.obj);
                    // Refreshes the whole list, so the positions stored as view tags are rebound
                    // and later clicks read the new indices.
                    mAdapter.notifyDataSetChanged();
                    ToastSNS.show(mActivity, R.string.delete_success);
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * 创建歌单弹窗
     */
    private void showCreateSongmenudialog() {
        // Only confirm creates anything, passing the entered name unchanged to createSongMenu,
        // while cancel only logs.
        new CreateSongMenuDialog(getActivity(), new CreateSongMenuDialog.OnMyClickListener() {
            @Override
            public void confirm(String menuName) {
                LogUtils.i(ActivityMyMusicMenu.class, "yes yes yes ");
                createSongMenu(menuName);
            }

            @Override
            public void cancle() {
                LogUtils.i(ActivityMyMusicMenu.class, "no no no ");
            }
        }).builder().show();
    }

    //创建歌单
    private void createSongMenu(String menuName) {
        //发起联网请求
        HTBaseRequest newRequest = new HTBaseRequest();
        // Sends the user id and the entered name to the add endpoint. On success, the list is
        // fetched again through refreshSongMenu rather than built from the response, and a timeout
        // or error leaves the list as it was.
        newRequest.setUrl(HTApi.USER_SONGMENU_ADD.musicUrl());
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", "" + IHTUserMng.getInstance().getUserId());
        param.put("name", menuName);
        newRequest.setParams(param);
        HTRequestExecutor.getInstance().start(newRequest, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                LogUtils.d(ToolFragment.class, "create song menu success ");
                refreshSongMenu();
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                LogUtils.e(ToolFragment.class, "Error "+errmsg);
            }
        });
    }

    /**
     * Requests the current user's menus. The returned data is only logged by its size, and the
     * visible list is rebuilt on the UI thread by initSongMenuData, which reads the menus from the
     * user manager. A timeout or error does nothing.
     */
    public void refreshSongMenu() {
        Log.d(TAG, "refreshSongMenu: ");
        HTBaseRequest songlistrequest = new HTBaseRequest(
                HTUserMenues.class);
        songlistrequest.setUrl(HTApi.USER_SONGMENU_GET.musicUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + IHTUserMng.getInstance().getUserId());
        songlistrequest.setParams(params);
        HTRequestExecutor.getInstance().start(songlistrequest,
                new IHTRequestResult<HTUserMenues>() {
                    @Override
                    public void onRequestSuccess(int code, HTUserMenues data) {

                        if (mHandler != null) {
                            LogUtils.d(ToolFragment.class, "SongMenu " + data.getMenuInfos().size());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initSongMenuData();
                                }
                            });
                        } else {
                            LogUtils.d(ToolFragment.class, "Handler is null");
                        }
                    }

                    @Override
                    public void onRequestTimeout() {
                    }

                    @Override
                    public void onRequestError(int errcode, String errmsg) {
                    }
                });
    }

    /**
     * Renders mDatas directly, so its count and rows follow the list's current contents after each
     * notify. It acts as its own click listener for both the edit button and the whole row. Each
     * bind stores the row's position as the tag of both views, and onClick reads it back.
     */
    private class SongMenuAdapter extends RecyclerView.Adapter<SongMenuAdapter.ViewHolder> implements View.OnClickListener {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.songmenu_recyclerview_item_tool, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HTSongMenuInfo item = mDatas.get(position);
            Log.d(TAG, "onBindViewHolder: item is " + item.toString());
            // Glide loads the poster into the image view and shows icon_no_pic both while loading
            // and when loading fails.
            Glide.with(mcontext)
                    .load(item.getPoster())
                    .placeholder(R.drawable.icon_no_pic)
                    .error(R.drawable.icon_no_pic)
                    .into(holder.ivSongImage);
            holder.tvSongMenuTitle.setText(item.getTitle());
            holder.tvSongNum.setText(item.getTotal() + "首歌曲");
            // Tags are set on every bind, so a recycled holder carries the position of the row it
            // now shows, not the one it was created for.
            holder.btnSingleEdit.setTag(position);
            holder.itemView.setTag(position);
            holder.btnSingleEdit.setOnClickListener(this);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onClick(View v) {
            // The tag was boxed from an int in onBindViewHolder, so this cast unboxes it. The
            // position is saved in mCurPosition before the switch so that a later delete from the
            // edit window finds this row.
            int position = (int) v.getTag();
            mCurPosition = position;
            HTSongMenuInfo htSongMenuInfo = mDatas.get(position);
            switch (v.getId()) {
                case R.id.ibtn_single_edit:
                    Log.d(TAG, "onToolViewItemClick: 编辑 " + htSongMenuInfo.getTitle());
                    showListviewItemEditDialog(htSongMenuInfo);
                    break;
                // Only a view whose id is relative_favor opens the menu, which is passed to
                // MusicDataListActivity as a JSON string under the extra key musicinfo.
                case R.id.relative_favor:
                    Log.d(TAG, "onToolViewItemClick: item 被点击了 " + htSongMenuInfo.getTitle());
                    //进入到歌单
                    Intent intent = new Intent(getActivity(), MusicDataListActivity.class);
                    intent.putExtra("musicinfo", htSongMenuInfo.toSimpleJson().toString());
                    LogUtils.i(ToolFragment.class, "intent json " + htSongMenuInfo.toSimpleJson().toString());
                    startActivity(intent);
                    break;
            }
        }
        class ViewHolder extends RecyclerView.ViewHolder {

            int  position=-1;
            Button btnEdit;
            ImageView ivSongImage;
            TextView tvSongMenuTitle;
            TextView tvSongNum;
            ImageButton btnSingleEdit;

            public ViewHolder(View itemView) {
                super(itemView);
                // Each child is looked up once per holder, so binding does not search the view
                // tree again.
                btnEdit = (Button) itemView.findViewById(R.id.btn_selector);
                ivSongImage = (ImageView) itemView.findViewById(R.id.iv_song_img);
                tvSongMenuTitle = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
                tvSongNum = (TextView) itemView.findViewById(R.id.tv_song_num);
                btnSingleEdit = (ImageButton) itemView.findViewById(R.id.ibtn_single_edit);
            }
        }
    }

    /**
     * EventBus event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String ev) {
        // The subscription mode delivers this on the main thread, so initSongMenuData can touch
        // the RecyclerView directly. Any other string posted on EventBus, including refreshDevList
        // from gotoNetConfigPage, is only logged.
        LogUtils.d(ToolFragment.class, "onEvent   " + ev);
        if ("notifyToolFragmentRefreshData".equals(ev)) {
            initSongMenuData();
        }
    }

}
