/*
 * Lists tracks with poster, name and compose text, marking the playing row with a play indicator.
 * playIndex holds that row. updatePlayIndex sets it and redraws, while a tap sets it and reports
 * the position to an optional callback without redrawing.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class IhearTrackAdapter extends RecyclerView.Adapter<IhearTrackAdapter.TrackViewHolder> implements View.OnClickListener {
    private static final String TAG = "IhearTrackAdapter";
    private final Context mContext;
    private List<HTSongInfo> mList;
    private onCallBack mBack;
    /**
     * A value of -1 means no row is marked as playing.
     */
    private int playIndex = -1;

    public IhearTrackAdapter(Context context, List<HTSongInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.iheart_track_item, parent, false);
        return new TrackViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // Reached only while mList is non-null, since getItemCount returns 0 otherwise.
        holder.tvStaionName.setText(mList.get(position).name);
        holder.tvStationIntro.setText(mList.get(position).compose);
        Glide.with(mContext)
                .load(mList.get(position).posters)
                .placeholder(R.drawable.icon_no_pic)
                .error(R.drawable.icon_no_pic)
                .into(holder.ivAlbum);
        // Visibility is set in both cases so a recycled row loses an old marker.
        holder.vPlay.setVisibility(position == playIndex ? View.VISIBLE : View.GONE);

    }

    /**
     * Redraws every row so both the old and the new playing rows update.
     */
    public void updatePlayIndex(int position) {
        playIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count;
        if (mList != null) {
            count = mList.size();
        } else {
            count = 0;
            Log.d(TAG, "LIST IS NULL");
        }
        return count;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbum;
        TextView tvStaionName;
        TextView tvStationIntro;
        View vPlay;

        public TrackViewHolder(View v) {
            super(v);
            ivAlbum = (ImageView) v.findViewById(R.id.iv_album);
            tvStaionName = (TextView) v.findViewById(R.id.tv_station_name);
            tvStationIntro = (TextView) v.findViewById(R.id.tv_station_intro);
            vPlay = v.findViewById(R.id.v_play);
        }
    }

    /**
     * Replaces the list without a notify, so the owner must refresh the view.
     */
    public void refreshData(List<HTSongInfo> track) {
        mList = track;
    }

    @Override
    public void onClick(View v) {
        int positon = (int) v.getTag();
        // The marker moves on screen only at the next rebind, for example after updatePlayIndex.
        playIndex = positon;
        // With no callback set, a tap only records playIndex.
        if (mBack != null) {
            mBack.onItemClick(positon);
        }
    }

    public void setOnCallBack(onCallBack back) {
        mBack = back;
    }

    public interface onCallBack {
        void onItemClick(int position);
    }
}
