/*
 * Lists song names in a full-width popup and gives the entry at a chosen index a different text
 * color from the rest. The constructor and loadSongs both store the list and index that the inner
 * adapter reads on each getView call. The caller's item-click listener receives taps on rows. Half
 * the display height is passed to the list as its height.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.widget.HTListView;

import java.util.List;

public class SonglistWindow extends PopupWindow {
    private Activity mActivity;
    private View mMenuView;
    private HTListView lvSongList;

    private List<HTSongInfo> mSongList;
    private SongAdapter mAdapter;
    private int height;

    /**
     * The row at this position gets the highlight color; a value outside 0 to size-1 leaves every
     * row in the normal color.
     */
    private int index;

    /**
     * The suppression covers Display.getHeight below, which is deprecated.
     */
    @SuppressWarnings("deprecation")
    public SonglistWindow(Activity context,
                          AdapterView.OnItemClickListener itemClick, List<HTSongInfo> songlist, int index) {
        super(context);
        mActivity = context;
        // The caller's list reference is stored, not copied, so changes the caller makes to it
        // show up on the next adapter refresh.
        mSongList = songlist;
        this.index = index;


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.box_songlist_window, null);

        lvSongList = (HTListView) mMenuView.findViewById(R.id.lv_song_list);
        // Zero specs mean UNSPECIFIED for both width and height, so the list measures at its
        // natural size.
        lvSongList.measure(0, 0);
        lvSongList.setOnItemClickListener(itemClick);
        mAdapter = new SongAdapter();
        lvSongList.setAdapter(mAdapter);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Integer division halves the display height; a 1920-pixel-tall display gives 960.
        height = wm.getDefaultDisplay().getHeight() / 2;
        lvSongList.setListViewHeight(height);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSplitTouchEnabled(true);

        this.setAnimationStyle(R.style.popupwindow_style);
        this.update();
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        this.setBackgroundDrawable(dw);
        // Returning true consumes touches that reach the content view itself; list rows still
        // receive theirs first.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

    }


    /**
     * Replaces the list and index together, then notifyDataSetChanged makes the list query
     * getCount again and rebind its visible rows, so the highlight follows the new index.
     */
    public void loadSongs(List<HTSongInfo> songlist, int index) {
        this.mSongList = songlist;
        this.index = index;
        mAdapter.notifyDataSetChanged();
    }


    class SongAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows and a log entry instead of an exception.
            int size = 0;
            if (mSongList == null) {
                LogUtils.d(SonglistWindow.class, "songlist is null");
            } else {
                size = mSongList.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {

            return mSongList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the list passes a recycled row in convertView, its tagged ViewHolder is reused,
            // so inflating and findViewById run only for new rows.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(mActivity,
                        R.layout.simple_textview, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_dev_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String subname = mSongList.get(position).name;
            // Concatenating with an empty string turns a null name into the text "null".
            holder.tvName.setText(subname + "");
            // highlight the currently playing song
            if (index == position) {
                // Both branches set a color because a recycled row still carries the color from
                // its previous position.
                holder.tvName.setTextColor(0xfff54337);
            } else {
                holder.tvName.setTextColor(0xff333333);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView tvName;
    }

}
