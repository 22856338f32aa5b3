/*
 * Single-choice list of alarm titles in a RecyclerView. Rows come only from mListAlarm, so the
 * SimpleSong constructor yields an empty list. mCurSelect marks the row whose check image shows. A
 * tap sets it and reports the position to the callback, and setSelected sets it from outside.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.soundbox.bean.DeviceAlarmBean;
import com.telteza.soundbox.bean.SimpleSong;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class ClockSimpleItem extends RecyclerView.Adapter<ClockSimpleItem.ClockSimpleHodler> implements View.OnClickListener{

    Context mContext;
    private List<SimpleSong> mList;
    /**
     * Only this list is bound; it stays null with the first constructor, and getItemCount then
     * returns 0.
     */
    private List<DeviceAlarmBean> mListAlarm;
    private onItemBack mBack;
    /**
     * Selected row, or -1 when none is selected.
     */
    int mCurSelect;

    public ClockSimpleItem(Context context, List<SimpleSong> list, onItemBack back) {
        mContext = context;
        mList = list;
        mBack = back;
        mCurSelect = -1;
    }

    public ClockSimpleItem(Context context, List<DeviceAlarmBean> list, onItemBack back,int type) {
        mContext = context;
        mListAlarm = list;
        mBack = back;
        mCurSelect = -1;
        this.flag = type;
    }

    @Override
    public ClockSimpleHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClockSimpleHodler(LayoutInflater.from(mContext).inflate(R.layout.simple_song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClockSimpleHodler holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.tvName.setText(mListAlarm.get(position).getTitle());
        // Only the selected row shows the check image; hiding it on the other rows also clears it
        // on recycled rows.
        if (mCurSelect == position) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mListAlarm != null ? mListAlarm.size() : 0;
    }

    public class ClockSimpleHodler extends RecyclerView.ViewHolder {
        TextView tvName, tvSubtitle;
        ImageView ivCheck;

        public ClockSimpleHodler(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_dev_name);
            tvSubtitle = (TextView) v.findViewById(R.id.tv_subtitle);
            // The subtitle is hidden once at creation, since binding never fills it.
            tvSubtitle.setVisibility(View.GONE);
            ivCheck = (ImageView) v.findViewById(R.id.iv_check);
        }
    }

    public void updateList(List<SimpleSong> list) {
        mList = list;
    }

    @Override
    public void onClick(View v) {
        // No redraw is requested here, so the check image moves only when the owner refreshes the
        // list. The callback is called without a null check, so one must be passed in.
        int position = (int) v.getTag();
        mCurSelect = position;
        mBack.onItemClick(position);
    }

    /**
     * This does not redraw either; call a notify method afterwards to show the change.
     */
    public void setSelected(int position) {
        mCurSelect = position;
    }

    private int flag;

    public  interface onItemBack {
        void onItemClick(int position);
    }
}
