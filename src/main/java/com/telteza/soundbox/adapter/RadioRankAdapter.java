/*
 * Shows radio entries as a numbered list of titles, numbering from one. Each row stores its
 * position in the view tag and sends its clicks to this adapter's onClick.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;

import java.util.List;

public class RadioRankAdapter extends RecyclerView.Adapter<RadioRankAdapter.RadioRecommendViewHolder>
implements View.OnClickListener{

    private Context mcontext;
    private List<XmlyRadioInfo> radioInfoList;

    public RadioRankAdapter(Context context, List<XmlyRadioInfo> list){
        this.mcontext = context;
        this.radioInfoList = list;
        // The list must be non-null when the adapter is constructed, since its size is read here.
        LogUtils.d(RadioRankAdapter.class,"radioinfoList si " + radioInfoList.size());
    }

    @Override
    public RadioRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioRecommendViewHolder(LayoutInflater.from(mcontext)
                .inflate(R.layout.radio_recommend_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RadioRecommendViewHolder holder, int position) {

        LogUtils.d(RadioRankAdapter.class,"item name is " + radioInfoList.get(position).getName());
        // The shown number is the position plus one, so position 0 shows "1.".
        holder.tvNum.setText((position + 1) + ".");
        holder.tvTitle.setText(radioInfoList.get(position).getName());
        // The position is kept on the row for the click handler to read.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return radioInfoList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the title and number views of one radio_recommend_item row.
     */
    public class RadioRecommendViewHolder extends RecyclerView.ViewHolder{
         private TextView tvTitle;
         private TextView tvNum;

        public RadioRecommendViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
