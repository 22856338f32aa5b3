/*
 * Fetches a JSON list of music ranks over HTTP each time the screen starts, and splits it between
 * two RecyclerViews. The first five ranks go to a vertical list whose rows show a poster and up to
 * three numbered songs. Any remaining ranks go to a three-column grid of poster and title. A tap
 * on a row in either list reads the rank stored in the row's tag and opens MusicDataListActivity
 * with a song-menu JSON built from it. The player representer set in onCreate is registered with
 * this activity in onResume, and analytics are reported on resume and pause.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.headend.api.data.HTRankList;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.bean.RanksBean;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LineItemDecoration;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.view.IBottomView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TopListActivity extends HTBaseActivity implements IBottomView {

    @InjectView(R.id.rv_toplist)
    RecyclerView rvToplist;
    @InjectView(R.id.recyclerview)
    RecyclerView rvBottom;
    /**
     * Both adapters are created once in onCreate and refilled on every load. Each keeps its own
     * copy of the ranks it shows.
     */
    private TopLlistAdapter mToplistAdapter;
    private BottomListAdapter mBottomListAdapter;
    /**
     * The full rank list from the last parsed response; it is only assigned on the UI thread.
     */
    private List<RanksBean.DataBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_list);
        ButterKnife.inject(this);
        setTitle(0, R.string.top_list);
        // The search icon is hidden, but it still gets its listener, so showing it again opens the
        // search page without further changes.
        ivSearch.setVisibility(View.GONE);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到搜索页面
                startActivity(new Intent(TopListActivity.this,SearchSongsActivity.class));
            }
        });
        rvToplist.setLayoutManager(new LinearLayoutManager(this));
        rvToplist.addItemDecoration(new SpaceItemDecoration(5));
        // Three spans; orientation 1 is vertical, and the layout is not reversed.
        rvBottom.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
        rvBottom.addItemDecoration(new SpaceItemDecoration(5));
        rvToplist.addItemDecoration(new LineItemDecoration(this));
        // Neither list takes part in nested scrolling.
        rvToplist.setNestedScrollingEnabled(false);
        rvBottom.setNestedScrollingEnabled(false);
        mToplistAdapter = new TopLlistAdapter();
        mBottomListAdapter = new BottomListAdapter();
        rvToplist.setAdapter(mToplistAdapter);
        rvBottom.setAdapter(mBottomListAdapter);
        // This must be assigned here, because onResume calls registIView on it and onResume runs
        // after onCreate.
        mBasePlayerRepresenter = PlayerRepresenter.getInstance();
        enableBottomView();
    }

    /**
     * Becomes true once onStart has started a load.
     */
    private boolean isAliveActivity = false;
    @Override
    protected void onStart() {
        super.onStart();
        // The load runs on every start, not only the first, so returning to the screen refreshes
        // both lists.
        initData();
        isAliveActivity = true;
    }

    private void initData() {
        LogUtils.i(TopListActivity.class, "url :" + HTApi.HT_RANK_LIST.musicUrl());
        OkHttpUtils.doGETRequest(HTApi.HT_RANK_LIST.musicUrl(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }



            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string before Gson parses it into a RanksBean.
                final String txtJson = response.body().string();
                Gson gson = new Gson();
                final RanksBean ranksBean;
                try {
                    ranksBean = gson.fromJson(txtJson, RanksBean.class);
                } catch (JsonParseException ex) {
                    return;
                }
                // A response that parses to nothing, or has no data array, is also ignored.
                if (ranksBean == null || ranksBean.getData() == null) {
                    return;
                }
                final List<RanksBean.DataBean> data = ranksBean.getData();
                // Nothing is posted once the activity is destroyed. Otherwise the adapters are
                // touched on the UI thread, because RecyclerView adapters must be changed on the
                // main thread.
                if (!isDestroyed()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mData = data;
                            // first five ranks go to the top list, the rest to the bottom grid
                            mToplistAdapter.setData(data.subList(0, data.size() > 4 ? 5 : data.size()));
                            // Example: with 8 ranks the top list gets indexes 0 to 4 and the grid
                            // gets 5 to 7. With 5 or fewer ranks the grid adapter is not called,
                            // so it keeps its earlier rows.
                            if (data.size() > 5) {
                                mBottomListAdapter.setData(data.subList(5, data.size()));
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Turns a tapped rank into an HTSongMenuInfo. The rank type becomes the id, the rank image
     * becomes the poster, and source and type are fixed at 0 and 17. The menu info is passed as a
     * JSON string in the "musicinfo" extra.
     */
    public void jumpMusicDataPage(RanksBean.DataBean mDataBean) {
        Intent intent = new Intent(this, MusicDataListActivity.class);
        HTSongMenuInfo info = new HTSongMenuInfo();
        info.setTitle(mDataBean.getTitle());
        info.setId(mDataBean.getRankType());
        info.setSource(0);
        info.setType(17);
        info.setPoster(mDataBean.getRankImg());
        intent.putExtra("musicinfo", info.toSimpleJson().toString());
        startActivity(intent);
    }
    /**
     * Adapter for the five top ranks. It also acts as the single click listener for all its rows,
     * and it finds the tapped rank through the row's tag.
     */
    class TopLlistAdapter extends RecyclerView.Adapter<TopLlistAdapter.TopListHolder> implements View.OnClickListener {

        List<HTRankList> mRanklist = new ArrayList<>();
        List<RanksBean.DataBean> mDataList = new ArrayList<>();
        /**
         * Caps how many songs go into the combined tvSongs preview.
         */
        int SONGNUMS = 3;

        @Override
        public TopListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TopListHolder(LayoutInflater.from(TopListActivity.this)
                    .inflate(R.layout.rank_top_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TopListHolder holder, int position) {
            Glide.with(TopListActivity.this).load(mDataList.get(position).getRankImg())
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.ivPoster);
            int len = Math.min(SONGNUMS, mDataList.get(position).getSong().size());
            StringBuilder builder = new StringBuilder();
            List<String> song = mDataList.get(position).getSong();
            // Holders are recycled, so all three lines are cleared first; otherwise a rank with
            // fewer songs would still show song names left from an earlier row.
            holder.tvSong1.setText("");
            holder.tvSong2.setText("");
            holder.tvSong3.setText("");
            // Example: songs A, B, C, D give "1.A", "2.B", "3.C", and the fourth song is only
            // logged.
            for (int i = 0; i < song.size(); i++) {
                String songName = song.get(i);
                if (i == 0) {
                    holder.tvSong1.setText((i + 1) + "." + songName);
                }else if (i == 1) {
                    holder.tvSong2.setText((i + 1) + "." + songName);
                }else if (i == 2) {
                    holder.tvSong3.setText((i + 1) + "." + songName);
                }else {
                    LogUtils.d(TopListActivity.class,"榜单首页超出歌曲size");
                }
            }
            // With the same four songs, len is min(3, 4) = 3, so tvSongs gets
            // "1.A\n\n2.B\n\n3.C\n\n".
            for (int i = 0; i < len; i++) {
                builder.append((i + 1) + "." + song.get(i) + "\n\n");
            }
            holder.tvSongs.setText(builder.toString());
            // The rank is stored on the row so that onClick can read it back without a position
            // lookup.
            holder.itemView.setTag(mDataList.get(position));
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onClick(View v) {
            RanksBean.DataBean dataBean = (RanksBean.DataBean)(v.getTag());
            jumpMusicDataPage(dataBean);
        }

        class TopListHolder extends RecyclerView.ViewHolder {

            ImageView ivPoster;
            TextView tvSongs,tvSong1,tvSong2,tvSong3;
            public TopListHolder(View itemView) {
                super(itemView);
                ivPoster = (ImageView) itemView.findViewById(R.id.iv_poster);
                tvSongs = (TextView) itemView.findViewById(R.id.tv_songs);
                tvSong1 = (TextView) itemView.findViewById(R.id.tv_song_1);
                tvSong2 = (TextView) itemView.findViewById(R.id.tv_song_2);
                tvSong3 = (TextView) itemView.findViewById(R.id.tv_song_3);
            }
        }

        /**
         * Copies the given list into this adapter's own list, so later changes to the caller's
         * list do not change the rows, then redraws all rows.
         */
        public void setData(List<RanksBean.DataBean> dataBeen) {
            mDataList.clear();
            mDataList.addAll(dataBeen);
            for (int i = 0; i < dataBeen.size(); i++) {

            }
            notifyDataSetChanged();
        }
        @Deprecated
        public void setRankList(List<HTRankList> mList) {
            mRanklist.clear();
            mRanklist.addAll(mList);
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getSongList().size(); j++) {
                    LogUtils.i(TopListActivity.class,"......" + mList.get(i).getSongList().get(j).getTitle());
                }

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter for the ranks after the first five. Each cell shows the poster, with a
     * placeholder while it loads, and the title. Clicks go through the same tag lookup to
     * jumpMusicDataPage.
     */
    class BottomListAdapter extends RecyclerView.Adapter<BottomListAdapter.BottomListHolder> implements View.OnClickListener{
        List<HTRankList> mRanklist = new ArrayList<>();
        List<RanksBean.DataBean> mDataList = new ArrayList<>();
        @Override
        public BottomListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BottomListHolder(LayoutInflater.from(TopListActivity.this)
                    .inflate(R.layout.bottom_rank_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BottomListHolder holder, int position) {
            Glide.with(TopListActivity.this).load(mDataList.get(position).getRankImg())
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.ivPoster);
            holder.tvTitle.setText(mDataList.get(position).getTitle());
            holder.itemView.setTag(mDataList.get(position));
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onClick(View v) {
            RanksBean.DataBean dataBean = (RanksBean.DataBean)(v.getTag());
            jumpMusicDataPage(dataBean);
        }

        class BottomListHolder extends RecyclerView.ViewHolder {

            ImageView ivPoster;
            TextView tvTitle;
            public BottomListHolder(View itemView) {
                super(itemView);
                ivPoster = (ImageView) itemView.findViewById(R.id.iv_poster);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }

        /**
         * Replaces all cells with a copy of the given ranks and redraws the whole grid.
         */
        public void setData(List<RanksBean.DataBean> dataBeen) {
            mDataList.clear();
            mDataList.addAll(dataBeen);
            notifyDataSetChanged();
        }
        @Deprecated
        public void setRankList(List<HTRankList> mList) {
            mRanklist.clear();
            mRanklist.addAll(mList);
            notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registration happens on every resume; the representer was obtained in onCreate.
        mBasePlayerRepresenter.registIView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

}
