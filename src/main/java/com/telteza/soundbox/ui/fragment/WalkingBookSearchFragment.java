/*
 * Lists album search results and opens a tapped album's detail screen, while keeping a separate
 * track list that drives the play, download and share actions for a row. The host fills the albums
 * with notifyDataSetChanged(List, boolean) and the tracks with notifyDataSetChanged(String,
 * boolean), and either may be called before the view exists. Scrolling to the bottom asks the
 * host, through OnSearchBack, for the next page. Playback goes through mHandler in two steps:
 * MESSAGE_PREPARE_PLAY_SONG checks the device, then MESSAGE_START_PLAY plays the chosen track.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.inter.OnSearchBack;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results page for albums. Rows and the empty-state check come from mAlbumList, while play,
 * download and share read the static track list.
 */
public class WalkingBookSearchFragment extends Fragment {

    private ListView lv;
    private RelativeLayout relative;
    /**
     * Static, so one track list is shared by every instance of this fragment and outlives a single
     * fragment's view; it is created only when still null.
     */
    private static List<XmlyTrackInfo> list;
    private ListAdapter adapter;
    private OnSearchBack back;
    /**
     * Set by onScroll when the last row is visible and cleared once a load-more request has been
     * sent, so each arrival at the bottom triggers at most one request.
     */
    private boolean isBottom;
    private List<Album> mAlbumList;
    
    private PlayOrFavorWindow window;
    private ShareWindow shareWindow;
    /**
     * Index of the row whose more button was tapped last; showWindow, play, download and
     * showShareWindow all read the track list at this index.
     */
    private int posotion;

    protected MusicPlayUtils mPlayUtil;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0;
    protected static final int MESSAGE_START_PLAY = 1;
    protected int mCurPosition;
    protected boolean mIsPlayAll;
    /**
     * Runs the play flow on the main thread; MusicPlayUtils is built lazily with this same handler
     * and MESSAGE_START_PLAY as its callback code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PREPARE_PLAY_SONG:
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, MESSAGE_START_PLAY);
                    }
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message msg1 = mHandler.obtainMessage();
                        msg1.arg1 = 0;
                        msg1.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(msg1);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // Wraps the track at mCurPosition in a one-item list and plays index 0 of it,
                    // passing mIsPlayAll through unchanged.
                    XmlyTrackInfo track_info = list.get(mCurPosition);
                    HTSongInfo songInfo = new HTSongInfo();
                    track_info.toMusicSongInfo(songInfo);
                    List<HTSongInfo> mList = new ArrayList<>();
                    mList.add(songInfo);
                    mPlayUtil.playSong(mList, 0, mIsPlayAll);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.song_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        lv = (ListView) view.findViewById(R.id.lv);
        
        // Keeps tracks already held by the static list instead of replacing them when the view is
        // rebuilt.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mAlbumList == null) {
            mAlbumList = new ArrayList<>();
        }
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        // Must run after mAlbumList is non-null, because albums may have arrived before the view
        // was created and the empty state has to reflect them.
        init();
        
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page only once scrolling has settled while the end is visible;
                // isBottom is cleared only when a listener exists, so without one the flag stays
                // set.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (back != null) {
                        isBottom = false;
                        back.searchBottoming(3);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, rows 10 to 14 visible out of 15 gives 10 + 5 == 15, so the end is
                // reached; an empty list gives 0 + 0 == 0 and also counts as the bottom.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isBottom = true;
                }
            }
        });
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the album into an HTSongMenuInfo and hands it to MusicDataListActivity as
                // a JSON string under the "musicinfo" key.
                Album info = mAlbumList.get(position);
                Intent intent = new Intent(getContext(), MusicDataListActivity.class);
                HTSongMenuInfo menuInfo = new HTSongMenuInfo();
                menuInfo.setId(info.getId());
                menuInfo.setTitle(info.getAlbumTitle());
                menuInfo.setSubtitle(info.getAlbumIntro());
                menuInfo.setSource(1);
                menuInfo.setType(6);
                menuInfo.setPoster(info.getCoverUrlLarge());
                intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
                startActivity(intent);
                LogUtils.d(WalkingBookSearchFragment.class, "album is " + info.getAlbumTitle());
            }
        });
    }

    public void setOnSearchListener(OnSearchBack listener) {
        this.back = listener;
    }

    /**
     * Shows the empty-state layout only when the album list has no entries.
     */
    private void init() {
        if (mAlbumList.size() != 0) {
            relative.setVisibility(View.GONE);
        } else {
            relative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A fresh search (isLoadMore false) replaces the albums and a load-more appends, so 20 albums
     * plus a page of 20 gives 40. The null checks let this run before onViewCreated has built the
     * adapter and layout.
     */
    public void notifyDataSetChanged(List<Album> albums, boolean isLoadMore) {
        if (mAlbumList == null) {
            mAlbumList = new ArrayList<>();
        }
        if (!isLoadMore) {
            mAlbumList.clear();
        }
        mAlbumList.addAll(mAlbumList.size(), albums);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (relative != null) {
            if (mAlbumList.size() != 0) {
                relative.setVisibility(View.GONE);
            } else {
                relative.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Parses the search string into tracks with the same replace-or-append rule as the album
     * overload, but the empty state is still decided by mAlbumList alone.
     */
    public void notifyDataSetChanged(String search, boolean isLoadMore) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!isLoadMore) {
            list.clear();
        }
        List<XmlyTrackInfo> trackList = new ArrayList<>();
        MusicParser.parseXmlyTrackList(search, trackList); 
        list.addAll(list.size(), trackList);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (relative != null) {
            if (mAlbumList != null && mAlbumList.size() != 0) {
                relative.setVisibility(View.GONE);
            } else {
                relative.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one row per album, with the album's title, intro and large cover image.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder as its tag, so the view lookups run
            // only once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.walking_book_search_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvIntroduce = (TextView) convertView.findViewById(R.id.tv_introduce);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                // The click listener is attached once per inflated row, while the position tag is
                // reset on every bind, so a recycled row reports its current position.
                holder.ivMore.setOnClickListener(listener);
                holder.ivMore.setVisibility(View.GONE);
            }
            holder.ivMore.setTag(position);
            holder.tvName.setText(mAlbumList.get(position).getAlbumTitle());
            holder.tvIntroduce.setText(mAlbumList.get(position).getAlbumIntro());
            // The placeholder image shows while the cover loads and the error image shows if the
            // load fails.
            Glide.with(getActivity()).load(mAlbumList.get(position).getCoverUrlLarge())
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.ivIcon);
            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvIntroduce;
            ImageView ivMore;
            ImageView ivIcon;
        }

        /**
         * Shared by every getView call and reassigned on each one, so it only holds the row
         * currently being bound.
         */
        private ViewHolder holder;
        private View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posotion = (int) v.getTag();
                showWindow();
            }
        };
    }

    /**
     * The popup is built once and reused, with its title refreshed from the track at posotion each
     * time it is shown.
     */
    protected void showWindow() {
        if (window == null) {
            window = new PlayOrFavorWindow(getActivity(), itemsOnClick);
        }
        window.setTitle(list.get(posotion).getName());
        window.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Records which track to play and that only that track plays, then goes through the prepare
     * step rather than playing directly.
     */
    protected void play() {
        mCurPosition = posotion;
        mIsPlayAll = false;
        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
    }
    
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_play:
                    play();
                    break;
                case R.id.tv_download:
                    download();
                    break;
                case R.id.tv_share:
                    showShareWindow();
                    break;
                default:
                    break;
            }
            // Dismisses the popup after every click, including ids that match no action.
            window.dismiss();
        }
    };

    /**
     * The share popup is built once and reused, sharing the track's 64-type play URL together with
     * its name and middle cover.
     */
    protected void showShareWindow() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(getActivity());
        }
        XmlyTrackInfo info = list.get(posotion);
        shareWindow.setShareContent(info.getPlayUrl(XmlyTrackInfo.PLAY_URL_TYPE_64), info.getName(), info.getMiddleCoverUrl(), 1);
        shareWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Converts the chosen track to an HTSongInfo because DownloadUtils takes that type.
     */
    protected void download() {
        DownloadUtils utils = new DownloadUtils();
        HTSongInfo info = new HTSongInfo();
        XmlyTrackInfo track = list.get(posotion);
        track.toMusicSongInfo(info);
        utils.download(getActivity(), info);
    }
}
