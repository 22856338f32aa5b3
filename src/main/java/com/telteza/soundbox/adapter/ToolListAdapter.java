/*
 * Fills rows of tool entries with an icon and a title, drawing them from one of two lists chosen
 * by userServerData. When that flag is true, each row uses the server entry's image, loaded
 * through Glide, and its title. Otherwise each row uses a local drawable resource id and title.
 * Taps go to the OnItemClickLister registered through setOnItemClickLister, which receives the row
 * position.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.soundbox.bean.ToolViewBean;
import com.telteza.soundbox.bean.ToolViewCustomBean;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class ToolListAdapter extends RecyclerView.Adapter<ToolListAdapter.ToolViewHoler> {

    private List<ToolViewBean.ItemBean> mDataList;
    private List<ToolViewCustomBean.MsgBean> mServerDataList;
    private Context mContext;
    /**
     * Chooses the backing list for both binding and counting; it starts true, so the server list
     * is used.
     */
    private boolean userServerData = true;
    /**
     * Must be set before any row is tapped, because the click handlers call it without a null
     * check.
     */
    private OnItemClickLister lister;

    public ToolListAdapter(Context context, List<ToolViewBean.ItemBean> dataList, List<ToolViewCustomBean.MsgBean> serverDataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mServerDataList = serverDataList;
    }

    @Override
    public ToolViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_toolview, parent, false);
        return new ToolViewHoler(itemView);
    }

    @Override
    public void onBindViewHolder(ToolViewHoler holder, final int position) {
        if (userServerData) {//使用服务器数据
            ToolViewCustomBean.MsgBean bean = mServerDataList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lister.onToolViewItemClick(position);
                }
            });
            Glide.with(mContext).load(bean.getImage()).into(holder.ivIcon);
            holder.tvTitle.setText(bean.getTitle());
        } else {
            ToolViewBean.ItemBean bean = mDataList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lister.onToolViewItemClick(position);
                }
            });
            holder.ivIcon.setImageResource(bean.getImgId());
            holder.tvTitle.setText(bean.getTile());
        }
    }

    @Override
    public int getItemCount() {
        // The count must come from the same list that the bind branch reads, or get would go out
        // of range.
        return userServerData ? mServerDataList.size() : mDataList.size();
    }

    public void setOnItemClickLister(OnItemClickLister lister) {
        this.lister = lister;
    }

    class ToolViewHoler extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        public ToolViewHoler(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_tool_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_tool_title);
        }
    }

    public interface OnItemClickLister {
        void onToolViewItemClick(int position);
    }
}
