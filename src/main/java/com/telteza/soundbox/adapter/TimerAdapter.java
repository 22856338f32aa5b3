/*
 * Shows timer entries, each with an on/off label and its remaining time, and in manager mode lets
 * the user tick rows. The public map holds a checked flag per row position. onClick flips that
 * flag only while isManager is true, onBindViewHolder reads it back, and each flip redraws every
 * row. secToTime and unitFormat turn a count of seconds into "mm:ss" or "hh:mm:ss" text for the
 * remaining-time column.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.TimerFragment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.ClockViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<TimerFragment.TimerBean> mList;
    /**
     * Keyed by adapter position, so entries refer to rows, not to beans; a position absent from
     * the map counts as unchecked.
     */
    public Map<Integer, Boolean> map = new TreeMap<>();
    public boolean isManager;//是否处于编辑状态

    public TimerAdapter(Context context, List<TimerFragment.TimerBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ClockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClockViewHolder(LayoutInflater.from(mContext).inflate(R.layout.clock_fragment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClockViewHolder holder, int position) {
        TimerFragment.TimerBean bean = mList.get(position);
        if (bean.isOn) {
            holder.tvOption.setText(R.string.timer_on);
        } else {
            holder.tvOption.setText(R.string.timer_off);
        }
        holder.tvRemain.setText(secToTime(bean.remains));

        //不显示状态
        holder.cbSwich.setVisibility(View.GONE);

        // Outside manager mode the tick box is hidden, and onClick ignores taps too.
        if (!isManager) {
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            // The checked state is set on every bind because holders are reused and would
            // otherwise keep another row's tick.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (isManager) {
            int position = (int) v.getTag();
            // A missing key becomes true and an existing one is inverted; notifyDataSetChanged
            // then rebinds so the box shows the new state.
            map.put(position, map.containsKey(position) ? !map.get(position) : true);
            notifyDataSetChanged();
        }
    }

    public void updateTimer(List<TimerFragment.TimerBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input shows as "00:00".
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            // Under an hour, e.g. 125 gives minute 2 and second 5, so "02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Caps at 100 hours or more, that is, any time of 360000 seconds and up.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // Seconds left after whole hours and minutes are taken out: 3725 gives hour 1,
                // minute 2, second 5, so "01:02:05".
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Pads 0 to 9 with a leading zero; negatives and values of 10 or more print unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public class ClockViewHolder extends RecyclerView.ViewHolder {
        TextView tvOption;//选项
        TextView tvRemain;//剩余时间
        CheckBox cbSwich;//开关状态
        CheckBox cb;//状态

        public ClockViewHolder(View itemView) {
            super(itemView);
            tvOption = itemView.findViewById(R.id.tv_time);
            tvRemain = itemView.findViewById(R.id.tv_info);
            cbSwich = itemView.findViewById(R.id.cb);
            cb = itemView.findViewById(R.id.cb_s);
        }
    }
}
