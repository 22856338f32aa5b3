/*
 * Shows the user's favourite singers and lets the user open, play, share or remove each one,
 * singly or in bulk. The list is filled once from the user manager with favour type 3. It backs
 * two adapters, a browse adapter and a check-box manage adapter, which are swapped on the same
 * ListView by the manage button or by an EventBus message. The current selection lives in the
 * manage adapter's position-keyed map, which the select-all box, row clicks and the bottom window
 * all read or write. Removals and playback are moved back onto the main thread through one Handler
 * before they touch the list.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.MyFavorBean;
import com.telteza.soundbox.bean.SongerBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.FavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.soundbox.view.IFavorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the manage button and the select-all box, and as the favour
 * view that the page presenter calls on removals and status changes.
 */
public class FavorSingers extends BaseMusicFragment implements View.OnClickListener, IFavorView {
    public  ListView          mList;
    public  CheckBox          cb;
    public  TextView          tvSelectNum;
    public  Button            btnManager;
    public  FavorWindow       window;
    public  SongAdapter       mAdapter;
    private ManagerAdapter    adapter;
    private Activity          mActivity;
    /**
     * Index into mSingerList of the row last clicked or edited. Share, play and single cancel all
     * read it, so it must be set before any of those actions runs.
     */
    private int               mCurrentEdit;
    private FavorOtherEditWindow menuWindow;
    private ShareWindow       shareWindow;
    /**
     * Shared backing list for both adapters. Selection-map keys and ViewHolder.position are
     * indices into it, so removing an entry shifts every later index down by one.
     */
    private List<HTFavorInfo> mSingerList;

    protected static final int MESSAGE_VIEWHOLDER_RESETBMP  = 0x101;
    protected static final int MESSAGE_CANCLE_FAVOR_SUCCESS = 0x102;
    protected static final int MESSAGE_CANCLE_FAVOR_FAILED  = 0x103;
    private static final int MESSAGE_START_PLAY = 0x104;
    private List<HTSongInfo> mPlaySongs;

    protected MusicPlayUtils mPlayUtil;
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the fragment,
     * normally the main thread. That is why list changes and playback are posted here.
     */
    private   Handler        mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_CANCLE_FAVOR_SUCCESS:
                // arg1 is the list index to drop. Removal is by int index, and the notify that
                // follows keeps the browse rows in step with the list.
                mSingerList.remove(msg.arg1);
                mAdapter.notifyDataSetChanged();
                ToastSNS.show(mActivity, R.string.delete_success);
                break;
            case MESSAGE_CANCLE_FAVOR_FAILED:
                ToastSNS.show(mActivity, R.string.format_error);
                break;
            case MESSAGE_START_PLAY:
                // This message comes from the play helper after its device check. If the fetch
                // produced no songs, nothing plays.
                if (mPlayUtil != null && mPlaySongs != null && !mPlaySongs.isEmpty()) {
                    mPlayUtil.playSong(mPlaySongs, 0, true);
                }
                break;

            default:
                break;
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits updata to events that arrive
        // during the fragment's lifetime.
        EventBus.getDefault().register(this);

        // Turns on favour handling in the page model and registers this fragment as the favour
        // view. This is how setFavorView and notifyFavorStatus get called.
        musicPageRepresenter.getMusicPageModel().enableFavorModel();
        musicPageRepresenter.getMusicPageView().setFavorView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.song_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();

        mList = (ListView) view.findViewById(R.id.lv_song_list);
        cb = (CheckBox) view.findViewById(R.id.cb);
        tvSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        btnManager = (Button) view.findViewById(R.id.btn_edit_all);

        btnManager.setOnClickListener(this);
        cb.setOnClickListener(this);

        // The list must exist before the adapter is attached, because getCount reads mSingerList
        // straight away.
        initData();
        mAdapter = new SongAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter on the list tells the mode. In browse mode the singer is opened; in
                // manage mode the row's check is toggled.
                if (mList.getAdapter() == mAdapter) {
                    mCurrentEdit = position;
                    HTFavorInfo singer = mSingerList.get(mCurrentEdit);
                    Intent intent = new Intent(getContext(), MusicDataListActivity.class);
                    HTSongMenuInfo menuInfo = new HTSongMenuInfo();
                    menuInfo.setTitle(singer.getTitle());
                    menuInfo.setId(singer.getMediaId());
                    menuInfo.setTag(singer.getTitle());
                    menuInfo.setPoster(singer.getPoster());
                    menuInfo.setSource(101);
                    menuInfo.setType(singer.getSongType());
                    // The singer's title, media id, poster and song type go into a menu info,
                    // which is passed to MusicDataListActivity as simple JSON under the
                    // "musicinfo" extra.
                    intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
                    startActivity(intent);
                } else {
                    // A missing key means unchecked, so the first click stores true and later
                    // clicks flip the stored value. For example, clicking row 2 twice leaves
                    // {2=false}, which setSelectNum counts as zero.
                    adapter.map.put(position, adapter.map.containsKey(position) ? !adapter.map.get(position) : true);
                    setSelectNum();
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    public void initData() {
        mSingerList = new ArrayList<>();
        // The empty list is handed to the user manager to fill with favour type 3. It must stay
        // the same list object that both adapters read.
        IHTUserMng.getInstance().getFavorList(3, mSingerList);
    }

    /**
     * Switches between browse and manage mode. The manage adapter is reused, so checks from an
     * earlier visit stay in its map.
     */
    private void manager() {
        if (mList.getAdapter() == mAdapter) {
            if (adapter == null) {
                adapter = new ManagerAdapter();
            }

            mList.setAdapter(adapter);
            btnManager.setText(R.string.cancel);
            cb.setVisibility(View.VISIBLE);
            tvSelectNum.setVisibility(View.VISIBLE);
            showWindow();
            // the window must exist before the selection count can enable it
            setSelectNum();
        } else {
            mList.setAdapter(mAdapter);
            btnManager.setText(R.string.Management);
            cb.setVisibility(View.GONE);
            tvSelectNum.setVisibility(View.GONE);
            // Reaching this branch means manage mode was entered through showWindow, so window is
            // already built.
            window.dismiss();
        }
    }

    private void showWindow() {
        if (window == null) {
            // The bottom window is built once and bound to listener, which runs the bulk cancel.
            window = new FavorWindow(mActivity, listener);
        }
        // Anchored at the bottom centre of the host activity's R.id.main view.
        window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void setFavorView(boolean isFavor, final HTFavorInfo info) {
        // Only "no longer favoured" notices act. The work is posted to mHandler so the list
        // changes on its thread whatever thread the callback arrives on.
        if (!isFavor && mSingerList != null && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int position = 0;
                    // Matches by favorId rather than by index and stops at the first hit. Removing
                    // through the iterator avoids a concurrent modification error; position only
                    // feeds the log.
                    for (Iterator<HTFavorInfo> infos = mSingerList.iterator(); infos.hasNext(); ) {
                        HTFavorInfo item = infos.next();
                        if (TextUtils.equals(item.favorId, info.favorId)) {
                            String favorId = info.favorId;
                            LogUtils.d(FavorSongs.class, "Goting to remove:" + favorId + " position:" + position);
                            infos.remove();
                            mAdapter.notifyDataSetChanged();
                            if (adapter != null) {
                                // The selection map is cleared because its keys are list indices
                                // that shifted after the removal. Keeping them would leave the
                                // wrong rows checked.
                                adapter.map.clear();
                                setSelectNum();
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        position++;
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
        LogUtils.i(FavorSongList.class, "notifyFavorStatus code " + code + "msg " + msg);
        // Acts only on success and while the fragment is attached. The host must be a
        // MyCollectionActivity for the cast to succeed; it is asked to go back on the UI thread.
        if (code == HTStatusCode.REQUEST_SUCCESS.value() && this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MyCollectionActivity) FavorSingers.this.getActivity()).onBackPress();
                }
            });
        }
    }

    private class SingleEditListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The edit button's tag is the row's holder, reset on each bind, so index.position is
            // the row's current list index.
            ViewHolder index = (ViewHolder) v.getTag();
            mCurrentEdit = index.position;
            showEditDialog();
        }
    }

    private void showEditDialog() {
        // A new edit window is built on each call and titled with the chosen singer. The page is
        // dimmed to half alpha while the window shows.
        menuWindow = new FavorOtherEditWindow(mActivity, itemsOnClick);
        menuWindow.setTitle(mSingerList.get(mCurrentEdit).title);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 1f is opaque and 0.5f dims the page
        // behind the popup.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        // The share window is reused, but its content is set again from the currently edited
        // singer each time. The title serves as both the share title and the text.
        HTFavorInfo info = mSingerList.get(mCurrentEdit);
        shareWindow.setShareContent(info.title, info.title, info.imgUrl, 1);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void play() {
        HTFavorInfo info = mSingerList.get(mCurrentEdit);

        // Fetches the singer's songs by media id. OkHttp callbacks run on a worker thread, so only
        // parsing happens there and all UI work is posted to mHandler.
        String url = ApiUtils.getApiSingerSongList(info.mediaId);
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // The parsed songs are kept in mPlaySongs so that the MESSAGE_START_PLAY branch of
                // the handler can play them after the device dialog.
                final SongerBean bean = new SongerBean(result);
                mPlaySongs = bean.songs;

                // The player helper is created on first use with mHandler and reused afterwards.
                // With a valid device it checks the device and posts MESSAGE_START_PLAY, which
                // plays the singer's songs from index 0; otherwise they play at once.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayUtil == null) {
                            mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                        }
                        if (mPlayUtil.isDeviceValid()) {
                            mPlayUtil.showPlayDialog();
                        } else {
                            mPlayUtil.playSong(bean.songs, 0, true);
                        }
                    }
                });

            }
        });

    }

    private void cancleFavor(int position) {
        // Nothing is removed from the list here. setFavorView removes the entry by favorId once
        // removal is reported as not favoured.
        LogUtils.d(FavorSongs.class, "This is postion" + position + " favorid :" + mSingerList.get(position).favorId);
        removeFavor(mSingerList.get(position));
    }

    protected void cancleFavors(List<HTFavorInfo> list) {
        removeFavors(list);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The edit window is dismissed first, which also restores the page alpha through its
            // dismiss listener, before acting on mCurrentEdit.
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.btn_play:
                play();
                break;
            // Each action accepts both its button id and its row layout id, so a tap anywhere on
            // the row works.
            case R.id.btn_share:
            case R.id.rl_share:
                share();
                break;
            case R.id.btn_cancle_favor:
            case R.id.rl_cancle_favor:
                cancleFavor(mCurrentEdit);
                break;
            default:
                break;
            }
        }

    };
    private View.OnClickListener     listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_favor:
            case R.id.ll:
                List<HTFavorInfo> list = new ArrayList<>();
                // The map is a TreeMap, so checked rows are collected in ascending index order and
                // false entries are skipped. For example, {0=true, 2=false, 3=true} yields rows 0
                // and 3.
                for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                    if (e.getValue()) {
                        list.add(mSingerList.get(e.getKey()));
                    }
                }
                // With an empty selection a prompt is shown and the bulk cancel is not called.
                if (list.size() != 0) {
                    ToastSNS.show(mActivity, R.string.waiting);
                    cancleFavors(list);
                } else {
                    ToastSNS.show(mActivity, R.string.play_select);
                }
                break;
            default:
                break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cb:
            // Select-all box; select reads adapter.map, so it assumes manage mode has been
            // entered.
            select();
            break;
        case R.id.btn_edit_all:
            manager();
            break;
        }
    }

    private void select() {
        // Checking marks every current index true. Unchecking clears the whole map, which also
        // drops any individual checks.
        if (cb.isChecked()) {
            for (int i = 0; i < mSingerList.size(); i++) {
                adapter.map.put(i, true);
            }
        } else {
            adapter.map.clear();
        }
        setSelectNum();
        adapter.notifyDataSetChanged();
    }

    private void setSelectNum() {
        int count = 0;
        // Only true values count, so {0=true, 1=false} gives 1. The window must already exist,
        // because it is enabled or disabled below.
        for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
            if (e.getValue())
                count++;
        }
        tvSelectNum.setText(getString(R.string.selected) + count);

        // The bottom window's action is enabled only when at least one row is selected.
        if (count > 0) {
            window.setEnable(true);
        } else {
            window.setEnable(false);
        }
    }

    private class ManagerAdapter extends BaseAdapter {
        /**
         * Keys are indices into mSingerList; an absent key means unchecked.
         */
        private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

        @Override
        public int getCount() {
            return mSingerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSingerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.favor_manager, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.btn_selector);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_song_img);
            }

            Glide.with(mActivity).load(mSingerList.get(position).imgUrl).into(holder.iv);

            // A recycled check box takes its state from the map rather than from its old row.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
            holder.tv.setText(mSingerList.get(position).title);
            return convertView;
        }

        private class ViewHolder {
            CheckBox  cb;
            ImageView iv;
            TextView  tv;
        }
    }

    /**
     * Holder for a browse row. position is the row's current list index; it is -1 until the row is
     * first bound and is read by setBitmap and by the edit listener.
     */
    class ViewHolder {
        ImageView   songImag;
        TextView    songName;
        ImageButton singleEdit;
        int         position = -1;
    }

    public class SongAdapter extends BaseAdapter {
        private ViewHolder       mholder;
        /**
         * Every holder ever created is kept here so that setBitmap can find the holders bound to a
         * given position.
         */
        private List<ViewHolder> mViewHolders = new ArrayList<>();

        @Override
        public int getCount() {
            // As a side effect, the list is hidden whenever it is empty and shown again once it
            // has entries, each time the ListView asks for the count.
            int count = mSingerList.size();
            if (count == 0) {
                mList.setVisibility(View.GONE);
            } else {
                mList.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mSingerList.get(position);
        }

        /**
         * Puts a circular copy of bmp on every tracked holder currently bound to position and
         * returns whether any holder matched. A null bmp returns false.
         */
        public boolean setBitmap(int position, Bitmap bmp) {
            boolean ret = false;
            if (bmp != null) {
                int count = 0;
                for (ViewHolder vh : mViewHolders) {
                    if (vh.position == position) {
                        Bitmap circleHeadImag = UIFactory.createCircleBitmap(bmp);
                        vh.songImag.setImageBitmap(circleHeadImag);
                        count++;
                    }
                }

                if (count > 0) {
                    ret = true;
                }
            }
            return ret;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mholder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.favor_img_list_item, null);
                mholder.songImag = (ImageView) convertView.findViewById(R.id.iv_song_img);
                mholder.songName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                mholder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                mholder.singleEdit.setOnClickListener(new SingleEditListener());
                convertView.setTag(mholder);

                mViewHolders.add(mholder);
            } else {
                mholder = (ViewHolder) convertView.getTag();
            }

            // Recycled views change rows, so the position and the edit button's tag are reset on
            // every bind.
            mholder.position = position;
            mholder.singleEdit.setTag(mholder);

            HTFavorInfo favorInfo = mSingerList.get(position);

            // A usable URL is loaded with a placeholder and error image. Otherwise any pending
            // Glide load on the view is cleared, so a recycled row can't later show the previous
            // singer's image, and the placeholder is set.
            if (UIFactory.validString(favorInfo.imgUrl)) {
                Glide.with(mActivity).load(favorInfo.imgUrl).placeholder(R.drawable.icon_no_pic)
                        .error(R.drawable.icon_no_pic).into(mholder.songImag);
            } else {
                Glide.clear(mholder.songImag);
                mholder.songImag.setImageResource(R.drawable.icon_no_pic);
            }

            String name = mSingerList.get(position).title;
            mholder.songName.setText(name);

            return convertView;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updata(MyFavorBean bean) {// 更新界面
        LogUtils.d(FavorSongList.class, "bean is 1 " + bean);
        // Only events for item 2 apply. msg 0 leaves manage mode (window must exist), msg 1 checks
        // every row (the manage adapter must exist), and msg 2 enters manage mode if needed and
        // clears the selection.
        if (bean.getCurrentItem() == 2)
            if (bean.getMsg() == 0) {
                mList.setAdapter(mAdapter);
                cb.setVisibility(View.GONE);
                tvSelectNum.setVisibility(View.GONE);
                btnManager.setText(R.string.Management);
                window.dismiss();
            } else if (bean.getMsg() == 1) {
                for (int i = 0; i < mSingerList.size(); i++) {
                    adapter.map.put(i, true);
                }
                setSelectNum();
                adapter.notifyDataSetChanged();
                LogUtils.d(FavorSongList.class, "setEnable " + true);
            } else if (bean.getMsg() == 2) {
                if (mList.getAdapter() == mAdapter) {
                    if (adapter == null) {
                        adapter = new ManagerAdapter();
                    }
                    mList.setAdapter(adapter);
                    cb.setVisibility(View.VISIBLE);
                    tvSelectNum.setVisibility(View.VISIBLE);
                    btnManager.setText(R.string.cancel);
                    showWindow();
                    setSelectNum();
                }
                // Clearing after entry gives an empty selection even if the reused manage adapter
                // still holds checks from an earlier visit.
                adapter.map.clear();
                setSelectNum();
                adapter.notifyDataSetChanged();
                LogUtils.d(FavorSongList.class, "setEnable " + false);
            }
    }

    public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {
            // Hands the bitmap to mHandler with the row position in arg1. Without a handler the
            // bitmap is recycled so its pixel memory is freed.
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
                msg.arg1 = position;
                msg.obj = bmp;
                mHandler.sendMessage(msg);
            } else {
                bmp.recycle();
            }
        }
    }
}
