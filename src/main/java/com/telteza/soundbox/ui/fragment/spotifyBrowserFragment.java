/*
 * Shows Spotify categories in a three-column grid. After the view is created it starts a category
 * request, and a successful result fills the adapter. Tapping a category pushes
 * SpotifyCategoryPlaylistFragment onto the back stack with the parameters the adapter passes to
 * onItemClick.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.soundbox.adapter.SpotifyCategoryAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.SpacesItemDecoration;
import com.telteza.spotify.api.SpotifyApiGetCategoryList;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyCategories;

import java.util.List;
import java.util.Map;

public class spotifyBrowserFragment extends BaseFragment implements OnItemClickListener {
    private SpotifyCategoryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root layout parameters are not applied
        // against a container.
        return inflater.inflate(R.layout.spotify_category_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvCategory = (RecyclerView) view.findViewById(R.id.rv_category);
        mAdapter = new SpotifyCategoryAdapter(getActivity(), this);
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvCategory.setAdapter(mAdapter);
        SpacesItemDecoration decoration = new SpacesItemDecoration(16, 1);
        rvCategory.addItemDecoration(decoration);

        // Runs after the adapter is attached, so a result can be applied to the grid at once.
        initData();
    }

    private void initData() {
        new SpotifyApiGetCategoryList(new SpotifyBaseQuery.OnSpotifyResult() {
            @Override
            public void onResult(SpotifyBaseQuery query) {
                // A failed query or a null list leaves the grid unchanged.
                if (query.isSuccess()) {
                    List<SpotifyCategories.Category> list = (List<SpotifyCategories.Category>) query.getResult();
                    if (list != null) {
                        mAdapter.setCategoryList(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, Object obj) {
        // The cast assumes the adapter always passes a Map of string parameters for the tapped
        // category.
        Map<String, String> params = (Map<String, String>) obj;
        getContext().pushFragmentToBackStack(SpotifyCategoryPlaylistFragment.class, params);
    }
}
