/*
 * Lists SD card songs with their name and singer. In normal mode each row shows a delete icon;
 * when isManager is true it shows a checkbox instead, whose state comes from map. The row at
 * mCurSongIdx shows the v_play indicator. Clicks pass the tagged position to onCallBack, split by
 * whether the delete icon was tapped.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.ui.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SDCardAdapter extends RecyclerView.Adapter<SDCardAdapter.SDCardViewHolder>
    implements View.OnClickListener{

    private Context mContext;
    private List<HTSongInfo> mList;
    private onCallBack mBack;

    /**
     * Read only during binding, so after changing it the caller must refresh the list for the rows
     * to switch mode.
     */
    public boolean isManager;

    /**
     * Checked state keyed by row position; a missing key means unchecked, and keys are not shifted
     * when UpdateData replaces the list.
     */
    public Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

    public SDCardAdapter(Context context, List<HTSongInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * -1 means no row is marked as playing.
     */
    private int mCurSongIdx = -1;

    @Override
    public SDCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SDCardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sdcard_fragment_item,parent,false));
    }

    @Override
    public void onBindViewHolder(SDCardViewHolder holder, int position) {
        HTSongInfo info = mList.get(position);
        holder.tvSongName.setText(info.name);
        holder.tvSinger.setText(info.singer);
        // Both the delete icon and the row carry the position, so one onClick serves both.
        holder.ivDelete.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.ivDelete.setOnClickListener(this);

        if (!isManager) {
            holder.cb.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
        }

        holder.ivLine.setVisibility((position == mCurSongIdx ? View.VISIBLE : View.GONE));

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference; mCurSongIdx and map keep their values for the new list.
     */
    public void UpdateData(List<HTSongInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // setOnCallBack must have been called before the first click, since the callback is used
        // without a check.
        int position = (int) v.getTag();
        if (v.getId() != R.id.iv_delete)
            mBack.onItemCliced(v,position);
        else
            mBack.onDeleteClicked(v,position);
    }

    public class SDCardViewHolder extends RecyclerView.ViewHolder{

        TextView tvSongName;
        TextView tvSinger;
        ImageView ivDelete;
        CheckBox cb;
        View ivLine;

        public SDCardViewHolder(View itemView) {
            super(itemView);

            tvSongName = (TextView)itemView.findViewById(R.id.tv_song_menu_name);
            tvSinger = (TextView)itemView.findViewById(R.id.tv_song_info);
            ivDelete = (ImageView)itemView.findViewById(R.id.iv_delete);
            cb = (CheckBox)itemView.findViewById(R.id.cb);
            ivLine = itemView.findViewById(R.id.v_play);
        }
    }

    public void setOnCallBack(onCallBack back) {
        mBack = back;
    }

    public interface  onCallBack{
        void onItemCliced(View v, int pos);
        void onDeleteClicked(View v, int pos);
    }

    /**
     * Ignores out-of-range or unchanged indices, so with five songs setSongIdx(5) does nothing,
     * and the marker cannot be set back to -1 through this method.
     */
    public void setSongIdx(int idx) {
        if (idx >= 0 && idx < mList.size() && mCurSongIdx != idx) {
            mCurSongIdx = idx;
            notifyDataSetChanged();
        }
    }
}
