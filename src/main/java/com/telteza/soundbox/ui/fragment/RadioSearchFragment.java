/*
 * Lists radio stations from a search reply and lets the user play one on a speaker. The host
 * passes the reply text to notifyDataSetChanged, which parses it one of two ways depending on
 * LanguageUtils.isZh. It then replaces or appends rows in a static list that the adapter reads
 * directly. Stopping a scroll at the end asks the host for more through OnSearchBack. A tapped row
 * is looked up through a remote API, and the callback posts the song to mHandler, which plays it
 * through MusicPlayUtils.
 */
package com.telteza.soundbox.ui.fragment;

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
import com.google.gson.Gson;
import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIGetIheartRadioInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.OutRaidoBean;
import com.telteza.soundbox.bean.SearchRadioBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.inter.OnSearchBack;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.ximalaya.api.IHTAPIXmlyRadioInfo;

import java.util.ArrayList;
import java.util.List;

public class RadioSearchFragment extends Fragment {

    private ListView lv;
    private ListAdapter adapter;
    /**
     * Static, so rows outlive this fragment's view and instance, and every instance reads and
     * writes the same rows.
     */
    private static List<SearchRadioBean.RadioItem> list;

    /**
     * Set by onScroll when the last row is visible and cleared by onScrollStateChanged when it
     * asks for more.
     */
    private boolean isBottom;
    private OnSearchBack back;
    private RelativeLayout relative;
    private PlayOrFavorWindow window;
    /**
     * Index of the row whose more button was pressed; showWindow, play, download and
     * showShareWindow all read list at this index.
     */
    private int mPosotion;
    private ShareWindow shareWindow;
    /**
     * Favor state of the station when the popup was last opened; the handler's 34952 case chooses
     * its toast from it.
     */
    private boolean isFavor;
    private MusicPlayUtils mPlayUtil;
    /**
     * One-song list built by message 0 and played again by message 1.
     */
    private List<HTSongInfo> mPlayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.song_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        lv = (ListView) view.findViewById(R.id.lv);
        // list may already hold rows from an earlier instance, or from notifyDataSetChanged called
        // before this view existed.
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        // A reply that came before this view was attached is kept in the arguments.
        String json = getArguments() == null ? null : getArguments().getString("json");
        // The isEmpty check keeps the stored reply from replacing rows that are already present.
        if (json != null && list.isEmpty()) {
            notifyDataSetChanged(json, false);
        }
        // Must run after relative is found. It shows the empty-state layout when list has no rows
        // and hides it otherwise.
        init();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows are asked for once per stop at the bottom. The flag is cleared before
                // searchBottoming(4) is called, so another request needs another scroll to the
                // end.
                if (isBottom == true && scrollState == SCROLL_STATE_IDLE) {
                    if (back != null) {
                        isBottom = false;
                        back.searchBottoming(4);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 10 plus 5 visible rows equals 15 in total, so the
                // last row is on screen. An empty list also counts, since 0 + 0 == 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                }
            }
        });
        lv.setOnItemClickListener(listener);
    }

    /**
     * Without a listener, reaching the bottom only sets isBottom and asks for nothing.
     */
    public void setOnSearchListener(OnSearchBack listener) {
        this.back = listener;
    }

    private void init() {
        if (list.size() != 0) {
            relative.setVisibility(View.GONE);
        } else {
            relative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses one reply. With isLoadMore false the old rows are cleared first; with true the new
     * stations are appended after them.
     */
    public void notifyDataSetChanged(String search, boolean isLoadMore) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!isLoadMore) {
            list.clear();
        }
        // Without a context nothing is parsed, so a call that is not a load-more still leaves the
        // list cleared.
        if (getContext() != null) {

            // A return value of 0 selects the SearchRadioBean constructor that takes the raw text.
            // Any other value decodes OutRaidoBean with Gson first.
            if (LanguageUtils.isZh(getContext()) == 0) {
                SearchRadioBean bean = new SearchRadioBean(search);
                list.addAll(bean.radios);
            } else {
                Gson gson = new Gson();
                OutRaidoBean outBean = gson.fromJson(search, OutRaidoBean.class);
                SearchRadioBean bean = new SearchRadioBean(outBean);
                list.addAll(bean.radios);
            }
            // adapter and relative stay null until onViewCreated, so calls made before then only
            // fill list.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (relative != null) {
                if (list.size() != 0) {
                    relative.setVisibility(View.GONE);
                } else {
                    relative.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row takes its ViewHolder back from the tag. A new row inflates the
            // layout, attaches moreListener and hides the more button.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.singer_search_fragment_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.civ_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.ivMore.setOnClickListener(moreListener);
                holder.ivMore.setVisibility(View.GONE);
            }
            // The position tag is refreshed on every bind, so moreListener reads the row now
            // shown, not the one first inflated into this view.
            holder.ivMore.setTag(position);
            holder.tvName.setText(list.get(position).radio_name);
            Glide.with(getActivity()).load(list.get(position).cover_url_large).error(R.drawable.icon_no_pic).placeholder(R.drawable.icon_no_pic).into(holder.ivIcon);
            return convertView;
        }

        private class ViewHolder {
            ImageView ivIcon, ivMore;
            TextView tvName;
        }
    }

    /**
     * Looks up the tapped station and passes the resolved song to mHandler as message 0.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside Chinese the results are iHeart stations (see notifyDataSetChanged), which the
            // app's server resolves by id.
            IHTAPIBase info = LanguageUtils.isZh(getContext()) == 0
                    ? new IHTAPIXmlyRadioInfo(getActivity(), list.get(position).radio_name, list.get(position).id + "")
                    : new IHTAPIGetIheartRadioInfo(getActivity(), new String[]{list.get(position).id + ""});
            info.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
                @Override
                public void onIHTCallBegin() {

                }

                @Override
                public void onIHTCallEnd(IHTAPIBase searcher) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    // The iHeart lookup returns a list and only its first song is used; an empty
                    // list gives a null message object.
                    if (searcher instanceof IHTAPIXmlyRadioInfo) {
                        msg.obj = ((IHTAPIXmlyRadioInfo) searcher).getSongInfo();
                    } else {
                        List<HTSongInfo> found = ((IHTAPIGetIheartRadioInfo) searcher).getSongInfos();
                        msg.obj = found.isEmpty() ? null : found.get(0);
                    }
                    // Sending through mHandler moves the playback steps onto the handler's thread,
                    // whatever thread this callback runs on.
                    mHandler.sendMessage(msg);
                }
            });
            info.startSearch();
        }
    };

    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in getView gives the row index.
            mPosotion = (Integer) v.getTag();
            showWindow();
        }
    };

    protected void showWindow() {
        // Built once with itemsOnClick as its listener and reused for later rows.
        if (window == null) {
            window = new PlayOrFavorWindow(getActivity(), itemsOnClick);
        }

        // Favor state is read fresh on each call, with 4 and the station id as text, so the popup
        // matches the current row.
        isFavor = IHTUserMng.getInstance().isFavorMedia(4, String.valueOf(list.get(mPosotion).id));
        window.setFavor(isFavor);
        window.setTitle(list.get(mPosotion).radio_name);
        window.showAtLocation((View) getActivity().findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void favor() {
    }

    protected void showShareWindow() {
        // Created once and reused; its content is set again for the current row on every call.
        if (shareWindow == null) {
            shareWindow = new ShareWindow(getActivity());
        }

        SearchRadioBean.RadioItem radioItem = list.get(mPosotion);

        shareWindow.setShareContent(radioItem.cover_url_large, radioItem.radio_name, radioItem.cover_url_small, 1);

        shareWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Built on the thread that constructs the fragment and switches on msg.what. Returning false
     * lets Handler's own handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Wraps the single song in a new list and keeps it in mPlayList for a later
                    // message 1.
                    List<HTSongInfo> list = new ArrayList<>();
                    HTSongInfo info = (HTSongInfo) msg.obj;
                    list.add(info);
                    mPlayList = list;
                    // The play helper answers with message 1 once the speaker is chosen.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, 1);
                    }
                    // When isDeviceValid is true, the play dialog is shown first. Otherwise
                    // playSong starts at index 0 right away.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();// 播放的歌曲框
                    } else {
                        mPlayUtil.playSong(list, 0, false);
                    }
                    break;
                case 1:
                    // Plays the list saved by message 0 again. A 1 that arrives before any 0 would
                    // find mPlayUtil still null.
                    mPlayUtil.playSong(mPlayList, 0, false);
                    break;
                case 26214:

                    // msg.obj carries the song found in download().
                    HTSongInfo infoDownload = (HTSongInfo) msg.obj;
                    DownloadUtils utils = new DownloadUtils();
                    utils.download(getActivity(), infoDownload);
                    break;
                case 34952:
                    // isFavor still holds the state read when the popup opened, so a station that
                    // was a favor gets the delete toast.
                    if (isFavor) {
                        ToastSNS.show(getActivity(), R.string.delete_success);
                    } else {
                        ToastSNS.show(getActivity(), R.string.add_favor_success);
                    }
                    break;
            }
            return false;
        }
    });


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_favor:
                    favor();
                    break;
                case R.id.tv_play:
                    play();
                    break;
                case R.id.tv_download:
                    download();
                    break;
                case R.id.tv_share:
                    showShareWindow();
                    break;

            }
            // Every choice, including an id that matches no case, closes the popup.
            window.dismiss();
        }
    };

    protected void download() {
        // Always uses the IHTAPIXmlyRadioInfo lookup, whatever the language; the item click picks
        // the lookup by language.
        IHTAPIXmlyRadioInfo info = new IHTAPIXmlyRadioInfo(getActivity(), list.get(mPosotion).radio_name, list.get(mPosotion).id + "");
        info.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
            @Override
            public void onIHTCallBegin() {

            }

            @Override
            public void onIHTCallEnd(IHTAPIBase searcher) {
                IHTAPIXmlyRadioInfo info = (IHTAPIXmlyRadioInfo) searcher;

                Message msg = mHandler.obtainMessage();
                msg.what = 26214;
                // Sent as message 26214, so the download starts on the handler's thread.
                msg.obj = info.getSongInfo();
                mHandler.sendMessage(msg);
            }
        });
        info.startSearch();
    }

    protected void play() {
        // The same lookup as download(), but the result goes to message 0 and is played like a
        // tapped row.
        IHTAPIXmlyRadioInfo info = new IHTAPIXmlyRadioInfo(getActivity(), list.get(mPosotion).radio_name, list.get(mPosotion).id + "");
        info.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
            @Override
            public void onIHTCallBegin() {

            }

            @Override
            public void onIHTCallEnd(IHTAPIBase searcher) {
                IHTAPIXmlyRadioInfo info = (IHTAPIXmlyRadioInfo) searcher;

                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = info.getSongInfo();
                mHandler.sendMessage(msg);
            }
        });
        info.startSearch();
    }
}
