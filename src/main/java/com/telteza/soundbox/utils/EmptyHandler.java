/*
 * Acts as the PtrHandler for a PtrFrameLayout. It allows a pull-to-refresh only when the content
 * is a RecyclerView scrolled to its very top, and it ends each refresh as soon as it begins.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class EmptyHandler extends FrameLayout implements PtrHandler {
	private PtrFrameLayout frameLayout;

	public EmptyHandler(Context context, PtrFrameLayout frameLayout) {
		super(context);
		this.frameLayout = frameLayout;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Any other content type never refreshes, and a RecyclerView must use a
		// LinearLayoutManager or the cast fails.
		if (content instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) content;
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			LogUtils.i(EmptyHandler.class,
					"findFirstVisibleItemPosition "
							+ manager.findFirstVisibleItemPosition());
			// A refresh needs item 0 to be the first visible item with its top at 0. An empty list
			// has no view at the first position, so the resulting exception is caught and the
			// refresh is refused.
			try {
				return manager.findViewByPosition(manager
						.findFirstVisibleItemPosition()).getTop() == 0
						&& (manager
								.findFirstVisibleItemPosition() == 0);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Completes at once, so the header springs back without loading anything.
		frameLayout.refreshComplete();
	}
}
