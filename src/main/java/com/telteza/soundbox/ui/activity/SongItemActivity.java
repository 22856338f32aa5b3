/*
 * Lists the songs of one favourited song list or singer named by the launching intent. The songs
 * are fetched in pages of up to PAGE_SIZE through XDnldThreadPool, and each parsed page is
 * appended to mSongList on the UI thread. mHandler is the hub: page results, the album bitmap, the
 * two-step play and download flows, song-menu edits and favour results all arrive there as
 * messages and run in order. Two adapters share mSongList: a plain one for browsing, and
 * ManagerAdapter, whose map of checked positions feeds play, add, favour and download in manager
 * mode. Two header rows sit above the songs, so list positions are offset by two.
 */
package com.telteza.soundbox.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIUserSongMenuGet;
import com.telteza.headend.api.IHTAPIUserSongMenuModify;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.UserSongMenuItem;
import com.telteza.headend.api.parser.UserSongMenuItem.UserSongMenuMusicItem;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.Add2SongListWindow;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.SingerManagerWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LocalSongPlayWindow;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.view.IFavorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class SongItemActivity extends HTBaseActivity implements
		View.OnClickListener, OnItemClickListener {
	/**
	 * Handler message codes. Playing, downloading and adding to a song menu each post a PREPARE or
	 * request message first and a START or SUCCESS message later.
	 */
	private static final int MESSAGE_CONTINUE_DOWNLOAD = 0x100;
	private static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;
	private static final int MESSAGE_DELAY_DOWNLOAD_BMP = 0x102;
	private static final int MESSAGE_RESET_PAGE = 0x103;
	private static final int MESSAGE_PREPARE_PLAY_SONG = 0x108;
	private static final int MESSAGE_START_PLAY = 0x109;
	private static final int MESSAGE_PREPARE_DNLD = 0x110;
	private static final int MESSAGE_START_DNLD = 0x111;
	private static final int MESSAGE_ADD2SONG_LIST = 0x112;
	private static final int MESSAGE_ADD_SONG_LIST_SUCCESS = 0x113;
	private static final int MESSAGE_PREPARE_PLAY_SONG2 = 0x114;
	private static final int MESSAGE_START_PLAY2 = 0x115;
	/**
	 * Key handed to mPicDownload with the album icon URL and matched against arg1 when the bitmap
	 * comes back, so the header picture can be told apart from any other picture result.
	 */
	private static final int ALBUM_IMAGE_DOWNLOAD_POSITION = 0x100000;
	/**
	 * A parsed page with fewer songs than this marks the end of the list: for example, a page of
	 * 13 songs sets mIsEof and stops further requests.
	 */
	private static final int PAGE_SIZE = 20;
	// message and result codes delivered to the handler by the download and favor helpers
	private static final int MESSAGE_DEFAULTVIEW_DOWNLOAD_FINISHED = 1;
	/**
	 * Status values carried in arg1 of MESSAGE_DEFAULTVIEW_DOWNLOAD_FINISHED; the handler treats
	 * any other value as a failed page.
	 */
	private static final int HTNETWORK_ERROR_NONE = 0x9001;
	private static final int DOWNLOAD_ERROR_EOF = 0x9002;
	/**
	 * MESSAGE_MUSIC_FAVOR_SUCCESS only toasts, MESSAGE_ADD_FAVOR re-runs favor(), and the add and
	 * delete successes toast and then call updateFavor.
	 */
	private static final int MESSAGE_MUSIC_FAVOR_SUCCESS = 0x2222;
	private static final int MESSAGE_ADD_FAVOR = 0x6666;
	private static final int MESSAGE_DELETE_FAVOR_SUCCESS = 0x7777;
	private static final int MESSAGE_ADD_FAVOR_SUCCESS = 0x8888;
	private String mBaseUrl = null;
	private String mAlbumIconUrl = null;
	/**
	 * Songs loaded so far, in server order. Its indices are what mCurPosition, the manager map
	 * keys and onItemClick (once the header offset is removed) refer to.
	 */
	private List<HTSongInfo> mSongList;
	/**
	 * Page index passed with each request. showWaitDialog uses page 0 to choose the initial
	 * spinner over the load-more one.
	 */
	private int mCurPageNum = 0;
	private int mAlbumType = -1;
	/**
	 * Paging guards. mNotPage stops the browsing adapter from asking for more, mIsEof is set once
	 * a short or EOF page arrives, and mIsDownloading stays true while a page request is
	 * outstanding.
	 */
	private boolean mNotPage = false;
	private boolean mIsEof = false;
	private boolean mIsDownloading = false;
	private XDnldThreadPool mDnldThread;
	private MediaListViewAdapter mItemListAdapter;
	private PictureDownload mPicDownload;
	private ListView mItemListView;
	private LinearLayout mWaitProgressInit;
	private LinearLayout mWaitProgressDownloadMore;
	private ImageView mAlbumImageView;
	private Activity mActivity = this;
	/**
	 * Index into mSongList of the row or more button tapped last. Single play, share, single
	 * download and add-to-menu all read it.
	 */
	private int mCurPosition;
	/**
	 * Passed as the third argument of playSong. It is true from the play-all and selected-play
	 * paths and false from a row tap.
	 */
	private boolean mIsPlayAll;
	/**
	 * Chooses which list MESSAGE_START_PLAY plays: the checked songs in infos when true, mSongList
	 * otherwise.
	 */
	private boolean mPlaySelected;
	protected MusicPlayUtils mPlayUtil;
	protected MusicDownUtils mDnldUtil;
	private ManagerAdapter adapter;
	private LocalSongPlayWindow playWindow;
	/**
	 * The activity-level buttons and checkbox and their "2" copies inside the list header are kept
	 * in the same state by manager() and select().
	 */
	private Button btnManager, btnManager2;
	private Button btnPallAll, btnPallAll2;
	private Button btnDownload;
	private Button btnCancleFavor, btnCancleFavor2;
	private CheckBox cb,cb2;
	private SingerManagerWindow managerWindow;// 管理
	/**
	 * True while ManagerAdapter is installed; row taps then toggle checks instead of playing.
	 */
	private boolean isManager;// 是否处于管理状态
	private RelativeLayout rlSongInfo;
	private TextView tvSongName, tvSongInfo;
	private ImageView ivSongBg;
	private ImageButton ibtnInfoDetail;
	private FavorSingerDetailWindow menuWindow;
	/**
	 * Song from the last more-button tap, set before showEditDialog reads its id and name.
	 */
	public HTSongInfo info;
	private View imgHead;
	private View btnHead;
	private boolean isEditAll;
	private AddSongsListWindow addSongsListWindow;
	private ArrayList<UserSongMenuItem> mSongMenu;
	private Add2SongListWindow addWindow;
	/**
	 * Values read from the intent by initData. type is 3 for "singer" and 2 otherwise, and
	 * together with id it keys the favourite lookups.
	 */
	private String id;
	private int type;
	private String title;
	private String imgurl;
	private boolean isFavor;
	private boolean isSongFavor;
	private LinearLayout lLayout;
	private ShareWindow shareWindow;

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@Override
	protected String getCloseWarning() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on, the status bar is made translucent so the layout can draw under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.pager_singer_list_item);
		mItemListView = (ListView) findViewById(R.id.lv_song_list);
		mWaitProgressInit = (LinearLayout) findViewById(R.id.mediaItemListWaitforInit);
		mWaitProgressDownloadMore = (LinearLayout) findViewById(R.id.mediaItemListMoreDowning);
		mAlbumImageView = (ImageView) findViewById(R.id.iv_song_photo);
		rlSongInfo = (RelativeLayout) findViewById(R.id.rl_song_info);
		tvSongName = (TextView) findViewById(R.id.tv_song_menu_name);
		tvSongInfo = (TextView) findViewById(R.id.tv_song_info);
		ivSongBg = (ImageView) findViewById(R.id.iv_song_bg);
		ibtnInfoDetail = (ImageButton) findViewById(R.id.ibtn_info_detail);
		// Created before the adapter is attached, because getCount reads it.
		mSongList = new ArrayList<HTSongInfo>();
		cb=(CheckBox) findViewById(R.id.cb);

		mItemListAdapter = new MediaListViewAdapter(mActivity);
		mItemListView.setAdapter(mItemListAdapter);
		mItemListView.setOnItemClickListener(this);

		mPicDownload = new PictureDownload(3);
		// Picture results come back to the handler through OnMediaPictureDownloadListener.
		mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
		mPicDownload.delayExec(300);

		// Started before initData runs, because its first page request is only queued when
		// mDnldThread is non-null.
		mDnldThread = new XDnldThreadPool();
		mDnldThread.startTask();

		btnManager = (Button) findViewById(R.id.btn_manager);
		btnPallAll = (Button) findViewById(R.id.btn_play_all);
		btnDownload = (Button) findViewById(R.id.btn_download);
		btnCancleFavor = (Button) findViewById(R.id.btn_cancle_favor);
		
		imgHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_image_head, null);
		btnHead = LayoutInflater.from(mActivity).inflate(R.layout.listview_btn_head, null);
		btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
		btnPallAll2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
		btnCancleFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
		cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
		lLayout=(LinearLayout) findViewById(R.id.llayout);
		// Header order fixes the list positions: imgHead is 0, btnHead is 1 and the first song is
		// 2, an offset that onItemClick undoes.
		mItemListView.addHeaderView(imgHead);
		mItemListView.addHeaderView(btnHead);
		mItemListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lLayout is shown once the image header has left the top, meaning any first
				// visible item from 1 on, and hidden again when the top of the list returns.
				if (firstVisibleItem >= 1) {
					lLayout.setVisibility(View.VISIBLE);
				}else {
					lLayout.setVisibility(View.GONE);
				}
			}
		});
		ibtnInfoDetail.setOnClickListener(this);
		btnManager.setOnClickListener(this);
		btnPallAll.setOnClickListener(this);
		btnCancleFavor.setOnClickListener(this);
		cb.setOnClickListener(this);
		
		btnManager2.setOnClickListener(this);
		btnPallAll2.setOnClickListener(this);
		btnCancleFavor2.setOnClickListener(this);
		cb2.setOnClickListener(this);

		// Runs last, after every view and listener above exists.
		initData();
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

	/* 编辑点击事件监听 */
	class editClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Dismisses the song menu first. Play and download then act on mCurPosition, set by
			// the more-button tap that opened the menu, and play keeps whatever value mIsPlayAll
			// already held.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_play:
				mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
				break;
			case R.id.btn_download:
				mHandler.sendEmptyMessage(MESSAGE_PREPARE_DNLD);
				break;
			case R.id.btn_share:
				share();
				break;

			default:
				break;
			}
		}
	}

	/* 弹出歌曲 编辑 类型对话框 */
	private void showEditDialog(String title) {
		// The window is built once and reused; only its title and favour state change for each
		// song.
		if (menuWindow == null) {
			menuWindow = new FavorSingerDetailWindow(mActivity, new editClickListener());
		}
		menuWindow.setTitle(title);
		// Looks up the song itself with type 1, unlike the 2 or 3 used for the list or singer.
		isSongFavor = IHTUserMng.getInstance().isFavorMedia(1, info.id);
		menuWindow.setFavor(isSongFavor);
		// 显示窗口
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * The list, page number and paging flags are reset before gotoDownloadOnePage queues page 0.
	 * The album icon is fetched 200 ms later through MESSAGE_DELAY_DOWNLOAD_BMP, and only if the
	 * intent carried a URL.
	 */
	public void initData() {
		id = getIntent().getStringExtra("favor_id");
		type = getIntent().getStringExtra("favor_type").equals("singer") ? 3 : 2;
		title = getIntent().getStringExtra("favor_name");
		imgurl = getIntent().getStringExtra("favor_url");
		isEditAll = false;
		setTitle(0, getIntent().getStringExtra("favor_name"));

		mSongList.clear();

		mCurPageNum = 0;
		mIsDownloading = false;
		// With mNotPage true, MediaListViewAdapter.getView does not schedule further pages.
		mNotPage = true;
		mIsEof = false;
		mAlbumIconUrl = getIntent().getStringExtra("favor_url");

		if (mAlbumIconUrl != null) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_DOWNLOAD_BMP, 200);
		}
		
		gotoDownloadOnePage();
		
		favor();
	}
	
	private void favor() {
		// Both buttons get the same label: cancel when the list or singer is already a favourite,
		// add otherwise.
		isFavor = IHTUserMng.getInstance().isFavorMedia(type, id);
		btnCancleFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
		btnCancleFavor2.setText(!isFavor ? R.string.add_favor : R.string.cancel_favor);
	}
	
	private void addFavor() {
		// The list or singer under the type and id that favor() looks up.
		HTSongMenuInfo item = new HTSongMenuInfo();
		item.setId(id);
		item.setType(type);
		item.setTitle(title);
		item.setPoster(imgurl);
		addFavor(item);
	}

	private void removeFavor() {
		// Removes the favourite entry found under the same type and id that favor() checks.
		removeFavor(IHTUserMng.getInstance().findFavor(type, id));
	}

	@Override
	public void setMusicPageView() {
		// the favour result toasts and re-reads the favourites, whose end relabels the buttons
		musicPageRepresenter.getMusicPageView().setFavorView(new IFavorView() {
			public void setFavorView(boolean isFavor, HTFavorInfo info) {
				mHandler.sendEmptyMessage(isFavor ? MESSAGE_ADD_FAVOR_SUCCESS : MESSAGE_DELETE_FAVOR_SUCCESS);
			}
			public void updateFavorlistView(List<HTFavorInfo> data) { }
			public void notifyFavorStatus(int code, String msg) {
				if (code == HTStatusCode.UPDATE_MUSIC_LIST.value()) mHandler.sendEmptyMessage(MESSAGE_ADD_FAVOR);
			}
		});
	}
	
	private void share() {
		if (shareWindow == null) {
			shareWindow=new ShareWindow(mActivity);
		}
		// Shares the song at mCurPosition, using its name as both the title and the text, along
		// with its poster.
		HTSongInfo info = mSongList.get(mCurPosition);
		shareWindow.setShareContent(info.name, info.name, info.posters,
				1);
		shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	/**
	 * At most one page request is in flight at a time. mIsDownloading is cleared when the
	 * handler gets the page result. The method returns true only when a request was
	 * queued.
	 */
	private boolean gotoDownloadOnePage() {
		boolean ret = false;

		if (!mIsEof && mDnldThread != null && !mIsDownloading) {
			mIsDownloading = true;
			// The spinner choice depends on mCurPageNum, so the page number must be set before
			// this call.
			showWaitDialog();
			// The handler is passed in so the result of this page comes back on mHandler.
			mDnldThread.addDownloadTask(mHandler, getCurDownloadUrl(), mCurPageNum, 1);
			ret = true;
		}

		return ret;
	}

	private void showWaitDialog() {
		// Page 0 shows the initial spinner; later pages show the smaller load-more one.
		if (mCurPageNum == 0) {
			if (mWaitProgressInit.getVisibility() != View.VISIBLE) {
				mWaitProgressInit.setVisibility(View.VISIBLE);
			}
		} else {
			if (mWaitProgressDownloadMore.getVisibility() != View.VISIBLE) {
				mWaitProgressDownloadMore.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideWaitDialog() {
		// Hides both spinners, whichever one showWaitDialog chose.
		if (mWaitProgressDownloadMore.getVisibility() != View.GONE) {
			mWaitProgressDownloadMore.setVisibility(View.GONE);
		}
		if (mWaitProgressInit.getVisibility() != View.GONE) {
			mWaitProgressInit.setVisibility(View.GONE);
		}
	}

	private String getCurDownloadUrl() {
		String url = null;

		// "list" builds a song-list URL from the id as text, and "singer" parses the id as a long
		// first. Any other type yields a null URL.
		if (getIntent().getStringExtra("favor_type").equalsIgnoreCase("list")) {
			url = ApiUtils.getApiGeDanSongList(getIntent().getStringExtra("favor_id"));
		}else if (getIntent().getStringExtra("favor_type").equalsIgnoreCase("singer")) {
			url = ApiUtils.getApiSingerSongList(Long.valueOf(getIntent().getStringExtra("favor_id")));
		}

		return url;
	}

	@Override
	void onServiceBinded() {

	}

	/**
	 * Browsing adapter: one row per song in mSongList, each with a more button that carries the
	 * row's index and song.
	 */
	private class MediaListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public MediaListViewAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mSongList.size();
		}

		public Object getItem(int position) {
			return mSongList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated once and recycled through the ViewHolder tag. The more-button
			// listener is attached at inflate time and reads the tag and id set on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.singer_song_list_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				holder.textViewDesc = (TextView) convertView.findViewById(R.id.tv_song_infro);
				holder.btnMore = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
				holder.btnMore.setOnClickListener(new OnMoreButtonClickListener());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HTSongInfo songInfo = mSongList.get(position);
			holder.textView.setText(songInfo.name);
			if (mAlbumType != 3) {
				holder.textViewDesc.setText(songInfo.singer);
			}
			// The tag and id are rebound on every call, so a recycled button reports the song now
			// in its row; OnMoreButtonClickListener reads the id back as mCurPosition.
			holder.btnMore.setTag(songInfo);
			holder.btnMore.setId(position);

			// Binding the last row while paging is allowed advances mCurPageNum and schedules
			// MESSAGE_CONTINUE_DOWNLOAD in 200 ms. Removing any pending one first collapses
			// repeated binds into a single queued message.
			if (!mNotPage && !mIsEof && !mIsDownloading) {
				if (position >= mSongList.size() - 1) {
					mCurPageNum++;
					mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
					mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
				}
			}

			return convertView;
		}

	}

	private class ViewHolder {
		TextView textView;
		TextView textViewDesc;
		ImageButton btnMore;
		Button select;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_manager:
		case R.id.btn_manager2:
			manager();
			break;

		case R.id.btn_play_all:
		case R.id.btn_play_all2:
			// Outside manager mode, play-all plays mSongList from mCurPosition; in manager mode it
			// plays only the checked songs.
			if (!isManager) {
				mIsPlayAll = true;
				mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
			}else {
				play();
			}
			break;

		case R.id.ibtn_return:
			returnMain();
			break;
		case R.id.cb:
		case R.id.cb2:
			select(v);
			break;
		case R.id.btn_cancle_favor:
		case R.id.btn_cancle_favor2:
			// isFavor is set by favor(), so the button either removes or adds the list or singer.
			if (isFavor) {
				removeFavor();
			} else {
				addFavor();
			}
			break;

		default:
			break;
		}
	}
	
	private void select(View v) {
		// The tapped box's state is copied to both checkboxes. Checking fills the map with true
		// for every loaded index from 0 to size-1, and unchecking empties it. adapter is the one
		// created by manager().
		CheckBox cb = (CheckBox) v;
		this.cb.setChecked(cb.isChecked());
		cb2.setChecked(cb.isChecked());
		if (cb.isChecked()) {
			for (int i = 0; i < mSongList.size(); i++) {
				adapter.map.put(i, true);
			}
		}else {
			adapter.map.clear();
		}
		adapter.notifyDataSetChanged();
		setPlayIcon();
	}
	
	private List<HTSongInfo> infos;
	/**
	 * Collects the checked songs into infos in ascending index order, because the map is a
	 * TreeMap: for example, {1:true, 2:false, 4:true} gives songs 1 and 4. infos is a field
	 * because MESSAGE_START_PLAY and MESSAGE_START_PLAY2 read it later.
	 */
	private void play() {
		if (infos == null) {
			infos = new ArrayList<HTSongInfo>();
		}
		infos.clear();
		for(Map.Entry<Integer, Boolean> entry:adapter.map.entrySet()){
			if(entry.getValue()){
				infos.add(this.mSongList.get(entry.getKey()));
			}
		}
		mIsPlayAll = true;
		mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG2);
	}
	
	/**
	 * Toggles manager mode. Entering creates ManagerAdapter only once, so earlier checks survive
	 * leaving and re-entering; it shows managerWindow before swapping adapters. Leaving can
	 * dismiss managerWindow because entering always created it.
	 */
	private void manager() {
		if (!isManager) {
			isManager = true;
			if (adapter == null) {
				adapter = new ManagerAdapter();
			}
			btnManager.setText(R.string.cancel);
			btnPallAll.setVisibility(View.GONE);
			btnCancleFavor.setVisibility(View.GONE);
			cb.setVisibility(View.VISIBLE);
			btnManager2.setText(R.string.cancel);
			btnPallAll2.setVisibility(View.GONE);
			btnCancleFavor2.setVisibility(View.GONE);
			cb2.setVisibility(View.VISIBLE);
			showManagerWindow();
			mItemListView.setAdapter(adapter);
		}else {
			isManager = false;
			managerWindow.dismiss();
			btnManager.setText(R.string.Management);
			cb.setVisibility(View.GONE);
			btnPallAll.setVisibility(View.VISIBLE);
			btnCancleFavor.setVisibility(View.VISIBLE);
			btnManager2.setText(R.string.Management);
			cb2.setVisibility(View.GONE);
			btnPallAll2.setVisibility(View.VISIBLE);
			btnCancleFavor2.setVisibility(View.VISIBLE);
			mItemListView.setAdapter(mItemListAdapter);
		}
	}
	/**
	 * 设置可播放状态
	 */
	private void setPlayIcon() {
		// Enables play when any entry is true. Values are checked rather than the map size,
		// because row taps leave false entries behind.
		if (managerWindow!=null) {
			for (Entry<Integer, Boolean> e : adapter.map.entrySet()) {
				if (e.getValue()) {
					managerWindow.setPlayEnable(true);
					return;
				}
			}
			managerWindow.setPlayEnable(false);
		}
	}

	/* 弹出编辑多首歌对话框 */
	private void showManagerWindow() {
		// Built once with listener, which handles the window's play, add, favour and download
		// buttons.
		if (managerWindow == null) {
			managerWindow = new SingerManagerWindow(mActivity, listener);
		}
		// 显示窗口
		managerWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
		// Dismisses the add window and posts MESSAGE_ADD2SONG_LIST, with the tapped row as the
		// index into mSongMenu.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			addWindow.dismiss();
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MESSAGE_ADD2SONG_LIST;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		}
	};

	private OnClickListener additemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			addWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_songs:
				break;
			case R.id.btn_cancal:
				break;
			case R.id.btn_song_list:
				break;
			case R.id.btn_new_song_list:
				break;
			}
		}
	};
	/**
	 * Each action works on the checked songs in the manager map. Favour and add show the
	 * play_select toast when nothing is checked.
	 */
	private OnClickListener listener = new OnClickListener() {
		@SuppressLint("InlinedApi")
		@Override
		public void onClick(View v) {
			List<HTSongInfo> list = null;
			switch (v.getId()) {
			case R.id.btn_play:
				play();
				break;

			case R.id.btn_add:
				showAddSongsListWindow();
				break;
			case R.id.btn_favor:
				list = new ArrayList<HTSongInfo>();
				for (Entry<Integer, Boolean> e : adapter.map.entrySet()) {
					if (e.getValue()) {
						list.add(mSongList.get(e.getKey()));
					}
				}
				if (list.size() == 0) {
					ToastSNS.show(mActivity, R.string.play_select);
				} else {
					// songFavor starts at the last index of the non-empty list.
					songFavor(list, list.size() - 1);
				}
				break;
			case R.id.btn_download:
				download();
				break;
			}
		}
	};

	/**
	 * Builds a fresh list of checked songs on every call; the window itself is created only once.
	 */
	private void showAddSongsListWindow() {
		// 实例化
		if (addSongsListWindow == null) {
			addSongsListWindow = new AddSongsListWindow(mActivity);
		}

		List<HTSongInfo> infos = new ArrayList<HTSongInfo>();

		for (Entry<Integer, Boolean> e : adapter.map.entrySet()) {
			if (e.getValue()) {
				infos.add(mSongList.get(e.getKey()));
			}
		}
		if (infos.size() == 0) {
			ToastSNS.show(mActivity, R.string.play_select);
		} else {
			addSongsListWindow.setMusicSongs(infos);
			// 显示窗口
			addSongsListWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}

	/**
	 * Hands the checked songs, in index order, to a new DownloadUtils; with none checked it only
	 * toasts.
	 */
	protected void download() {

		List<HTSongInfo> list = new ArrayList<HTSongInfo>();

		for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
			if (e.getValue()) {
				list.add(mSongList.get(e.getKey()));
			}
		}
		if (list.size() == 0) {
			ToastSNS.show(mActivity, R.string.play_select);
		}else {
			DownloadUtils utils = new DownloadUtils();
			utils.download(mActivity, list);
		}
	}

	private void returnMain() {
	}


	protected void songFavor(List<HTSongInfo> list, int i) {
		// An index of -1 posts MESSAGE_MUSIC_FAVOR_SUCCESS to the handler.
		if (i == -1) {
			mHandler.sendEmptyMessage(MESSAGE_MUSIC_FAVOR_SUCCESS);
		} else {
			HTSongInfo info = list.get(i);
		}
	}

	public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

		@Override
		public void onPictureDownload(Integer position, Bitmap bmp) {
			// Every bitmap goes to the handler with its key in arg1; it is recycled here only when
			// there is no handler.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
				msg.arg1 = position;
				msg.obj = bmp;
				mHandler.sendMessage(msg);
			} else {
				bmp.recycle();
			}
		}

	}

	private class OnMoreButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The adapter stored the row index as this button's id and the song as its tag.
			mCurPosition = v.getId();
			info = (HTSongInfo) v.getTag();
			showEditDialog(info.name);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the image and button headers and are ignored, so position 2 is
		// song 0. In manager mode a tap toggles the entry: the first tap on song 3 stores true and
		// a second tap stores false.
		if (position >= 2) {
			position = position - 2;
			if (!isManager) {
				mCurPosition = position;
				mIsPlayAll = false;
				mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
			}else {
				adapter.map.put(position, adapter.map.containsKey(position)? !adapter.map.get(position): true);
				adapter.notifyDataSetChanged();
				setPlayIcon();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		releaseResoucre();
	}

	public void releaseResoucre() {
		// Releases the player only if one was created. mDnldThread and mPicDownload are non-null
		// here because onCreate made them.
		if (mPlayUtil != null) {
			mPlayUtil.releaseRes();
		}
		// The page downloads and the picture workers end with the page.
		mDnldThread.stopTask();
		mPicDownload.release();
		if (managerWindow!=null) {
			managerWindow.dismiss();
			managerWindow = null;
		}
	}

	/**
	 * Created on the thread that builds the activity, so every change to the list, the flags and
	 * the adapters happens on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MESSAGE_CONTINUE_DOWNLOAD:
				// Scheduled by MediaListViewAdapter. gotoDownloadOnePage still rejects it while a
				// page is in flight or once the end was reached.
				gotoDownloadOnePage();
				break;
			case MESSAGE_DELAY_DOWNLOAD_BMP:
				if (mAlbumIconUrl != null) {
					mPicDownload.add(ALBUM_IMAGE_DOWNLOAD_POSITION, mAlbumIconUrl);
				}
				break;
			case MESSAGE_VIEWHOLDER_RESETBMP: {
				Bitmap bmp = (Bitmap) msg.obj;

				// Only the album key is handled; its image view is the first child of the image
				// header.
				if (ALBUM_IMAGE_DOWNLOAD_POSITION == msg.arg1) {
					ImageView iv = (ImageView) ((ViewGroup) imgHead).getChildAt(0);
					BitmapUtils.setBitmap(mActivity, iv, bmp);
				}
				break;
			}
			case MESSAGE_DEFAULTVIEW_DOWNLOAD_FINISHED:
				if (msg.arg1 == HTNETWORK_ERROR_NONE) {
					// obj carries the response text, which MusicParser fills into a fresh list
					// before it is appended.
					String callRet = (String) msg.obj;
					ArrayList<HTSongInfo> mDownloadItems = new ArrayList<HTSongInfo>();

					MusicParser.parseSongList(callRet, mDownloadItems);

					if (mDownloadItems.size() < PAGE_SIZE) {
						mIsEof = true;
					}

					if (mDownloadItems.size() > 0) {
						mSongList.addAll(mDownloadItems);
						mItemListAdapter.notifyDataSetChanged();
					}

					mIsDownloading = false;
					hideWaitDialog();
				} else if (msg.arg1 == DOWNLOAD_ERROR_EOF) {
					// An explicit EOF status stops paging without adding songs.
					mIsEof = true;
					mItemListAdapter.notifyDataSetChanged();
					mIsDownloading = false;
					hideWaitDialog();
				} else {
					// Any other status clears only the busy flag, so a later trigger can request
					// again.
					mIsDownloading = false;
					hideWaitDialog();
				}
				break;
			case MESSAGE_ADD_FAVOR:
				favor();
				break;
		        // Reached from row taps, play-all and the song menu. The play utility is created
		        // once, with MESSAGE_START_PLAY as its message. With a valid device the dialog is
		        // shown; otherwise MESSAGE_START_PLAY is posted straight away with arg1 0.
		        case MESSAGE_PREPARE_PLAY_SONG: {
		                mPlaySelected = false;
		                if (mPlayUtil == null) {
		                        mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
		                }
		                if (mPlayUtil.isDeviceValid()) {
		                        mPlayUtil.showPlayDialog();
		                } else {
		                        Message msgStart = mHandler.obtainMessage();
		                        msgStart.arg1 = 0;
		                        msgStart.what = MESSAGE_START_PLAY;
		                        mHandler.sendMessage(msgStart);
		                }
		                break;
		            }
			case MESSAGE_START_PLAY:
					// Unless the selected songs are being played, the whole loaded list is played,
					// starting at mCurPosition. mIsPlayAll is
					// true from the play-all button and false from a single row tap.
					if (mPlaySelected) {
						mPlayUtil.playSong(infos, 0, mIsPlayAll);
					} else {
						mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
					}
				break;

		        // Same as MESSAGE_PREPARE_PLAY_SONG, but for the checked songs. A utility first
		        // created here still carries MESSAGE_START_PLAY, which is why that case checks
		        // mPlaySelected.
		        case MESSAGE_PREPARE_PLAY_SONG2: {
                    mPlaySelected = true;
                    if (mPlayUtil == null) {
                            mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
                    }
                    if (mPlayUtil.isDeviceValid()) {
                            mPlayUtil.showPlayDialog();
                    } else {
                            Message msgStart = mHandler.obtainMessage();
                            msgStart.arg1 = 0;
                            msgStart.what = MESSAGE_START_PLAY2;
                            mHandler.sendMessage(msgStart);
                    }
                    break;
                }
			case MESSAGE_START_PLAY2:
					mPlayUtil.playSong(infos, 0, mIsPlayAll);
				break;
			// Downloads the song at mCurPosition, following the same two steps with MusicDownUtils
			// and MESSAGE_START_DNLD.
			case MESSAGE_PREPARE_DNLD: {
				if (mDnldUtil == null) {
					mDnldUtil = new MusicDownUtils(mActivity, mHandler, MESSAGE_START_DNLD);
				}
				if (mDnldUtil.isDeviceValid()) {
					mDnldUtil.showPlayDialog();
				} else {
					Message msgStart = obtainMessage();
					msgStart.arg1 = 0;
					msgStart.what = MESSAGE_START_DNLD;
					sendMessage(msgStart);
				}
				break;
			}
			case MESSAGE_START_DNLD: {
				// arg1 is passed to startDnldMusic as its third argument, and the waiting toast
				// appears only when that call returns true.
				int pos = msg.arg1;
				if (mDnldUtil.startDnldMusic(mSongList.get(mCurPosition), null, pos)) {
					ToastSNS.show(mActivity, R.string.waiting);
				}
				break;
			}
			case MESSAGE_ADD2SONG_LIST: {
				// arg1 is the index into mSongMenu chosen in listClick.
				ToastSNS.show(mActivity, R.string.waiting);

				add2SongList(msg.arg1);
			}
				break;
			case MESSAGE_ADD_SONG_LIST_SUCCESS:
				// After a menu edit succeeds, the menus are fetched again and a success toast is
				// shown.
				UpdateSongMenu();
				ToastSNS.show(mActivity, R.string.add_favor_success);
				break;

			case MESSAGE_MUSIC_FAVOR_SUCCESS:
				ToastSNS.show(mActivity, R.string.add_favor_success);
				break;
				
			case MESSAGE_ADD_FAVOR_SUCCESS:
				ToastSNS.show(mActivity, R.string.add_favor_success);
				updateFavor();
				break;
				
			case MESSAGE_DELETE_FAVOR_SUCCESS:
				ToastSNS.show(mActivity, R.string.delete_success);
				updateFavor();
				break;
			}
		}

	};

	/**
	 * Sends the menu's whole song list back with the current song appended. The ids of its
	 * existing songs are joined by commas and the id of the song at mCurPosition is added last:
	 * for example, 12 and 40 plus song 7 give "12,40,7", and an empty menu gives "7". Only a
	 * successful call posts MESSAGE_ADD_SONG_LIST_SUCCESS.
	 */
	protected void add2SongList(int msg) {
		HTSongInfo mFavor = mSongList.get(mCurPosition);
		String musics_str = null;
		List<UserSongMenuMusicItem> item = mSongMenu.get(msg).mMusicItemList;

		for (int i = 0; i < item.size(); i++) {
			if (musics_str == null) {
				musics_str = Integer.toString(item.get(i).id);
			} else {
				musics_str += "," + Integer.toString(item.get(i).id);
			}
		}
		if (musics_str == null) {
			musics_str = mFavor.id;
		} else {
			musics_str += "," + mFavor.id;
		}
		UserSongMenuItem menu = mSongMenu.get(msg);
		IHTAPIUserSongMenuModify modify = new IHTAPIUserSongMenuModify(mActivity, menu.id, menu.name, menu.desc, false, menu.imgurl, menu.tag, musics_str, 0);

		modify.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
			public void onIHTCallBegin() {
			}

			public void onIHTCallEnd(IHTAPIBase sender) {
				if (sender.isSuccess())
					mHandler.sendEmptyMessage(MESSAGE_ADD_SONG_LIST_SUCCESS);

			}

		});

		modify.startSearch();
	}

	private void UpdateSongMenu() {
		// Starts a menu fetch with no listener attached here.
		IHTAPIUserSongMenuGet get = new IHTAPIUserSongMenuGet(mActivity);
		get.startSearch();

	}
	
	/**
	 * Manager-mode adapter over mSongList. Map keys are song indices and values are check states,
	 * with a missing key meaning unchecked.
	 */
	private class ManagerAdapter extends BaseAdapter {
		private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

		@Override
		public int getCount() {
			return mSongList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSongList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.pager_song_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_song_infro);
			}
			holder.tvName.setText(mSongList.get(position).name);
			holder.tvSinger.setText(mSongList.get(position).singer);
			// Set on every bind, so a recycled row never shows another row's check.
			holder.cb.setChecked(map.containsKey(position)?map.get(position):false);
			return convertView;
		}
		
		private class ViewHolder {
			TextView tvName, tvSinger;
			CheckBox cb;
		}
	}
}
