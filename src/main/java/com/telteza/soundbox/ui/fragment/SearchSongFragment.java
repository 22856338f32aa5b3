/*
 * Shows song search results in a paged list and sends a tapped song to playback. Each request
 * posts the current offset and the search word. The items in a reply are converted in the
 * callback, then appended and shown inside runOnUiThread. Tapping a row of song type 1 gathers
 * every type-1 row into mSongList, records the tapped position and sends MESSAGE_PREPARE_PLAY_SONG
 * to mHandler. The handler creates MusicPlayUtils on first use and either shows its play dialog or
 * moves straight to MESSAGE_START_PLAY, which plays mSongList.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicContentInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.bean.SearchSongResultBean;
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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSongFragment extends Fragment {

    private static final String TAG = "SearchSongFragment";
    /**
     * 准备播放
     */
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x204;
    /**
     * 开始播放
     */
    protected static final int MESSAGE_START_PLAY = 0x205;
    /**
     * 音乐播放工具类
     */
    protected MusicPlayUtils mPlayUtil;
    /**
     * Songs passed to playSong. The list is rebuilt on each tap of a type-1 row and holds only the
     * type-1 rows of mDatas, in their order.
     */
    private List<HTSongInfo> mSongList;
    /**
     * Passed to playSong as its last argument; tapping a row always sets it to false.
     */
    private boolean mIsPlayAll;

    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    @InjectView(R.id.relative)
    RelativeLayout relative;
    /**
     * Every row loaded so far, in load order. Adapter positions and currentSongPosition both index
     * into this list.
     */
    private List<MusicContentInfo> mDatas;
    private MyRecyclerAdapter mAdapter;
    /**
     * Item offset sent as "from". It advances only after a non-empty page.
     */
    private int offset=0;
    /**
     * Sent as song_name in each request; setSearchWord replaces it for later requests.
     */
    private String searchWord="周杰伦";
    /**
     * The activity captured in onCreateView; it serves as the context for the layout manager, the
     * row spacing and row inflation.
     */
    private Context mActivity;

    public SearchSongFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_song, container, false);
        ButterKnife.inject(this, view);
        mActivity = getActivity();
        initView();
        try {
            initData(offset,searchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Only replaces the word. No request is started, and offset and mDatas keep their current
     * values.
     */
    public void setSearchWord(String searchWord){
        this.searchWord=searchWord;
    }

    /**
     * Posts one page of song results. The page argument is the item offset and becomes the URL's
     * from value, and the word becomes the song_name field of the JSON body. mDatas is created
     * here on the first call.
     */
    private void initData(int page, String searchWord) throws JSONException {
        if (mDatas==null){
            mDatas=new ArrayList<>();
        }
        String musicUrl = HTApi.HT_MUSIC_SEARCH_SONG.musicUrl();
        musicUrl = XLanvitiaCom.checkUrlKeyValue(musicUrl, "from", "" + page);
        JSONObject object=new JSONObject();
        object.put("song_name",searchWord);
        String paramJson=object.toString();
        Log.d(TAG,"initData: request url is "+musicUrl+" paramJson is "+paramJson);
        OkHttpUtils.doPostRequest_(musicUrl, paramJson, new okhttp3.Callback() {
            // Handles transport errors and is also called from onResponse for unusable replies. It
            // shows a toast and stops the footer but leaves offset alone, so the next load-more
            // repeats the same request. It does nothing if the fragment is detached or the view
            // has been reset.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG,"onFailure: "+e);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (xrecyclerview == null) {
                            return;
                        }
                        ToastSNS.show(activity,"加载失败");
                        xrecyclerview.loadMoreComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text. A Gson parse error is caught and leads to the same
                // failure path as a reply with no list.
                String resultJson=response.body().string();
                Log.d(TAG,"onResponse: result "+resultJson);
                Gson gson=new Gson();
                SearchSongResultBean searchSongResultBean;
                try {
                    searchSongResultBean = gson.fromJson(resultJson, SearchSongResultBean.class);
                } catch (JsonParseException e) {
                    searchSongResultBean = null;
                }
                if (searchSongResultBean == null || searchSongResultBean.getList() == null) {
                    onFailure(call, new IOException("no list in reply"));
                    return;
                }
                List<SearchSongResultBean.ListBean> list=searchSongResultBean.getList();
                // A reply that arrives after the fragment is detached is dropped, and offset stays
                // as it was.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // For example, with offset 0 and a page of 20 songs, the 20 converted items are
                // appended and offset becomes 20, so the next load-more uses 20 as from.
                if(!list.isEmpty()){
                    // Conversion happens in the callback, so only the append, the offset update
                    // and the refresh are posted to the UI thread.
                    final List<MusicContentInfo> items = new ArrayList<>();
                    for (int i=0 ;i<list.size();i++){
                        SearchSongResultBean.ListBean bean = list.get(i);
                        MusicContentInfo musicContentInfo=new MusicContentInfo();
                        musicContentInfo.parseSearchSongbean(bean);
                        items.add(musicContentInfo);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ButterKnife.reset nulls xrecyclerview in onDestroyView. A reply
                            // landing after that is ignored and changes neither mDatas nor offset.
                            if (xrecyclerview == null) {
                                return;
                            }
                            mDatas.addAll(items);
                            // "from" is an item offset: the next onLoadMore starts after these items.
                            offset += list.size();
                            Log.d(TAG,"run: notify data size is "+mDatas.size()+" offset is "+offset);
                            xrecyclerview.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (xrecyclerview == null) {
                                return;
                            }
                            // An empty page ends the results: a toast is shown, the footer stops
                            // and load-more is switched off, so scrolling no longer triggers
                            // requests.
                            ToastSNS.show(activity,"加载完毕");
                            xrecyclerview.loadMoreComplete();
                            xrecyclerview.setLoadingMoreEnabled(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Must follow ButterKnife.inject, because it dereferences xrecyclerview. Pull-to-refresh is
     * disabled, so only onLoadMore issues further requests, each with the current offset;
     * onRefresh only logs.
     */
    private void initView() {
        // progress indicator styles for refresh and load-more
        xrecyclerview.setRefreshProgressStyle(17);
        xrecyclerview.setLoadingMoreProgressStyle(8);
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ----------");
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: -----------");
                try {
                    initData(offset,searchWord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        xrecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 1)));
        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);
    }

    /**
     * Runs playback in two steps. MESSAGE_PREPARE_PLAY_SONG creates MusicPlayUtils once, giving it
     * this handler and MESSAGE_START_PLAY. If isDeviceValid is true it shows the play dialog;
     * otherwise it sends MESSAGE_START_PLAY itself with arg1 set to 0. MESSAGE_START_PLAY relies
     * on mPlayUtil having been created by the first step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_PREPARE_PLAY_SONG: {
                    if (mPlayUtil == null) {
                        LogUtils.i(SearchSongFragment.class, "MusicPlayUtils init()()()");
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, MESSAGE_START_PLAY);
                    }
                    if (mPlayUtil.isDeviceValid()) {
                        LogUtils.i(SearchSongFragment.class, "isDeviceValid()()()");
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;
                        LogUtils.i(SearchSongFragment.class, "arg2 is " + go.arg2);
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    }
                }
                break;
                case MESSAGE_START_PLAY: {
                    // Plays when mSongList is non-empty or still null; only an empty list leads to
                    // the no-content toast. The start index is currentSongPosition, or 0 while
                    // that is -1.
                    if ((mSongList != null && mSongList.size() > 0) || null == mSongList) {
                        ToastSNS.show(getActivity(), "推送成功!");
                        int position = 0;
                        if (getCurrentSongPosition() != -1) {
                            position = getCurrentSongPosition();
                        }
                        mPlayUtil.playSong(mSongList, position, mIsPlayAll);
                    } else {
                        ToastSNS.show(getActivity(), "没有播放内容");
                    }
                    break;
                }
            }

        }
    };
    /**
     * Index in mDatas of the last tapped song row, or -1 until a song row is tapped; only
     * onViewItemClick changes it.
     */
    private int currentSongPosition= -1;

    public int getCurrentSongPosition(){
        return currentSongPosition;
    }

    /**
     * Only rows whose song type is 1 react to a tap, and all other rows are ignored. mSongList is
     * cleared and refilled rather than replaced. currentSongPosition is stored before the message
     * is sent because the handler reads it when it plays.
     */
    private void onViewItemClick(int position) {
        MusicContentInfo musicContentInfo=mDatas.get(position);
        if (musicContentInfo.getSongType() == 1) {
            if (mSongList == null) {
                mSongList = new ArrayList<>();
            } else {
                mSongList.clear();
            }
            for (int i = 0; i < mDatas.size(); i++) {
                MusicContentInfo item_ = mDatas.get(i);
                if (item_.getSongType() == 1) {
                    // Each type-1 row is copied into an HTSongInfo through parse, keeping the
                    // order of mDatas.
                    HTSongInfo info = new HTSongInfo();
                    info.parse(item_);
                    mSongList.add(info);
                }
            }
            mIsPlayAll = false;
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_PREPARE_PLAY_SONG;
            currentSongPosition=position;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Adapter over mDatas that shows each entry's title and subtitle, one row per entry.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.song_search_fragment_list_item, parent, false);
            return new MyRecyclerViewHolder(view);
        }

        /**
         * The listener captures the bound position and passes it to onViewItemClick, which looks
         * the row up in mDatas again when the tap happens.
         */
        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            final MusicContentInfo info=mDatas.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }

                ;
            });

            holder.tvName.setText(mDatas.get(position).getTitle());
            holder.tvSubtitle.setText(mDatas.get(position).getSubTitle());
        }

        @Override
        public int getItemCount() {
            // Depends on initData having created mDatas; onCreateView calls initData right after
            // initView attaches this adapter.
            return mDatas.size();
        }
    }

    /**
     * Holds one row's title and subtitle views, looked up once per inflated row.
     */
    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvSubtitle;
        ImageView ivMore;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_info);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

}
