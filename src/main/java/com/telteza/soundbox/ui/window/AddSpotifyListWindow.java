/*
 * Shows a pop-up list of the user's playlists so one track uri can be added to a playlist, either
 * by tapping an existing entry or by typing a name in a dialog. The list field is filled from
 * SpotifyShare's cached playlists at construction and read by ListAdapter for every row. Tapping a
 * row sends one request to add the uri and closes the window at once, and the success toast comes
 * later from the callback. The dialog path chains three requests: it posts the name, re-reads the
 * playlists, then adds the uri to each playlist carrying that name.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.spotify.api.SpotifyApiGetUserPlaylists;
import com.telteza.spotify.api.SpotifyApiMotifyPlaylist;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyMotify;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.api.SpotifySimplePlaylist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加歌曲到播放列表
 */
public class AddSpotifyListWindow extends PopupWindow {
	private View mMenuView;
	private Activity context;
	private ListAdapter adapter;
	private ListView lv;
	private Button btnAdd;
	/**
	 * Shared by the adapter, the item listener and the dialog callbacks; it may be null, which
	 * getCount turns into an empty list.
	 */
	private List<SpotifySimplePlaylist> list;
	/**
	 * The single track uri that every request here sends, each time wrapped in a one-element
	 * array.
	 */
	private String uri;
	/**
	 * Built on the first showDialog call and reused afterwards, so the text field keeps whatever
	 * was typed last time.
	 */
	private Dialog mDialog;

	public AddSpotifyListWindow(Activity context, String uri) {
		super(context);
		this.context = context;
		this.uri = uri;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.add_song_list_window, null);
		lv = (ListView) mMenuView.findViewById(R.id.lv);
		btnAdd = (Button) mMenuView.findViewById(R.id.btn_add);
		adapter = new ListAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		// Fills list from the cache straight away, so the rows appear without any network request.
		getMySonglist();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setSplitTouchEnabled(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupwindow_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

	}

	protected void showDialog() {
		// 对话框
		if (mDialog == null) {
			// Views and button listeners are wired only inside this block, so each is set once for
			// the window's lifetime.
			mDialog = new Dialog(context, R.style.draw_dialog);
			// 给Dialog对象提供布局的view
			View view = View.inflate(context, R.layout.dialog_add_song_list,
					null);
			// 设置给dialog的布局
			mDialog.setContentView(view);
			// 找控件
			etSongName = (EditText) view.findViewById(R.id.et_song_name);
			btnOK = (Button) view.findViewById(R.id.btn_confirm);
			btnCancel = (Button) view.findViewById(R.id.btn_cancle);
			ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
			// The shared dialog layout carries a logo that is hidden for this use.
			ivLogo.setVisibility(android.view.View.GONE);
			// 设置按钮的监听
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Kept in a final local so the nested callbacks below see the name confirmed
					// for this request.
					final String name = etSongName.getText().toString();
					// An empty name stops here with a toast and leaves the dialog open for another
					// try.
					if (TextUtils.isEmpty(name)) {
						ToastSNS.show(context, R.string.please_input);
					} else {
						InputMethodManager ims = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Closes the keyboard before the dialog goes away below.
						ims.hideSoftInputFromWindow(etSongName.getWindowToken(), 0);
						Map<String, String> query = new HashMap<String, String>();
						query.put("name", name);
						// Posts the name for the local user; nothing further happens unless that
						// request reports success.
						new SpotifyApiGetUserPlaylists(SpotifyMotify.POST,
								query, SpotifyShare.getInstance()
										.getLocalUserId(),
								new SpotifyBaseQuery.OnSpotifyResult() {
									@Override
									public void onResult(
											SpotifyBaseQuery query) {
										if (query.isSuccess()) {
											// On success the playlists are fetched again, so the
											// new entry and its id can be found by name.
											new SpotifyApiGetUserPlaylists(
													SpotifyMotify.QUERY, null,
													null,
													new SpotifyBaseQuery.OnSpotifyResult() {
														@Override
														public void onResult(
																SpotifyBaseQuery query) {
															if (query
																	.isSuccess()) {
																list = SpotifyShare
																		.getInstance()
																		.getUserPlaylists();
																// list is replaced before the adapter is told, so
																// the rows show the fresh playlists; the null check
																// below only guards the loop.
																adapter.notifyDataSetChanged();
																if (list != null) {
																	// The loop does not stop at the first match: with
																	// two playlists both named "Road", the uri is added
																	// to both.
																	for (int i = 0; i < list
																			.size(); i++) {
																		if (list.get(
																				i)
																				.getName()
																				.equals(name)) {
																			String[] uris = new String[1];
																			uris[0] = uri;
																			new SpotifyApiMotifyPlaylist(
																					SpotifyMotify.POST,
																					SpotifyShare.getInstance()
																							.getLocalUserId(),
																					list.get(
																							i)
																							.getId(),
																					uris,
																					new SpotifyBaseQuery.OnSpotifyResult() {

																						@Override
																						public void onResult(
																								SpotifyBaseQuery query) {
																							if (query.isSuccess()) {
																								ToastSNS.show(
																										context,
																										context.getResources()
																												.getString(
																														R.string.motify_done));
																							}

																						}
																					});
																		}
																	}
																	LogUtils.d(
																			AddSpotifyListWindow.class,
																			"userplaylist update is success ");
																}
															}
														}

													});

										}

									}
								});
						// Dismissed as soon as the first request is sent, not when the chain ends,
						// so the outcome shows only as a toast.
						mDialog.dismiss();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	private String name;
	private Button btnOK, btnCancel;
	private EditText etSongName;

	/**
	 * Adds the uri to the tapped playlist; position indexes list directly because the adapter rows
	 * mirror it one to one.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String[] uris = new String[1];
			uris[0] = uri;
			new SpotifyApiMotifyPlaylist(SpotifyMotify.POST, SpotifyShare
					.getInstance().getLocalUserId(), list.get(position).getId(),
					uris, new SpotifyBaseQuery.OnSpotifyResult() {

						@Override
						public void onResult(SpotifyBaseQuery query) {
							if (query.isSuccess()) {
								ToastSNS.show(context, context.getResources()
										.getString(R.string.motify_done));
							}
						}
					});
			// The window closes without waiting; the success toast uses the activity context, so
			// it can still appear afterwards.
			dismiss();
		}
	};

	private void getMySonglist() {
		list = SpotifyShare.getInstance().getUserPlaylists();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows reuse convertView through a ViewHolder tag, so findViewById runs only when a row view
	 * is first inflated.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.add_song_list_window_list_item, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_dev_name);
				convertView.setTag(holder);
			}

			holder.tv.setText(list.get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
		}

	}
}
