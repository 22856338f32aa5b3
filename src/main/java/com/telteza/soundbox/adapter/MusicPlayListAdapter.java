/*
 * Shows the current play queue, highlighting the row at mCurPosition with a visible line and red
 * title text while other rows get a hidden line and dark text. Taps on a row or its delete icon
 * are passed to the OnCallBack given to the constructor. updataSongList and updateCurrentIdx
 * change the list or the index and redraw every row.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class MusicPlayListAdapter extends RecyclerView.Adapter<MusicPlayListAdapter.MusicPlayListViewHolder> implements View
        .OnClickListener {

    private Context mContext;
    private List<IHTMusicData>   mList;
    /**
     * Index of the playing song; a value outside the list highlights no row.
     */
    private int                  mCurPosition;
    private OnCallBack           mCallBack;

    /**
     * callBack must not be null, because onClick calls it without a check.
     */
    public MusicPlayListAdapter(Context context, List<IHTMusicData> list, int curPosition, OnCallBack callBack) {
        mContext = context;
        mCurPosition = curPosition;
        mList = list;
        mCallBack = callBack;
    }

    @Override
    public MusicPlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicPlayListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_window_music_play_list,
                parent, false));
    }

    @Override
    public void onBindViewHolder(MusicPlayListViewHolder holder, int position) {
        IHTMusicData bean = mList.get(position);
        // Both views are tagged with the position so the shared onClick can find the row.
        holder.itemView.setTag(position);
        holder.ivDelete.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.ivDelete.setOnClickListener(this);
        holder.tvName.setText(bean.getTitle());
        if (position == mCurPosition) {
            holder.line.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.myred));
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so highlighted and plain rows
            // line up.
            holder.line.setVisibility(View.INVISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.ff333333));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class MusicPlayListViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView tvName;
        ImageView ivDelete;

        public MusicPlayListViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.v_line);
            tvName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The delete icon's id routes to onDeletClicked; a tap on any other view counts as a row
        // tap.
        if (v.getId() == R.id.iv_delete) {
            mCallBack.onDeletClicked(position);
        } else {
            mCallBack.onItemClicked(position);
        }
    }

    /**
     * Replaces the list and the current index together, so the highlight always refers to the new
     * list.
     */
    public void updataSongList(List<IHTMusicData> list, int currentIdx) {
        mList = list;
        mCurPosition = currentIdx;
        notifyDataSetChanged();
    }

    public void updateCurrentIdx(int currentIdx) {
        mCurPosition = currentIdx;
        notifyDataSetChanged();
    }

    public interface OnCallBack {
        void onItemClicked(int position);

        void onDeletClicked(int position);
    }
}
