/*
 * Shows the members of the device selected in user preferences: the current user's avatar, name
 * and role in a header, a QR code of the device id, and a pull-to-refresh list of all members.
 * initData asks the server for the member list and, on the UI thread, replaces the shared mDatas
 * list and finds the current user to set the header and currentAccountMain. The adapter reads both
 * mDatas and currentAccountMain when binding rows. An unbind button appears on each row only when
 * the current user is an admin. A tap on it sends a delete request and removes that member locally
 * once the server succeeds.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTDeviceMemebers;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DeviceMemberBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeviceMember extends HTBaseActivity {

    /**
     * One list instance shared with the adapter. It is created once and then refilled in place, so
     * the adapter always reads the current contents.
     */
    private List<DeviceMemberBean.UsersBean> mDatas;

    private MyAdapter mAdapter;
    private Context mContex=this;
    /**
     * True when the logged-in user is an admin of this device. onBindViewHolder uses it to choose
     * between showing the unbind control and showing the admin flag.
     */
    private boolean currentAccountMain = false;

    @InjectView(R.id.iv_head_dev_main_memeber)
    ImageView ivHeadDevMainMemeber;
    @InjectView(R.id.tv_name_dev_main_memeber)
    TextView tvNameDevMainMemeber;
    @InjectView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @InjectView(R.id.recyclerview)
    RecyclerView recyclerview;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @InjectView(R.id.tv_flag_dev_main_memeber)
    TextView tvFlagDevMainMemeber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_member);
        // Injection must come before initData and initView, because both reach the injected views.
        ButterKnife.inject(this);
        setTitle(0,"设备成员");
        initData();
        initView();
    }

    private void initView() {
        setDevQrcode();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //初始化数据
                initData();
            }
        });
        mAdapter = new MyAdapter();
        recyclerview.setLayoutManager(new LinearLayoutManager(mContex));
        recyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContex, 10)));
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Encodes the selected device's devid into a 400x400 QR bitmap with the launcher icon drawn in
     * the middle. When the device id is not found among the user's devices, a fixed fallback text
     * is encoded instead.
     */
    private void setDevQrcode() {
        long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();
        HTDeviceInfo htDeviceInfo = IHTUserMng.getInstance().getUserDeviceById(motifyDid);
        String textContent = "我最帅";
        if (htDeviceInfo != null) {
            textContent = htDeviceInfo.devid;
        }
        Bitmap mBitmap = CodeUtils.createImage(textContent, 400, 400,
                BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        ivQrcode.setImageBitmap(mBitmap);
    }

    /**
     * 删除设备成员
     * @param position
     */
    private void unbindDeviceBy(final int position) {
        // position is the row index captured at bind time. The member it names is removed from mDatas
        // only after the server reports success; errors and timeouts leave the list as it is.
        String url = HTApi.HT_USER_ADMIN_DELETE_FRIEND_API.url();
        final DeviceMemberBean.UsersBean usersBean = mDatas.get(position);
        int uid = usersBean.getUid();
        long did = IHTPreferencesUser.getInstance().getMotifyDid();

        // The member's uid and the selected device id go into the delete URL as query parameters.
        url = XLanvitiaCom.checkUrlKeyValue(url, "uid", "" + uid);
        url = XLanvitiaCom.checkUrlKeyValue(url, "did", "" + did);
        HTBaseRequest request = new HTBaseRequest();
        request.setUrl(url);
        LogUtils.d(ActivityDeviceMember.class, "unbindede api is " + url);
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult() {
            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

            }

            @Override
            public void onRequestSuccess(int code, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mDatas!=null){
                            // Removal is by the captured member object rather than by the original
                            // position.
                            mDatas.remove(usersBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }


    /**
     * Timeout and error callbacks use this helper to stop the spinner. Posting to the UI thread is
     * needed because swipeRefresh is a view.
     */
    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs once from onCreate and again on each pull-to-refresh. Each run sends a fresh member
     * query for the selected device.
     */
    private void initData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        HTBaseRequest request = new HTBaseRequest(HTDeviceMemebers.class);
        //网络请求获得数据
        String url = HTApi.HT_USER_DEV_MEMEBER_API.url();
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        url = XLanvitiaCom.checkUrlKeyValue(url, "did", "" + did);
        LogUtils.d(ActivityDeviceMember.class, "url is " + url);
        request.setUrl(url);
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTDeviceMemebers>() {
            @Override
            public void onRequestTimeout() {
                stopRefreshing();
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                LogUtils.d(ActivityDeviceMember.class, "errmsg is " + errmsg);
                stopRefreshing();
            }

            @Override
            public void onRequestSuccess(int code, final HTDeviceMemebers data) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success path stops the refresh spinner here; the error and timeout
                        // callbacks stop it through stopRefreshing.
                        swipeRefresh.setRefreshing(false);
                        List<DeviceMemberBean.UsersBean> usersBeens = data.getmDevMemebers();
                        // Clearing before addAll replaces the list, so a refresh shows the
                        // server's current members with no duplicates.
                        mDatas.clear();
                        mDatas.addAll(usersBeens);
                        LogUtils.d(ActivityDeviceMember.class,"beans size is "+usersBeens.size());
                        // Scans every member for the logged-in user. That entry supplies the
                        // header avatar, nickname and role. Other entries only appear as list
                        // rows.
                        for (int i = 0; i < usersBeens.size(); i++) {
                            DeviceMemberBean.UsersBean usersBean = usersBeens.get(i);
                            boolean admin = usersBean.isAdmin();
                            int uid = usersBean.getUid();
                            long userId = IHTUserMng.getInstance().getUserId();
                            // The int uid is widened to long before comparing with the user id.
                            if (uid == userId) {
                                String nickname = usersBean.getNickname();
                                String headimg = usersBean.getHeadimg();
                                Glide.with(ActivityDeviceMember.this).load(headimg).into(ivHeadDevMainMemeber);
                                tvNameDevMainMemeber.setText(nickname);
                                // notifyDataSetChanged only schedules a rebind, so rows bound
                                // later see the currentAccountMain value set just below.
                                mAdapter.notifyDataSetChanged();
                                if (admin) {
                                    //主账号
                                    tvFlagDevMainMemeber.setText("主账号");
                                    currentAccountMain = true;
                                }else{
                                    //成员账号
                                    currentAccountMain = false;
                                    tvFlagDevMainMemeber.setText("成员账号");
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * 设备成员的适配器
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContex).inflate(R.layout.dev_memeber_box_list_item_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.itemView.setTag(position);
            DeviceMemberBean.UsersBean usersBean = mDatas.get(position);
            holder.mTvTitle.setText(usersBean.getNickname());
            holder.mTvSubtitle.setText(usersBean.getBindTime());
            Glide.with(mContex).load(usersBean.getHeadimg()).into(holder.mIvDevMememberHead);

            // Views are recycled, so every branch sets the visibility of both the unbind control
            // and the admin flag. Otherwise a reused row could keep the previous row's state.
            if (currentAccountMain) {
                //当前显示的是主账号，显示解绑功能,绑定按钮解绑当前位置
                holder.mViewUnbindMemember.setVisibility(View.VISIBLE);
                holder.mTvMainAccountFlag.setVisibility(View.GONE);
                // The row index is stored on the unbind control itself, and onClick reads it back
                // from there.
                holder.mViewUnbindMemember.setTag(position);
                holder.mViewUnbindMemember.setOnClickListener(this);
            } else {
                //当前显示的是次账号
                holder.mViewUnbindMemember.setVisibility(View.GONE);
                if (usersBean.isAdmin()) {
                    holder.mTvMainAccountFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvMainAccountFlag.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onClick(View v) {
            // The tag is always an Integer set in onBindViewHolder, because this listener is
            // attached only together with setTag(position).
            int tag = (Integer) v.getTag();
            unbindDeviceBy(tag);

        }

        /**
         * Caches the row's subviews once per inflated row, so binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
                mIvDevMememberHead = (ImageView) itemView.findViewById(R.id.iv_dev_main_memeber);
                mViewUnbindMemember = itemView.findViewById(R.id.ll_func_unbind_dev_member);
                mTvTitle = (TextView) itemView.findViewById(R.id.tv_titile_item);
                mTvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle_item);
                mTvMainAccountFlag = (TextView) itemView.findViewById(R.id.tv_mainAccount_flag);
            }

            ImageView mIvDevMememberHead;
            View mViewUnbindMemember;
            TextView mTvTitle;
            TextView mTvSubtitle;
            TextView mTvMainAccountFlag;
        }
    }

    @OnClick({R.id.iv_head_dev_main_memeber, R.id.iv_qrcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_dev_main_memeber:
                break;
            case R.id.iv_qrcode:
                break;
        }
    }
}
