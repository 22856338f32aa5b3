/*
 * Builds the Spotify home screen with one row per tag in SpotifyTag, each row a title over a
 * horizontal nested list. Because the view type equals the position, each holder is created for
 * one tag index. On creation it fills its SpotifyTagItemAdapter with four "loading.."
 * placeholders, then creates the query matching the tag's type. The query reports back through
 * onResult, which replaces the placeholders with converted Items. Clicking an item pushes
 * SpotifyTrackFragment with a map that describes a playlist or an album.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HTBaseActivity;
import com.telteza.soundbox.ui.fragment.OnItemClickListener;
import com.telteza.soundbox.ui.fragment.SpotifyTrackFragment;
import com.telteza.soundbox.utils.SpacesItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.spotify.api.SpotifyApiGetCategoryPlaylist;
import com.telteza.spotify.api.SpotifyApiGetFeaturePlaylist;
import com.telteza.spotify.api.SpotifyApiGetNewRelease;
import com.telteza.spotify.api.SpotifyApiGetUserPlaylists;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyMotify;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.api.SpotifySimpleAlbum;
import com.telteza.spotify.api.SpotifySimplePlaylist;
import com.telteza.spotify.api.SpotifySimplePlaylistArray;
import com.telteza.spotify.api.SpotifyTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotifyHomeTagAdapter extends RecyclerView.Adapter<SpotifyHomeTagAdapter.TagViewHolder>{

	private Context mContext;
	private SpotifyTag mTagList;
	
	public SpotifyHomeTagAdapter(Context mContext) {
		this.mContext = mContext;
	}
	@Override
	public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_tag_item, parent, false),viewType);
	}

	/**
	 * Distinct types also keep the pool from handing one tag's holder, with its loaded content, to
	 * another row.
	 */
	@Override
	public int getItemViewType(int position) {
		// each row gets its own view type so the holder knows which tag it loads
		return position;
	}
	
	@Override
	public int getItemCount() {
		// Before setSpotifyTag is called there are no rows.
		return mTagList!=null?mTagList.getTags().size():0;
	}
	
	/**
	 * Does not refresh the view. Holders read this field when they are created, so it must be set
	 * before rows appear.
	 */
	public void setSpotifyTag(SpotifyTag tag){
		this.mTagList = tag;
	}
	
	@Override
	public void onBindViewHolder(TagViewHolder holder, int position) {
		// Binding only sets the title; the nested content was filled when the holder was created.
		holder.tvTitle.setText(mTagList.getTags().get(position).getTitle());
	}

	public class TagViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener,SpotifyBaseQuery.OnSpotifyResult{
		
		TextView tvTitle;
		RecyclerView recyclerView;
		SpotifyTagItemAdapter mAdapter;
		private List<Item> itemList;
		/**
		 * The tag index this holder serves, copied from the view type.
		 */
		int viewType;

		public TagViewHolder(View itemView,int viewType) {
			super(itemView);
			this.viewType = viewType;
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_item);
			LinearLayoutManager mannager = new LinearLayoutManager(mContext);
			mannager.setOrientation(LinearLayoutManager.HORIZONTAL);
			SpacesItemDecoration decoration = new SpacesItemDecoration(20, 3);
			mAdapter = new SpotifyTagItemAdapter(mContext, this);
			recyclerView.addItemDecoration(decoration);
			recyclerView.setLayoutManager(mannager);
			recyclerView.setAdapter(mAdapter);

			// Placeholders go in first so the row shows cells and itemList exists before any click
			// or result arrives.
			initDefaultItem();
			initDataAndDisplay();
		}

		private void initDefaultItem() {
			itemList = new ArrayList<>();
			// Four Items with the default "loading.." title and a null logo.
			for (int i = 0; i < 4; i++) {
				Item item = new Item();
				itemList.add(item);
			}
			mAdapter.setItemList(itemList);
			mAdapter.notifyDataSetChanged();
		}
		
		private void initDataAndDisplay(){
			// Type 1 queries the tag's category playlists, 2 new releases, 3 the local user's
			// playlists and 4 featured playlists. Any other type starts no query and keeps the
			// placeholders.
			switch (mTagList.getTags().get(viewType).getType()) {
			case 1:
				new SpotifyApiGetCategoryPlaylist(mTagList.getTags().get(viewType).getId(), this);
				break;
			case 2:
				new SpotifyApiGetNewRelease(this);
				break;
			case 3:
				new SpotifyApiGetUserPlaylists(SpotifyMotify.QUERY, null, SpotifyShare.getInstance().getLocalUserId(), this);
				break;
			case 4:
				new SpotifyApiGetFeaturePlaylist(this);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(int position,Object obj) {
			Map<String, String> map = new HashMap<String, String>();
			int type = mTagList.getTags().get(viewType).getType();
			// A position past itemList shows a toast instead of opening anything.
			if(position > itemList.size() - 1){
				ToastSNS.show(mContext, "Uploading..");
			}else{
				// Playlists carry user_id and uri_type "playlist", and albums carry uri_type
				// "album". The context must be an HTBaseActivity for the cast to hold.
				if(type == 1 || type == 3 || type == 4){
					map.put("name", itemList.get(position).title);
					map.put("logo", itemList.get(position).logo);
					map.put("user_id", itemList.get(position).user_id);
					map.put("uri_id", itemList.get(position).uri_id);
					map.put("uri_type", "playlist");
					((HTBaseActivity) mContext).pushFragmentToBackStack(SpotifyTrackFragment.class,map);
				}else if(type == 2){
					map.put("uri_id", itemList.get(position).uri_id);
					map.put("name", itemList.get(position).title);
					map.put("logo", itemList.get(position).logo);
					map.put("uri_type", "album");
					((HTBaseActivity) mContext).pushFragmentToBackStack(SpotifyTrackFragment.class,map);
				}
			}
		}

		@Override
		public void onResult(SpotifyBaseQuery query) {
			Object result = query.getResult();
			if(query.isSuccess()){
				// Type 3 results come wrapped in a SpotifySimplePlaylistArray and are unwrapped to
				// the playlist list. A failed query leaves the current items as they are.
				if(mTagList.getTags().get(viewType).getType() == 3){
					result = ((SpotifySimplePlaylistArray) query.getResult()).getSimplePlaylist();
				}
				mAdapter.setItemList(formatToItem(result));
				mAdapter.notifyDataSetChanged();
			}
		}

		public List<Item> formatToItem(Object obj) {
			// Replaces itemList so that onItemClick indexes the same list the nested adapter
			// shows. An unknown type returns an empty list.
			itemList = new ArrayList<Item>();
			switch (mTagList.getTags().get(viewType).getType()) {
			case 1:
			case 3:
			case 4://playlists
				List<SpotifySimplePlaylist> playlists = (List<SpotifySimplePlaylist>) obj;
				for (int i = 0; i < playlists.size(); i++) {
					Item item = new Item();
					// Entries without images keep a null logo, and the nested adapter then falls
					// back to icon_no_pic.
					if(playlists.get(i).getImages() != null && playlists.get(i).getImages().size() > 0){
						item.logo = playlists.get(i).getImages().get(0).getUrl();
					}
					item.title = playlists.get(i).getName();
					item.uri_id = playlists.get(i).getId();
					item.user_id = playlists.get(i).getUserId();
					itemList.add(item);
				}
				break;
			case 2:
				List<SpotifySimpleAlbum> albums = (List<SpotifySimpleAlbum>) obj;
				for (int i = 0; i < albums.size(); i++) {
					Item item = new Item();
					if(albums.get(i).getImages() != null && albums.get(i).getImages().size() > 0){
						item.logo = albums.get(i).getImages().get(0).getUrl();
					}
					item.title = albums.get(i).getName();
					item.uri_id = albums.get(i).getId();
					itemList.add(item);
				}
				break;
			default:
				break;
			}
			return itemList;
		}
		
	}
	
	/**
	 * One cell of a nested row. The title starts as "loading.." until a query result replaces the
	 * Item.
	 */
	public class Item {
		public String title = "loading..";
		public String logo;
		public String user_id;
		public String uri_id;
	}
	
}
