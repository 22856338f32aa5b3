/*
 * Binds a list of SpotifySimplePlaylist items to grid cells, each showing the playlist name and
 * its cover loaded by Glide. The list is set later through setSimplePlaylist, and the count is 0
 * until then. A click reads the cell's position from its tag and passes it to the listener,
 * together with the playlist at that position.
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
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.OnItemClickListener;
import com.telteza.spotify.api.SpotifySimplePlaylist;

import java.util.List;

/**
 * Playlists of one category, cover and name per cell. A click passes the position and the
 * SpotifySimplePlaylist to the listener.
 */
public class SpotifyCategoryPlaylistAdapter extends RecyclerView.Adapter<SpotifyCategoryPlaylistAdapter.PlaylistViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<SpotifySimplePlaylist> mPlaylists;
    private OnItemClickListener listener;

    public SpotifyCategoryPlaylistAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_tag_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        SpotifySimplePlaylist playlist = mPlaylists.get(position);
        // The position is stored in the tag so the shared onClick can find the item.
        holder.itemView.setTag(position);
        // The same listener, the adapter itself, serves every cell.
        holder.itemView.setOnClickListener(this);
        holder.tvTitle.setText(playlist.getName());
        // The no-picture icon shows while loading and stays if the load fails.
        Glide.with(mContext).load(playlist.getImageUrl())
                .placeholder(R.drawable.icon_no_pic)
                .error(R.drawable.icon_no_pic)
                .into(holder.ivLogo);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is set, so nothing is bound before then.
        return mPlaylists != null ? mPlaylists.size() : 0;
    }

    /**
     * Keeps the caller's list; the caller notifies the adapter afterwards.
     */
    public void setSimplePlaylist(List<SpotifySimplePlaylist> list) {
        // Kept by reference, so later changes to the caller's list show up at the next bind.
        this.mPlaylists = list;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            // The listener comes from the constructor; when it is null, clicks do nothing.
            listener.onItemClick(position, mPlaylists.get(position));
        }
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivLogo;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }
}
