/*
 * Shows the playlists of one Spotify category in a three-column grid and opens
 * SpotifyTrackFragment for a tapped playlist. onEnter must run before the view is created:
 * onViewCreated uses the stored name as the title, and initData uses the stored id for the
 * request.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.soundbox.adapter.SpotifyCategoryPlaylistAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.SpacesItemDecoration;
import com.telteza.spotify.api.SpotifyApiGetCategoryPlaylist;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifySimplePlaylist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotifyCategoryPlaylistFragment extends BaseFragment implements OnItemClickListener {
    private String category_id;
    private SpotifyCategoryPlaylistAdapter mAdapter;
    private String mTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spotify_category_plist_fragment,null);
    }
    @Override
    public void onEnter(Object data) {
        super.onEnter(data);
        // data must be a Map<String,String> holding "id", the category queried, and "name", the
        // title. The cast is unchecked.
        Map<String,String> params = (Map<String, String>) data;
        category_id = params.get("id");
        mTitle = params.get("name");
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view,0,mTitle);
        RecyclerView rvCategory = (RecyclerView) view.findViewById(R.id.rv_playlist);
        mAdapter = new SpotifyCategoryPlaylistAdapter(getActivity(),this);
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rvCategory.setAdapter(mAdapter);
        SpacesItemDecoration decoration = new SpacesItemDecoration(16,1);
        rvCategory.addItemDecoration(decoration);
        initData();
    }

    private void initData(){
        // The adapter is filled only on success; a failed query leaves the grid empty.
        new SpotifyApiGetCategoryPlaylist(category_id, new SpotifyBaseQuery.OnSpotifyResult() {
            @Override
            public void onResult(SpotifyBaseQuery query) {
                    if(query.isSuccess()){
                        List<SpotifySimplePlaylist> playList = (List<SpotifySimplePlaylist>) query.getResult();
                        mAdapter.setSimplePlaylist(playList);
                        mAdapter.notifyDataSetChanged();
                    }
            }
        });
    }

    @Override
    public void onItemClick(int position, Object obj) {
        SpotifySimplePlaylist playlist = (SpotifySimplePlaylist) obj;
        Map<String,String> params = new HashMap<>();
        params.put("name",playlist.getName());
        // logo takes the first image URL, or null when the playlist has no images.
        params.put("logo",playlist.getImages().size()>0?playlist.getImages().get(0).getUrl():null);
        params.put("user_id",playlist.getUserId());
        params.put("uri_id",playlist.getId());
        // uri_type is always "playlist" here, and the playlist id is the uri_id. The map is passed
        // along with SpotifyTrackFragment.class to pushFragmentToBackStack.
        params.put("uri_type","playlist");
        getContext().pushFragmentToBackStack(SpotifyTrackFragment.class,params);
    }
}
