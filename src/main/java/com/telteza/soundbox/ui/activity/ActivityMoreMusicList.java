/*
 * Shows a paged list of recommended items fetched from a link passed in the starting intent, as a
 * one-column list or a two-column grid chosen by the item_morestyle extra. onCreate strips the
 * page parameter from the link and requests page 1. Pull-to-refresh resets the page counter, and
 * load-more requests the page the counter holds. Each response is parsed in the HTTP callback and
 * appended to mRecommendItems on the UI thread. Tapping an item either hands the loaded list to
 * the player through mHandler messages or opens MusicDataListActivity with the item as JSON.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ActivityMoreMusicList extends HTBaseActivity {
    private static final String TAG = "ActivityMoreMusicList";
    /**
     * Assigned directly by the injector in the same package when ButterKnife.inject runs in
     * onCreate, so it cannot be private.
     */
    @InjectView(R.id.recyclerview)
     XRecyclerView recyclerview;
    private Activity mActivity = ActivityMoreMusicList.this;
    private List<MediaRecommendInfo> mRecommendInfo;
    /**
     * Backing list of the adapter; items from every loaded page are appended in order, so adapter
     * positions index straight into it.
     */
    private List<MediaRecommendInfo.MediaRecommendItem> mRecommendItems;
    MyRecyclerAdapter madapter;
    /**
     * 1 selects the single-column list of song_img_list_item rows with a 1dp spacing decoration.
     * Any other value, including the default -1 when the extra is absent, selects the two-column
     * grid of song_menu_item cells.
     */
    private int item_morestyle = -1;
    /**
     * Next page to request: starts at 1, grows by one after each successful parse, and is reset to
     * 1 on refresh. It becomes -1 once the parser returns false, after which initData only shows
     * the end-of-list toast.
     */
    private int loadSongPosition = 1;
    /**
     * Base link without the page parameter; initData adds the page number on every request.
     */
    private String Url;
    protected MusicPlayUtils mPlayUtil;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 513;
    /**
     * Passed to MusicPlayUtils together with mHandler, and also posted by the handler itself when
     * the device check fails.
     */
    protected static final int MESSAGE_START_PLAY = 514;
    private List<HTSongInfo> mSongList;
    /**
     * Index of the tapped item in mSongList; -1 means none, and MESSAGE_START_PLAY then starts
     * from 0.
     */
    private int currentSongPosition = -1;
    private boolean mIsPlayAll;

    @Override
    void onServiceBinded() {

    }


    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_music_list);
        // Must follow setContentView so the recycler view exists to be found.
        ButterKnife.inject(this);
        //get param
        String item_morelink = getIntent().getStringExtra("item_morelink");
        item_morestyle = getIntent().getIntExtra("item_morestyle", -1);
        Log.d(TAG, "onCreate: morelink is " + item_morelink);
        // Cuts the link at "&page=1" and drops everything after it, so "?id=5&page=1&size=20"
        // keeps only "?id=5". A link whose page parameter is written any other way, such as
        // "?page=1" or "&page=2", is kept whole.
        if (item_morelink.contains("page=")) {
            int pos = item_morelink.indexOf("&page=1");
            Url = pos >= 0 ? item_morelink.substring(0, pos) : item_morelink;
        } else {
            Url = item_morelink;
        }
        String stringExtra = getIntent().getStringExtra("title");
        //set title
        setTitle(0, stringExtra);
        if (mRecommendInfo == null) {
            mRecommendInfo = new ArrayList<MediaRecommendInfo>();
        }
        if (mRecommendItems == null) {
            mRecommendItems = new ArrayList<MediaRecommendInfo.MediaRecommendItem>();
        }
        // Created before initView because initView attaches it to the recycler view.
        madapter = new MyRecyclerAdapter();
        initView();
        initData(Url, loadSongPosition);
    }

    private void initView() {
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(4);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ----------");
                // Restarting at 1 also clears the -1 end marker, so paging can resume after the
                // list was exhausted.
                loadSongPosition = 1;
                initData(Url, loadSongPosition);
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: -----------");
                //load data
                initData(Url, loadSongPosition);
            }
        });
        if (item_morestyle == 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 1)));
        } else {
            GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(manager);
        }
        recyclerview.setAdapter(madapter);
    }

    private void initData(String url, int page) {
        // Both completion calls are made because either a refresh or a load-more spinner may be
        // the one waiting.
        if (loadSongPosition == -1) {
            Log.d(TAG, "initData: loadposition is " + loadSongPosition);
            recyclerview.refreshComplete();
            recyclerview.loadMoreComplete();
            ToastSNS.show(this, "已全部加载完毕");
            return;
        }
        // The key "page" and the number as text go to checkUrlKeyValue, so page 3 is requested
        // with the value "3".
        String newUrl = XLanvitiaCom.checkUrlKeyValue(url, "page", page + "");
        Log.d(TAG, "initData: url is " + newUrl);
        OkHttpUtils.doGETRequest(newUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callback work that touches views is posted to the UI thread. loadSongPosition is
                // left unchanged, so the next load-more retries the same page.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerview.refreshComplete();
                        recyclerview.loadMoreComplete();
                        ToastSNS.show(ActivityMoreMusicList.this, "加载数据失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in result for both the log and the
                // parser.
                final String result = response.body().string();
                Log.d(TAG, "onResponse: result is " + result);
                // The parser fills a new list here; its items are added to mRecommendItems, the
                // list the adapter reads from, on the UI thread. Its result decides whether paging
                // continues.
                final List<MediaRecommendInfo.MediaRecommendItem> items = new ArrayList<MediaRecommendInfo.MediaRecommendItem>();
                final boolean ret = MusicParser.parseGeneral(result, items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecommendItems.addAll(items);
                        recyclerview.refreshComplete();
                        recyclerview.loadMoreComplete();
                        // A true result advances to the next page. A false result sets the -1 end
                        // marker, so later loads stop at the guard in initData.
                        if (ret) {
                            madapter.notifyDataSetChanged();
                            loadSongPosition++;
                        } else {
                            loadSongPosition = -1;
                            ToastSNS.show(ActivityMoreMusicList.this, "已全部加载完毕");
                        }
                    }
                });
            }
        });
    }

    /**
     * In list style all three views are found. In grid style tvSubtitle stays null, which
     * onBindViewHolder checks before using it.
     */
    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvSubtitle;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            // These ids must match the layout inflated by onCreateViewHolder for the same
            // item_morestyle value.
            if (item_morestyle == 1) {
                imageView = (ImageView) itemView.findViewById(R.id.iv_song_img);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
                tvSubtitle = (TextView) itemView.findViewById(R.id.tv_song_infor);
            } else {
                imageView = (ImageView) itemView.findViewById(R.id.iv_img);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {


        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView;
            if (item_morestyle == 1) {
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.song_img_list_item, parent, false);
            } else {
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.song_menu_item, parent, false);
            }
            return new MyRecyclerViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            // position indexes mRecommendItems, the same list getItemCount measures.
            final MediaRecommendInfo.MediaRecommendItem item = mRecommendItems.get(position);
            // The listener captures the position at bind time and passes it to onViewItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }
            });
            // The same drawable is shown while the poster loads and when loading fails.
            Glide.with(mActivity)
                    .load(item.getPoster())
                    .crossFade()
                    .error(R.drawable.icon_no_pic_long)
                    .placeholder(R.drawable.icon_no_pic_long)
                    .into(holder.imageView);
            holder.tvTitle.setText(item.getTitle());
            // Null in grid style, where the cell has no subtitle view.
            if (null != holder.tvSubtitle) {
                holder.tvSubtitle.setText(item.getSubTitle());
            }
        }

        @Override
        public int getItemCount() {
            return mRecommendItems.size();
        }
    }

    //play the song, or open the song menu
    void onViewItemClick(int position) {
        MediaRecommendInfo.MediaRecommendItem item = mRecommendItems.get(position);
        LogUtils.d(ActivityMoreMusicList.class, "onViewItemClick:item is " + item.toString());
        Log.d(TAG, "onViewItemClick: item type is " + item.type);
        // Type "1" starts playback of the loaded list from this position. Any other type is packed
        // into an HTSongMenuInfo, sent as a JSON string under "musicinfo", and opened in
        // MusicDataListActivity.
        if (item.type.equals("1")) {
            push2devSonglist(position, mRecommendItems);
        } else {
            Intent intent = new Intent(mActivity, MusicDataListActivity.class);
            // Maps sid to id, stitle to title, singerName to subtitle, img to poster and songUrl
            // to tag.
            HTSongMenuInfo info = new HTSongMenuInfo();
            info.setId(item.sid);
            info.setTitle(item.stitle);
            info.setSubtitle(item.singerName);
            info.setSource(item.source);
            info.setType(item.type);
            info.setPoster(item.img);
            info.setTag(item.songUrl);
            String jsonData = info.toSimpleJson().toString();
            LogUtils.d(ActivityMoreMusicList.class, "jsonData is " + jsonData);
            intent.putExtra("musicinfo", jsonData);
            startActivity(intent);
        }
    }

    /**
     * Converts every loaded item into an HTSongInfo, so the index in mSongList equals the adapter
     * position, then posts MESSAGE_PREPARE_PLAY_SONG.
     */
    private void push2devSonglist(int position, List<MediaRecommendInfo.MediaRecommendItem> info) {
        Log.d(TAG, "push2devSonglist: ---");
        // The existing list is cleared rather than replaced, so repeated taps do not pile up
        // songs.
        if (null == mSongList) {
            mSongList = new ArrayList<HTSongInfo>();
        } else {
            mSongList.clear();
        }
        for (int i = 0; i < info.size(); i++) {
            MediaRecommendInfo.MediaRecommendItem item = info.get(i);
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(item);
            mSongList.add(songInfo);
        }
        mIsPlayAll = false;//play current item
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_PREPARE_PLAY_SONG;
        // Set before sending, so the handler reads this position when the message is processed.
        currentSongPosition = position;
        mHandler.sendMessage(message);
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it binds to that
     * thread's looper and handles messages there in order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PREPARE_PLAY_SONG:
                    // Created on first use and kept for later taps.
                    if (null == mPlayUtil) {
                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    }

                    // With a valid device a play dialog is shown. Otherwise MESSAGE_START_PLAY is
                    // posted at once with arg1 set to 0.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.arg1 = 0;
                        message.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(message);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // An empty song list only shows a toast. Otherwise play starts at
                    // currentSongPosition, or at 0 when it is -1.
                    if (null != mSongList && mSongList.size() <= 0) {
                        ToastSNS.show(ActivityMoreMusicList.this, "没有播放内容");
                    } else {
                        int curPosition = currentSongPosition == -1 ? 0 : currentSongPosition;
                        mPlayUtil.playSong(mSongList, curPosition, mIsPlayAll);
                    }
                    break;
            }
        }
    };

    @Override
    protected String getCloseWarning() {
        return null;
    }

}
