/*
 * Shows audiobook search results in a list that loads further batches as the user scrolls to its
 * end. onCreateView binds the views, and initView sets up the XRecyclerView's load-more listener
 * and adapter. initData posts the search term together with the current offset. Replies are parsed
 * into the same SearchSonglistResultBean type that song-sheet search uses. Each non-empty batch is
 * appended to mDatas on the UI thread while offset grows by its size. Network errors and unusable
 * replies go through finishLoading, an empty batch ends paging, and tapping a row opens
 * MusicDataListActivity.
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
 * 有声书搜索的fragment
 */
public class SearchTalkbookFragment extends Fragment{
    /**
     * Audiobook search results are paged like the song list: each request appends the items from offset to
     * mDatas, which is never cleared here.
     */
    private static final String TAG = "SearchTalkbookFragment";
    /**
     * Set in onCreateView before initView. It is used for inflation, the layout manager and the
     * spacing decoration.
     */
    private Context mActivity;

    /**
     * Injected by ButterKnife.inject and nulled by ButterKnife.reset in onDestroyView. Each UI
     * runnable returns early when it is null, because a reply can outlive the view.
     */
    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    @InjectView(R.id.relative)
    RelativeLayout relative;

    private MyRecyclerAdapter mAdapter;
    /**
     * Created by initData before the list's first layout, then only grown inside runOnUiThread
     * blocks. getItemCount and onBindViewHolder read it.
     */
    private List<MusicContentInfo> mDatas;

    /**
     * Item offset sent as from. It moves only when a non-empty batch is added; for example, 0
     * becomes 20 after a 20-item reply.
     */
    private int offset = 0;
    private String searchWord = "周杰伦";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_talkbook,container,false);
        ButterKnife.inject(this, view);
        mActivity = getActivity();
        initView();
        try {
            // When the view is rebuilt, offset and mDatas survive, so this fetch appends after the
            // items already loaded.
            initData(offset , searchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Only stores the term. mDatas and offset keep their values, and no request is sent until the
     * next initData call.
     */
    public void setSearchWord(String searchWord){
        this.searchWord = searchWord;
    }

    /**
     * The page argument carries the item offset. The body holds the term under sheet_name, and
     * page is added to the audiobook search URL under the key from.
     */
    private void initData(int page ,String searchWord ) throws JSONException {
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }

        String musicUrl = HTApi.HT_MUSIC_SEARCH_TAILKBOOK.musicUrl();
        musicUrl = XLanvitiaCom.checkUrlKeyValue(musicUrl,"from",page +"");

        JSONObject object = new JSONObject();
        object.put("sheet_name", searchWord);
        String paramJson = object.toString();
        Log.d(TAG, "initData: request url is " +musicUrl +" paramJson is "+paramJson);
        OkHttpUtils.doPostRequest_(musicUrl, paramJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error is logged and the spinner stops. offset is unchanged, so the next
                // load-more asks for the same batch.
                Log.e(TAG, "onFailure: ", e);
                finishLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result " + resultJson);
                Gson gson = new Gson();
                SearchSonglistResultBean searchSonglistResultBean;
                try {
                    // Gson returns null for an empty body and throws JsonParseException for
                    // malformed JSON. Both become null and are handled by the check below.
                    searchSonglistResultBean = gson.fromJson(resultJson,SearchSonglistResultBean.class);
                } catch (JsonParseException e) {
                    searchSonglistResultBean = null;
                }
                if (searchSonglistResultBean == null || searchSonglistResultBean.getList() == null) {
                    // A reply without a list is reported the same way as a network failure.
                    finishLoading();
                    return;
                }
                List<SearchSonglistResultBean.ListBean> list = searchSonglistResultBean.getList();
                final Activity activity = getActivity();
                // If the fragment is detached, the batch is dropped and offset is not advanced.
                if (activity == null) {
                    return;
                }
                // An empty batch ends paging: the spinner stops and load-more is switched off.
                if(list.isEmpty()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (xrecyclerview == null) {
                                return;
                            }
                            ToastSNS.show(activity,"加载完毕");
                            xrecyclerview.loadMoreComplete();
                            xrecyclerview.setLoadingMoreEnabled(false);
                        }
                    });
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the view is gone, the batch is discarded before any item is
                            // added, so mDatas and offset stay in step.
                            if (xrecyclerview == null) {
                                return;
                            }
                            // Conversion runs here on the UI thread, adding straight into mDatas,
                            // which the adapter reads on the same thread.
                            for(int i = 0 ;i<list.size() ;i++){
                                SearchSonglistResultBean.ListBean bean = list.get(i);
                                MusicContentInfo musicContentInfo = new MusicContentInfo();
                                musicContentInfo.parseSearchSonglistBean(bean);
                                mDatas.add(musicContentInfo);
                            }
                            // "from" is an item offset: the next onLoadMore starts after these items.
                            offset += list.size();
                            xrecyclerview.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }


            }
        });

    }

    /**
     * Shared by network failures and unusable replies. It shows a toast and stops the spinner but
     * leaves load-more enabled, so scrolling to the end retries the same offset. It does nothing
     * if the fragment is detached or its view is destroyed.
     */
    private void finishLoading() {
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

    /**
     * Needs xrecyclerview already injected. Pull-to-refresh is off, so onRefresh only logs, and
     * onLoadMore passes the current offset to fetch the next batch.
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
                    initData(offset,searchWord);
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
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            MusicContentInfo info = mDatas.get(position);
            // The position captured at bind time decides which item a click opens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }
            });
            // icon_no_pic is shown while the poster loads and when loading fails. The more button
            // is hidden for every row.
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
     * Builds an HTSongMenuInfo from the tapped item's fields and sends its JSON form as the
     * musicinfo extra to MusicDataListActivity. It uses getContext(), so the fragment must still
     * be attached.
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
        // After reset, the injected views are null while mAdapter, mDatas and offset remain on the
        // fragment.
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
