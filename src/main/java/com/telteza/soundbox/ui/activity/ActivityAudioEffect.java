/*
 * Lists sound effects from a server in a four-column pull-to-refresh grid and sends the chosen
 * effect's voice URL to the current device. onCreate binds the view, sets up the grid and adapter
 * in initView, then fetches in initData. The same fetch runs on each pull-down. The OkHttp
 * callback parses the JSON with Gson and posts to the UI thread, where the contents of mDatas, the
 * one list the adapter reads, are replaced. Tapping an item looks up the device by its stored did,
 * then either sends the command or shows an offline toast.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.AudioEffectBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ActivityAudioEffect extends HTBaseActivity {
    private static final String TAG = "ActivityAudioEffect";
    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    /**
     * Created once in initData and never reassigned, so the adapter reads the same list object
     * across refreshes.
     */
    private List<AudioEffectBean.ListsBean> mDatas;
    private MyRecyclerAdapter mAdapter;
    /**
     * Serves as the Context for toasts, inflation, Glide and runOnUiThread in the callbacks and
     * the adapter.
     */
    private Activity mActivity = ActivityAudioEffect.this;

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_effect);
        ButterKnife.inject(this);
        setTitle(0, "音效");
        // initView must come first because it creates mAdapter, which the posted response handler
        // calls notifyDataSetChanged on.
        initView();
        initData();
    }




    /**
     * Runs on create and on every pull-to-refresh; the list is cleared when the response arrives,
     * so each response replaces the old items instead of appending.
     */
    private void initData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        String url = HTApi.DEVICE_AUDIO_EFFECT.managerUrl();
        Log.d(TAG, "initData: request sound effect url is "+url);
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the refresh spinner is stopped and a toast is shown, while the items
                // already listed are kept.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xrecyclerview.refreshComplete();
                        ToastSNS.show(mActivity, "加载数据失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultJson = response.body().string();
                Gson gson = new Gson();
                // Gson maps the whole JSON onto AudioEffectBean, and only its lists field is used
                // here.
                AudioEffectBean audioEffectBean = gson.fromJson(resultJson, AudioEffectBean.class);
                final List<AudioEffectBean.ListsBean> lists = audioEffectBean.getLists();
                /**
                 * 完成后，调用 xrecyclerview.refreshComplete实现结束刷新
                 */
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list the adapter reads changes only here, on the UI thread. A null
                        // or empty list leaves mDatas empty, but refreshComplete still runs, so
                        // the spinner stops.
                        mDatas.clear();
                        if (lists != null && !lists.isEmpty()){
                            mDatas.addAll(lists);
                        }
                        xrecyclerview.refreshComplete();
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

    }

    private void initView() {
        //设置刷新样式
        xrecyclerview.setRefreshProgressStyle(17);
        xrecyclerview.setLoadingMoreProgressStyle(8);
        // With load-more turned off, only pull-to-refresh and onCreate trigger a fetch, so
        // onLoadMore has nothing to do.
        xrecyclerview.setLoadingMoreEnabled(false);
        //下拉刷新加载更多监听
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ----------");

                initData();
            }
            @Override
            public void onLoadMore() {
                //could be empty
                Log.d(TAG, "onLoadMore: -----------");

            }
        });

        //使用 4列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,4);
        // Items fill rows of four from top to bottom. For example, 10 effects take three rows,
        // with two items in the last row.
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        xrecyclerview.setLayoutManager(gridLayoutManager);
        //为item 设置边距
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity,20)));

        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);


    }

    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.box_audio_effect_item, parent, false);
            return new MyRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            AudioEffectBean.ListsBean bean = mDatas.get(position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Uses the position captured at bind time. notifyDataSetChanged rebinds every
                   // visible item after a refresh, so the captured value tracks the new list.
                   onViewItemClick(position);
                }
            });

            String image = bean.getImage();
            // Glide shows the placeholder while the image loads and the same drawable if loading
            // fails.
            Glide.with(mActivity).load(image).placeholder(R.drawable.icon_no_pic_long).error(R.drawable.icon_no_pic_long).into(holder.imageView);
            String title = bean.getName();
            // A missing name shows as an empty title.
            holder.tvTitle.setText(title == null?"":title);

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    private void onViewItemClick(int position) {
        // The target device comes from the did stored in user preferences, not from the list item.
        // A null result from getDeviceByDid is reported as offline.
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        FplayDevice mCurrentDevice = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);

        String voice_url = mDatas.get(position).getVoice();
        if (mCurrentDevice != null) {

            // The voice URL is sent as it stands. The toast only confirms that the command was
            // issued, not that it played.
            mCurrentDevice.cmdAudioEffect(voice_url);
            ToastSNS.show(mActivity,"已发送");
        } else {
            ToastSNS.show(mActivity,getResources().getString(R.string.device_offline));
        }
    }

    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvTitle;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);

            // Both child views are looked up once per holder, so binding does not search the
            // item's view tree each time.
            imageView =  (ImageView)itemView.findViewById(R.id.iv_head);
            tvTitle =  (TextView)itemView.findViewById(R.id.tv_title);
        }
    }
    @Override
    void onServiceBinded() {

    }
}
