/*
 * Feeds a RecyclerView of alarm rows from one of two lists: server timing entries or clock
 * entries, chosen by which constructor built the adapter. Binding fills each row's time,
 * repeat-day text and enable check box, plus an action name for server entries. It also stores the
 * adapter position in the row and check-box tags. The adapter itself handles every click and long
 * press, reads the tag back and reports the position with a CLOCK_MOTIFY kind to the single
 * listener given at construction. The caller owns the list and must keep it in step with the
 * positions it gets back.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteza.soundbox.bean.ClockBackBean;
import com.telteza.soundbox.bean.ServerDevTimingBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ClockFragment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ClockAdapter extends RecyclerView.Adapter<ClockAdapter.ClockViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private List<ClockBackBean.Clock> mList;
    /**
     * Receives every row event and is called without a null check, so both constructors need a
     * non-null listener.
     */
    private onClockMotifyListener onMotifyListener;

    /**
     * Backing list in server mode; binding reads it by index and getItemCount sizes from it.
     */
    private List<ServerDevTimingBean.ListsBean> mDataList;
    /**
     * Starts true, so binding and getItemCount read mDataList; the clock-list constructor sets it
     * false so they read mList.
     */
    private boolean useServerData=true;

    /**
     * Kind of row event sent to the listener: ON and OFF follow the check box's new state, CONTENT
     * is a plain row tap, and DELETE is a long press.
     */
    public enum CLOCK_MOTIFY {
        ON, OFF, CONTENT, DELETE
    }

    /**
     * Day labels from the work_day array; setWeek reads index i for repeat[i], so the array needs
     * at least seven entries.
     */
    public String[] weeks;

    public Map<Integer, Boolean> map = new TreeMap<>();

    /**
     * Clock-list mode clears useServerData, so binding and counting read mList.
     */
    public ClockAdapter(Context context, onClockMotifyListener listener, List<ClockBackBean.Clock> list) {
        mContext = context;
        mList = list;
        useServerData = false;
        onMotifyListener = listener;
        weeks = context.getResources().getStringArray(R.array.work_day);
    }

    /**
     * In server mode useServerData keeps its default of true; the fragment is stored as the
     * listener, so it must implement onClockMotifyListener.
     */
    public ClockAdapter(Context context, ClockFragment listener, List<ServerDevTimingBean.ListsBean> list) {
        mContext = context;
        mDataList = list;
        onMotifyListener = listener;
        weeks = context.getResources().getStringArray(R.array.work_day);
    }

    @Override
    public ClockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClockViewHolder(LayoutInflater.from(mContext).inflate(R.layout.clock_fragment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClockViewHolder holder, int position) {
        if(useServerData){
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            ServerDevTimingBean.ListsBean.RuleBean rule = mDataList.get(position).getRule();
            // Circle type "0" takes both values from the date field, split on spaces: the last
            // token gives the time and the first goes on the week line. For example, a last token
            // of "08:30:00" shows "08:30". Other types read the separate time and day fields.
            if ("0".equals(rule.getCircletype())) {
                String[] dateParts = rule.getDate().split(" ");
                String time = dateParts[dateParts.length-1];
                // substring(0, 5) needs at least five characters and throws otherwise.
                holder.tv.setText(time.substring(0, 5));
                holder.tvWeek.setText(dateParts[0]);
            } else {
                String time = rule.getTime();
                holder.tv.setText(time.substring(0, 5));
                setServerWeek(holder.tvWeek, mDataList.get(position).getRule().getDay());
            }
            // Only an enable value of 1 checks the box; any other value leaves it clear.
            holder.cbMotify.setChecked(mDataList.get(position).getEnable() == 1 ? true : false);
            holder.cbMotify.setTag(position);
            holder.cbMotify.setOnClickListener(this);
            holder.tvName.setText(mDataList.get(position).getDoaction().getName());
        }else{
            // Uses the same five-character cut as server mode, so time must be at least that long.
            holder.tv.setText(mList.get(position).time.substring(0, 5));
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            // 只闹情况 不让开启关闭动作
            if (mList.get(position).type == 2) {
                holder.cbMotify.setVisibility(View.GONE);
            } else {
                holder.cbMotify.setVisibility(View.VISIBLE);
            }
            holder.cbMotify.setChecked(mList.get(position).isEnable);

            // The tag and click listener repeat the ones set above; the long-press and check-box
            // listeners are added only here.
            holder.itemView.setTag(position);
            holder.cbMotify.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            holder.cbMotify.setOnClickListener(this);
            setWeek(holder.tvWeek, mList.get(position).repeat);
        }
    }

    /**
     * Turns a seven-slot 0/1 array into week text. All ones give the everyday string, and ones on
     * slots 1 to 5 only give the weekday string. Anything else joins weeks[i] plus a space for
     * each slot set to 1, so {1,0,0,0,0,0,1} gives weeks[0] and weeks[6], each followed by a
     * space. Any other length clears the text.
     */
    @Deprecated
    private void setWeek(TextView tvWeek, int[] repeat) {

        if (repeat.length != 7) {
            tvWeek.setText("");
        } else {
            if (repeat[0] == 1 && repeat[1] == 1 && repeat[2] == 1 && repeat[3] == 1 && repeat[4] == 1 && repeat[5] == 1 && repeat[6] == 1) {
                tvWeek.setText(R.string.everyday);
            } else {
                if (repeat[0] == 0 && repeat[1] == 1 && repeat[2] == 1 && repeat[3] == 1 && repeat[4] == 1 && repeat[5] == 1 && repeat[6] == 0) {
                    tvWeek.setText(R.string.weekday);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < repeat.length; i++) {
                        if (repeat[i] == 1) {
                            sb.append(weeks[i] + " ");
                        }
                    }
                    tvWeek.setText(sb.toString());
                }
            }
        }
    }

    /**
     * Builds week text from a comma list of day digits 0 to 6. Null or "-1" clears the text, and
     * the two exact lists below map to fixed labels. Otherwise each digit found anywhere in the
     * string adds its label, in the order 0 to 6, followed by a separator, and the last separator
     * is cut off. For example, "5,1" gives the label for 1 and then the label for 5, whatever
     * order they arrive in.
     */
    private void setServerWeek(TextView tvWeek, String alarmWeek) {
        String sbResult = "";
        if (alarmWeek == null || alarmWeek.equalsIgnoreCase("-1"))
            tvWeek.setText(sbResult);
        else {
            if (alarmWeek.equals("0,1,2,3,4,5,6")) {
                sbResult = "每天";
            } else if (alarmWeek.equals("1,2,3,4,5")) {
                sbResult = "工作日";
            } else {
                if (alarmWeek.contains("0")) {
                    sbResult += "周日、";
                }
                if (alarmWeek.contains("1")) {
                    sbResult += "周一、";
                }
                if (alarmWeek.contains("2")) {
                    sbResult += "周二、";
                }
                if (alarmWeek.contains("3")) {
                    sbResult += "周三、";
                }
                if (alarmWeek.contains("4")) {
                    sbResult += "周四、";
                }
                if (alarmWeek.contains("5")) {
                    sbResult += "周五、";
                }
                if (alarmWeek.contains("6")) {
                    sbResult += "周六、";
                }
                // Input with none of the digits leaves sbResult empty, which falls through to set
                // empty text.
                if (sbResult.endsWith("、")) {
                    tvWeek.setText(sbResult.substring(0, sbResult.length() - 1));
                    return;
                }
            }
            tvWeek.setText(sbResult);
        }
    }

    @Override
    public int getItemCount() {
        return useServerData?mDataList.size():mList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the bound position as an Integer, and the cast unboxes it.
        int position = (int) v.getTag();
        // A CheckBox toggles before its click listener runs, so isChecked already gives the state
        // the user chose.
        if (v instanceof CheckBox) {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                onMotifyListener.onClockMotify(position, CLOCK_MOTIFY.ON);
            } else {
                onMotifyListener.onClockMotify(position, CLOCK_MOTIFY.OFF);
            }
        } else {
            onMotifyListener.onClockMotify(position, CLOCK_MOTIFY.CONTENT);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        onMotifyListener.onClockMotify(position, CLOCK_MOTIFY.DELETE);
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }

     /**
      * Looks up the row views once per inflated row so that binding can reuse them.
      */
     public class ClockViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        CheckBox cb;
        TextView tvWeek;
        CheckBox cbMotify;
         TextView tvName;

         public ClockViewHolder(View v) {
             super(v);
             tv = (TextView) v.findViewById(R.id.tv_time);
             cb = (CheckBox) v.findViewById(R.id.cb_s);
             tvWeek = (TextView) v.findViewById(R.id.tv_info);
             cbMotify = (CheckBox) v.findViewById(R.id.cb);
             tvName = (TextView)v.findViewById(R.id.tv_name);
         }
     }

    /**
     * Implemented by the owner of the list; position is the adapter position stored in the tag at
     * bind time.
     */
    public interface  onClockMotifyListener {
        void onClockMotify(int position, CLOCK_MOTIFY motify);
    }
}
