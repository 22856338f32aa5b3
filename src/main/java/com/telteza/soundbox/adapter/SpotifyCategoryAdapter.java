/*
 * Shows Spotify categories as icon-and-name rows. The list arrives later through setCategoryList
 * and counts as empty while null. A click gives the listener the position and a map holding the
 * category's "id" and "name".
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
import com.telteza.spotify.api.SpotifyCategories;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotifyCategoryAdapter extends RecyclerView.Adapter<SpotifyCategoryAdapter.CategoryViewHolder>
														implements View.OnClickListener {

	private Context mContext;
	private List<SpotifyCategories.Category> categoryList;
	private OnItemClickListener listener;

	public SpotifyCategoryAdapter(Context mContext, OnItemClickListener listener) {
		this.mContext = mContext;
		this.listener = listener;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spotify_category_item, parent, false));
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
		// Uses the first icon, so each category needs at least one. icon_no_pic shows while the
		// image loads and if the load fails.
		Glide.with(mContext).load(categoryList.get(position).getIcons().get(0).getUrl())
							.placeholder(R.drawable.icon_no_pic).error(R.drawable.icon_no_pic).into(holder.ivLogo);
		holder.tvName.setText(categoryList.get(position).getName());
	}

	@Override
	public int getItemCount() {
		// Before setCategoryList is called there are no rows.
		return categoryList != null ? categoryList.size() : 0;
	}

	public class CategoryViewHolder extends RecyclerView.ViewHolder{
		ImageView ivLogo;
		TextView tvName;
		public CategoryViewHolder(View itemView) {
			super(itemView);
			ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
			tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
		}
	}
	
	/**
	 * Does not refresh the view; the caller must notify the adapter after setting the list.
	 */
	public void setCategoryList(List<SpotifyCategories.Category> list){
		categoryList = list;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		if (listener != null){
			// Listeners read the "id" and "name" keys.
			Map<String, String> result = new HashMap<>();
			result.put("id", categoryList.get(position).getId());
			result.put("name", categoryList.get(position).getName());
			listener.onItemClick(position, result);
		}
	}
}
