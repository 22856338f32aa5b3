/*
 * Lists radio entries with a title, a subtitle and a poster image loaded by Glide, and reports the
 * tapped row's position to an optional onCallBack. Data comes in through refreshData and the
 * callback through setOnCallBack. Every row shares this adapter as its click handler and carries
 * its position in the view tag.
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

import java.util.List;

public class TuneinRadioAdapter extends RecyclerView.Adapter<TuneinRadioAdapter.TuneinRadioHolder> implements View.OnClickListener {

    private Context mContext;
    private List<HTSongInfo> mList;
    private onCallBack mBack;


    /**
     * Only replaces the reference; the caller must notify the adapter for rows to redraw.
     */
    public void refreshData(List<HTSongInfo> list) {
        this.mList = list;
    }

    public TuneinRadioAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // With no callback set, taps are ignored.
        if (mBack != null) {
            mBack.onItemClick(position);
        }
    }

    public void setOnCallBack(onCallBack back) {
        this.mBack = back;
    }

    @Override
    public TuneinRadioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TuneinRadioHolder(LayoutInflater.from(mContext).inflate(R.layout.tunein_radio_item,parent,false));
    }

    @Override
    public void onBindViewHolder(TuneinRadioHolder holder, int position) {

        holder.itemView.setOnClickListener(this);
        // onClick reads this position back; it is reset on each bind because recycled rows move to
        // new positions.
        holder.itemView.setTag(position);

        if (mList != null) {
            holder.tvTitle.setText(mList.get(position).name);
            holder.tvSubTitle.setText(mList.get(position).compose);
            // The no-picture icon shows while the poster loads and stays if the load fails.
            Glide.with(mContext)
                    .load(mList.get(position).posters)
                    .placeholder(R.drawable.icon_no_pic)
                    .error(R.drawable.icon_no_pic)
                    .into(holder.ivLogo);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class TuneinRadioHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvTitle;
        TextView tvSubTitle;
        public TuneinRadioHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }

    public interface onCallBack {
        void onItemClick(int position);
    }
}
