/*
 * Pairs a MusicEditWindow with an inner adapter that supplies a two-entry song-menu view and turns
 * taps on those entries into calls on an onItemClick callback. The constructor creates the window,
 * attaches the adapter and only then registers the callback. The getters expose both objects so
 * callers can show or adjust them.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telteza.soundbox.ui.R;

public class SettingSongMenuWindow {
    private MusicEditWindow window;
    private WindowAdapter mAdapter;

    public SettingSongMenuWindow(Activity context, onItemClick onItemClick) {
        window = new MusicEditWindow(context);
        mAdapter = new WindowAdapter(context, window);
        window.setAdapter(mAdapter);
        // setOnClickListener uses views that initView assigns, so it has to come after the adapter
        // has been given to the window and its view has been built.
        mAdapter.setOnClickListener(onItemClick);
    }

    public MusicEditWindow getWindow() {

        return window;
    }


    public WindowAdapter getmAdapter() {

        return mAdapter;
    }

    /**
     * Dismisses only when the window exists and is showing, so calling this on a menu that is
     * already hidden does nothing.
     */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }


    public interface onItemClick {
        void onCreateSongMuneListener();

        void onManageSongMenu();
    }

    /**
     * Uses mContext and mMenuView, which are inherited from MusicEditAdapter; onCreateView fills
     * mMenuView and then calls initView to look up the two entries.
     */
    class WindowAdapter extends MusicEditAdapter implements View.OnClickListener {
        private onItemClick mItemclick;
        private View mViewCreatSongMenu;
        private View mViewSongMenuManage;

        public WindowAdapter(Context context, MusicEditWindow window) {
            super(context, window);
        }

        @Override
        public View onCreateView() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.songmenu_edit_dialog, null);
            initView();
            return mMenuView;
        }

        @Override
        public void initView() {
            mViewCreatSongMenu = mMenuView.findViewById(R.id.rl_create_songMenu);
            mViewSongMenuManage = mMenuView.findViewById(R.id.rl_songMenu_manager);
        }

        /**
         * Left empty, so enabling or disabling favor has no effect on this menu.
         */
        @Override
        @Deprecated
        public void setFavorEnable(boolean isEnable) {

        }


        /**
         * Stores the callback and routes both entries' clicks through this adapter's onClick; the
         * two entry views must already be looked up by initView.
         */
        public void setOnClickListener(onItemClick itemsOnClick) {
            mItemclick = itemsOnClick;
            mViewCreatSongMenu.setOnClickListener(this);
            mViewSongMenuManage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks from any other view id fall through without calling the callback.
            switch (v.getId()) {
                case R.id.rl_create_songMenu:
                    mItemclick.onCreateSongMuneListener();
                    break;
                case R.id.rl_songMenu_manager:
                    mItemclick.onManageSongMenu();
                    break;
            }
        }
    }

}
