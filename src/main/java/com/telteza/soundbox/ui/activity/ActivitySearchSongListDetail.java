/*
 * Shows one song list fetched by the integer "id" intent extra, lets the user play, favorite,
 * share or add its songs to another list, and toggles a management mode for picking several songs
 * at once. onCreate wires the views, then download fills the shared list from the HTTP response
 * and refreshes the normal ListAdapter. The ManagerAdapter shows the same list with checkboxes,
 * and its index-to-checked map drives playback, favoriting and list adding in management mode.
 * Playback always goes through mHandler: callers first set playList, mCurPosition and mIsPlayAll,
 * then post MESSAGE_PREPARE_PLAY_SONG, which leads to MESSAGE_START_PLAY.
 */
package com.telteza.soundbox.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SongListBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ActivitySearchSongListDetail extends HTBaseActivity implements OnItemClickListener, OnClickListener {
	private Context mContex = this;
	private NotificationManager manager;
	private int notificationId = 0;
	/**
	 * Song list id read from the intent; -1 when the extra is absent, in which case nothing is
	 * downloaded and favor() looks up "-1".
	 */
	private int id;
	/**
	 * Backing data for both adapters; ListAdapter, ManagerAdapter and the selection map all index
	 * into it by the same 0-based position.
	 */
	private List<HTSongInfo> list;
	private ManagerAdapter adapter2;
	private ListAdapter adapter;
	private FavorSingerDetailWindow detailWindow;
	private TextView tvTitle;
	protected MusicPlayUtils mPlayUtil;
	protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x201;
	protected static final int MESSAGE_START_PLAY = 0x202;
	private ShareWindow shareWindow;
	private HTSongInfo info;
	private TextView tvBack;
	private Button btnAllFavor;
	private LinearLayout btnLayout;// 管理模式下的按钮布局
	private CheckBox cb;
	private ListView lv;
	private Button btnManager;
	private TextView tvSelectNum;
	private boolean isManager;
	private Button btnAllPlay;
	/**
	 * Index into playList for the next MESSAGE_START_PLAY; set by row clicks, the row's more icon
	 * and play(), and left unchanged by playAll().
	 */
	private int mCurPosition;
	private View btnHead;
	private Button btnAllFavor2;
	private CheckBox cb2;
	private Button btnAdd;
	private Button btnPlay;
	private View imgHead;
	private Button btnManager2;
	private Button btnAllPlay2;
	private TextView tvSelectNum2;
	protected String title;
	protected String img;
	private SongListBean bean;
	private LinearLayout lLayout;
	private ImageView ivIcon;
	private boolean isFavor;
	/**
	 * Either the same object as list or a separate list built from the selection by play().
	 */
	private List<HTSongInfo> playList;
	private AddSongsListWindow songsListWindow;
	/**
	 * Flag passed straight to MusicPlayUtils.playSong; true for play-all and for playing the
	 * selection, false for single row plays.
	 */
	private boolean mIsPlayAll;
	private Button btnFavor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag is only requested on API level 19 and later.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_search_song_list_detail);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// findView must run before init, because init uses lv and tvBack. download must come
		// before favor, because download reads the id that favor looks up.
		findView();
		init();
		download();
		favor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player helper is created lazily on the first play request, so it may still be null
		// here.
		if (mPlayUtil != null) {
			mPlayUtil.releaseRes();
		}
	}

	private void init() {
		list = new ArrayList<HTSongInfo>();
		adapter = new ListAdapter();
		lv.setAdapter(adapter);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		lv.setOnItemClickListener(this);
	}

	private void download() {
		// The id is stored in a field because favor() and removeFavor() use it later as the
		// favorite's key.
		id = getIntent().getIntExtra("id", -1);
		if (id != -1) {
			OkHttpUtils.doGETRequest(ApiUtils.getApiGeDanSongList(id + ""), new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The body is read on the OkHttp callback thread; parsing and all list and
					// view changes are moved to the UI thread below.
					final String result = response.body().string();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bean = new SongListBean(result);
							// Songs are appended, not replaced, so each download call adds to
							// whatever list already holds.
							list.addAll(bean.songs);
							// This call is already on the UI thread, so Android runs this Runnable
							// at once, before img and title are assigned below.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									tvTitle.setText(bean.title);
									adapter.notifyDataSetChanged();
									// The first child of the inflated image header is assumed to
									// be the ImageView that shows the poster.
									final ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
									Glide.with(mContex).load(bean.poster).into(new SimpleTarget<GlideDrawable>() {
										@Override
										public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
											// A bitmap drawable goes through BitmapUtils. Any
											// other GlideDrawable type, such as an animated
											// image, is set on the view directly.
											if (!(resource instanceof GlideBitmapDrawable)) {
												iv.setImageDrawable(resource);
												return;
											}
											Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
											BitmapUtils.setBitmap(ActivitySearchSongListDetail.this, iv, bitmap);
										}
									});
								}
							});
							img = bean.poster;
							title = bean.title;
						}
					});
				}
			});
		}
	}

	private void findView() {
		lv = (ListView) findViewById(R.id.lv);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		btnAllPlay = (Button) findViewById(R.id.btn_play_all);
		btnAllFavor = (Button) findViewById(R.id.btn_cancle_favor);
		btnManager = (Button) findViewById(R.id.btn_manager);
		btnLayout = (LinearLayout) findViewById(R.id.llayout);
		cb = (CheckBox) findViewById(R.id.cb);
		btnFavor = (Button) findViewById(R.id.btn_favor);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnPlay = (Button) findViewById(R.id.btn_play);
		tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
		// 准备ListView的头部
		imgHead = LayoutInflater.from(this).inflate(R.layout.listview_image_head, null);
		btnHead = LayoutInflater.from(this).inflate(R.layout.listview_btn_head, null);

		btnAllPlay2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
		btnAllFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
		btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
		cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
		tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
		// This layout belongs to the activity, not the ListView, and is shown while the list is
		// scrolled past the first header.
		lLayout = (LinearLayout) findViewById(R.id.llayout2);

		// 设值监听器
		btnAllPlay.setOnClickListener(this);
		btnAllFavor.setOnClickListener(this);
		cb.setOnClickListener(this);
		btnManager.setOnClickListener(this);
		btnAllPlay2.setOnClickListener(this);
		btnAllFavor2.setOnClickListener(this);
		cb2.setOnClickListener(this);
		btnManager2.setOnClickListener(this);
		btnFavor.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		// 设头部
		lv.addHeaderView(imgHead);
		lv.addHeaderView(btnHead);
		// 设滑动监听
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem is 0 only while the image header is at the top; from 1 on, the
				// image header has scrolled away, so the fixed bar appears.
				if (firstVisibleItem >= 1) {
					lLayout.setVisibility(View.VISIBLE);
				} else {
					lLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected String getCloseWarning() {
		return null;
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@Override
	void onServiceBinded() {
	}

	/**
	 * Needs info to be set first; ListAdapter.onClick does that before calling here. The window is
	 * built once and reused, only its title changes.
	 */
	private void showMoreWindow() {
		if (detailWindow == null)
			detailWindow = new FavorSingerDetailWindow(this, itemsOnClick);
		detailWindow.setTitle(info.name);
		detailWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	private void createNotification() {
	}

	/**
	 * Handles the buttons of the per-song popup opened by the row's more icon, always acting on
	 * info, and dismisses the popup after any click.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_play:// 播放
					mIsPlayAll = false;
					// Plays from the full list starting at mCurPosition, which ListAdapter.onClick
					// set to the tapped song's index.
					playList = list;
					mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
					break;
				case R.id.btn_download:
					new DownloadUtils().download(ActivitySearchSongListDetail.this, info);
					break;
				// Despite the button id, this sends an add request for the single song through
				// songFavor.
				case R.id.btn_cancle_favor:
					if (info != null) {
						ToastSNS.show(ActivitySearchSongListDetail.this, R.string.waiting);
						List<HTSongInfo> list = new ArrayList<HTSongInfo>();
						list.add(info);
						songFavor(list, 0);
					} else {
						ToastSNS.show(ActivitySearchSongListDetail.this, R.string.format_error);
					}
					break;
				case R.id.btn_share:
					share();
					break;
				case R.id.btn_add2songlist:
					if (info != null) {
						List<HTSongInfo> list = new ArrayList<HTSongInfo>();
						list.add(info);
						showSongList(list);
					} else {
						ToastSNS.show(ActivitySearchSongListDetail.this, R.string.format_error);
					}
					break;

			}
			detailWindow.dismiss();
		}
	};

	/**
	 * Runs on the thread that builds the activity, so network callbacks use it to get back to the
	 * UI thread. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_PREPARE_PLAY_SONG:
					// The player helper gets this handler and MESSAGE_START_PLAY so it can report
					// back through the same path.
					if (mPlayUtil == null) {
		                mPlayUtil = new MusicPlayUtils(ActivitySearchSongListDetail.this, mHandler, MESSAGE_START_PLAY);
                    }
					// With a valid device a play dialog is shown; otherwise MESSAGE_START_PLAY is
					// sent straight away with arg1 0 to mark that no dialog appeared.
					if (mPlayUtil.isDeviceValid()) {
			        	mPlayUtil.showPlayDialog();
			        } else {
			            Message go = mHandler.obtainMessage();
			            go.arg1 = 0;    //dlg not shown
			        	go.what = MESSAGE_START_PLAY;
			        	mHandler.sendMessage(go);
			        }
					break;
				case MESSAGE_START_PLAY:
					// Reads the shared state the caller set before posting
					// MESSAGE_PREPARE_PLAY_SONG; changing those fields in between changes what
					// gets played.
					mPlayUtil.playSong(playList, mCurPosition, mIsPlayAll);
					break;
				case 8738:
					ToastSNS.show(ActivitySearchSongListDetail.this, R.string.add_favor_success);
					break;
				// Sent by removeFavor on success; shows the delete toast and refreshes the
				// favorite state.
				case 30583:
					ToastSNS.show(ActivitySearchSongListDetail.this, R.string.delete_success);
					updateFavor();
					break;
				case 34952:
					ToastSNS.show(ActivitySearchSongListDetail.this, R.string.add_favor_success);
					updateFavor();
					break;
                case 26214:
                    favor();
                    break;
			}
			return false;
		}
	});

	// 分享
	private void share() {
		// The share window is built once and reused; only its content is replaced per call.
		if (shareWindow == null) {
			shareWindow = new ShareWindow(this);
		}
		String url = info.getDefaultUrl();
		// An empty posters string is replaced by a fixed image URL so the share always carries an
		// image.
		String s = info.posters.equals("") ? "https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png" : info.posters;

		// 设置内容
		shareWindow.setShareContent(url, info.name, s, 5);
		shareWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int psoition, long arg3) {
		// 注意 当添加头部以后 list.add(obj) position+2
		if (psoition >= 2) {
			// For example, ListView position 5 maps to index 3 in list.
			int i = psoition - 2;
			if (!isManager) {
				mCurPosition = i;
				mIsPlayAll = false;
				playList = list;
				mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
			} else {
				// Toggles the entry: an absent key becomes true and an existing value is flipped.
				// Unchecked entries stay in the map as false, so readers must check the value, not
				// just the key.
				adapter2.map.put(i, adapter2.map.containsKey(i) ? !adapter2.map.get(i) : true);
				setSelectNum();
				adapter2.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_favor:
				List<HTSongInfo> songList = new ArrayList<HTSongInfo>();
				// The map is a TreeMap, so selected songs are collected in ascending list order.
				for (Entry<Integer, Boolean> entry : adapter2.map.entrySet()) {
					if (entry.getValue()) {
						songList.add(list.get(entry.getKey()));
					}
				}
				if (songList.size() != 0) {
					ToastSNS.show(ActivitySearchSongListDetail.this, R.string.waiting);
					// One add request is sent per selected song, and each success shows its own
					// toast.
					for (int i = 0; i < songList.size(); i++) {
						songFavor(songList, i);
					}
				} else {
					ToastSNS.show(this, R.string.play_select);
				}
				break;
			case R.id.btn_add:
				addSongList();
				break;
			case R.id.btn_play:
				// play() copies the selection into playList before manager() clears the map;
				// swapping these two calls would play nothing.
				play();
				manager();
				break;
			case R.id.cb:
			case R.id.cb2:
				select(v);
				break;
			case R.id.btn_play_all:
			case R.id.btn_play_all2:
				// In management mode the play-all buttons play only the checked songs.
				if (!isManager) {
					playAll();
				} else {
					play();
				}
				break;
			case R.id.btn_cancle_favor:
			case R.id.btn_cancle_favor2:
				// isFavor comes from favor(); it picks between removing and adding the list as a
				// favorite.
				if(isFavor){
					removeFavor();
				}else{
					addFavor();
				}
				break;
			case R.id.btn_manager:
			case R.id.btn_manager2:
				manager();
				break;
			default:
				break;
		}
	}

	private void addSongList() {
		List<HTSongInfo> songList = new ArrayList<HTSongInfo>();
		for (Entry<Integer, Boolean> entry : adapter2.map.entrySet()) {
			if (entry.getValue()) {
				songList.add(list.get(entry.getKey()));
			}
		}
		// When nothing is checked, a prompt is shown and no window opens.
		if (songList.size() == 0) {
			ToastSNS.show(this, R.string.play_select);
		} else {
			showSongList(songList);
		}
	}

	private void showSongList(List<HTSongInfo> songList) {
		if (songsListWindow == null) {
			songsListWindow = new AddSongsListWindow(this);
		}
		// The window gets a fresh list built by the caller each time, so later selection changes
		// do not affect it.
		songsListWindow.setMusicSongs(songList);
		songsListWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Sends one add request for list.get(pos); a bad pos throws here, before any request. Success
	 * is shown as a toast posted to the UI thread through mHandler.
	 */
	private void songFavor(final List<HTSongInfo> list, final int pos) {
		HTSongInfo mInfo = list.get(pos);
		HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
		HTRequestExecutor.getInstance().start(builder.createAddRequest(mInfo), new IHTRequestResult() {

			@Override
			public void onRequestTimeout() {
			}

			@Override
			public void onRequestSuccess(int code, Object data) {
				if (mHandler != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							ToastSNS.show(ActivitySearchSongListDetail.this, com.telteza.soundbox.ui.R.string.add_favor_success);
						}
					});
				}
			}

			@Override
			public void onRequestError(int errcode, String errmsg) {
			}
		});
	}

	private void select(View v) {
		CheckBox cb = (CheckBox) v;
		// Both select-all checkboxes (toolbar and header) take the clicked one's state so they
		// stay in step.
		this.cb.setChecked(cb.isChecked());
		this.cb2.setChecked(cb.isChecked());
		if (cb.isChecked()) {
			// Select all marks every index from 0 to list.size()-1 as true; deselect clears the
			// map, so every row reads as unchecked.
			for (int j = 0; j < list.size(); j++) {
				adapter2.map.put(j, true);
			}
		} else {
			adapter2.map.clear();
		}
		setSelectNum();
		this.cb.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
		cb2.setText(!cb.isChecked() ? R.string.check_all : R.string.cancel);
		adapter2.notifyDataSetChanged();
	}

	// 管理模式与非管理模式的切换
	private void manager() {
		if (!isManager) {
			isManager = true;
			// The management adapter is created once and kept, so its map lives until it is
			// cleared on leaving management mode.
			if (adapter2 == null)
				adapter2 = new ManagerAdapter();
			// Swapping the adapter on the ListView is what switches the rows between the plain and
			// checkbox layouts.
			lv.setAdapter(adapter2);
			btnManager.setText(R.string.cancel);
			btnAllFavor.setVisibility(View.GONE);
			btnAllPlay.setVisibility(View.GONE);
			cb.setVisibility(View.VISIBLE);
			btnManager2.setText(R.string.cancel);
			btnAllFavor2.setVisibility(View.GONE);
			btnAllPlay2.setVisibility(View.GONE);
			cb2.setVisibility(View.VISIBLE);
			btnLayout.setVisibility(View.VISIBLE);
			tvSelectNum.setVisibility(View.VISIBLE);
			tvSelectNum2.setVisibility(View.VISIBLE);
			// Must come after tvSelectNum is made visible, because setSelectNum does nothing while
			// that view is hidden.
			setSelectNum();
		} else {
			cb.setChecked(false);
			cb2.setChecked(false);
			// Leaving management mode drops the whole selection, so re-entering starts with
			// nothing checked.
			adapter2.map.clear();
			isManager = false;
			btnLayout.setVisibility(View.GONE);
			cb.setVisibility(View.GONE);
			btnManager.setText(R.string.Management);
			btnAllFavor.setVisibility(View.VISIBLE);
			btnAllPlay.setVisibility(View.VISIBLE);
			cb2.setVisibility(View.GONE);
			btnManager2.setText(R.string.Management);
			btnAllFavor2.setVisibility(View.VISIBLE);
			btnAllPlay2.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
			tvSelectNum.setVisibility(View.GONE);
			tvSelectNum2.setVisibility(View.GONE);
		}
	}

	private void setSelectNum() {
		// Counts only true values. For example, the map {0:true, 3:false, 5:true} gives count 2,
		// shown as the selected text followed by 2.
		if (tvSelectNum.getVisibility() == View.VISIBLE) {
			int count = 0;
			for (Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
				if (e.getValue()) {
					count += 1;
				}
			}
			String s = getString(R.string.selected);
			tvSelectNum.setText(s + count);
			tvSelectNum2.setText(s + count);
			// The selected state of the play button reflects whether any song is checked.
			btnPlay.setSelected(count != 0);
		}
	}

	private void playAll() {
		mIsPlayAll = true;
		// Plays the whole list but keeps the current mCurPosition instead of resetting it to 0.
		playList = list;
		mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
	}

	private void play() {
		mIsPlayAll = true;
		// A fresh list is made when playList is the displayed list, so the clear() below cannot
		// wipe the data shown in the ListView.
		if (playList == null || playList == list) {
			playList = new ArrayList<HTSongInfo>();
		}
		playList.clear();
		for (Entry<Integer, Boolean> entry : adapter2.map.entrySet()) {
			if (entry.getValue()) {
				playList.add(list.get(entry.getKey()));
			}
		}
		// Playback of the selection always starts at its first song.
		mCurPosition = 0;
		mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
	}

	private class ListAdapter extends BaseAdapter implements OnClickListener {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.search_song_list_detail_list_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
				holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
				// The click listener is attached only when a row is inflated; recycled rows keep
				// it.
				holder.ivMore.setOnClickListener(this);
			}
			// The tag is reset on every bind, so a click on a recycled row's icon resolves to the
			// song now shown there.
			holder.ivMore.setTag(list.get(position));
			holder.tvName.setText(list.get(position).name);
			holder.tvSinger.setText(list.get(position).singer);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			info = (HTSongInfo) v.getTag();
			// indexOf returns the first element that equals info, so the position depends on
			// HTSongInfo equality, and -1 if the song is not found.
			mCurPosition = list.indexOf(info);
			showMoreWindow();
		}

		private class ViewHolder {
			TextView tvName;
			TextView tvSinger;
			ImageView ivMore;
		}
	}

	private class ManagerAdapter extends BaseAdapter {
		/**
		 * Keys are 0-based indices into list (not ListView positions) and values are checked
		 * states. Keys stay in ascending order.
		 */
		private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(ActivitySearchSongListDetail.this).inflate(R.layout.search_song_list_detail_manager_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv_singer);
			}
			holder.tv.setText(list.get(position).name);
			holder.tv2.setText(list.get(position).singer);
			// A position missing from the map is shown unchecked.
			holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
			TextView tv2;
			CheckBox cb;
		}
	}

	private void favor() {
		// Asks the user manager whether this list's id is favorited under category 2, and sets
		// both favorite buttons' labels from the answer.
		isFavor = IHTUserMng.getInstance().isFavorMedia(2, String.valueOf(id));
		btnAllFavor.setText(isFavor ? com.telteza.soundbox.ui.R.string.cancel_favor : com.telteza.soundbox.ui.R.string.add_favor);
		btnAllFavor2.setText(!isFavor ? com.telteza.soundbox.ui.R.string.add_favor : com.telteza.soundbox.ui.R.string.cancel_favor);
	}

	private void addFavor() {
	}

	private void removeFavor() {
		// Looks up the stored favorite for this list to get its favorId for the remove request. On
		// success, message 30583 is posted so the UI thread shows the toast and refreshes.
		HTFavorInfo info = IHTUserMng.getInstance().findFavor(2, String.valueOf(id));
		HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
		HTRequestExecutor.getInstance().start(builder.createRemoveRequest(info.favorId), new IHTRequestResult() {

			@Override
			public void onRequestTimeout() {

			}

			@Override
			public void onRequestSuccess(int code, Object data) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(30583);
				}
			}

			@Override
			public void onRequestError(int errcode, String errmsg) {

			}
		});
	}
}
