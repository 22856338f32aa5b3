/*
 * Shows the chat history of the device whose id is stored in user preferences, as query and reply
 * bubbles in a pull-to-refresh list. onCreate injects the views, sets up the list and adapter,
 * then fetches the newest page. Scrolling to the end fetches the newest page again and appends
 * rows, while pulling down fetches the page older than the top row and prepends it. Each request
 * goes through OkHttpUtils, and its callback hops to the UI thread to parse the JSON, skip rows
 * whose id is already listed, end the list's spinner and redraw. mDataList is the single store
 * that both loaders change and the adapter reads.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DevFeedsBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FeedsActivity extends HTBaseActivity {
    /**
     * Kept as a field so the anonymous callbacks below can reach the activity, both for
     * runOnUiThread and as the Context for inflating and Glide.
     */
    private Activity mActivity = this;
    private static final String TAG = "FeedsActivity";
    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    private MyRecyclerAdapter mAdapter;
    /**
     * Rows in display order, top first; created by the first initDataNew call and only changed
     * inside runOnUiThread runnables.
     */
    private ArrayList<DevFeedsBean.ModelsBean> mDataList;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
        // Views must be injected before initView touches xrecyclerview, and the adapter set there
        // must exist before initDataNew's reply calls notifyDataSetChanged.
        ButterKnife.inject(this);
        initView();
        initDataNew(10);
    }

    private void initView() {
        /**
         * 设置标题
         */
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        // The title shows the name of the device whose id is stored in preferences; the same id
        // scopes every feed request below.
        String dname = IHTUserMng.getInstance().getUserDeviceById(did).dname;
        setTitle(5, dname);

        xrecyclerview.setRefreshProgressStyle(17);
        xrecyclerview.setLoadingMoreProgressStyle(8);
        xrecyclerview.setLoadingMoreEnabled(true);
        // Both directions request pages of 10; each path must end its own spinner, refreshComplete
        // or loadMoreComplete, on every outcome, which the loaders below do.
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ----------");
                //加载更早的聊天纪录
                initDataHistory(10);
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: -----------");
                //加载最新的聊天纪录
                initDataNew(10);
            }
        });
        xrecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));

        //设置item间距
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 20)));
        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);
    }

    private void initDataNew(int pageSize) {
        // Created lazily on the first call; initDataHistory and the adapter use mDataList without
        // a null check, so onCreate calls this before any refresh can start.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        /**
         * 获取最新的聊天纪录
         */
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        String feedlistUrl = HTApi.DEVICE_FEEDLIST_GET_API.url();
        // The device id and page size go in under the keys did and pageSize; unlike the history
        // request, no id key is added here.
        feedlistUrl = XLanvitiaCom.checkUrlKeyValue(feedlistUrl, "did", "" + did);
        feedlistUrl = XLanvitiaCom.checkUrlKeyValue(feedlistUrl, "pageSize", "" + pageSize);
        Log.d(TAG, "initDataNew: request url is " + feedlistUrl);
        OkHttpUtils.doGETRequest(feedlistUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "initDataNew: request failed", e);
                // OkHttp calls back off the UI thread, so the spinner is stopped through
                // runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xrecyclerview.loadMoreComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here on the network thread; only the resulting string is
                // handed to the UI thread.
                final String resultJson = response.body().string();
                Log.d(TAG, "onResponse: reuslt -->" + resultJson);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DevFeedsBean devFeedsBean = parseFeeds(resultJson);
                            if (devFeedsBean != null && devFeedsBean.isIs_success()) {
                                List<DevFeedsBean.ModelsBean> modelsBeanList = devFeedsBean.getModels();
                                // Walks the reply from last to first while appending, so the
                                // reply's order is reversed on screen: models [a, b, c] are added
                                // as c, b, a after the existing rows.
                                for (int i = modelsBeanList.size() - 1; i >= 0; i--) {
                                    DevFeedsBean.ModelsBean modelsBean = modelsBeanList.get(i);
                                    /**
                                     * 判断历史纪录中是否已经有这一条纪录了；
                                     */
                                    boolean isexist = isExist(modelsBean);
                                    // isExist also sees rows added earlier in this same loop, so
                                    // an id repeated within one reply is kept once.
                                    if (!isexist) {
                                        mDataList.add(modelsBean);
                                    }
                                }

                                xrecyclerview.loadMoreComplete();
                                // Redraws the whole list, since rows were added at the end but the
                                // number of new ones is not tracked.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Also reached when parseFeeds returns null for a non-JSON body;
                                // the footer spinner is still stopped so loading can be tried
                                // again.
                                Log.e(TAG, "onResponse: 服务器返回对话流失败");
                                xrecyclerview.loadMoreComplete();
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean isExist(DevFeedsBean.ModelsBean modelsBean) {
        boolean isexist = false;
        // Linear scan by id over every listed row without stopping early; the result is true if
        // any row matches, so each loaded page costs its size times the list size in string
        // compares.
        for (int j = 0; j < mDataList.size(); j++) {
            if (modelsBean.getId().equals(mDataList.get(j).getId())) {
                isexist = true;
            }
        }
        return isexist;
    }

    /**
     * Only ends the refresh while mDataList is empty, because the anchor for the older page is
     * taken from its first row.
     */
    private void initDataHistory(int pageSize) {
        if (mDataList.size() > 0) {
            // The top row's id is sent as the anchor for the page before it, alongside did and
            // pageSize as in initDataNew.
            String id = mDataList.get(0).getId();
            long did = IHTPreferencesUser.getInstance().getMotifyDid();
            String feedlistUrl = HTApi.DEVICE_FEEDLIST_GET_API.url();
            feedlistUrl = XLanvitiaCom.checkUrlKeyValue(feedlistUrl, "id", id);
            feedlistUrl = XLanvitiaCom.checkUrlKeyValue(feedlistUrl, "did", "" + did);
            feedlistUrl = XLanvitiaCom.checkUrlKeyValue(feedlistUrl, "pageSize", "" + pageSize);
            Log.d(TAG, "initDataHistory: request url is " + feedlistUrl);
            OkHttpUtils.doGETRequest(feedlistUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "initDataHistory: request failed", e);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xrecyclerview.refreshComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String resultJson = response.body().string();
                    Log.d(TAG, "onResponse: reuslt -->" + resultJson);
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DevFeedsBean devFeedsBean = parseFeeds(resultJson);
                                if (devFeedsBean != null && devFeedsBean.isIs_success()) {
                                    List<DevFeedsBean.ModelsBean> modelsBeanList = devFeedsBean.getModels();
                                    // Iterates forward but inserts each new row at index 0, so the
                                    // page lands above the old rows in reverse order: models [a,
                                    // b, c] before [x] give [c, b, a, x].
                                    for (int i = 0; i < modelsBeanList.size(); i++) {
                                        DevFeedsBean.ModelsBean modelsBean = modelsBeanList.get(i);
                                        /**
                                         * 判断历史纪录中是否已经有这一条纪录了；
                                         */
                                        boolean isexist = isExist(modelsBean);
                                        if (!isexist) {
                                            mDataList.add(0, modelsBean);
                                        }
                                    }

                                    xrecyclerview.refreshComplete();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(TAG, "onResponse: 服务器返回对话流失败");
                                    // A failed parse or is_success false still ends the pull-down
                                    // spinner so the header does not stay stuck.
                                    xrecyclerview.refreshComplete();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With nothing to anchor on, the refresh ends at once without a request.
            xrecyclerview.refreshComplete();
        }
    }

    /** The feeds page, or null when the reply is not its JSON (an error page, an empty body). */
    private static DevFeedsBean parseFeeds(String json) {
        // A fresh Gson is used per call; both callers treat a null page the same as is_success
        // false.
        try {
            return new Gson().fromJson(json, DevFeedsBean.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "onResponse: ", e);
            return null;
        }
    }

    /**
     * Holds the row views of box_feeds_item: a time line, a skill name, the right-side bubble with
     * the query text and its avatar, and the left-side bubble with the reply text and device
     * avatar.
     */
    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvFeedTime;
        TextView tvFeedSkillName;

        View ViewRight;
        TextView tvContentRight;
        ImageView ivHeadRight;

        View ViewLeft;
        ImageView ivHeadLeft;
        TextView tvContentLeft;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            ViewLeft = itemView.findViewById(R.id.ll_left);
            ViewRight = itemView.findViewById(R.id.ll_right);

            tvFeedTime = (TextView) itemView.findViewById(R.id.tv_feed_time);
            tvFeedSkillName = (TextView) itemView.findViewById(R.id.tv_feed_skillname);
            tvContentRight = (TextView) itemView.findViewById(R.id.tv_content_right);
            ivHeadRight = (ImageView) itemView.findViewById(R.id.iv_head_right);
            ivHeadLeft = (ImageView) itemView.findViewById(R.id.iv_head_left);
            tvContentLeft = (TextView) itemView.findViewById(R.id.tv_content_left);
        }
    }

    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.box_feeds_item, parent, false);
            return new MyRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
            // Every optional part below is set in both branches because holders are recycled: a
            // reply-only row reusing a holder that showed a query would otherwise keep the old
            // query bubble visible.
            DevFeedsBean.ModelsBean bean = mDataList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            String reply = bean.getReply();
            String query = bean.getQuery();
            String queryTime = bean.getQueryTime();
            String skillName = bean.getSkillName();

            if (queryTime == null || queryTime.isEmpty()) {
                holder.tvFeedTime.setVisibility(View.GONE);
            } else {
                holder.tvFeedTime.setVisibility(View.VISIBLE);
                holder.tvFeedTime.setText(queryTime);
            }

            if (skillName == null || skillName.isEmpty()) {
                holder.tvFeedSkillName.setVisibility(View.GONE);
            } else {
                holder.tvFeedSkillName.setVisibility(View.VISIBLE);
                holder.tvFeedSkillName.setText(skillName);
            }

            if (query == null || query.isEmpty()) {
                //加载的为服务器返回的消息
                holder.ViewRight.setVisibility(View.GONE);
            } else {
                holder.tvContentRight.setText(query);
                holder.ViewRight.setVisibility(View.VISIBLE);
            }

            if (reply == null || reply.isEmpty()) {
                //adapter会循环利用view，所以需要这一句ViewLeft出现又消失
                holder.ViewLeft.setVisibility(View.GONE);
            } else {
                holder.ViewLeft.setVisibility(View.VISIBLE);
                holder.tvContentLeft.setText(reply);
                long did = IHTPreferencesUser.getInstance().getMotifyDid();
                // The avatar comes from the current device's type image and is looked up on every
                // bind, so all reply rows show the same picture.
                String timage = IHTUserMng.getInstance().getUserDeviceById(did).type.timage;

                // The same drawable stands in while loading and on failure, so a missing or broken
                // image URL still shows the default icon.
                Glide.with(mActivity)
                        .load(timage)
                        .placeholder(R.drawable.icon_no_pic_long)
                        .error(R.drawable.icon_no_pic_long)
                        .into(holder.ivHeadLeft);
            }
        }

        @Override
        public int getItemCount() {
            // The count follows mDataList directly, so every change to it must be followed by a
            // notify call on the UI thread, as both loaders do.
            return mDataList.size();
        }
    }
}
