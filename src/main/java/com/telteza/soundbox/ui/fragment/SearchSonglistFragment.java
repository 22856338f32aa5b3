/*
 * Shows song-sheet search results in a list that fetches more items each time the user scrolls to
 * its end. onCreateView binds the views, and initView wires the XRecyclerView's load-more listener
 * and adapter; then initData requests the first batch. Each reply is parsed with Gson and
 * converted to MusicContentInfo items. On the UI thread these are appended to mDatas while offset
 * grows by the batch size, so the next load-more asks for what follows. An empty batch ends
 * paging, and tapping a row opens MusicDataListActivity with that row's data.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicContentInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.bean.SearchSonglistResultBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.utils.DensityUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单搜索的fragment
 */
public class SearchSonglistFragment extends Fragment{
    /**
     * Results are paged: each request fetches the items from offset and appends it to mDatas. The list only
     * grows and is never cleared here.
     */
    private static final String TAG = "SearchSonglistFragment";
    /**
     * Set in onCreateView before initView runs. Inflation, the layout manager and the spacing
     * decoration all use it.
     */
    private Context mActivity;

    /**
     * Set by ButterKnife.inject and nulled by ButterKnife.reset in onDestroyView. A reply can
     * arrive after the view is gone, so every callback checks this field for null before touching
     * it.
     */
    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    @InjectView(R.id.relative)
    RelativeLayout relative;

    private MyRecyclerAdapter mAdapter;
    /**
     * Created by initData, which onCreateView calls before the list is first laid out and
     * getItemCount reads it. Items are added to it only inside runOnUiThread blocks.
     */
    private List<MusicContentInfo> mDatas;
    /**
     * Item offset sent as the from parameter. For example, replies of 20 and then 15 items move it
     * from 0 to 20 to 35.
     */
    private int offset = 0;
    private String searchWord = "周杰伦";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_songlist,container,false);
        ButterKnife.inject(this, view);
        mActivity = getActivity();
        initView();
        try {
            // On first creation this fetches from offset 0. If the view is rebuilt, offset and
            // mDatas keep their values, so this fetch continues after the items already held.
            initData(offset , searchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Only stores the term; it does not clear mDatas, reset offset or send a request. The new word
     * is used from the next initData call.
     */
    public void setSearchWord(String searchWord){
        this.searchWord = searchWord;
    }


    /**
     * The page argument is the item offset, not a page number. Sends a JSON body with the term
     * under sheet_name to the song-sheet search URL, with page added under the key from.
     */
    private void initData(int page ,String searchWord ) throws JSONException {
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }

        String musicUrl = HTApi.HT_MUSIC_SEARCH_SONGSHEET.musicUrl();
        musicUrl = XLanvitiaCom.checkUrlKeyValue(musicUrl,"from",page + "");

        JSONObject object = new JSONObject();
        object.put("sheet_name", searchWord);
        String paramJson = object.toString();
        Log.d(TAG, "initData: request url is " +musicUrl +" paramJson is "+paramJson);
        OkHttpUtils.doPostRequest_(musicUrl, paramJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A detached fragment has nothing to post to, so nothing happens. Otherwise only
                // the load-more spinner stops, and offset stays the same, so the next load-more
                // retries the same batch.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (xrecyclerview != null) {
                            xrecyclerview.loadMoreComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result " + resultJson);
                Gson gson = new Gson();
                SearchSonglistResultBean searchSonglistResultBean;
                try {
                    // An empty body makes Gson return null, and malformed JSON throws
                    // JsonParseException. Both end as null so that the check below treats them
                    // alike.
                    searchSonglistResultBean = gson.fromJson(resultJson,SearchSonglistResultBean.class);
                } catch (JsonParseException e) {
                    searchSonglistResultBean = null;
                }
                if (searchSonglistResultBean == null || searchSonglistResultBean.getList() == null) {
                    // An unusable reply reuses the network-failure path: the spinner stops and
                    // offset is unchanged.
                    onFailure(call, new IOException("no list in reply"));
                    return;
                }
                List<SearchSonglistResultBean.ListBean> list = searchSonglistResultBean.getList();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // No items means the search has nothing more. The spinner is stopped, and
                // load-more is disabled so that reaching the end no longer calls onLoadMore.
                if(list.isEmpty()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastSNS.show(activity,"加载完毕");
                            if (xrecyclerview != null) {
                                xrecyclerview.loadMoreComplete();
                                xrecyclerview.setLoadingMoreEnabled(false);
                            }
                        }
                    });
                }else {
                    // Items are converted here into a local list. mDatas itself is only changed
                    // inside the runnable, on the same thread where the adapter reads it.
                    final List<MusicContentInfo> items = new ArrayList<>();
                    for(int i = 0 ;i<list.size() ;i++){
                        SearchSonglistResultBean.ListBean bean = list.get(i);
                        MusicContentInfo musicContentInfo = new MusicContentInfo();
                        musicContentInfo.parseSearchSonglistBean(bean);
                        items.add(musicContentInfo);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDatas.addAll(items);
                            // "from" is an item offset: the next onLoadMore starts after these items.
                            offset += list.size();
                            mAdapter.notifyDataSetChanged();
                            if (xrecyclerview != null) {
                                xrecyclerview.loadMoreComplete();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Needs xrecyclerview already injected. Pull-to-refresh is off, so onRefresh only logs, and
     * onLoadMore is the only way later batches are requested.
     */
    private void initView() {
        xrecyclerview.setRefreshProgressStyle(17);
        xrecyclerview.setLoadingMoreProgressStyle(8);
        xrecyclerview.setPullRefreshEnabled(false);//关闭下拉刷新

        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ----------");

            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: -----------");
                try {
                    initData(offset, searchWord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //设置每行item的间距
        xrecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 1)));
        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);

    }

    /**
     * RecyclerView 适配器
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.walking_book_search_list_item, parent, false);
            return new MyRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder,final int position) {
            MusicContentInfo info = mDatas.get(position);
            // The listener captures the position at bind time, so a click opens the item that sat
            // at that index when the row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }
            });
            // Shows icon_no_pic while the poster loads and if it fails to load. The more button is
            // hidden on every row.
            Glide.with(getActivity()).load(mDatas.get(position).getPoster()).error(R.drawable.icon_no_pic).placeholder(R.drawable.icon_no_pic).into(holder.ivIcon);
            holder.tvName.setText(mDatas.get(position).getTitle());
            holder.tvIntroduce.setText(mDatas.get(position).getSubTitle());
            holder.ivMore.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

    }


    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvIntroduce;
        ImageView ivIcon ;
        ImageView ivMore;
        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            tvIntroduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

    /**
     * Copies title, id, source, poster, type and tag from the clicked item into an HTSongMenuInfo.
     * Its JSON form is passed as the musicinfo extra. It calls getContext(), so it relies on the
     * fragment being attached when the row is tapped.
     */
    private void onViewItemClick(int position) {
        MusicContentInfo musicContentInfo = mDatas.get(position);
        Intent intent = new Intent(getContext(),MusicDataListActivity.class);

        HTSongMenuInfo htSongMenuInfo = new HTSongMenuInfo();
        htSongMenuInfo.setTitle(musicContentInfo.getTitle());
        htSongMenuInfo.setId(musicContentInfo.getId());
        htSongMenuInfo.setSource(musicContentInfo.getSource());
        htSongMenuInfo.setPoster(musicContentInfo.getPoster());
        htSongMenuInfo.setType(musicContentInfo.getSongType());
        htSongMenuInfo.setTag(musicContentInfo.getTag());
        intent.putExtra("musicinfo",htSongMenuInfo.toSimpleJson().toString());
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // After reset, the injected views are null, while mAdapter, mDatas and offset remain on
        // the fragment.
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
