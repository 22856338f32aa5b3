/*
 * Shows the folders on the memory card of the device picked in user preferences, and opens a
 * folder's song list on tap. onCreate sets the layout, binds the recycler view, configures it and
 * then sends the device two queries; replies come back through onFplayDeviceMsg. A 406 reply is
 * parsed with Gson, converted into MusicContentInfo rows on a copy of mDatas, and swapped into
 * mDatas on the UI thread before the adapter is notified. The message listener registered on the
 * device is removed again in onDestroy.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.headend.api.parser.MusicContentInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DeviceTFFileListBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.SDCardFragment;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFilesLocalTF extends HTBaseActivity implements OnFplayDevice {

    @InjectView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    /**
     * Backing list for the adapter, one row per folder; created in initData and refilled only on
     * the UI thread.
     */
    private List<MusicContentInfo> mDatas;
    private MyRecyclerAdapter mAdapter;
    /**
     * Device this page listens to; stays null when no device matched the stored did, and onDestroy
     * then skips removal.
     */
    private FplayDevice mDevice;

    private Context mActivity = this;

    private static final String TAG = "BoxTFFileListLocal";

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_tflocal);
        // Must follow setContentView, since the view lookup searches the layout just set.
        ButterKnife.inject(this);

        setTitle(0, "本地文件");

        // initView runs first so mAdapter exists before any device reply calls
        // notifyDataSetChanged.
        initView();
        initData();
    }

    private void initView() {

        // Pull refresh and load more are off; rows come only from the device's 406 reply.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLoadingMoreEnabled(false);
        xrecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置item间分割线, 1dip
        xrecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mActivity, 1)));

        mAdapter = new MyRecyclerAdapter();
        xrecyclerview.setAdapter(mAdapter);
    }

    /**
     * 初始化命令
     */
    private void initData() {
        // The first call creates the list and later calls empty it, so getItemCount never reads
        // null.
        if (mDatas == null)
            mDatas = new ArrayList<>();
        else
            mDatas.clear();

        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        // If no device matches, nothing is queried and the list stays empty.
        FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(motifyDid);
        if (dev != null) {
            // The listener is registered before the commands go out so their replies reach this
            // page.
            dev.registerMsgListener(this);
            mDevice = dev;
            dev.cmdQueryLocalFileList();//406当前本地文件列表
            // Its 402 reply is only logged in onFplayDeviceMsg.
            dev.cmdQueryLocalList(0, 9);//402
        }
    }

    @Override
    protected void onDestroy() {
        // A closed folder page stops taking the device's 406 replies.
        if (mDevice != null) {
            mDevice.removeMsgListener(this);
        }
        super.onDestroy();
    }


    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyRecyclerViewHolder> {

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.box_sd_file_item, parent, false);
            return new MyRecyclerViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
            final MusicContentInfo data = mDatas.get(position);

            //为每一项设置 点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewItemClick(position);
                }
            });
            //设置 标题 /or_name  和 count
            holder.tvTitle.setText("/".equals(data.getTitle()) ? "根目录" : data.getTitle());
            // Skipped when the item layout has no tv_count view.
            if (null != holder.tvSubtitle)
                holder.tvSubtitle.setText("共" + data.getSubTitle() + "首");
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView tvTitle;
            TextView tvSubtitle;

            public MyRecyclerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_sd_card);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_dev_name);
                tvSubtitle = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }
    }


    @Override
    public void onFplayDeviceMsg(String msg, long fromdid) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // optInt yields 0 when action is missing or not numeric, so such messages match
            // neither branch.
            int anInt = jsonObject.optInt("action");
            if (anInt == 402) {//收件的是在线列表命令，跳过不处理
                LogUtils.i(SDCardFragment.class, "-->402" + msg);
            } else if (anInt == 406) {//命令的sd卡文件目录列表

                LogUtils.i(ActivityFilesLocalTF.class, "-->406 " + msg);
                //使用GSON
                Gson gson = new Gson();
                //json字符串转成javabean
                DeviceTFFileListBean deviceTFFileListBean = gson.fromJson(msg, DeviceTFFileListBean.class);
                List<DeviceTFFileListBean.ListsBean> lists = deviceTFFileListBean.getLists();
                // Works on a copy so that mDatas, which the adapter reads on the UI thread, is not
                // changed outside the UI thread.
                final List<MusicContentInfo> newDatas = new ArrayList<>(mDatas);
                MusicParser.parseDevSDFileBean(lists, newDatas);
                Log.d(TAG, "onFplayDeviceMsg: 更新数据 " + newDatas.size());
                //更新数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDatas.clear();
                        mDatas.addAll(newDatas);
                        // An empty result shows a toast instead of notifying the adapter.
                        if (mDatas.size() > 0)
                            mAdapter.notifyDataSetChanged();
                        else
                            ToastSNS.show(mActivity, "当前设备无内存卡内容");
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON ends here; any other failure in parsing or conversion goes to the
            // next catch, and in both cases mDatas is left as it was.
            LogUtils.d(ActivityFilesLocalTF.class, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "onFplayDeviceMsg: " + e.getMessage());
        }
    }

    /**
     * RecyclerView的ItemView的点击事件
     *
     * @param position
     */
    private void onViewItemClick(int position) {
        Log.d(TAG, "onViewItemClick: data is " + mDatas.get(position).toString());
        String subTitle = mDatas.get(position).getSubTitle();
        // The subtitle is the same value shown as the song count; "0" only shows a toast, and any
        // other value opens the folder.
        if ("0".equals(subTitle)) {
            ToastSNS.show(mActivity, "当前文件无内容");
        } else {
            //进入二级目录列表 ActivitySongsLocalTF
            Intent intent = new Intent(this, ActivitySongsLocalTF.class);
            // The folder's id_ and title travel to the next page as extras under these keys.
            intent.putExtra("deviceChannelID", mDatas.get(position).id_);
            intent.putExtra("deviceChannelTitle", mDatas.get(position).title);
            startActivity(intent);
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }
}
