/*
 * Shows singer search results in a list that fetches more pages as the user scrolls. onCreateView
 * binds the views, sets up the list and adapter, and then posts the first search. Each load-more
 * event posts another search with the current offset. The items in a reply are converted inside
 * runOnUiThread, appended to mDatas and shown, and an empty page turns load-more off. Tapping a
 * row opens MusicDataListActivity and passes that row's data as a JSON string.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.telteza.soundbox.bean.SearchSingerResultBean;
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

public class SearchSingerFragment extends Fragment {

    private static final String TAG = "SearchSingerFragment";
    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    @InjectView(R.id.relative)
    RelativeLayout relative;
    /**
     * The activity captured in onCreateView; it serves as the context for the layout manager, the
     * row spacing and row inflation.
     */
    private Context mActivity;
    /**
     * Every row loaded so far, in load order. It is created by initData and only ever appended to,
     * so adapter positions index straight into it.
     */
    private List<MusicContentInfo> mDatas;
    /**
     * Item offset sent as the "from" query value. It starts at 0 and advances by the page's items
     * only after a page that returned at least one result.
     */
    private int offset=0;
    /**
     * Sent as singer_name in every request; setSearchWord replaces it for the requests that
     * follow.
     */
    private String searchWord="周杰伦";
    private MyRecyclerAdapter mAdapter;

    public SearchSingerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_singer, container, false);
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
     * Only replaces the word. It starts no request and leaves offset and mDatas as they are.
     */
    public void setSearchWord(String searchWord){
        this.searchWord=searchWord;
    }

    /**
     * Posts one search. The page argument is the item offset, which goes into the URL as the from
     * value, and the word goes into a JSON body under singer_name. While the fragment is attached
     * and its view exists, every outcome ends in loadMoreComplete, so the load-more footer stops
     * spinning.
     */
    private void initData(int page, String searchWord) throws JSONException {
        if (mDatas==null){
            mDatas=new ArrayList<>();
        }
        String musicUrl = HTApi.HT_MUSIC_SEARCH_SINGER.musicUrl();
        musicUrl = XLanvitiaCom.checkUrlKeyValue(musicUrl, "from", "" + page);
        JSONObject object=new JSONObject();
        object.put("singer_name",searchWord);
        String paramJson=object.toString();
        Log.d(TAG,"initData: request url is "+musicUrl+" paramJson is "+paramJson);
        OkHttpUtils.doPostRequest_(musicUrl, paramJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG,"onFailure: "+e);
                finishLoadMore();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole reply as text. A Gson parse error is only logged and leaves the
                // bean null.
                String resultJson=response.body().string();
                Log.d(TAG,"onResponse: result "+resultJson);
                Gson gson=new Gson();
                SearchSingerResultBean searchSingerResultBean=null;
                try {
                    searchSingerResultBean=gson.fromJson(resultJson, SearchSingerResultBean.class);
                } catch (JsonParseException e) {
                    Log.e(TAG,"onResponse: parse failed "+e);
                }
                // A null bean or a reply without a list counts as a failed load. The footer is
                // stopped, but load-more stays enabled and offset is unchanged, so the next scroll
                // asks for the same items again.
                final List<SearchSingerResultBean.ListBean> list=searchSingerResultBean==null?null:searchSingerResultBean.getList();
                if(list==null){
                    finishLoadMore();
                    return;
                }
                // A reply that arrives after the fragment is detached has no activity to post to,
                // so it is dropped.
                final Activity activity=getActivity();
                if(activity==null){
                    return;
                }
                // A non-empty page is appended and advances offset. For example, 20 items on the
                // first page move offset from 0 to 20, and the next request then uses 20 as from.
                if(!list.isEmpty()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ButterKnife.reset in onDestroyView nulls the bound views, so a reply
                            // that lands after the view is gone is ignored and leaves mDatas and
                            // offset untouched.
                            if(xrecyclerview==null){
                                return;
                            }
                            // Each bean becomes a MusicContentInfo appended after the existing
                            // rows, so earlier positions keep pointing at the same items.
                            for (int i=0 ;i<list.size();i++){
                                 SearchSingerResultBean.ListBean bean=list.get(i);
                                MusicContentInfo musicContentInfo=new MusicContentInfo();
                                musicContentInfo.parseSearchSingerBean(bean);
                                mDatas.add(musicContentInfo);
                            }
                            // "from" is an item offset: the next onLoadMore starts after these items.
                            offset += list.size();
                            xrecyclerview.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(xrecyclerview==null){
                                return;
                            }
                            // An empty page marks the end of the results: a toast is shown, the
                            // footer stops and load-more is switched off.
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
     * Stops the load-more footer after a failed or unusable reply. It does nothing when the
     * fragment is detached or the view has been reset.
     */
    private void finishLoadMore() {
        Activity activity=getActivity();
        if(activity==null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(xrecyclerview!=null){
                    xrecyclerview.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Must run after ButterKnife.inject, because every call here goes through xrecyclerview.
     * Pull-to-refresh is turned off, so onLoadMore is the only thing that issues requests after
     * the first one, and onRefresh only logs.
     */
    private void initView() {
        // progress indicator styles for refresh and load-more
        xrecyclerview.setRefreshProgressStyle(17);
        xrecyclerview.setLoadingMoreProgressStyle(8);
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG,"onRefresh: ----------" );
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG,"onLoadMore: -----------" );
                try {
                    // Passes the current offset, which grows only after a non-empty page, so a
                    // retry after a failure repeats the same request.
                    initData(offset,searchWord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        xrecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // Adds one dp of space between rows, converted to pixels for this screen.
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 1)));
        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);
    }




    /**
     * Copies the tapped row's title, id, source, poster, song type and tag into an HTSongMenuInfo.
     * It then starts MusicDataListActivity with that info serialized by toSimpleJson under the
     * musicinfo extra.
     */
    private void onViewItemClick(int position) {
        MusicContentInfo musicContentInfo=mDatas.get(position);
        Intent intent=new Intent(getContext(), MusicDataListActivity.class);
        HTSongMenuInfo htSongMenuInfo=new HTSongMenuInfo();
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
        super.onDestroyView();
        // From here on xrecyclerview and relative are null until the view is created again.
        ButterKnife.reset(this);
    }

    /**
     * Adapter over mDatas, with one row per entry in the same order.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.singer_search_fragment_list_item, parent, false);
            return new MyRecyclerViewHolder(view);
        }

        /**
         * The click listener captures the bound position and hands it to onViewItemClick, which
         * reads mDatas at that index. Glide loads the poster and shows icon_no_pic while loading
         * and on error. The more icon is hidden on every row.
         */
        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            final MusicContentInfo info=mDatas.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }
            });
            Glide.with(getActivity())
                    .load(mDatas.get(position).getPoster())
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.ivIcon);
            holder.tvName.setText(mDatas.get(position).getTitle());
            holder.ivMore.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Depends on initData having created mDatas; onCreateView calls initData right after
            // initView attaches this adapter.
            return mDatas.size();
        }
    }

    /**
     * Holds one row's name, icon and more views, looked up once per inflated row.
     */
    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivMore;
        ImageView ivIcon;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.civ_icon);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

}
