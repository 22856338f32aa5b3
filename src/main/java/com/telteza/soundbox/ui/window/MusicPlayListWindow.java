/*
 * Popup listing the current play queue from a BaseFragment, with a count header and a clear
 * action. The list starts as the fragment's songList, and the adapter highlights the fragment's
 * current index. updateSongList later swaps in a new list and the activity's play index. Item taps
 * and deletes come back through MusicPlayListAdapter's callbacks and go to MainActivity, which
 * plays or removes by position, and then the window closes. Methods that cast the context require
 * it to be a MainActivity.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.adapter.MusicPlayListAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.fragment.BaseFragment;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.SpaceItemDecoration;

import java.util.List;

public class MusicPlayListWindow extends PopupWindow implements MusicPlayListAdapter.OnCallBack {
    private  Context mContext;
    private  View mMenuView;
    private  RecyclerView mRecyclerView;
    private List<IHTMusicData> mList;
    private MusicPlayListAdapter adapter;
    private int playIdx;;
    private final TextView tvCount;
    private BaseFragment baseFg;

    public MusicPlayListWindow(Context context, final BaseFragment fg) {
        super(context);
        this.mContext = context;
        this.baseFg = fg;
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.window_music_play_list, null);
        mRecyclerView = (RecyclerView) mMenuView.findViewById(R.id.recycle);

        // The window keeps the fragment's list reference, so it must not be null when setSongNum
        // runs at the end of the constructor.
        mList = baseFg.songList;

        adapter = new MusicPlayListAdapter(mContext, mList, fg.getCurrentIdx(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Auto-measure lets the RecyclerView size itself to its items inside the WRAP_CONTENT
        // popup.
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 1)));
        mRecyclerView.setAdapter(adapter);
        TextView tvEmpty = (TextView) mMenuView.findViewById(R.id.tv_empty);
        tvCount = (TextView) mMenuView.findViewById(R.id.tv_music_count);

        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes before the fragment is told to clear the list.
                dismiss();
               baseFg.onListClearClicked();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSplitTouchEnabled(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        setSongNum();
    }

    public void updateSongList(List<IHTMusicData> list) {
        // Throws ClassCastException if the window was built with a context other than
        // MainActivity.
        playIdx = ((MainActivity) mContext).getCurrentPlayIdx();
        mList = list;
        setSongNum();
        adapter.updataSongList(this.mList, playIdx);
    }

    private void setSongNum() {
        String playListLabel = mContext.getString(R.string.play_list);
        // For a list of 12 songs the header shows the play_list label followed by (12); an empty
        // list shows (0).
        tvCount.setText(playListLabel + "(" + mList.size() + ")");
    }

    @Override
    public void onItemClicked(int position) {
        ((MainActivity) mContext).playSongByIdx(position);
        // position indexes mList, so it has to match the list last given to the adapter for the
        // right song info to show.
        baseFg.setBottomInfo(mList.get(position));
        dismiss();
    }

    @Override
    public void onDeletClicked(int position) {
        ((MainActivity) mContext).rmvSongByIdx(position);
        dismiss();
    }

    public interface onListClearClickedListener{
        void onListClearClicked();
    }
}
