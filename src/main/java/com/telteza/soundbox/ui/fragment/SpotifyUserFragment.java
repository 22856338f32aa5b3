/*
 * Shows the Spotify user landing screen: the local user id, four buttons that each open
 * SpotifyUserBase with a SPOTIFY_TYPE, and a list of playlists. onViewCreated wires the views and
 * starts the playlist query, and that query's callback fills list and hands it to PlaylistAdapter.
 * Tapping a playlist opens SpotifyTrackFragment with the playlist's name, logo, owner id and uri
 * id. The list field is shared by the query callback, the adapter and onItemClick.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.spotify.api.SpotifyApiGetUserPlaylists;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyMotify;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.api.SpotifySimpleData;
import com.telteza.spotify.api.SpotifySimplePlaylistArray;
import com.telteza.spotify.server.SpotifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotifyUserFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private PlaylistAdapter mAdpater;
    private List<SpotifySimpleData> list;

    private String[] titles = {"Playlist","Songs","Artists","Albums"};
    private Map<SPOTIFY_TYPE, String> titleMap;
    private TextView tvUserName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spotify_user_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvUserName = (TextView)view.findViewById(R.id.tv_user_name);
        ListView lvRecentPlay = (ListView)view.findViewById(R.id.lv_playlist);

        Button btnPlaylist = (Button)view.findViewById(R.id.btn_playlist);
        Button btnSongs = (Button)view.findViewById(R.id.btn_songs);
        Button btnAlbum = (Button)view.findViewById(R.id.btn_albums);
        Button btnArtist = (Button)view.findViewById(R.id.btn_artist);

        btnPlaylist.setOnClickListener(this);
        btnSongs.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnArtist.setOnClickListener(this);

        mAdpater = new PlaylistAdapter();
        lvRecentPlay.setAdapter(mAdpater);
        lvRecentPlay.setOnItemClickListener(this);

        // The local user id is shown as the name; if it is null, the text view is left unchanged.
        String user_name = SpotifyShare.getInstance().getLocalUserId();
        if(user_name != null){
            tvUserName.setText(user_name);
        }
        getRecentPlay();
    }


    private void getRecentPlay(){
        // Queries playlists with a null user id, whereas SpotifyUserBase passes the local user id.
        new SpotifyApiGetUserPlaylists(SpotifyMotify.QUERY, null, null, new SpotifyBaseQuery.OnSpotifyResult() {
            @Override
            public void onResult(SpotifyBaseQuery query) {
                if(query.isSuccess()){
                    if(list == null){
                        list = new ArrayList<>();
                    }
                    // The same list object is reused and cleared before toSimpleList fills it from
                    // this result.
                    list.clear();
                    // The cast assumes a successful result from this query is a
                    // SpotifySimplePlaylistArray.
                    SpotifySimplePlaylistArray results = (SpotifySimplePlaylistArray)query.getResult();
                    results.toSimpleList(list);
                    // The adapter keeps this same list reference, so it shows whatever the list
                    // holds after notifyDataSetChanged.
                    mAdpater.setPlaylist(list);
                    mAdpater.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, because the adapter's rows are the same list object.
        Map<String, String> params = new HashMap<>();
        params.put("name", list.get(position).getTitle());
        params.put("logo", list.get(position).getImage());
        params.put("user_id", list.get(position).getUserId());
        params.put("uri_id", SpotifyUtils.getUriId(list.get(position).getUri()));
        params.put("uri_type", "playlist");
        getContext().pushFragmentToBackStack(SpotifyTrackFragment.class, params);
    }

    @Override
    public void onClick(View v) {
        // The enum passed here becomes the data argument of SpotifyUserBase.onEnter.
        switch (v.getId()){
            case R.id.btn_playlist:
                getContext().pushFragmentToBackStack(SpotifyUserBase.class, SPOTIFY_TYPE.PLAYLIST);
                break;
            case R.id.btn_songs:
                getContext().pushFragmentToBackStack(SpotifyUserBase.class, SPOTIFY_TYPE.SONGS);
                break;
            case R.id.btn_albums:
                getContext().pushFragmentToBackStack(SpotifyUserBase.class, SPOTIFY_TYPE.ALUNM);
                break;
            case R.id.btn_artist:
                getContext().pushFragmentToBackStack(SpotifyUserBase.class, SPOTIFY_TYPE.ARTISTS);
                break;
        }
    }

    /**
     * Shows one text row per item, backed by the reference passed to setPlaylist rather than a
     * copy.
     */
    class PlaylistAdapter extends BaseAdapter{
        List<SpotifySimpleData> list;
        @Override
        public int getCount() {
            // Reports zero rows until the first successful query sets the list.
            return list != null? list.size() : 0;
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
            // Each call inflates a new row and ignores convertView.
            View view = View.inflate(SpotifyUserFragment.this.getActivity(), R.layout.simple_textview, null);
            TextView tvName = (TextView)view.findViewById(R.id.tv_dev_name);
            tvName.setText(list.get(position).getTitle());
            return view;
        }

        public void setPlaylist(List<SpotifySimpleData> list){
            this.list = list;
        }
    }
    /**
     * ALUNM is the value SpotifyUserBase maps to the albums type.
     */
    public enum SPOTIFY_TYPE{
        PLAYLIST, SONGS, ARTISTS,ALUNM;
    }
}
