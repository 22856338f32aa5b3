/*
 * Lists the favorites of type TYPE_FAVOR_SONGS read from IHTUserMng and lets the user play or
 * manage them. mListFavor is the one data source for both adapters: SongAdapter shows plain rows,
 * and ManagerAdapter adds a checkbox per row. The selection lives in ManagerAdapter.map, keyed by
 * row position. Taps, the select-all box, the window buttons and MyFavorBean events from EventBus
 * all edit that map and then call setSelectNum. Playback turns the chosen favorites into mSongList
 * and waits for mHandler to receive MESSAGE_START_PLAY, while removal results come back through
 * setFavorView and notifyFavorStatus.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.MyFavorBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.window.FavorSongWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.IFavorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Favorite songs, page 0 of MyCollectionActivity. A tap plays the favorites from that song on
 * the current device; manage mode (mList holds the ManagerAdapter) selects songs for the
 * favorSongWindow actions: cancel favor or play.
 */
public class FavorSongs extends BaseMusicFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, IFavorView {

    private static final int TYPE_FAVOR_SONGS = 1;
    /**
     * Compared with MyFavorBean.getCurrentItem, so events meant for the other pages of the
     * collection screen are ignored.
     */
    private static final int PAGE_INDEX = 0;
    private static final int MESSAGE_START_PLAY = 0x0203;

    private Activity mActivity;
    /**
     * Filled in place by initData and shrunk by setFavorView. Both adapters read it directly, so
     * any change needs notifyDataSetChanged on the adapter in use.
     */
    private List<HTFavorInfo> mListFavor = new ArrayList<HTFavorInfo>();
    private List<HTSongInfo> mSongList = new ArrayList<HTSongInfo>();
    private int mCurPosition;
    private boolean mIsPlayAll;
    private MusicPlayUtils mPlayUtil;
    private ManagerAdapter adapter;

    public ListView mList;
    public SongAdapter mAdapter;
    public CheckBox cb;
    public TextView tvSelectNum;
    public Button btnEditAll;
    public Button btnPalyAll;
    public FavorSongWindow favorSongWindow;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. It starts playback only when a play helper exists and the last built song list
     * is not empty, using the position and mode saved by playFavors.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_START_PLAY && mPlayUtil != null && mSongList.size() > 0) {
                mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        musicPageRepresenter.getMusicPageModel().enableFavorModel();
        musicPageRepresenter.getMusicPageView().setFavorView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending play message and any queued favor removal, so neither runs after the
        // fragment is gone. The play helper then gives up its resources.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayUtil != null) {
            mPlayUtil.releaseRes();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favor_songs, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mList = (ListView) rootView.findViewById(R.id.lv_song_list);
        cb = (CheckBox) rootView.findViewById(R.id.cb);
        tvSelectNum = (TextView) rootView.findViewById(R.id.tv_select_num);
        btnEditAll = (Button) rootView.findViewById(R.id.btn_edit_all);
        btnPalyAll = (Button) rootView.findViewById(R.id.btn_play_all);
        cb.setOnClickListener(this);
        btnEditAll.setOnClickListener(this);
        btnPalyAll.setOnClickListener(this);

        initData();
        mAdapter = new SongAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    public void initData() {
        // Cleared first because getFavorList is handed this list to fill, so calling initData
        // again does not stack duplicates.
        mListFavor.clear();
        IHTUserMng.getInstance().getFavorList(TYPE_FAVOR_SONGS, mListFavor);
    }

    @Override
    public void setFavorView(boolean isFavor, final HTFavorInfo info) {
        if (!isFavor) {
            // The removal is posted to mHandler, so the list and the adapter change on its thread.
            // The selection is cleared because its keys are row positions: with favorites A, B, C
            // and B selected under key 1, removing A moves C to position 1, so the old key would
            // now select C.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Iterator<HTFavorInfo> infos = mListFavor.iterator();
                    while (infos.hasNext()) {
                        if (TextUtils.equals(infos.next().favorId, info.favorId)) {
                            infos.remove();
                            break;
                        }
                    }
                    if (adapter != null) {
                        adapter.map.clear();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void updateFavorlistView(List<HTFavorInfo> favorlist) {

    }

    @Override
    public void notifyFavorStatus(int code, String msg) {
        LogUtils.i(FavorSongs.class, "notifyFavorStatus code " + code + " msg " + msg);
        // After a removal the collection screen leaves manage mode, which resets this page too.
        if (code == HTStatusCode.REQUEST_SUCCESS.value() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getActivity is read again inside the runnable because the fragment can be
                    // detached between posting and running, and only the collection screen has
                    // onBackPress.
                    if (getActivity() instanceof MyCollectionActivity) {
                        ((MyCollectionActivity) getActivity()).onBackPress();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList.getAdapter() == mAdapter) {
            playFavors(mListFavor, position, false);
        } else {
            // In manage mode a tap flips the row's entry. A row with no entry counts as
            // unselected, so its first tap stores true. Tapping row 3 twice stores true, then
            // false; the false entry stays in the map but is not counted.
            adapter.map.put(position, adapter.map.containsKey(position) ? !adapter.map.get(position) : true);
            setSelectNum();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb:
                select();
                break;
            case R.id.btn_edit_all:
                manager();
                break;
            case R.id.btn_play_all:
                playFavors(mListFavor, 0, true);
                break;
            default:
                break;
        }
    }

    /**
     * The favorites are turned into songs and pushed to the current device through
     * MusicPlayUtils, which checks the device first and then posts MESSAGE_START_PLAY.
     */
    private void playFavors(List<HTFavorInfo> favors, int position, boolean playAll) {
        if (favors.isEmpty()) {
            ToastSNS.show(mActivity, R.string.play_list_is_null);
            return;
        }
        // A new list replaces the old one instead of being refilled, so the handler always plays
        // the list built by the latest call. Each favorite becomes a song through HTSongInfo.parse
        // in the same order, so position still points at the tapped row.
        mSongList = new ArrayList<HTSongInfo>();
        for (HTFavorInfo favor : favors) {
            HTSongInfo song = new HTSongInfo();
            song.parse(favor);
            mSongList.add(song);
        }
        mCurPosition = position;
        mIsPlayAll = playAll;
        // The helper is made once and keeps this handler and message code, and every later play
        // reuses it. The dialog opens only when isDeviceValid returns true.
        if (mPlayUtil == null) {
            mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
        }
        if (mPlayUtil.isDeviceValid()) {
            mPlayUtil.showPlayDialog();
        }
    }

    private List<HTFavorInfo> getSelectedFavors() {
        List<HTFavorInfo> list = new ArrayList<HTFavorInfo>();
        if (adapter != null) {
            for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                // Only true entries count, and keys at or past the list size are skipped. Because
                // map is a TreeMap, the result follows row order: the entries {2=true, 0=true,
                // 1=false} give rows 0 and 2, in that order.
                if (e.getValue() && e.getKey() < mListFavor.size()) {
                    list.add(mListFavor.get(e.getKey()));
                }
            }
        }
        return list;
    }

    private View.OnClickListener windowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<HTFavorInfo> selected = getSelectedFavors();
            switch (v.getId()) {
                case R.id.btn_cancle_favor:
                    if (selected.size() > 0) {
                        removeFavors(selected);
                    } else {
                        ToastSNS.show(mActivity, R.string.play_select);
                    }
                    break;
                case R.id.btn_play:
                    playFavors(selected, 0, true);
                    break;
                case R.id.btn_download:
                    // The download button only shows a toast here.
                    ToastSNS.show(mActivity, "暂不支持功能");
                    break;
                default:
                    break;
            }
        }
    };

    private void enterManager() {
        if (adapter == null) {
            adapter = new ManagerAdapter();
        }
        // The manager adapter is created once and kept, and exitManager does not clear its map, so
        // entering manage mode again shows the earlier selection.
        mList.setAdapter(adapter);
        cb.setVisibility(View.VISIBLE);
        tvSelectNum.setVisibility(View.VISIBLE);
        btnEditAll.setText(R.string.cancel);
        btnPalyAll.setVisibility(View.GONE);
        showWindow();
        setSelectNum();
    }

    private void exitManager() {
        // Leaving manage mode only swaps the adapter back and hides the controls. The window is
        // dismissed only if it was ever created.
        mList.setAdapter(mAdapter);
        cb.setVisibility(View.GONE);
        tvSelectNum.setVisibility(View.GONE);
        btnEditAll.setText(R.string.Management);
        btnPalyAll.setVisibility(View.VISIBLE);
        if (favorSongWindow != null) {
            favorSongWindow.dismiss();
        }
    }

    private void manager() {
        if (mList.getAdapter() == mAdapter) {
            enterManager();
        } else {
            exitManager();
        }
    }

    private void showWindow() {
        if (favorSongWindow == null) {
            favorSongWindow = new FavorSongWindow(mActivity, windowListener);
            // Favorites are not song menus: no add to or remove from a menu here.
            favorSongWindow.btnAdd.setVisibility(View.GONE);
            favorSongWindow.btnRem.setVisibility(View.GONE);
        }
        // The window is built once and shown again at the bottom of the activity's R.id.main view,
        // so the activity layout must contain that id.
        favorSongWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void select() {
        // Select-all follows the checkbox's new state: checked marks every current row from 0 to
        // size - 1, and unchecked empties the map. This relies on adapter already existing, as it
        // does once enterManager has run.
        if (cb.isChecked()) {
            for (int i = 0; i < mListFavor.size(); i++) {
                adapter.map.put(i, true);
            }
        } else {
            adapter.map.clear();
        }
        setSelectNum();
        adapter.notifyDataSetChanged();
    }

    private void setSelectNum() {
        int count = getSelectedFavors().size();
        // The count comes from getSelectedFavors, so false entries and stale keys are left out.
        // The window is told only whether at least one row is selected.
        tvSelectNum.setText(getString(R.string.selected) + count);
        if (favorSongWindow != null) {
            favorSongWindow.setSelected(count > 0);
        }
    }

    /**
     * Driven by MyCollectionActivity for page 0: msg 0 leaves manage mode, 1 selects all, 2
     * enters manage mode if needed and clears the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updata(MyFavorBean bean) {
        if (bean == null || bean.getCurrentItem() != PAGE_INDEX || mList == null) {
            return;
        }
        if (bean.getMsg() == 0) {
            exitManager();
        } else if (bean.getMsg() == 1) {
            if (adapter != null) {
                for (int i = 0; i < mListFavor.size(); i++) {
                    adapter.map.put(i, true);
                }
                setSelectNum();
                adapter.notifyDataSetChanged();
            }
        } else if (bean.getMsg() == 2) {
            // enterManager runs first when the plain list is showing, and it also creates adapter,
            // so the map access below does not meet a null adapter.
            if (mList.getAdapter() == mAdapter) {
                enterManager();
            }
            adapter.map.clear();
            setSelectNum();
            adapter.notifyDataSetChanged();
        }
    }

    public class SongAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListFavor.size();
        }

        @Override
        public Object getItem(int position) {
            return mListFavor.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.favor_img_list_item, parent, false);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_song_img);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                // The edit button in the shared row layout is hidden, since plain rows here have
                // no per-row edit action.
                convertView.findViewById(R.id.ibtn_single_edit).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HTFavorInfo info = mListFavor.get(position);
            Glide.with(mActivity).load(info.imgUrl)
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.iv);
            holder.tv.setText(info.title);
            return convertView;
        }
    }

    private class ManagerAdapter extends SongAdapter {
        /**
         * Row position to selected state; a missing key means not selected.
         */
        private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.favor_manager, parent, false);
                holder = new ViewHolder();
                holder.cb = (CheckBox) convertView.findViewById(R.id.btn_selector);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_song_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HTFavorInfo info = mListFavor.get(position);
            Glide.with(mActivity).load(info.imgUrl)
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.iv);
            // Rows are recycled, so the checkbox is set on every bind, including back to false.
            // Otherwise a reused row would keep the previous row's tick.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            holder.tv.setText(info.title);
            return convertView;
        }
    }

    private static class ViewHolder {
        CheckBox cb;
        TextView tv;
        ImageView iv;
    }
}
