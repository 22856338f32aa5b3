/*
 * Shows a list of songs, each row with a name and a singer, and reports taps to the
 * OnItemClickListener given at construction. The list is handed in later through setTrackList. The
 * row's adapter position reaches the click handler through the view tag set during binding.
 * onClick then tells the listener which row was hit, adding the song name only when the tap landed
 * on the edit icon.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.OnItemClickListener;

import java.util.List;

public class SpotifyTrackAdapter extends RecyclerView.Adapter<SpotifyTrackAdapter.TracksViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until setTrackList is called; getItemCount reports zero meanwhile, so no row is bound
     * against it.
     */
    List<HTSongInfo> mTrackList;
    OnItemClickListener listener;

    public SpotifyTrackAdapter(Context activity, OnItemClickListener l) {
        this.mContext = activity;
        this.listener = l;
    }

    @Override
    public TracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TracksViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_tracks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TracksViewHolder holder, int position) {

        // onClick reads this position back, so the tag must be reset on every bind because
        // recycled views get new positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        holder.ivEdit.setTag(position);
        holder.ivEdit.setOnClickListener(this);

        holder.tvName.setText(mTrackList.get(position).name);
        holder.tvSub.setText(mTrackList.get(position).singer);
    }

    @Override
    public int getItemCount() {
        return mTrackList != null ? mTrackList.size() : 0;
    }

    public void setTrackList(List<HTSongInfo> tracksList) {
        // Only swaps the reference; the caller must notify the adapter for rows to redraw.
        this.mTrackList = tracksList;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The icon and the row share this handler, so the view id tells them apart: an icon tap
        // passes the song name, a row tap passes null.
        if (v.getId() == R.id.iv_edit) {
            listener.onItemClick(position, mTrackList.get(position).name);
        } else {
            listener.onItemClick(position, null);
        }
    }

    public class TracksViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvSub;
        ImageView ivEdit;

        public TracksViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
        }
    }
}
