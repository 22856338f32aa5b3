/*
 * Supplies the song action menu shown inside a MusicEditWindow: it inflates the favor layout,
 * looks up five action rows, and routes a tap on any of them to an onItemClick callback. The
 * caller first has the view created, then calls setOnClickListener, then setMusicData and
 * setIsFavor for the song the menu applies to. Every tap closes the window before the callback
 * runs. Each callback receives the song stored by setMusicData, except the sync row, which
 * receives the stored list position. The show and hide helpers let one layout serve several
 * screens.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.ui.R;

public class FavorEditAapter extends MusicEditAdapter implements View.OnClickListener {

    private TextView tvTitle,tvFavor;
    private View viewRlShare, viewRlCancleFavor;
    private View viewRemoveFromList, viewAddToList,viewSyncToDevice;

	private onItemClick mItemclick;
	private boolean isFavor;
	private IHTMusicData mMusicdata;
	private int position;

	public FavorEditAapter(Context context,MusicEditWindow window) {
		super(context,window);
	}

	@Override
	public View onCreateView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /****************歌曲操作布局***********************/
		mMenuView = inflater.inflate(R.layout.favor_single_edit_dialog, null);
		// Looks up the rows right after inflating; the other methods dereference these fields,
		// which stay null until this has run.
		initView();
		return mMenuView;
	}

	@Override
	public void initView() {
		this.tvTitle = (TextView)  mMenuView.findViewById(R.id.tv_title);
		this.tvFavor = (TextView)  mMenuView.findViewById(R.id.tv_favor);
        this.viewRlCancleFavor = mMenuView.findViewById(R.id.rl_cancle_favor);
		this.viewAddToList  =mMenuView.findViewById(R.id.rl_add_to_list);//添加到歌单
		this.viewRemoveFromList  =mMenuView.findViewById(R.id.rl_remove_from_list);// 从歌单移出
		this.viewSyncToDevice  =mMenuView.findViewById(R.id.rl_sync_to_device);// 同步到设备
		this.viewRlShare = mMenuView.findViewById(R.id.rl_share);
	}

	@Override
	public void setFavorEnable(boolean isEnable) {
        viewRlCancleFavor.setVisibility(isEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Must be called after initView, since it attaches this adapter as the click handler of each
	 * row; the given callback then receives every row action.
	 */
	public void setOnClickListener(onItemClick itemsOnClick) {
		this.mItemclick=itemsOnClick;
		this.viewRlCancleFavor.setOnClickListener(this);
		this.viewAddToList.setOnClickListener(this);
		this.viewRemoveFromList.setOnClickListener(this);
		this.viewSyncToDevice.setOnClickListener(this);
		this.viewRlShare.setOnClickListener(this);
	}

	public void setItemViewVisible(int viewId) {

		// Ids other than the five row ids fall through the switch and change nothing.
		switch (viewId) {
		case R.id.rl_cancle_favor:
			this.viewRlCancleFavor.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_share:
			this.viewRlShare.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_remove_from_list:
			this.viewRemoveFromList.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_add_to_list:
			this.viewAddToList.setVisibility(View.VISIBLE);
			break;
        case R.id.rl_sync_to_device:
            this.viewSyncToDevice.setVisibility(View.VISIBLE);
            break;
		}
	}

	public void setItemViewGone(int viewId) {

		switch (viewId) {
		case R.id.rl_cancle_favor:
            this.viewRlCancleFavor.setVisibility(View.GONE);
			break;
		case R.id.rl_share:
			this.viewRlShare.setVisibility(View.GONE);
			break;
		case R.id.rl_remove_from_list:
			this.viewRemoveFromList.setVisibility(View.GONE);
			break;
		case R.id.rl_add_to_list:
			this.viewAddToList.setVisibility(View.GONE);
			break;
        case R.id.rl_sync_to_device:
            this.viewSyncToDevice.setVisibility(View.GONE);
			break;
		}
	
	}

	public void setMusicData(int position,IHTMusicData data) {
		this.position = position;
		this.mMusicdata = data;
	}

	public void setTitle(String title) {
		// The title is the songs string, a colon and the song title, with no space between them.
		tvTitle.setText(mContext.getResources().getString(R.string.songs) + ":"+title);
	}

	public void setPlayEnable(boolean isEnable) {
		
	}

	public void setIsFavor(boolean isFavor) {
		// Stored so that onClick can pass the current state to onFavorClicked, and used here to
		// pick the label: cancel when already a favorite, add otherwise.
		this.isFavor = isFavor;
		if (this.isFavor) {
			tvFavor.setText(R.string.cancel_favor);
		} else {
			tvFavor.setText(R.string.add_favor);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the menu is already gone when the callback runs, even if the
		// callback opens another window or throws.
		window.dismiss();
		switch (v.getId()) {
		case R.id.rl_cancle_favor:
			mItemclick.onFavorClicked(this.isFavor, mMusicdata);
			break;
		case R.id.rl_share:
			mItemclick.onShareClicked(mMusicdata);
			break;
		case R.id.rl_remove_from_list:
			mItemclick.onRemoveFromListClicked(mMusicdata);
			break;
		case R.id.rl_add_to_list:
			mItemclick.onAddSongListClicked(mMusicdata);
			break;
		case R.id.rl_sync_to_device:
			// The sync action passes the stored position instead of the song data.
			mItemclick.onPushSongClicked(position);
			break;
		default:
			break;
		}
	}

	public interface onItemClick{
		void onFavorClicked(boolean isFavor, IHTMusicData mMusicdata);

		void onAddSongListClicked(IHTMusicData mMusicData);
		
		void onRemoveFromListClicked(IHTMusicData mMusicData);
		
		void onShareClicked(IHTMusicData mMusicdata);
		
		void onDownloadClicked(IHTMusicData iHTMusicData);

		void onPushSongClicked(int position);
	}
}
