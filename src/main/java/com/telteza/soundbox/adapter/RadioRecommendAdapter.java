/*
 * Renders recommended radios as rows with a cover image loaded by Glide, the radio name and its
 * description, with the row's ibtn_single_edit view hidden. Row taps are reported to an
 * onItemClickListener as the position the row was bound at.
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
import com.telteza.soundbox.utils.LogUtils;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

import java.util.List;

public class RadioRecommendAdapter extends RecyclerView.Adapter<RadioRecommendAdapter.RadioRecommendViewHolder>
            implements View.OnClickListener{

    private Context mcontext;

    private List<Radio> mRadioList;

    public RadioRecommendAdapter(Context context, List<Radio> radioList){
        this.mcontext = context;
        this.mRadioList = radioList;
    }

    @Override
    public RadioRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioRecommendViewHolder(LayoutInflater.from(mcontext).
                inflate(R.layout.favor_img_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final RadioRecommendViewHolder holder, final int position) {

        Radio radio = mRadioList.get(position);
        // Radio rows do not use this view of the shared layout, so it is hidden on every bind.
        holder.ivMore.setVisibility(View.GONE);
        holder.tvTitle.setText(radio.getRadioName());
        LogUtils.i(RadioRecommendAdapter.class,"set Text name is " + radio.getRadioName());
        // Placeholder and error images are the same, so a row shows icon_no_pic both while loading
        // and when the cover cannot be loaded.
        Glide.with(mcontext).load(radio.getCoverUrlSmall()).placeholder(R.drawable.icon_no_pic)
                .error(R.drawable.icon_no_pic).into(holder.image);
        holder.tvIntro.setText(radio.getRadioDesc());
        // This listener is replaced just below when an item listener is set; otherwise the row
        // keeps the adapter's own onClick.
        holder.itemView.setOnClickListener(this);

        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; it only changes when the row is
                    // bound again.
                    mOnItemClickListener.onClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        LogUtils.i(RadioRecommendAdapter.class,"size is " + mRadioList.size());
        return mRadioList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Read during binding, so a listener set after rows are bound takes effect only once those
     * rows are rebound.
     */
    onItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(onItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public  interface  onItemClickListener{
        void onClick(int pos);
    }

    /**
     * Maps the favor_img_list_item ids: the song-menu name view holds the radio title, the
     * song-count view its description and the song image view its cover.
     */
    public class RadioRecommendViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvIntro; // 电台介绍
        ImageView image;
        ImageView ivMore;

        public RadioRecommendViewHolder(View view){
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_song_menu_name);
            tvIntro = (TextView) view.findViewById(R.id.tv_song_num);
            image = (ImageView) view.findViewById(R.id.iv_song_img);
            ivMore = (ImageView) view.findViewById(R.id.ibtn_single_edit);

        }
    }
}
