/*
 * Lists SD card entries, treating names that end in ".dir" as directories and the rest as music
 * files. Directories show their name without the suffix and an arrow; files show a music icon and
 * a delete icon in the same ivMore slot. Each clickable view carries its ViewHolder as tag, and
 * onClick uses it to look up the entry and call OnSDCardListener: a directory row reports its
 * stripped name with the current page, a file row reports a music click, and the ivMore icon on a
 * file reports a delete.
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

import java.util.ArrayList;
import java.util.List;

public class SDAdapter extends RecyclerView.Adapter<SDAdapter.SDViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<HTSongInfo> mList;
    private OnSDCardListener listener;
    /**
     * Not changed by the adapter itself; setPage stores it and directory clicks pass it on as is.
     */
    private int page;

    public SDAdapter(Context context, List<HTSongInfo> list) {
        mContext = context;
        mList = list;
    }

    public SDAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public SDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SDViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_sd, parent, false));
    }

    @Override
    public void onBindViewHolder(SDViewHolder holder, int position) {
        String name = mList.get(position).name;
        if (name.endsWith(".dir")) {
            // Drops the four-character ".dir" suffix, e.g. "Live.dir" becomes "Live".
            name = String.copyValueOf(name.toCharArray(), 0, name.length() - 4);
            holder.tvName.setText(name);
            holder.ivIcon.setImageResource(R.drawable.icon_sdcard_dir);
            holder.ivMore.setImageResource(R.drawable.icon_arrow_right_black);
        } else {
            holder.tvName.setText(name);
            holder.ivIcon.setImageResource(R.drawable.icon_sdcard_music);
            holder.ivMore.setImageResource(R.drawable.icon_delete_normal);
        }
        // The holder rather than the position is stored, so onClick uses the row's current adapter
        // position, which stays correct after removeSong shifts later rows.
        holder.ivMore.setTag(holder);
        holder.itemView.setTag(holder);
        holder.ivMore.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            HTSongInfo tag = mList.get(holder.getAdapterPosition());
            switch (v.getId()) {
                // On a directory row the ivMore arrow does nothing; only file rows report a
                // delete.
                case R.id.iv_more:
                    if (!tag.name.endsWith(".dir"))
                        listener.onDeleteClick(holder.getLayoutPosition(), tag);
                    break;
                default:
                    if (tag.name.endsWith(".dir")) {
                        // Same suffix removal as in binding, so the listener gets the plain
                        // directory name.
                        listener.onDirClick(String.copyValueOf(tag.name.toCharArray(), 0, tag.name.length() - 4), page);
                    } else {
                        listener.onMusicClick(holder.getLayoutPosition(), tag);
                    }
                    break;
            }
        }
    }

    /**
     * Out-of-range positions are ignored; a valid one removes the entry and animates only that
     * row.
     */
    public void removeSong(int pos) {
        if(pos >= 0 && pos < mList.size()) {
            mList.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void setOnSDCardListener(OnSDCardListener listener) {
        this.listener = listener;
    }

    public void notifySonglistChange(List<HTSongInfo> list, boolean isTempListGet) {

        // A null list leaves the current entries in place. Otherwise the list is cleared and
        // refilled in place, so with the two-argument constructor this also changes the caller's
        // list.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public class SDViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView ivMore;
        TextView tvName;

        public SDViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_sd_card);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
        }
    }

    public interface OnSDCardListener {
        void onDirClick(String path, int page);

        void onMusicClick(int pos, HTSongInfo info);

        void onDeleteClick(int pos, HTSongInfo info);
    }
}
