/*
 * Shows favourite songs as image-and-name rows in a RecyclerView. The list starts null and is set
 * through refreshData, which does not redraw, so the owner must notify afterwards. Row taps report
 * the position to an optional callback.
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
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

public class FavorAdapter extends RecyclerView.Adapter<FavorAdapter.HistoryViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until refreshData is called; getItemCount reports 0 until then, so binding is not
     * reached.
     */
    private List<HTSongInfo> mList;
    private OnCallBack mBack;

    public FavorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.history_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        String name = mList.get(position).name;
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        // A null name clears the TextView so a recycled row shows no earlier text.
        if (name != null) {
            holder.tvName.setText(name);
        } else {
            holder.tvName.setText("");
        }
        // Glide loads the poster into the row image, showing the no-picture icon both while
        // loading and if the load fails.
        Glide.with(mContext)
                .load(mList.get(position).posters)
                .placeholder(R.drawable.icon_no_pic)
                .error(R.drawable.icon_no_pic)
                .into(holder.ivImage);
    }

    public void setOnCallBack(OnCallBack back) {
        mBack = back;
    }

    @Override
    public int getItemCount() {
        // Logs the count on each call, and RecyclerView calls this often.
        int count;
        if (mList != null) {
            LogUtils.d(FavorAdapter.class, "count is :" + mList.size());
            count = mList.size();
        } else {
            LogUtils.d(FavorAdapter.class, "count is 0");
            count = 0;
        }
        return count;
    }

    /**
     * Swaps the list reference only; no notify is sent.
     */
    public void refreshData(List<HTSongInfo> list) {
        mList = list;
    }

    @Override
    public void onClick(View v) {
        // The position is the one tagged at bind time.
        int position = (int)v.getTag();
        // Taps before setOnCallBack is called are ignored.
        if (mBack != null) {
            mBack.onItemClick(position);
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;

        public HistoryViewHolder(View v) {
            super(v);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvName = (TextView) v.findViewById(R.id.tv_dev_name);
        }
    }



}
