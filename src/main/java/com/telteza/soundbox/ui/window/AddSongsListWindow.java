/*
 * Inflates window_song_menu_list, and its list shows the menus held in mMenus through MenuAdapter.
 * setMusicSongs stores the songs and refills mMenus. A row tap dismisses the popup and passes a
 * copy of mSongs to addSongsToMenu, which fires one GET per song. The callbacks run off the UI
 * thread and share a locked counter array, so only the reply that brings the count to the total
 * posts the toast on mActivity. The adapter and the click handler both index mMenus, so it is
 * refilled only through loadMenus, which also notifies the adapter.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Bottom popup listing the user's song menus (same layouts as UserSongMenuWindow). Tapping a menu
 * closes the popup and adds every song given to setMusicSongs to that menu, one
 * HTApi.USER_SONGMENU_ADD_SONG request per song; one toast reports the outcome when all replies
 * are in.
 */
public class AddSongsListWindow extends PopupWindow {

    private final Activity mActivity;
    private final View mMenuView;
    /**
     * The same list object is kept for the popup's life and only its contents change, because
     * getUserSongMenuList fills it in place and the adapter reads it directly.
     */
    private final List<HTSongMenuInfo> mMenus = new ArrayList<HTSongMenuInfo>();
    private final MenuAdapter mAdapter;
    /**
     * setMusicSongs replaces this reference rather than copying the caller's list, so the row
     * click takes its own copy before sending.
     */
    private List<HTSongInfo> mSongs = new ArrayList<HTSongInfo>();

    public AddSongsListWindow(Activity context) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.window_song_menu_list, null);

        TextView tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
        tvTitle.setText("添加到歌单");
        // This popup has no clear action.
        Button btnClear = (Button) mMenuView.findViewById(R.id.btn_clear);
        btnClear.setVisibility(View.GONE);
        Button btnCancle = (Button) mMenuView.findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView listView = (ListView) mMenuView.findViewById(R.id.lv_song_list);
        mAdapter = new MenuAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes at once, and the requests then run on their own and report only
                // through the toast on the activity.
                dismiss();
                // The copy keeps requests already in flight unaffected if setMusicSongs swaps
                // mSongs while replies are still arriving.
                addSongsToMenu(mMenus.get(position), new ArrayList<HTSongInfo>(mSongs));
            }
        });
        // This must come after mAdapter is created, because loadMenus calls notifyDataSetChanged
        // on it.
        loadMenus();

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key dismiss the popup. Outside-touchable together with the
        // background drawable set below lets a tap outside dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSplitTouchEnabled(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Touches on the content are consumed so they do not fall through to the screen below.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets the songs the next chosen menu receives and reloads the user's menus, which may have
     * changed since the popup was built.
     */
    public void setMusicSongs(List<HTSongInfo> songs) {
        // A null argument becomes an empty list, so a later menu tap stops at the empty check in
        // addSongsToMenu and shows no toast.
        mSongs = songs != null ? songs : new ArrayList<HTSongInfo>();
        loadMenus();
    }

    private void loadMenus() {
        mMenus.clear();
        // mMenus is emptied first so that menus from the previous load do not stay in the list
        // before it is refilled.
        IHTUserMng.getInstance().getUserSongMenuList(mMenus);
        mAdapter.notifyDataSetChanged();
    }

    private void addSongsToMenu(final HTSongMenuInfo menu, List<HTSongInfo> songs) {
        // With no songs no request is sent, so no reply ever arrives and no toast is shown.
        if (songs.isEmpty()) {
            return;
        }
        final int total = songs.size();
        // A final array lets the anonymous callbacks update the counts. It is also the lock,
        // because replies for different songs can arrive on OkHttp threads at the same time.
        final int[] replies = new int[2]; // [0] answered, [1] failed
        for (HTSongInfo song : songs) {
            // The URL is rebuilt for each song. Every request carries the same musicListId, plus
            // that song's own musicId and its source as text.
            String api = HTApi.USER_SONGMENU_ADD_SONG.musicUrl();
            api = XLanvitiaCom.checkUrlKeyValue(api, "musicListId", menu.getId());
            api = XLanvitiaCom.checkUrlKeyValue(api, "musicId", song.getId());
            api = XLanvitiaCom.checkUrlKeyValue(api, "resource", "" + song.getSource());
            LogUtils.i(AddSongsListWindow.class, "add song to song menu api is " + api);
            OkHttpUtils.doGETRequest(api, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.i(AddSongsListWindow.class, "IOException is " + e.getMessage());
                    onReply(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Success here means an HTTP 2xx status. The body is only logged, so a 2xx
                    // reply whose body reports an error still counts as added.
                    boolean ok = response.isSuccessful();
                    LogUtils.i(AddSongsListWindow.class, "onResponse is " + response.body().string());
                    onReply(ok);
                }

                private void onReply(boolean ok) {
                    final boolean done;
                    final boolean allOk;
                    synchronized (replies) {
                        replies[0]++;
                        if (!ok) {
                            replies[1]++;
                        }
                        // Both flags are read inside the lock, so exactly one reply sees the
                        // answered count equal total. For example, with three songs where the
                        // second fails, the counts go (1,0), (2,1), (3,1). The third reply sees
                        // done with one failure, so the failure toast is shown.
                        done = replies[0] == total;
                        allOk = replies[1] == 0;
                    }
                    if (!done) {
                        return;
                    }
                    // OkHttp answers on a background thread; the toast needs the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // One failed song among several gives only the failure toast, even
                            // though the others may have been added.
                            if (allOk) {
                                ToastSNS.show(mActivity, "已添加到" + menu.getTitle());
                            } else {
                                ToastSNS.show(mActivity, R.string.request_failure);
                            }
                        }
                    });
                }
            });
        }
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvNum;
    }

    /**
     * Item ids are simply positions in mMenus, which stay valid only until the next loadMenus.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMenus.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder kept in the view's tag. The delete button is
            // hidden once at inflate time, and reused rows keep it hidden.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.window_song_menu_item, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_song);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_song_menu_num);
                // Menus cannot be removed from here.
                convertView.findViewById(R.id.ibtn_delete).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HTSongMenuInfo item = mMenus.get(position);
            holder.tvName.setText(item.getTitle());
            holder.tvNum.setText(item.getTotal() + "歌曲");
            // Glide binds the poster to the recycled ImageView. icon_no_pic shows while it loads
            // and when loading fails.
            Glide.with(mActivity).load(item.getPoster()).asBitmap()
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.ivIcon);
            return convertView;
        }
    }
}
