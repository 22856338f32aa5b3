/*
 * Lists Spotify entries with a title and a subtitle, showing an edit icon on every entry except
 * those whose type is "playlists". The list arrives through updateList, and the onBack callback is
 * given at construction. Taps on the row and on the icon both reach onClick, which reads the row
 * position from the view tag and tells onBack which row was hit. An icon tap passes the entry
 * title as the tag, and a row tap passes null.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.spotify.api.SpotifySimpleData;

import java.util.List;

public class SpotifyUserAdapter extends RecyclerView.Adapter<SpotifyUserAdapter.InfoViewHolder> implements View.OnClickListener {
    /**
     * Null until updateList runs; getItemCount returns zero while it is null, so binding does not
     * read it before then.
     */
    private List<SpotifySimpleData> mList;
    private Context mContext;
    private onBack mBack;

    public SpotifyUserAdapter(Context context, onBack back) {
        this.mContext = context;
        this.mBack = back;
    }


    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_user_item, parent, false));
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mList != null) {
            LogUtils.d(SpotifyUserAdapter.class, "size :" + mList.size());
            size = mList.size();
        }
        return size;
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        LogUtils.d(SpotifyUserAdapter.class, "size :" + mList.get(position).getTitle());
        if (mList.get(position).getSubtitle() == null && TextUtils.isEmpty(mList.get(position).getSubtitle())) {

        }
        holder.tvTitle.setText(mList.get(position).getTitle());
        holder.tvSubtitle.setText(mList.get(position).getSubtitle());

        String type = mList.get(position).getType();
        // The null check comes first, so an entry without a type takes the editable branch instead
        // of throwing.
        if (type != null && type.equals("playlists")) {
            holder.ivEdit.setVisibility(View.GONE);
        } else {
            // recycled holders may have hidden the edit icon
            holder.ivEdit.setVisibility(View.VISIBLE);
            // The tag and listener are set only in the visible branch; a GONE icon receives no
            // taps, so a stale tag left on it is never read.
            holder.ivEdit.setTag(position);
            holder.ivEdit.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The icon and the row share this handler, so the view id decides whether the title or
        // null goes to the callback.
        if (v.getId() == R.id.iv_edit) {
            mBack.onItemClick(position, mList.get(position).getTitle());
        } else {
            mBack.onItemClick(position, null);
        }
    }

    public void updateList(List<SpotifySimpleData> list) {
        // Replaces the reference without notifying; the caller must refresh the adapter before the
        // rows redraw.
        mList = list;

    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvSubtitle;
        ImageView ivEdit;

        public InfoViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_dev_name);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
        }
    }

    /**
     * Callback for taps: the tag is the entry title for an edit-icon tap and null for a tap
     * elsewhere on the row.
     */
    public interface onBack {
        void onItemClick(int position, Object tag);
    }
}
