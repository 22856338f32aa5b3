/*
 * Backs one horizontal row of SpotifyHomeTagAdapter, showing each Item's title and logo. The row's
 * holder owns the list, replaces it through setItemList and notifies this adapter itself. A click
 * passes the position and the item's title to the listener, which is that holder in the home
 * adapter.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.OnItemClickListener;

import java.util.List;

public class SpotifyTagItemAdapter extends RecyclerView.Adapter<SpotifyTagItemAdapter.TagItemViewHolder>
													implements View.OnClickListener{

	Context mContext;
	List<SpotifyHomeTagAdapter.Item> mList;
	private OnItemClickListener listener;
	
	public SpotifyTagItemAdapter(Context context, OnItemClickListener listener){
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	public TagItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TagItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_tag_child_item, null));
	}

	@Override
	public void onBindViewHolder(TagItemViewHolder holder, int position) {
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
		holder.tvTitle.setText(mList.get(position).title);
		// A null logo, as in placeholder Items, or a failed load leaves icon_no_pic showing.
		Glide.with(mContext).load(mList.get(position).logo)
							.placeholder(R.drawable.icon_no_pic)
							.error(R.drawable.icon_no_pic)
							.into(holder.ivLogo);
	}

	@Override
	public int getItemCount() {
		// Until setItemList is called there are no cells.
		return mList!=null?mList.size():0;
	}
	
	public class TagItemViewHolder extends RecyclerView.ViewHolder{
		TextView tvTitle;
		ImageView ivLogo;
		public TagItemViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
		}
	}

	/**
	 * Keeps the caller's list by reference and does not notify.
	 */
	public void setItemList(List<SpotifyHomeTagAdapter.Item> list){
		this.mList = list;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// The listener is used without a null check, so the constructor must receive one.
		listener.onItemClick(position,mList.get(position).title);
	}

	
}
