/*
 * Shows Spotify search results of one type, given to the constructor, in a vertical RecyclerView.
 * startSearch runs a SpotifyApiSearch and on success refills mSimpleList for display; for "track"
 * it also fills mSongList for playback. A tapped track goes through a Handler that has
 * MusicPlayUtils either show a play dialog or play at once. A tapped playlist, artist or album
 * opens SpotifyTrackFragment with a parameter map.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.adapter.SpotifySearchAdpater;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HTBaseActivity;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.spotify.api.SpotifyApiSearch;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyData;
import com.telteza.spotify.api.SpotifySimpleData;
import com.telteza.spotify.server.SpotifyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SpotifyBaseSearchFragment extends Fragment implements SpotifySearchAdpater.onBack  {
    private String mType;
    private SpotifySearchAdpater mAdapter;
    private RecyclerView rvList;
    private List<SpotifySimpleData> mSimpleList;
    private int mCurrentPosition;
    private boolean mIsPlayAll;
    private List<HTSongInfo> mSongList;
    private MusicPlayUtils mPlayUtil;
    private static final int MESSAGE_PLAY_MUSIC = 0x01;
    private static final int MESSAGE_START_PLAY = 0x02;
    private Map<String,String> params;
    /**
     * mType is compared against "track", "playlist", "artist" and "album". Any other type still
     * lists results, but tapping an item only builds a map that is never pushed.
     */
    public SpotifyBaseSearchFragment(String type) {
        this.mType = type;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_recycle_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.simple_recycle);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An empty adapter is attached first so the list exists before any search; startSearch
        // replaces it.
        mAdapter = new SpotifySearchAdpater(getActivity(),this);
        rvList.setAdapter(mAdapter);
        LogUtils.d(SpotifyBaseSearchFragment.class,"onViewCreate");
    }

    /**
     * Results arrive through the callback. On failure the current list is left unchanged and only
     * a log line is written.
     */
    public void startSearch(String q){
            new SpotifyApiSearch(q, this.mType, new SpotifyBaseQuery.OnSpotifyResult() {
                @Override
                public void onResult(SpotifyBaseQuery query) {
                    if(query.isSuccess()){
                        SpotifyData mSimpleData = (SpotifyData) query.getResult();
                        if(mSimpleList == null){
                            mSimpleList = new ArrayList<>();
                        }
                        if(mType.equals("track")){
                            if(mSongList == null){
                                mSongList = new ArrayList<>();
                            }


                            // For tracks, playable songs are parsed from the same result. Tap
                            // positions index mSongList, so its order must line up with
                            // mSimpleList.
                            MusicParser.paraseSpotifyData(mSimpleData, mSongList);

                        }

                        // Cleared before refilling so each search shows only its own results; a
                        // new adapter is then set on the list.
                        mSimpleList.clear();
                        mSimpleData.toSimpleList(mSimpleList);
                        LogUtils.d(SpotifyBaseQuery.class, "success size :" + mSimpleList.size());
                        mAdapter = new SpotifySearchAdpater(getActivity(),SpotifyBaseSearchFragment.this);
                        rvList.setAdapter(mAdapter);
                        mAdapter.updateData(mSimpleList);
                        mAdapter.notifyDataSetChanged();
                        LogUtils.d(SpotifyBaseQuery.class, "success");
                    }else{
                        LogUtils.d(SpotifyBaseQuery.class,"search failed");
                    }
                }
            });
    }

    /**
     * Playback takes two steps: MESSAGE_PLAY_MUSIC prepares the player, and MESSAGE_START_PLAY
     * plays mSongList from mCurrentPosition.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_PLAY_MUSIC:
                    if(mPlayUtil == null){
                        // Created once and given this handler with MESSAGE_START_PLAY, so the
                        // helper can post that message back.
                        mPlayUtil = new MusicPlayUtils(getActivity(),mHandler,MESSAGE_START_PLAY);
                    }
                    // With a valid device the play dialog is shown; otherwise MESSAGE_START_PLAY
                    // is sent straight away with arg1 set to 0.
                    if(mPlayUtil.isDeviceValid()){
                        mPlayUtil.showPlayDialog();
                    }else{
                        Message go = obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        sendMessage(go);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // In this class mIsPlayAll is only ever set to false, by onItemClick.
                    mPlayUtil.playSong(mSongList,mCurrentPosition,mIsPlayAll);
                    break;

            }
        }
    };

    @Override
    public void onItemClick(int position) {
        // Stored before the message is sent because the handler reads it later.
        mCurrentPosition = position;
        if(mType.equals("track")){
            mIsPlayAll = false;
            mHandler.sendEmptyMessage(MESSAGE_PLAY_MUSIC);
        }else{
            Map<String,String> map = new ArrayMap<>();
            map.put("name",mSimpleList.get(position).getTitle());
            map.put("logo",mSimpleList.get(position).getImage());
            map.put("user_id",mSimpleList.get(position).getUserId());
            // uri_id is derived from the item's Spotify URI by SpotifyUtils.getUriId.
            map.put("uri_id",SpotifyUtils.getUriId(mSimpleList.get(position).getUri()));
            if(mType.equals("playlist")){
                map.put("uri_type","playlist");
                ((HTBaseActivity)getActivity()).pushFragmentToBackStack(SpotifyTrackFragment.class,map);
            }else if(mType.equals("artist")){
                // Artist results use the plural "artists" as uri_type, unlike "playlist" and
                // "album".
                map.put("uri_type","artists");
                ((HTBaseActivity)getActivity()).pushFragmentToBackStack(SpotifyTrackFragment.class,map);
            }else if(mType.equals("album")){
                map.put("uri_type","album");
                ((HTBaseActivity)getActivity()).pushFragmentToBackStack(SpotifyTrackFragment.class,map);
            }
        }

    }
}
