/*
 * Shows the work_day labels as a toggle list for picking repeat days. repeatSelector holds one
 * flag per label in the same order. A row tap flips its flag and redraws, setRepeatTime loads the
 * flags from a 0/1 array, and getRepeat hands back the live flag list.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ClockRepeatTimeAdapter extends RecyclerView.Adapter<ClockRepeatTimeAdapter.RepeatViewHolder> implements View.OnClickListener {

    Context mContext;
    String[] repeatTime;
    /**
     * Parallel to repeatTime: index i says whether label i is selected.
     */
    List<Boolean> repeatSelector = new ArrayList<>();

    public ClockRepeatTimeAdapter(Context context) {
        mContext = context;
        repeatTime = context.getResources().getStringArray(R.array.work_day);
        // Every day starts unselected.
        if (repeatTime != null) {
            for (int i = 0; i < repeatTime.length; i++) {
                repeatSelector.add(false);
            }
        }
    }

    @Override
    public RepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepeatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.repeat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RepeatViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.tvName.setText(repeatTime[position]);
        if (repeatSelector.get(position)) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return repeatTime != null ? repeatTime.length : 0;
    }

    public class RepeatViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView ivCheck;

        public RepeatViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_dev_name);
            ivCheck = (ImageView) v.findViewById(R.id.iv_check);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();
        // Flips the flag, then redraws all rows so the check image follows.
        repeatSelector.set(position, !repeatSelector.get(position));
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so later taps show up in it and caller changes affect the
     * rows.
     */
    public List<Boolean> getRepeat() {
        return repeatSelector;
    }

    /**
     * weeks may not be longer than the label list, or set throws; entries past the end of weeks
     * keep their value. For example, {0,1,1,1,1,1,0} selects labels 1 to 5.
     */
    public void setRepeatTime(int[] weeks) {
        for (int i = 0; i < weeks.length; i++) {
            repeatSelector.set(i, weeks[i] == 1);
        }
        notifyDataSetChanged();
    }
}
