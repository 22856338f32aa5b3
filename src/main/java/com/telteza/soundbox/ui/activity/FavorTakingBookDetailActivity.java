/*
 * Shows one audio book's track list, fetched page by page with OkHttp and placed under two
 * ListView header views: a cover, title and intro block, then a button row. In the normal adapter
 * a tap plays one track, and a row's more button opens a menu for play, download or share. Manage
 * mode swaps in a checkbox adapter whose index-to-checked map drives batch play and download from
 * a bottom window. The book's favor state comes from IHTUserMng, and add or remove results come
 * back as mHandler messages. manager(), select() and favor() update the activity's button row and
 * the header copy together.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.TakingBookBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.ximalaya.api.parser.XmlyTrackInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 有声书详情界面
 *
 */
public class FavorTakingBookDetailActivity extends HTBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Header-row views found in the activity layout; the header copies are btnPlay2, btnFavor2,
	 * btnManager2 and cb2 inside btnHead.
	 */
	private ImageView ivIcon;
	private TextView tvName, tvInfo;
	private ListView lv;
	private RelativeLayout rlInfo;
	private Button btnPlay, btnFavor, btnManager, btnPlay2, btnFavor2, btnManager2;
	private View imgHead, btnHead;
	/**
	 * Shown by the scroll listener only once the image header has scrolled out of view.
	 */
	private LinearLayout lLayout;
	private CheckBox cb, cb2;

	private ListAdapter adapter;
	private Context mContext = this;
	/**
	 * Tracks loaded so far, in page order, shared by both adapters; track i appears at ListView
	 * position i + 2 because of the two headers.
	 */
	private List<XmlyTrackInfo> list;
	/**
	 * Set in onScroll when the last visible row is the last row, read in onScrollStateChanged to
	 * decide whether to page.
	 */
	private boolean isBottom;
	private String id, title, info, img;
	/**
	 * pager counts pages already received and is also the page index sent in the next request;
	 * totalPager is taken from the first response.
	 */
	private int pager = 0, totalPager = 0;
	private MusicPlayUtils mPlayUtil;

	/**
	 * Paging gate: cleared before a request starts and set again only when that request succeeds
	 * or fails, so scrolling cannot start a second concurrent fetch.
	 */
	private boolean isCanDownload = true;
	private Activity mActivity = this;
	private SingerManagerWindow managerWindow;
	/**
	 * True while the checkbox adapter is shown; it changes the meaning of play, download and list
	 * taps.
	 */
	private boolean isManager;
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Handler built on the activity's thread, so messages sent from request callbacks are
			// handled on the UI thread.
			switch (msg.what) {
			// Plays the single track at the shared position field.
			case 0:
				List<HTSongInfo> songlist = new ArrayList<HTSongInfo>();
				XmlyTrackInfo track_info = list.get(position);
				HTSongInfo songInfo = new HTSongInfo();
				track_info.toMusicSongInfo(songInfo);
				songlist.add(songInfo);
				mPlayUtil.playSong(songlist, 0, false);
				break;
			case 26214:
				favor();
				break;
			// Sent by addFavor's success callback.
			case 34952:
				ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.add_favor_success));
				updateFavor();
				break;
			// Sent by removeFavor's success callback.
			case 30583:
				ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.delete_success));
				updateFavor();
				break;
			default:
				break;
			}
			return false;
		}
	});
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanDownload) {
				isCanDownload = false;
				requestNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Position 0 is the image header, so any value of 1 or more means it is off screen and
			// the pinned row is needed.
			if (firstVisibleItem >= 1) {
				lLayout.setVisibility(View.VISIBLE);
			} else {
				lLayout.setVisibility(View.GONE);
			}
			// Example: rows 10 to 17 visible (8 rows) of 18 total gives 10 + 8 = 18, so the bottom
			// is reached.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isBottom = true;
			} else {
				isBottom = false;
			}
		}
	};
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both checkboxes act as select-all and share one handler, which keeps them in step.
			case R.id.cb:
			case R.id.cb2:
				select(v);
				break;
			case R.id.btn_play_all:
			case R.id.btn_play_all2:
				// The same button plays everything normally, but only the checked tracks in manage
				// mode.
				if (!isManager) {
					playAll();
				} else {
					playSelector();
				}
				break;
			case R.id.btn_cancle_favor:
			case R.id.btn_cancle_favor2:
				// The label and the action both depend on the favor record for type 5 and this
				// book's id.
				if (IHTUserMng.getInstance().isFavorMedia(5, id)) {
					removeFavor();
				} else {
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
	};
	private View.OnClickListener manaerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_favor:
				ToastSNS.show(mActivity, "敬请期待");
				break;
			case R.id.btn_play:
				playSelector();
				break;
			case R.id.btn_download:
				// 下载
				download();
				break;
			default:
				break;
			}
		}
	};
	private PlayOrFavorWindow moreWindow;
	private int position;
	/**
	 * Actions from the per-track more window; each one uses the position set when that window was
	 * opened, and the window is dismissed afterwards.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_favor:
				ToastSNS.show(mActivity, "该功能暂不支持");
				break;
			case R.id.tv_play:
				play(position);
				break;
			case R.id.tv_download:
				download();
				break;
			case R.id.tv_share:
				share();
				break;
			default:
				break;
			}
			moreWindow.dismiss();
		}
	};
	private ShareWindow shareWindow;
	private NotificationManager manager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bar only from KITKAT on, where the flag is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.favor_takingbook_detail);
		setTitle(0, ""); // 设置标题栏

		ivIcon = (ImageView) findViewById(R.id.iv_song_bg);
		tvName = (TextView) findViewById(R.id.tv_song_menu_name);
		tvInfo = (TextView) findViewById(R.id.tv_song_info);
		lv = (ListView) findViewById(R.id.lv_song_list);
		rlInfo = (RelativeLayout) findViewById(R.id.rl_song_info);
		btnPlay = (Button) findViewById(R.id.btn_play_all);
		btnFavor = (Button) findViewById(R.id.btn_cancle_favor);
		btnManager = (Button) findViewById(R.id.btn_manager);
		cb = (CheckBox) findViewById(R.id.cb);

		// Inflated without a parent because ListView.addHeaderView supplies the layout params.
		imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_talkingbook_img_hean, null);
		btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);

		btnPlay2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
		btnFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
		btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
		cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);

		lLayout = (LinearLayout) findViewById(R.id.llayout);

		// Headers go in before initData calls setAdapter, since ListView before KITKAT only
		// accepts headers added before an adapter; this order also fixes them at positions 0 and
		// 1.
		lv.addHeaderView(imgHead);
		lv.addHeaderView(btnHead);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can track this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initData() {
		manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Book id passed by the caller; every request and favor lookup uses it.
		id = getIntent().getStringExtra("favor_talkbook_id");
		list = new ArrayList<XmlyTrackInfo>();
		adapter = new ListAdapter();
		lv.setAdapter(adapter);
		// Blocks scroll paging until the first page arrives.
		isCanDownload = false;
		requestNextPage();
		imgHead.setOnClickListener(listener);
		btnPlay.setOnClickListener(btnListener);
		btnFavor.setOnClickListener(btnListener);
		btnManager.setOnClickListener(btnListener);
		cb.setOnClickListener(btnListener);

		btnPlay2.setOnClickListener(btnListener);
		btnFavor2.setOnClickListener(btnListener);
		btnManager2.setOnClickListener(btnListener);
		cb2.setOnClickListener(btnListener);

		// Sets both favor button labels from the stored favor state before the user can tap them.
		favor();
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(scrollListener);
	}

	/**
	 * 收藏
	 */
	private void addFavor() {
		HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
		// The book itself, under the type (5) and id that favor() and removeFavor() look up.
		HTSongInfo book = new HTSongInfo();
		book.id = id;
		book.type = 5;
		book.name = title;
		book.posters = img;
		HTBaseRequest request = builder.createAddRequest(book);
		HTRequestExecutor.getInstance().start(request, new IHTRequestResult() {
			@Override
			public void onRequestSuccess(int Action, Object Param) {
				mHandler.sendEmptyMessage(34952);
			}

			@Override
			public void onRequestTimeout() {

			}

			@Override
			public void onRequestError(int errcode, String errmsg) {

			}
		});
	}

	/**
	 * Mirrors the tapped checkbox onto both copies. Checking marks every loaded index from 0 to
	 * list.size()-1, and unchecking clears the map. adapter2 must already exist; manager() creates
	 * it on first entry to manage mode.
	 */
	protected void select(View v) {
		CheckBox cb = (CheckBox) v;
		this.cb.setChecked(cb.isChecked());
		cb2.setChecked(cb.isChecked());
		if (cb.isChecked()) {
			for (int i = 0; i < list.size(); i++) {
				adapter2.map.put(i, true);
			}
		} else {
			adapter2.map.clear();
		}
		adapter2.notifyDataSetChanged();
		setPlayIcon();
	}

	/**
	 * When mPlayUtil reports a valid device a play dialog is shown instead. Otherwise checked
	 * tracks are queued in ascending index order, because the map is a TreeMap: checking 5 then 2
	 * queues track 2 before track 5.
	 */
	protected void playSelector() {
		// Whichever of play, playAll or playSelector runs first decides the handler given to the
		// shared MusicPlayUtils; later calls reuse it.
		if (mPlayUtil == null) {
			mPlayUtil = new MusicPlayUtils(mActivity, new Handler(), 0);
		}
		if (mPlayUtil.isDeviceValid()) {
			mPlayUtil.showPlayDialog();
		} else {
			List<HTSongInfo> songlist = new ArrayList<HTSongInfo>();
			Set<Entry<Integer, Boolean>> entrySet = adapter2.map.entrySet();
			for (Entry<Integer, Boolean> entry : entrySet) {
				if (entry.getValue()) {
					XmlyTrackInfo info = list.get(entry.getKey());
					HTSongInfo songInfo = new HTSongInfo();
					info.toMusicSongInfo(songInfo);
					songlist.add(songInfo);
				}
			}
			mPlayUtil.playSong(songlist, 0, true);
		}
	}

	/**
	 * Toggles manage mode by swapping adapters and switching both button rows between a
	 * cancel-only state and the normal buttons. adapter2 is created once and reused, so checked
	 * entries survive leaving and re-entering manage mode.
	 */
	protected void manager() {
		if (!isManager) {
			isManager = true;
			if (adapter2 == null) {
				adapter2 = new ManagerAdapter();
			}
			lv.setAdapter(adapter2);

			btnManager.setText("取消");
			btnFavor.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			cb.setVisibility(View.VISIBLE);

			btnManager2.setText("取消");
			btnFavor2.setVisibility(View.GONE);
			btnPlay2.setVisibility(View.GONE);
			cb2.setVisibility(View.VISIBLE);

			showManagerWindow();
		} else {
			isManager = false;
			// managerWindow is non-null here because entering manage mode always calls
			// showManagerWindow first.
			managerWindow.dismiss();
			lv.setAdapter(adapter);

			cb.setVisibility(View.GONE);
			btnManager.setText("管理");
			btnFavor.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);

			cb2.setVisibility(View.GONE);
			btnManager2.setText("管理");
			btnFavor2.setVisibility(View.VISIBLE);
			btnPlay2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables the window's play button if at least one entry is true and disables it otherwise;
	 * before the window exists it does nothing.
	 */
	private void setPlayIcon() {
		if (managerWindow != null) {
			Set<Entry<Integer, Boolean>> entrySet = adapter2.map.entrySet();
			for (Entry<Integer, Boolean> e : entrySet) {
				if (e.getValue()) {
					managerWindow.setPlayEnable(true);
					return;
				}
			}
			managerWindow.setPlayEnable(false);
		}
	}

	/**
	 * The window is built once with manaerListener and reused, then anchored to the bottom centre
	 * of R.id.main.
	 */
	private void showManagerWindow() {
		if (managerWindow == null) {
			managerWindow = new SingerManagerWindow(mActivity, manaerListener);
			managerWindow.setBtnAddHide(true); // 隐藏收藏按钮
		}
		managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Removal works by the stored favorId, not the book id, so the record is looked up first;
	 * timeouts and errors leave the UI unchanged.
	 */
	private void removeFavor() {
		HTFavorInfo info = IHTUserMng.getInstance().findFavor(5, id);
		HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
		HTRequestExecutor.getInstance().start(builder.createRemoveRequest(info.favorId), new IHTRequestResult() {

			@Override
			public void onRequestTimeout() {

			}

			@Override
			public void onRequestSuccess(int Action, Object Param) {
				mHandler.sendEmptyMessage(30583);
			}

			@Override
			public void onRequestError(int errcode, String errmsg) {

			}
		});
	}

	/**
	 * Outside manage mode the track whose more button was tapped is used. In manage mode tracks
	 * are taken from the selection. An empty selection only shows a message.
	 */
	protected void download() {
		List<XmlyTrackInfo> list = new ArrayList<XmlyTrackInfo>();
		if (!isManager) {
			// position comes from the last tapped more button.
			list.add(this.list.get(position));
		} else {
			Set<Entry<Integer, Boolean>> entrySet = adapter2.map.entrySet();
			for (Entry<Integer, Boolean> e : entrySet) {
				if (e.getValue()) {
					list.add(this.list.get(e.getKey()));
				}
			}
		}
		if (list.size() == 0) {
			ToastSNS.show(mActivity, "请选择下载歌曲");
		} else {
			ToastSNS.show(mActivity, "开始下载,请稍后...");
			List<HTSongInfo> songList = new ArrayList<HTSongInfo>();
			for (int i = 0; i < list.size(); i++) {
				HTSongInfo info = new HTSongInfo();
				list.get(i).toMusicSongInfo(info);
				songList.add(info);
			}
			DownloadUtils utils = new DownloadUtils();
			utils.download(mActivity, songList);
		}
	}

	/**
	 * Labels come only from the stored favor state; this also runs for handler message 26214.
	 */
	private void favor() {
		if (IHTUserMng.getInstance().isFavorMedia(5, id)) {
			btnFavor.setText("取消收藏");
			btnFavor2.setText("取消收藏");
		} else {
			btnFavor.setText("添加收藏");
			btnFavor2.setText("添加收藏");
		}
	}

	/**
	 * Queues only the tracks loaded so far, starting at index 0.
	 */
	private void playAll() {
		if (mPlayUtil == null) {
			mPlayUtil = new MusicPlayUtils(mActivity, new Handler(), 0);
		}
		if (mPlayUtil.isDeviceValid()) {
			mPlayUtil.showPlayDialog();
		} else {
			List<HTSongInfo> songlist = new ArrayList<HTSongInfo>();
			for (int i = 0; i < list.size(); i++) {
				XmlyTrackInfo track_info = list.get(i);
				HTSongInfo songInfo = new HTSongInfo();
				track_info.toMusicSongInfo(songInfo);
				songlist.add(songInfo);
			}
			mPlayUtil.playSong(songlist, 0, true);
		}
	}

	/**
	 * 联网
	 */
	private void requestNextPage() {
		// The first page is always requested. After that a request goes out only while fewer pages
		// than totalPager have arrived. Example: totalPager 3 and pager 3 shows the no-more toast
		// and sends nothing.
		if (pager != 0 && pager == totalPager) {
			ToastSNS.show(mActivity, "没有更多了");
		}
		if (pager == 0 || pager < totalPager) {
			String url = ApiUtils.getXmlyTrackListApi(id, pager);
			OkHttpUtils.doGETRequest(url, new okhttp3.Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// This runs on the OkHttp callback thread. List, adapter and view updates are
					// posted to the UI thread below.
					String result = response.body().string();
					// The response body is read and parsed here, off the UI thread.
					final TakingBookBean bean = new TakingBookBean(result);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.addAll(bean.tracks);
							adapter.notifyDataSetChanged();
							// Only the first page sets the header and totalPager; later pages just
							// add tracks.
							if (pager == 0) {
								title = bean.album_title;
								info = bean.album_intro;
								img = bean.cover_url_middle;

								// Header views are found by child index 0, 1 and 2, so the image
								// header layout must keep the image, name and intro in that order.
								ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
								TextView tvName = (TextView) ((ViewGroup) imgHead).getChildAt(1);
								TextView tvInfo = (TextView) ((ViewGroup) imgHead).getChildAt(2);

								tvName.setText(title);
								tvInfo.setText(info);
								Glide.with(mContext).load(img).into(iv);
								totalPager = bean.total_page;
							}
							// Incremented after a page is added, so the next call asks for the
							// following page.
							pager++;
							isCanDownload = true;
						}
					});
				}

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastSNS.show(mActivity, "加载失败");
							isCanDownload = true;
						}
					});
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResoucre();
	}

	/**
	 * Dismisses the manage window so it is not left showing after the activity is destroyed.
	 */
	public void releaseResoucre() {
		// 强制释放
		if (managerWindow != null) {
			managerWindow.dismiss();
			managerWindow = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long rowId) {
		// Positions 0 and 1 are the headers and are ignored. Example: tapping position 3 acts on
		// track 1.
		if (itemPosition >= 2) {
			itemPosition = itemPosition - 2; // 顶部占两个位置
			if (!isManager) {
				play(itemPosition);
			} else {
				// Toggles the entry: a missing key becomes true, true becomes false and false
				// becomes true.
				adapter2.map.put(itemPosition, adapter2.map.containsKey(itemPosition) ? !adapter2.map.get(itemPosition) : true);
				adapter2.notifyDataSetChanged();
				setPlayIcon();
			}
		}
	}

	public void showMoreWindow() {
		if (moreWindow == null) {
			moreWindow = new PlayOrFavorWindow(mActivity, itemsOnClick);
		}
		// Titles the window with the track whose more button set position.
		moreWindow.setTitle(list.get(position).getName());
		moreWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void share() {
		if (shareWindow == null) {
			shareWindow = new ShareWindow(mActivity);
		}
		XmlyTrackInfo info = list.get(position);
		// Shares the track's PLAY_URL_TYPE_64 play URL, name and small cover.
		shareWindow.setShareContent(info.getPlayUrl(XmlyTrackInfo.PLAY_URL_TYPE_64), info.getName(), info.getSmallCoverUrl(), 1);
		shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private int notificationId = 0;
	private void createNotification(){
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
	 * Plays one track immediately, unless mPlayUtil reports a valid device, in which case only the
	 * play dialog is shown.
	 */
	private void play(int index) {
		if (mPlayUtil == null) {
			mPlayUtil = new MusicPlayUtils(mActivity, mHandler, 0);
		}
		if (mPlayUtil.isDeviceValid()) {
			mPlayUtil.showPlayDialog();
		} else {
			List<HTSongInfo> songlist = new ArrayList<HTSongInfo>();
			XmlyTrackInfo track_info = list.get(index);
			HTSongInfo songInfo = new HTSongInfo();
			track_info.toMusicSongInfo(songInfo);
			songlist.add(songInfo);
			mPlayUtil.playSong(songlist, 0, false);
		}
	}

	/**
	 * Normal list rows: track name plus a more button that opens the per-track menu.
	 */
	private class ListAdapter extends BaseAdapter implements View.OnClickListener {
		private class ViewHolder {
			TextView tvName;
			ImageButton btnMore;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.local_song_list_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				holder.btnMore = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
			}
			holder.tvName.setText(list.get(position).getName());
			// Rows are recycled, so the tag is reset on every bind to hold the row's current
			// position.
			holder.btnMore.setOnClickListener(this);
			holder.btnMore.setTag(position);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Stores the tapped row in the activity's shared position field before opening the
			// menu.
			position = (Integer) v.getTag();
			showMoreWindow();
		}
	}

	private ManagerAdapter adapter2;

	private class ManagerAdapter extends BaseAdapter {
		private class ViewHolder {
			CheckBox cb;
			TextView tvName;
		}

		/**
		 * Checked state keyed by track index; a missing key counts as unchecked.
		 */
		private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.content_base_detail_manager_list_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
			}
			// Every bind sets the checkbox, so a recycled row never keeps another track's state.
			holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
			holder.tvName.setText(list.get(position).getName());
			return convertView;
		}
	}
}
