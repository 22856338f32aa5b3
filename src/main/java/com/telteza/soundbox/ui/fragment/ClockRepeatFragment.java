/*
 * Shows the seven weekdays as a checkable list for choosing which days repeat. findView builds
 * WeekItem rows from the work_day string array and gives the same list to WeekAdapter. A tap in
 * onItemClick flips that item's repeat flag, and a data-set-changed call redraws its checkbox.
 * getView binds each row through a ViewHolder cached in the row's tag.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ClockRepeatFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView lvWeek;
    private List<WeekItem> mList;
    private WeekAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock_repeat, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
    }


    /**
     * Needs work_day to hold at least seven strings. Entry i becomes an item with index i, so
     * weekday[3] gets index 3, and every item starts with its repeat flag off.
     */
    private List<WeekItem> getWeeks() {
        String[] weekday = getResources().getStringArray(R.array.work_day);
        List<WeekItem> items = new ArrayList<>();
        items.add(new WeekItem(weekday[0], 0));
        items.add(new WeekItem(weekday[1], 1));
        items.add(new WeekItem(weekday[2], 2));
        items.add(new WeekItem(weekday[3], 3));
        items.add(new WeekItem(weekday[4], 4));
        items.add(new WeekItem(weekday[5], 5));
        items.add(new WeekItem(weekday[6], 6));
        return items;
    }

    private void findView(View v) {
        lvWeek = v.findViewById(R.id.lv);
        // The fragment and the adapter share this one List, so changes to its items show up in the
        // adapter without copying.
        mList = getWeeks();
        adapter = new WeekAdapter(getActivity(), mList);
        lvWeek.setAdapter(adapter);
        lvWeek.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to mList because the adapter shows that list in order. The flag
        // is inverted, so a second tap undoes the first.
        mList.get(position).setRepeat(!mList.get(position).isRepeat());
        // The item changed in place, so the list must be told to rebind its rows; otherwise the
        // checkbox keeps its old state.
        adapter.notifyDataSetChanged();
    }

    class WeekAdapter extends BaseAdapter {
        private Context mContext;
        private List<WeekItem> mList;

        public WeekAdapter(Context context, List<WeekItem> mList) {
            this.mContext = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in its tag. A new row is inflated
            // against the parent without being attached, and gets a holder stored as its tag.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.song_box_repeat_time, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Text and checked state are set on every bind because a recycled row still shows the
            // item it held before.
            holder.getTvWeek().setText(mList.get(position).getWeek());
            holder.getCbWeek().setChecked(mList.get(position).isRepeat());
            return convertView;
        }

        /**
         * Looks up each child view on first request and keeps it, so findViewById runs once per
         * row view rather than once per bind.
         */
        private class ViewHolder {
            private View root;
            private TextView tvWeek;
            private CheckBox cbWeek;

            public ViewHolder(View view) {
                root = view;
            }

            public TextView getTvWeek() {
                if (tvWeek == null) {
                    tvWeek = (TextView) root.findViewById(R.id.tv_week);
                }
                return tvWeek;
            }

            public CheckBox getCbWeek() {
                if (cbWeek == null)
                    cbWeek = (CheckBox) root.findViewById(R.id.cb_week);
                return cbWeek;
            }
        }
    }

    /**
     * index is set only by the (String, int) constructor; the other constructors leave it at 0.
     */
    public class WeekItem {
        public int index;
        private String week;
        private boolean isRepeat;

        public WeekItem() {
            super();
        }

        public WeekItem(String week) {
            this.week = week;
        }

        public WeekItem(String week, boolean isRepeat) {
            this.week = week;
            this.isRepeat = isRepeat;
        }

        public WeekItem(String week, int index) {
            this.week = week;
            this.index = index;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public boolean isRepeat() {
            return isRepeat;
        }

        public void setRepeat(boolean isRepeat) {
            this.isRepeat = isRepeat;
        }

        /**
         * Against a String, compares that text to week, so an item built from "Mon" matches "Mon".
         * Any other argument falls back to Object identity.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof String) {
                return obj.equals(this.week);
            }
            return super.equals(obj);
        }

    }

    /**
     * Collects the items whose repeat flag is set into a list local to this method, keeping list
     * order.
     */
    private void getTime() {
        List<WeekItem> times = new ArrayList<>();
        for (WeekItem s : mList) {
            if (s.isRepeat())
                times.add(s);
        }
    }

    public void releaseResoucre() {
        getTime();
    }

}
