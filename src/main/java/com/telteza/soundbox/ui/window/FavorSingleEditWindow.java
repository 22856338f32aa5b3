/*
 * Pairs a MusicEditWindow with a FavorEditAapter that supplies its menu, and exposes shortcuts
 * that show or hide menu rows. The constructor wires them in order. The adapter gets the window so
 * its clicks can dismiss it, the window gets the adapter, and only then are the callbacks
 * attached.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.util.Log;

import com.telteza.soundbox.ui.R;

public class FavorSingleEditWindow {
    private static final String TAG = "FavorSingleEditWindow";
    private MusicEditWindow window;
    
    private FavorEditAapter mAdapter;
    
    public FavorSingleEditWindow(Activity context, FavorEditAapter.onItemClick onItemClick) {
		window = new MusicEditWindow(context);
		mAdapter = new FavorEditAapter(context, window);
		window.setAdapter(mAdapter);
		
		mAdapter.setOnClickListener(onItemClick);
	}
    
    public void setItemViewRemove_visible() {
    	Log.d(TAG, "setItemViewRemove_visible: --");
    	// Remove and add-to-list are shown as alternatives: this pair shows remove and hides add,
    	// and the next method does the opposite.
    	mAdapter.setItemViewVisible(R.id.rl_remove_from_list);
    	mAdapter.setItemViewGone(R.id.rl_add_to_list);
	}
	
	public void setItemViewRemove_gone() {
		Log.d(TAG, "setItemViewRemove_gone: ---");
		mAdapter.setItemViewGone(R.id.rl_remove_from_list);
		mAdapter.setItemViewVisible(R.id.rl_add_to_list);
	}

	public void setItemAddtosongmenu_gone() {
		mAdapter.setItemViewGone(R.id.rl_add_to_list);
    }
	
	public void setItemFavor_gone() {
		mAdapter.setItemViewGone(R.id.rl_cancle_favor);
	}
	
	public MusicEditWindow getWindow() {
		return window;
	}
	
	public FavorEditAapter getAapter() {
		return mAdapter;
	}
	
	public void dismiss(){
		// Dismisses only a window that exists and is showing.
		if(window != null && window.isShowing()){
			window.dismiss();
		}
	}

}
