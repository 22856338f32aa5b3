/*
 * Binds a list of songs to rows that show the name, the pubtime text and a play marker. Each row
 * also shows either a delete icon or a checkbox, chosen by isManager. All clicks come through the
 * adapter's own onClick, which finds the row from the view's tag. A delete-icon click is passed
 * straight to the callback. A row click flips that position's entry in map, redraws every row, and
 * then reports either the checked count (manager mode) or the clicked position.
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

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.LocalMusicViewHolder> implements View.OnClickListener {

    private Context     mContext;
    private List<HTSongInfo> mList;
    /**
     * Checked state keyed by adapter position; a missing key counts as unchecked, and entries
     * flipped back to false stay in the map.
     */
    public Map<Integer,Boolean> map;
    /**
     * Read on every bind to pick the checkbox or delete-icon layout, so a change shows only after
     * the rows are bound again.
     */
    public boolean         isManager;
    private OnItemCallback back;
    /**
     * -1 matches no row, since positions start at 0, so no play marker is shown.
     */
    public int             playIndex = -1;

    public LocalMusicAdapter(Context context, List<HTSongInfo> list) {
        mContext = context;
        mList = list;
        map = new TreeMap<Integer,Boolean>();
    }

    @Override
    public LocalMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalMusicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fragment_local_music, parent, false));
    }

    @Override
    public void onBindViewHolder(LocalMusicViewHolder holder, int position) {
        if(!isManager){
            holder.cb.setVisibility(View.GONE);
            holder.tvName.setText(mList.get(position).name);
            // The second text line shows the item's pubtime field.
            holder.tvSinger.setText(mList.get(position).pubtime);
            holder.vPlay.setVisibility(position==playIndex?View.VISIBLE:View.GONE);

            holder.ivDelete.setVisibility(View.VISIBLE);
            // The position is stored as the tag so the shared onClick can tell which row's icon
            // was tapped.
            holder.ivDelete.setTag(position);
            holder.ivDelete.setOnClickListener(this);
        }else{
            holder.cb.setVisibility(View.VISIBLE);
            holder.tvName.setText(mList.get(position).name);
            holder.tvSinger.setText(mList.get(position).pubtime);
            holder.vPlay.setVisibility(position==playIndex?View.VISIBLE:View.GONE);

            holder.ivDelete.setVisibility(View.GONE);
            // A position with no map entry is drawn unchecked.
            holder.cb.setChecked(map.containsKey(position)?map.get(position):false );
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }
    /**
     * A full refresh redraws both the row that loses the marker and the row that gains it.
     */
    public void updatePlayIndex(int index){
        playIndex = index;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class LocalMusicViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb;

        View vPlay;

        TextView tvName, tvSinger;
        ImageView ivDelete;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb);
            vPlay = itemView.findViewById(R.id.v_play);
            tvName = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
            tvSinger = (TextView) itemView.findViewById(R.id.tv_song_info);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setOnDeleteItemCallback(OnItemCallback back) {
        this.back = back;
    }

    @Override
    public void onClick(View v) {
        // Both the delete icon and the row view carry an Integer position tag, so this cast works
        // for either source.
        int i = (int) v.getTag();
        switch (v.getId()) {
            case R.id.iv_delete:
                if(back!=null){
                    back.onClick(i);
                }

                break;
            default:
                // Flips the entry: missing becomes true, true becomes false, and false becomes
                // true. This runs in both modes, so row taps outside manager mode also change map.
                map.put(i, map.containsKey(i)?!map.get(i):true );
                notifyDataSetChanged();
                if (back != null) {
                    // With the checkbox layout, the listener gets the number of checked rows;
                    // otherwise it gets the tapped position.
                    if(isManager)
                        back.onSelectCount(getSelectCount());
                    else
                        back.onItemClick(i);
                }
                break;
        }
    }

    /**
     * Counts only entries whose value is true, so rows checked and then unchecked add nothing.
     */
    public int getSelectCount(){
        int count = 0;
        for(Map.Entry<Integer,Boolean> e:map.entrySet()){
            if(e.getValue()){
                count++;
            }
        }
        return count;
    }

    /**
     * onClick receives delete taps, onItemClick receives plain row taps, and onSelectCount
     * receives the checked total despite its parameter name.
     */
    public interface OnItemCallback {
        void onClick(int position);
        void onItemClick(int position);
        void onSelectCount(int position);
    }
}
