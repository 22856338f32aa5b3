/*
 * Shows a vertical list of tags obtained from a SpotifyAssetReader. onViewCreated wires a
 * RecyclerView with a vertical linear layout manager, a spacing decoration and the adapter, then
 * calls initData. initData reads the tags and hands them to the adapter, whether or not they are
 * null.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.soundbox.adapter.SpotifyHomeTagAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.SpacesItemDecoration;
import com.telteza.spotify.api.SpotifyAssetReader;
import com.telteza.spotify.api.SpotifyTag;

public class SpotifyHomeFragment extends Fragment
{
	/**
	 * Created in onViewCreated before initData runs, since initData writes into it.
	 */
	private SpotifyHomeTagAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		// Inflating with a null parent means the layout's root does not take its layout parameters
		// from the container.
		return inflater.inflate(R.layout.spotify_home_fragment, null);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		RecyclerView rvTags =  (RecyclerView) view.findViewById(R.id.rv_tags);
		mAdapter = new SpotifyHomeTagAdapter(getContext());
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		SpacesItemDecoration decoration = new SpacesItemDecoration(16, 2);
		rvTags.addItemDecoration(decoration);
		rvTags.setLayoutManager(manager);
		rvTags.setAdapter(mAdapter);
		// Runs last so that mAdapter exists and the list is already attached when the data
		// arrives.
		initData();
	}
	
	private void initData()
	{
		SpotifyAssetReader reader = new SpotifyAssetReader(getActivity());
		SpotifyTag tags = reader.getTags();
		if(tags == null)
			LogUtils.d(SpotifyHomeFragment.class, "tag is null");
		else
			LogUtils.d(SpotifyHomeFragment.class, "tag is not null");
		// A null result is logged above and still handed to the adapter; only the log line tells
		// the two cases apart.
		mAdapter.setSpotifyTag(tags);
		// Makes the list redraw from the data just set.
		mAdapter.notifyDataSetChanged();
	}
}
