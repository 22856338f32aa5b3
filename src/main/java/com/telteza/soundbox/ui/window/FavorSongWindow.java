/*
 * Builds the action bar for editing several selected songs: favor, play, download, add to song
 * list and remove from song list. The constructor chooses one of two modes. Given a
 * View.OnClickListener, every button goes straight to it and the favor button reads cancel. Given
 * an OnMutilEditListener, the buttons go to this class's onClick, which closes the window and
 * calls the matching listener method, and the favor button reads add. setSelected and
 * setPlayEnable switch all five buttons together.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telteza.soundbox.ui.R;

public class FavorSongWindow extends PopupWindow implements View.OnClickListener{
	
	private Button btnFavor, btnPlay,btnDownload;
	public Button btnAdd, btnRem;
	private   OnMutilEditListener listener;
	
	  public FavorSongWindow(Context context,final OnMutilEditListener listener,int code) {
		// Passing null selects the internal dispatch mode; the listener field is set right after,
		// before the window can be shown.
		this(context, (View.OnClickListener)null);
	this.listener = listener;
	}
	  
	public FavorSongWindow(Context context, View.OnClickListener listener) {

		View v = LayoutInflater.from(context).inflate(R.layout.favor_song_window, null);
		btnFavor = (Button) v.findViewById(R.id.btn_cancle_favor);
		// A non-null click listener also decides the favor label: cancel when one is given, add
		// when it is not.
		if (listener != null) {
			btnFavor.setText(context.getString(R.string.cancel_favor));
		} else {
			btnFavor.setText(context.getString(R.string.add_favor));
		}
		btnAdd =(Button) v.findViewById(R.id.btn_add_song_list);
		btnRem =(Button) v.findViewById(R.id.btn_remove_song_list);
		btnPlay =(Button) v.findViewById(R.id.btn_play);
		btnDownload =(Button) v.findViewById(R.id.btn_download);
		
		setContentView(v);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		if (listener == null) {
			btnFavor.setOnClickListener(this);
			btnAdd.setOnClickListener(this);
			btnRem.setOnClickListener(this);
			btnPlay.setOnClickListener(this);
			btnDownload.setOnClickListener(this);
		} else {
			btnFavor.setOnClickListener(listener);
			btnAdd.setOnClickListener(listener);
			btnRem.setOnClickListener(listener);
			btnPlay.setOnClickListener(listener);
			btnDownload.setOnClickListener(listener);
		}
		
		setAnimationStyle(R.style.popupwindow_style);
	}
	
	public void setPlayEnable(boolean isEnable) {
		btnFavor.setEnabled(isEnable);
		btnAdd.setEnabled(isEnable);
		btnRem.setEnabled(isEnable);
		btnPlay.setEnabled(isEnable);
		btnDownload.setEnabled(isEnable);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before dispatching, so a tap closes the window even for an id that is not in
		// the switch.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_play:
			// A null listener makes the tap only close the window.
			if (listener!=null) {
				listener.onPlayClicked();
			}
			break;
		case R.id.btn_download:
			if (listener!=null) {
				listener.onDownloadClicked();
			}
			break;
		case R.id.btn_cancle_favor:
			if (listener!=null) {
				listener.onFavorClicked();
			}
			break;
		case R.id.btn_add_song_list:
			if (listener!=null) {
				listener.onAddToSonglistClicked();
			}
			break;
		case R.id.btn_remove_song_list:
			if (listener!=null) {
				listener.onRemFromSonglistClicked();
			}
			break;
		}
	}
	
	public void setSelected(boolean hasSelected) {
		// Sets both the enabled and the clickable state of all five buttons, whereas setPlayEnable
		// sets only the enabled state.
		btnPlay.setEnabled(hasSelected);
		btnFavor.setEnabled(hasSelected);
		btnDownload.setEnabled(hasSelected);
		btnAdd.setEnabled(hasSelected);
		btnRem.setEnabled(hasSelected);
		
		btnPlay.setClickable(hasSelected);
		btnFavor.setClickable(hasSelected);
		btnDownload.setClickable(hasSelected);
		btnAdd.setClickable(hasSelected);
		btnRem.setClickable(hasSelected);
		
	}
	
	public void setItemViewRemove_visible() {
		// Add and remove are alternatives: this shows remove and hides add, and
		// setItemViewRemove_gone does the reverse.
		btnAdd.setVisibility(View.GONE);
		btnRem.setVisibility(View.VISIBLE);
	}
	
	public void setItemViewRemove_gone() {
		btnRem.setVisibility(View.GONE);
		btnAdd.setVisibility(View.VISIBLE);
	}
	
	public interface OnMutilEditListener{
		void onFavorClicked();
		void onPlayClicked();
		void onDownloadClicked();
		void onAddToSonglistClicked();
		void onRemFromSonglistClicked();
	}

}
