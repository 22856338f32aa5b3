/*
 * Lists alarm sounds so the user can pick one for a clock and hear each pick through
 * MusicPlayerUtils. onViewCreated sets up a RecyclerView whose ClockSimpleItem adapter wraps
 * mAlarmMusicList. While isDefaultAlarm is set, onStart requests the device alarms and, on
 * success, refills that list from IHTUserMng and refreshes. The other onStart branch starts the
 * visualizer, fetches song details for the favourite media ids and preselects the song named by
 * the clock given to onEnter. A tap plays the item, records its position so Save is accepted, and
 * hands the item to ClockAddFragment.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIDeviceAlarmsGet;
import com.telteza.headend.api.IHTAPIUserGet;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.adapter.ClockSimpleItem;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.ClockBackBean;
import com.telteza.soundbox.bean.DeviceAlarmBean;
import com.telteza.soundbox.bean.SimpleSong;
import com.telteza.soundbox.bean.SongsBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MediaVisulaizer;
import com.telteza.soundbox.utils.MusicPlayerUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayList;
import java.util.List;

public class ClockSimpleContentFragment extends BaseFragment implements ClockSimpleItem.onItemBack, MediaVisulaizer.OnWaveCapture {
    private String currentMusicURL;
    private ClockSimpleItem mAdapter;
    List<SimpleSong> simpleSongs;
    List<HTSongInfo> mSongList;
    List<HTFavorInfo> mList;
    /**
     * This is the list the adapter shows and onItemClick indexes. It is refilled in place, so the
     * adapter's reference stays valid.
     */
    List<DeviceAlarmBean> mAlarmMusicList;
    HTSongInfo mSongInfo;
    /**
     * Set by onEnter; its songName picks the preselected row after an online fetch.
     */
    ClockBackBean.Clock mClock;
    /**
     * Chooses the onStart branch: the device alarm request when true, the online favourite-song
     * request when false.
     */
    private boolean isDefaultAlarm = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_recycle_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeadView(view);
        RecyclerView rvList = view.findViewById(R.id.simple_recycle);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.addItemDecoration(new SpaceItemDecoration(DensityUtil.px2dip(getActivity(), 1)));
        simpleSongs = new ArrayList<>();
        mSongList = new ArrayList<>();
        mList = new ArrayList<>();
        mAlarmMusicList = new ArrayList<>();
        // mList is passed to getFavorList with 1 before any request is made; the online onStart
        // branch later reads its media ids.
        IHTUserMng.getInstance().getFavorList(1, mList);

        mAdapter = new ClockSimpleItem(getActivity(), mAlarmMusicList, this, 1);
        rvList.setAdapter(mAdapter);
    }

    private void initHeadView(View view) {
        setTitle(view, 0, getString(R.string.play_content));
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setText(getString(R.string.save));
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(ClockSimpleContentFragment.class, "save clock !");
                // lastAlarmposition stays -1 until an item is tapped. Saving without a choice
                // therefore shows the no_music toast and keeps the screen open.
                if (lastAlarmposition != -1) {
                    ToastSNS.show(getActivity(), R.string.save_success);
                    getActivity().onBackPressed();
                } else {
                    ToastSNS.show(getActivity(), R.string.no_music);
                }
            }
        });
    }

    /**
     * Position of the last tapped alarm sound, or -1 when none has been chosen.
     */
    private int lastAlarmposition = -1;

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // Null data, or data of any other type, leaves mClock as it was.
        if (data != null) {
            if (data instanceof ClockBackBean.Clock) {
                mClock = (ClockBackBean.Clock) data;
            }
        }
    }

    /**
     * Rebuilds simpleSongs from mSongList, one entry per song, with the name as title and the
     * singer as subtitle. Clearing first stops repeated callbacks from piling up duplicates.
     */
    private void toSimpleSong() {
        if (mList != null) {
            simpleSongs.clear();
            for (int i = 0; i < mSongList.size(); i++) {
                SimpleSong song = new SimpleSong();
                song.setName(mSongList.get(i).name);
                song.setSubTitle(mSongList.get(i).singer);
                simpleSongs.add(song);
            }
        }
    }

    /**
     * Returns the media ids in list order; an empty list gives an empty array.
     */
    private String[] getIds(List<HTFavorInfo> list) {
        String[] ids = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i).mediaId;
        }
        return ids;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.zk(ClockSimpleContentFragment.class, "onstart--- --init MediaVisulaizer player");
        if (isDefaultAlarm) {
            IHTAPIDeviceAlarmsGet get = new IHTAPIDeviceAlarmsGet(getActivity());
            get.setOnIHTAPIInMainListener(new IHTAPIBase.OnIHTAPIInMainListener() {
                @Override
                public void onIHTCallEndInMain(IHTAPIBase searcher) {
                    LogUtils.zk(ClockSimpleContentFragment.class, "searcher is " + searcher.isSuccess());
                    if (searcher.isSuccess()) {
                        // Only a successful call refills the list. On failure the adapter keeps
                        // showing what it already had.
                        IHTUserMng.getInstance().getAlarmList(0, mAlarmMusicList);
                        LogUtils.zk(ClockSimpleContentFragment.class, mAlarmMusicList.toString());
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mAlarmMusicList != null) {

                    }
                }
            });
            get.startSearch();
        } else {
            // The visualizer started here is released in onDestroy through the same binder.
            getBaseActivity().mBinder.initVisulazer();
            if (mList == null) {
                LogUtils.d(ClockSimpleContentFragment.class, "not favor songs ");
            } else {
                String[] ids = getIds(mList);
                startGetOnlineSongs(ids);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity or its binder may already be gone when the fragment is destroyed, so both
        // are checked before releasing.
        if (getBaseActivity() != null)
            if (getBaseActivity().mBinder != null) {
                getBaseActivity().mBinder.releseVisulazor();
            }
    }


    @Override
    public void onDuration() {

    }

    @Override
    public void onStatus() {

    }

    @Override
    public void onWaveDataCaptured() {
    }

    /**
     * Builds the request URL from the ids with ApiUtils. In the main-thread callback it parses the
     * reply into SongsBean, replaces mSongList, rebuilds simpleSongs, and pushes the selection and
     * the list to the adapter.
     */
    private void startGetOnlineSongs(String[] ids) {
        IHTAPIUserGet get = new IHTAPIUserGet(getActivity(), ApiUtils.getApiSongInfo(ids));
        LogUtils.zk(ApiUtils.class, "url is --> " + ApiUtils.getApiSongInfo(ids));
        get.setOnCallBackInMain(new IHTAPIUserGet.OnCallBackInMain() {

            @Override
            public void onBack(String value) {
                SongsBean bean = new SongsBean(value);
                mSongList.clear();
                mSongList.addAll(bean.list);
                toSimpleSong();
                // The selection is computed after toSimpleSong so that its index refers to the
                // rebuilt list.
                mAdapter.setSelected(findSelectSong());
                mAdapter.updateList(simpleSongs);
                mAdapter.notifyDataSetChanged();
            }
        });
        get.startSearch();
    }

    /**
     * Returns the first index whose name equals mClock.songName, or -1 when there is no clock, no
     * list or no match. With names A, B, C and songName B it returns 1.
     */
    private int findSelectSong() {
        if (mClock != null && simpleSongs != null) {
            for (int i = 0; i < simpleSongs.size(); i++) {
                if (simpleSongs.get(i).getName().equals(mClock.songName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(int position) {
        mAdapter.notifyDataSetChanged();
        LogUtils.zk(ClockSimpleContentFragment.class, ":" + mAlarmMusicList.get(position).getUrl());
        // Plays the tapped item, then records its position so Save succeeds. The chosen item goes
        // to ClockAddFragment only when getFragment finds that fragment.
        MusicPlayerUtils.getInstence().play(mAlarmMusicList.get(position).getUrl());
        lastAlarmposition = position;
        BaseFragment fragment = getContext().getFragment(ClockAddFragment.class);
        if (fragment != null) {
            ((ClockAddFragment)fragment).setAlarmInfo(mAlarmMusicList.get(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.zk(ClockSimpleContentFragment.class, "onDestroyView");
        // Playback is stopped on each way out (onDestroyView, onLeave and onBackPressed) so a
        // preview does not keep playing after the screen goes.
        MusicPlayerUtils.getInstence().stop();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        LogUtils.zk(ClockSimpleContentFragment.class, "onLeave");
        MusicPlayerUtils.getInstence().stop();
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        LogUtils.zk(ClockSimpleContentFragment.class, "onBackPressed");
        MusicPlayerUtils.getInstence().stop();
    }
}
