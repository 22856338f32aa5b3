/*
 * Shows search results as title and subtitle rows from a SpotifySimpleData list supplied through
 * updateData. There are no rows until then. A click reports the row position to the onBack given
 * to the constructor.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.spotify.api.SpotifySimpleData;

import java.util.List;

public class SpotifySearchAdpater extends RecyclerView.Adapter<SpotifySearchAdpater.SearchViewHolder>
														implements View.OnClickListener{
	private Context mContext;
	List<SpotifySimpleData> mList;
	onBack mBack;
	public SpotifySearchAdpater(Context mContext, onBack back) {
		this.mContext = mContext;
		this.mBack = back;
	}
	

	@Override
	public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_search_item, parent, false));
	}

	@Override
	public void onBindViewHolder(SearchViewHolder holder, int position) {
		LogUtils.d(SpotifySearchAdpater.class, "view holder :" + position);
		// The tag stores the position for onClick, and rebinding refreshes it on reused holders.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
		holder.tvTitle.setText(mList.get(position).getTitle());
		holder.tvSubTitle.setText(mList.get(position).getSubtitle());
	}

	@Override
	public int getItemCount() {
		LogUtils.d(SpotifySearchAdpater.class, "notify data :");
		// A null list counts as no rows.
		return mList!=null?mList.size():0;
	}
	
	public class SearchViewHolder extends RecyclerView.ViewHolder{
		TextView tvTitle,tvSubTitle;
		public SearchViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
		}
		
	}


	
	/**
	 * Only swaps the reference; the caller must notify the adapter to redraw.
	 */
	public void updateData(List<SpotifySimpleData> spotifySimpleDatas) {
		mList = spotifySimpleDatas;
	}


	public interface onBack{
		public void onItemClick(int position);
	}
	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// mBack is called without a null check, so the constructor must receive a non-null onBack.
		mBack.onItemClick(position);
	}
}
