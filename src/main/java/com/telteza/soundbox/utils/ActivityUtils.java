/*
 * Keeps a static, ordered list of live BaseActivity instances so that exitAll can stop
 * PlayerService and then finish them all, newest first.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.content.Intent;

import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

	private static List<BaseActivity> list;

	/**
	 * Re-adding an activity moves it to the end, so the list holds no duplicates and stays in
	 * order of last registration.
	 */
	public static void addActivity(BaseActivity activity) {
		if (list == null) {
			list = new ArrayList<BaseActivity>();
		}
		if (list.contains(activity)) {
			list.remove(activity);
		}
		list.add(activity);
	}

	public static void removeActivity(BaseActivity activity) {
		if (list != null) {
			list.remove(activity);
		}
	}

	public static void exitAll() {
		// The last registered activity serves as the Context for stopping the service, so the list
		// must be non-null and non-empty here.
		Context context = list.get(list.size() - 1);
		Intent intent = new Intent(context, PlayerService.class);
		context.stopService(intent);
		for (int i = list.size() - 1; i > -1; i--) {
			if (list.get(i) != null) {
				list.get(i).finish();
			}
		}
	}
}
