/*
 * Lists songs by name and publish time in a RecyclerView and reports the tapped row to an optional
 * listener; each row carries its position as a tag, which onClick reads back and forwards.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class ClockContentAdapter extends RecyclerView.Adapter<ClockContentAdapter.ClockContentViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<HTSongInfo> mList;
    /**
     * Stays null until setOnClickContentItemClick is called, and taps are ignored until then.
     */
    private OnClockContentItemClick click;

    /**
     * The list must be non-null, since binding and getItemCount read it directly.
     */
    public ClockContentAdapter(Context context, List<HTSongInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ClockContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClockContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fragment_clock_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ClockContentViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).name);
        holder.tvTime.setText(mList.get(position).pubtime);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ClockContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        public ClockContentViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_dev_name);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set the tap is dropped rather than failing.
        if (click != null) {
            click.onItemClick((int)v.getTag());
        }
    }

    public void setOnClickContentItemClick(OnClockContentItemClick click) {
        this.click = click;
    }

    public  interface OnClockContentItemClick {
        void onItemClick(int position);
    }

}
