/*
 * Shows one kind of the signed-in user's Spotify library (playlists, saved tracks, followed
 * artists or saved albums) as a list, chosen by the enum passed to onEnter. onEnter turns that
 * enum into a SpotifyType. onViewCreated builds the list and starts the matching query, and
 * onResult fills mList, plus mSongList for saved tracks, from the returned data. A plain tap
 * either plays a track through mHandler or opens SpotifyTrackFragment. A tap that carries a title
 * opens a bottom popup whose unsave button sends a DELETE for the row at mCurrentPosition, and
 * that result comes back to the same onResult. onEnter must run before onViewCreated, because
 * qtype is read there.
 */
package com.telteza.soundbox.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.adapter.SpotifyHomeTagAdapter;
import com.telteza.soundbox.adapter.SpotifyUserAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.spotify.api.SpotifyApiGetFollowArtist;
import com.telteza.spotify.api.SpotifyApiGetUserAlbum;
import com.telteza.spotify.api.SpotifyApiGetUserPlaylists;
import com.telteza.spotify.api.SpotifyApiUserTracks;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyData;
import com.telteza.spotify.api.SpotifyMotify;
import com.telteza.spotify.api.SpotifySaveTrackArray;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.api.SpotifySimpleData;
import com.telteza.spotify.server.SpotifyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpotifyUserBase extends BaseFragment implements SpotifyBaseQuery.OnSpotifyResult, SpotifyUserAdapter.onBack, View.OnClickListener {
    /**
     * Title and type string derived from mType; every branch in this class compares qtype.type
     * against the literals playlist, tracks, artists and albums.
     */
    private SpotifyType qtype;
    private static final int MESSAGE_PLAY_MUSIC = 1;
    private static final int MESSAGE_START_PLAY = 2;
    private SpotifyUserAdapter mAdapter;
    private SpotifyUserFragment.SPOTIFY_TYPE mType;
    /**
     * Rows handed to the adapter, in the order the results filled them; mCurrentPosition indexes
     * into this list.
     */
    private List<SpotifySimpleData> mList;
    /**
     * Playable songs, parsed only from saved-track results; it stays null for the other types.
     */
    private List<HTSongInfo> mSongList;
    private List<SpotifyHomeTagAdapter.Item> itemList;
    /**
     * Boxed flag passed to playSong; onItemClick sets it to false before a single-track play.
     */
    private Boolean mIsPlayAll;
    /**
     * Index of the row last tapped, shared by the play handler, the unsave action and the row
     * removal in onResult.
     */
    private int mCurrentPosition;
    private MusicPlayUtils mPlayUtil;
    private PopupWindow editWindow;
    private SpotifyData mData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.spotify_user_base_fragment, null);
    }

    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // data is expected to be a SPOTIFY_TYPE, as pushed by SpotifyUserFragment; any other
        // object fails this cast.
        mType = (SpotifyUserFragment.SPOTIFY_TYPE) data;
        qtype = new SpotifyType(mType);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // qtype must already have been set by onEnter, or this dereference fails.
        setTitle(view, 0, qtype.title);
        setMusicMenu(view);
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rg_list);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SpotifyUserAdapter(getActivity(), this);
        rvList.setAdapter(mAdapter);
        // The adapter is attached before the query starts, so onResult always has somewhere to put
        // rows.
        initData();
    }

    /**
     * Starts a QUERY for the current type with this fragment as the callback; each of the four
     * type strings set by SpotifyType has a branch.
     */
    private void initData(){
        if(qtype.type.equals("playlist")){
            // Only the playlist query is given the local user id from SpotifyShare.
            new SpotifyApiGetUserPlaylists(SpotifyMotify.QUERY, null, SpotifyShare.getInstance().getLocalUserId(), this);
        }else if(qtype.type.equals("tracks")){
            new SpotifyApiUserTracks(SpotifyMotify.QUERY, null, this);
        }else if(qtype.type.equals("artists")){
            new SpotifyApiGetFollowArtist(SpotifyMotify.QUERY, null, this);
        }else if(qtype.type.equals("albums")){
            new SpotifyApiGetUserAlbum(SpotifyMotify.QUERY, null, this);
        }
    }

    @Override
    public void onResult(SpotifyBaseQuery query) {
        // Both QUERY and DELETE results arrive here. A successful non-null SpotifyData is handled
        // as rows to show, while a successful null result is handled as a finished delete of the
        // row at mCurrentPosition.
        if(query.isSuccess()){
            mData = (SpotifyData)query.getResult();
            if(mData != null && mData instanceof SpotifyData){
                // mList is created once and not cleared here, so every result is passed to
                // toSimpleList on the same list.
                if(mList == null){
                    mList = new ArrayList<>();
                }
                // Only a saved-track result is parsed into songs, which keeps mSongList in step
                // with mList for the play handler.
                if(mData instanceof SpotifySaveTrackArray){
                    if(mSongList == null){
                        mSongList = new ArrayList<HTSongInfo>();
                    }
                    MusicParser.paraseSpotifyData(mData, mSongList);
                }
                mData.toSimpleList(mList);
                LogUtils.d(SpotifyUserBase.class, "list size :"+mList.size());
                mAdapter.updateList(mList);
                mAdapter.notifyDataSetChanged();
            }else{
                // mCurrentPosition was set by onItemClick before the popup opened, so the row
                // removed is the one just deleted on the server.
                mList.remove(mCurrentPosition);
                // saved tracks also have a song per row, which the play handler indexes
                if(mSongList != null)
                    mSongList.remove(mCurrentPosition);
                mAdapter.notifyDataSetChanged();
                ToastSNS.show(getActivity(), "Done");
            }
        }else{
            // A failed query and a failed delete both show this same toast.
            ToastSNS.show(getActivity(), "Failed");
        }

    }

    @Override
    public void onItemClick(int position, Object obj) {
        mCurrentPosition = position;
        if(obj != null){
            String title = (String)obj;
            showEditWindow(title);
        }else{
            if(qtype.type.equals("tracks")){
                mIsPlayAll = false;
                // Playing goes through mHandler, with the position and mIsPlayAll already stored
                // for the MESSAGE_START_PLAY step.
                mHandler.sendEmptyMessage(MESSAGE_PLAY_MUSIC);
            }else{
                Map<String, String> map = new ArrayMap<>();
                map.put("name", mList.get(position).getTitle());
                map.put("logo", mList.get(position).getImage());
                map.put("user_id", mList.get(position).getUserId());
                // These keys form the argument map for SpotifyTrackFragment; uri_id is the value
                // SpotifyUtils.getUriId returns for the row's uri.
                map.put("uri_id", SpotifyUtils.getUriId(mList.get(position).getUri()));
                if(qtype.type.equals("playlist")){
                    map.put("uri_type", "playlist");
                    getContext().pushFragmentToBackStack(SpotifyTrackFragment.class, map);
                }else if(qtype.type.equals("artists")){
                    map.put("uri_type", "artists");
                    getContext().pushFragmentToBackStack(SpotifyTrackFragment.class, map);
                }else if(qtype.type.equals("albums")){
                    // For albums the uri_type literal is album, while qtype.type is albums.
                    map.put("uri_type", "album");
                    getContext().pushFragmentToBackStack(SpotifyTrackFragment.class, map);
                }
            }

        }

    }

    /**
     * Maps a SPOTIFY_TYPE to the screen title and the type string this class branches on; each of
     * the four enum values has a branch.
     */
    class SpotifyType{
        public String title;
        public String type;
        public SpotifyType(SpotifyUserFragment.SPOTIFY_TYPE type){
            if(type == SpotifyUserFragment.SPOTIFY_TYPE.PLAYLIST){
                title = "Playlists";
                this.type = "playlist";
            }else if(type == SpotifyUserFragment.SPOTIFY_TYPE.SONGS){
                title = "Songs";
                this.type = "tracks";
            }else if(type == SpotifyUserFragment.SPOTIFY_TYPE.ALUNM){
                title = "Albums";
                this.type = "albums";
            }else if(type == SpotifyUserFragment.SPOTIFY_TYPE.ARTISTS){
                title = "Artists";
                this.type = "artists";
            }
        }
    }

    /**
     * MESSAGE_PLAY_MUSIC creates the play helper on first use, passing it this handler and the
     * literal 2, which is the same value as MESSAGE_START_PLAY. If isDeviceValid is true it shows
     * the play dialog; otherwise it posts MESSAGE_START_PLAY itself with arg1 set to 0.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_PLAY_MUSIC:
                    if(mPlayUtil == null){
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, 2);
                    }
                    if(mPlayUtil.isDeviceValid()){
                        mPlayUtil.showPlayDialog();
                    }else{
                        Message message = obtainMessage();
                        message.arg1 = 0;
                        message.what = MESSAGE_START_PLAY;
                        sendMessage(message);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // Plays from mSongList at mCurrentPosition; only the tracks type sends
                    // MESSAGE_PLAY_MUSIC, and only that type fills mSongList.
                    mPlayUtil.playSong(mSongList, mCurrentPosition, mIsPlayAll);
                    break;
            }
        }
    };

    /**
     * Builds the popup on the first call and reuses it afterwards, replacing only the title text
     * each time. The save button is hidden, and unsave is routed to onClick.
     */
    private void showEditWindow(String title){
        if(editWindow == null){
            View view = View.inflate(getActivity(), R.layout.spotify_edit, null);
            editWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editWindow.setFocusable(true);
            //click ouside can dismiss
            editWindow.setOutsideTouchable(true);
            editWindow.setAnimationStyle(R.style.popupwindow_style);
            // A background drawable is set so that the outside-touch setting above can dismiss the
            // popup on older Android versions; this one is a semi-transparent black.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            editWindow.setBackgroundDrawable(dw);
            //initialize views
            Button btnSave = (Button)view.findViewById(R.id.btn_save);
            Button btnUnsave = (Button)view.findViewById(R.id.btn_unsave);
            btnSave.setVisibility(View.GONE);
            btnUnsave.setVisibility(View.VISIBLE);
            btnUnsave.setOnClickListener(this);
            // Restores full window alpha however the popup closes, undoing the 0.5 dim applied
            // when it is shown.
            editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(getActivity(), 1f);
                }
            });
        }
        TextView tvTitle = (TextView) editWindow.getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        editWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity behind the popup; the dismiss listener resets it to 1.
        backgroundAlpha(getActivity(), 0.5f);
        LogUtils.d(SpotifyTrackFragment.class, "show eidit window");
    }

    private void hideEditWindow(){
        if(editWindow != null){
            editWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        hideEditWindow();
        // Only the unsave button uses this listener, so any click here deletes the row at
        // mCurrentPosition. A playlist row matches no branch below, so no request is sent for it.
        String uriId = SpotifyUtils.getUriId(mList.get(mCurrentPosition).getUri());
        String ids[] = new String[1];
        ids[0] = uriId;
        if(qtype.type.equals("artists")){
            new SpotifyApiGetFollowArtist(SpotifyMotify.DELETE, ids, this);
        }else if(qtype.type.equals("albums")){
            new SpotifyApiGetUserAlbum(SpotifyMotify.DELETE, ids, this);
        }else if(qtype.type.equals("tracks")){
            new SpotifyApiUserTracks(SpotifyMotify.DELETE, ids,  this);
        }
    }
}
