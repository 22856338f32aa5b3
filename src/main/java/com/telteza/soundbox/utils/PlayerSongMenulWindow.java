package com.telteza.soundbox.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.adapter.MusicPlayListAdapter;
import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker's play list as a bottom popup (same layouts and rows as MusicPlayListWindow). It
 * shows one window of the device's list: the songs from beginIdx on, out of total. Scrolling past
 * the top or bottom of that window asks the listener for the neighbouring songs (onTopReach /
 * onBottomReach), which answer with a new refreshSongList. Row taps play, the x removes and the
 * clear button empties the list; all indexes given to the listener are positions in the device's
 * whole list.
 */
public class PlayerSongMenulWindow extends PopupWindow {

    private final Activity mActivity;
    private final onSongMeneMotify mListener;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final TextView tvCount;
    private final MusicPlayListAdapter mAdapter;
    private final List<IHTMusicData> mList = new ArrayList<IHTMusicData>();
    private int mBeginIdx = -1;
    private int mTotal;
    /**
     * Set once a neighbouring page was asked for, cleared by the next refresh, so one scroll
     * does not send the same request many times.
     */
    private boolean mLoading;

    public PlayerSongMenulWindow(Activity context, onSongMeneMotify listener) {
        super(context);
        mActivity = context;
        mListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.window_music_play_list, null);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycle);
        tvCount = (TextView) v.findViewById(R.id.tv_music_count);
        TextView tvEmpty = (TextView) v.findViewById(R.id.tv_empty);

        mAdapter = new MusicPlayListAdapter(context, mList, -1, new MusicPlayListAdapter.OnCallBack() {
            @Override
            public void onItemClicked(int position) {
                dismiss();
                if (mListener != null) {
                    mListener.onSongClicked(mBeginIdx + position);
                }
            }

            @Override
            public void onDeletClicked(int position) {
                dismiss();
                if (mListener != null) {
                    mListener.onSongRemoveClicked(mBeginIdx + position);
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A fixed height keeps a long list scrollable inside the popup.
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        if (lp != null) {
            lp.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            mRecyclerView.setLayoutParams(lp);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkEdges(dy);
            }
        });
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onSongClearClicked();
                }
            }
        });

        this.setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSplitTouchEnabled(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSongNum();
    }

    /**
     * Shows list (the songs from beginIdx on; null shows none while the list is being fetched)
     * out of total, with the song curIdx (or, failing that, the one with id curSongId) in red.
     * When the new window starts earlier than the old one, the rows on screen stay where they
     * were; the first fill scrolls to the current song.
     */
    public void refreshSongList(List<HTSongInfo> list, int curIdx, int beginIdx, String curSongId, int total) {
        int oldBegin = mBeginIdx;
        int oldSize = mList.size();
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();

        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mBeginIdx = beginIdx;
        mTotal = total;
        mLoading = false;

        int current = curIdx - beginIdx;
        if (current < 0 || current >= mList.size()
                || (curSongId != null && !curSongId.equals(mList.get(current).getId()))) {
            current = -1;
            for (int i = 0; curSongId != null && i < mList.size(); i++) {
                if (curSongId.equals(mList.get(i).getId())) {
                    current = i;
                    break;
                }
            }
        }
        mAdapter.updataSongList(mList, current);
        setSongNum();

        if (mList.isEmpty()) {
            return;
        }
        if (oldSize == 0 || oldBegin < 0) {
            if (current >= 0) {
                mLayoutManager.scrollToPositionWithOffset(current, 0);
            }
        } else if (beginIdx < oldBegin && firstVisible >= 0) {
            // Songs were added above: keep the rows the user was looking at in place.
            mLayoutManager.scrollToPositionWithOffset(firstVisible + (oldBegin - beginIdx), 0);
        }
    }

    private void setSongNum() {
        tvCount.setText(mActivity.getString(R.string.play_list) + "(" + mTotal + ")");
    }

    private void checkEdges(int dy) {
        if (mListener == null || mLoading || mList.isEmpty() || mBeginIdx < 0) {
            return;
        }
        if (dy < 0 && mBeginIdx > 0 && !mRecyclerView.canScrollVertically(-1)) {
            mLoading = true;
            mListener.onTopReach(mBeginIdx);
        } else if (dy > 0 && mBeginIdx + mList.size() < mTotal && !mRecyclerView.canScrollVertically(1)) {
            mLoading = true;
            mListener.onBottomReach(mBeginIdx + mList.size());
        }
    }

    /**
     * What the play-list popup asks of its owner. Indexes are positions in the device's list.
     */
    public interface onSongMeneMotify {
        /**
         * The list was scrolled to its top; wants the songs before topIdx.
         */
        void onTopReach(int topIdx);

        /**
         * The list was scrolled to its end; wants the songs from bottomIdx on.
         */
        void onBottomReach(int bottomIdx);

        void onSongClicked(int index);

        void onSongRemoveClicked(int index);

        void onSongClearClicked();
    }
}
