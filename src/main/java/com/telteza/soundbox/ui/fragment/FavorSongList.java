/*
 * Shows the user's favorited song lists in a ListView and lets the user open, play, share,
 * unfavorite or batch-delete them. The favorites are loaded into mListFavor by IHTUserMng and read
 * by two adapters that the ListView swaps between: SongAdapter for normal browsing and
 * ManagerAdapter, whose position-to-checked map backs multi-select mode and the bottom
 * FavorWindow. Play-all queues one page download on XDnldThreadPool; the result returns through
 * mHandler, is parsed into mSongList and then handed to MusicManager. Removals are requested
 * through the inherited removeFavor and removeFavors, and setFavorView drops the matching entry by
 * favorId. MyFavorBean events posted on EventBus can switch modes from outside.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.MyFavorBean;
import com.telteza.soundbox.ui.MusicManager;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.FavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.view.IFavorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorSongList extends BaseMusicFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, IFavorView {

	/**
	 * Per-row popup with play, unfavorite and share actions; it is rebuilt on each showEditDialog
	 * call.
	 */
	private FavorOtherEditWindow menuWindow;
	private ShareWindow shareWindow;

	private Activity mActivity;
	/*
	 * 个性歌单
	 */
	public ListView mList;

	protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;
	protected static final int MESSAGE_CANCLE_FAVOR_SUCCESS = 0x102;
	protected static final int MESSAGE_CANCLE_FAVOR_FAILED = 0x103;
	/* 歌单数据更新完毕 */
	protected static final int MESSAGE_PLAY_SONG_LIST = 0x100;

	protected static final int PAGE_SIZE = 20;
	protected List<HTSongInfo> mSongList;

	/**
	 * Passed to MusicManager as the play-all flag; only set true when a downloaded page is played.
	 */
	private boolean mIsPlayAll; /* 播放全部 */

	private boolean mNotPage = false;
	/**
	 * Together with mIsDownloading, keeps gotoDownloadOnePage from queuing after a short or final
	 * page.
	 */
	private boolean mIsEof = false; /* 分页下载的列表已达到末尾 */
	private boolean mIsDownloading = false; /* 分页下载控制标志 */
	private int mCurPageNum = 0; /* 分页下载控制标志 */

	/**
	 * Index into mListFavor of the row whose edit menu was opened or that was last tapped; the
	 * menu actions, share and the download URL all read it.
	 */
	private int mCurrentEdit; /* 当前操作的位置 **/
	private XDnldThreadPool mDnldThread;
	public SongAdapter mAdapter;
	/**
	 * Favorites shown by both adapters; positions in adapter.map, mCurrentEdit and removal
	 * messages index into this list, so removing an entry shifts the indexes of those after it.
	 */
	private List<HTFavorInfo> mListFavor;

	public CheckBox cb;
	public TextView tvSelectNum;
	public Button btnManager;
	public FavorWindow window;

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so updata receives MyFavorBean events for
		// the fragment's whole lifetime.
		EventBus.getDefault().register(this);
		// Turns on the favorites part of the shared page model and points its view callbacks,
		// setFavorView and notifyFavorStatus, at this fragment.
		musicPageRepresenter.getMusicPageModel().enableFavorModel();
		musicPageRepresenter.getMusicPageView().setFavorView(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
			container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.song_list_view, container, false);
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		mActivity = getActivity();
		mList = (ListView) rootView.findViewById(R.id.lv_song_list);
		cb = (CheckBox) rootView.findViewById(R.id.cb);// 全选
		tvSelectNum = (TextView) rootView.findViewById(R.id.tv_select_num);// 显示已选数量
		btnManager = (Button) rootView.findViewById(R.id.btn_edit_all);// 取消
		cb.setOnClickListener(this);
		btnManager.setOnClickListener(this);
		
		mDnldThread = new XDnldThreadPool();
		mDnldThread.startTask();

		initData();
		mAdapter = new SongAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		initData();
	}

	/**
	 * Replaces mListFavor with a fresh list that the user manager fills with favorites of type 2;
	 * both adapters read the field on each call, so they see the new list on their next refresh.
	 */
	public void initData() {

		mListFavor = new ArrayList<HTFavorInfo>();
		IHTUserMng.getInstance().getFavorList(2, mListFavor);
	}
	
	@Override
	public void setFavorView(boolean isFavor, final HTFavorInfo info) {
		// Only unfavorite results are handled; the removal runs through mHandler so the list and
		// the adapter change together on the handler's thread.
		if (!isFavor && mListFavor != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					int count = 0;
					Iterator<HTFavorInfo> infos = mListFavor.iterator();
					while (infos.hasNext()) {

						HTFavorInfo item = infos.next();
						// Matches by favorId, not by position, so the right entry is found even if
						// rows moved; only the first match is removed and the loop stops there.
						if (TextUtils.equals(item.favorId, info.favorId)) {
							LogUtils.d(FavorSongs.class, "Goting to remove:"
									+ info.favorId + " position:" + count);
							// Removing through the iterator avoids a
							// ConcurrentModificationException during the walk.
							infos.remove();
							mAdapter.notifyDataSetChanged();
							return;
						}
						count++;

					}

				}
			});
		}
	}

	@Override
	public void updateFavorlistView(List<HTFavorInfo> favorlist) {

	}

	@Override
	public void notifyFavorStatus(int code, String msg) {
		LogUtils.i(FavorSongList.class, "notifyFavorStatus code " + code + "msg "
				+ msg);
		// On success the hosting activity, cast to MyCollectionActivity, is told to go back;
		// runOnUiThread is used because the status may arrive off the main thread.
		if (code == HTStatusCode.REQUEST_SUCCESS.value()) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MyCollectionActivity) getActivity()).onBackPress();
                            }
                        });
                    }
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_CANCLE_FAVOR_SUCCESS:
				// arg1 is an int, so this removes by list index rather than by object.
				mListFavor.remove(msg.arg1);
				mAdapter.notifyDataSetChanged();
				ToastSNS.show(mActivity, R.string.delete_success);

				break;
			case MESSAGE_CANCLE_FAVOR_FAILED:
				ToastSNS.show(mActivity, R.string.format_error);
				break;
			// Sent after a page is appended; plays mSongList from its first song with play-all on.
			case MESSAGE_PLAY_SONG_LIST:
				mIsPlayAll = true;
				playSong(mSongList, 0);
				break;
			// Page download results; arg1 tells a song page apart from the end-of-pages notice.
			case 1: {
				switch (msg.arg1) {
				case 36865: { /* 获取歌单歌曲列表 */
					String txtJson = (String) msg.obj;
					List<HTSongInfo> songList = new ArrayList<HTSongInfo>();
					MusicParser.parseSongList(txtJson, songList);

					// A page shorter than PAGE_SIZE marks the end: 12 songs sets mIsEof so no
					// further page is queued, while exactly 20 leaves it open.
					if (songList.size() < PAGE_SIZE) { /* 歌曲下到末尾了 */
						mIsEof = true;
					}
					if (mSongList == null) {
						mSongList = new ArrayList<HTSongInfo>();
					}
					// Songs are appended, not replaced; the play button clears mSongList first so
					// it holds one favorite's songs.
					if (songList.size() > 0) {
						mSongList.addAll(songList);
						this.sendEmptyMessage(MESSAGE_PLAY_SONG_LIST);
					} else {
						ToastSNS.show(mActivity, R.string.play_list_is_null);
					}
					// Clearing the flag here lets gotoDownloadOnePage queue again.
					mIsDownloading = false;
				}
					break;
				case 36866: { /* 分页都已下载完毕 */
					mIsEof = true;
					mIsDownloading = false;
				}
					break;
				default:
					break;
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Forwards a downloaded bitmap and its row position to mHandler; with no handler the bitmap is
	 * recycled so its memory is freed.
	 */
	public class OnMediaPictureDownloadListener implements
			PictureDownload.OnPictureDownloadListener {
		@Override
		public void onPictureDownload(Integer pos, Bitmap bmp) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
				msg.arg1 = pos;
				msg.obj = bmp;
				mHandler.sendMessage(msg);
			} else {
				bmp.recycle();
			}
		}
	}

	private class SingleEditListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The button's tag is its row's holder, whose position getView refreshes on every
			// bind, so a recycled row reports its current position.
			ViewHolder index = (ViewHolder) v.getTag();
			mCurrentEdit = index.position;
			showEditDialog();
		}

	}

	class ViewHolder {
		int position;
		ImageButton singleEdit;
		ImageView songImag;
		TextView songName;

		ViewHolder() {
			// -1 until getView binds the holder to a row.
			position = -1;
		}
	}

	private boolean gotoDownloadOnePage() {
		boolean ret = false;

		// Returns true only when a task was queued; false when the end was reached, the pool is
		// missing or a page is still downloading.
		if (!mIsEof && mDnldThread != null && !mIsDownloading) { /* 分页下载只在未到末尾时才进行 */
			mIsDownloading = true;

			mDnldThread.addDownloadTask(mHandler, getCurDownloadUrl(),
					mCurPageNum, 1);
			ret = true;
		}

		return ret;
	}

	private String getCurDownloadUrl() {
		String ret = null;

		// Reads the favorite at mCurrentEdit; null is returned when its mediaId is empty or "0".
		String id = mListFavor.get(mCurrentEdit).mediaId;
		if (!id.isEmpty() && !id.equals("0")) {
			ret = ApiUtils.getApiGeDanSongList(id);
		}
		return ret;
	}

	/**
	 * The list itself is not changed here; setFavorView removes the entry by favorId when told the
	 * favorite is gone.
	 */
	private void cancleFavor(int position) {
		LogUtils.d(FavorSongs.class, "This is postion" + position + " favorid :"
				+ mListFavor.get(position).favorId);
		removeFavor(mListFavor.get(position));
	}

	/**
	 * 分享
	 */

	private void share() {
		if (shareWindow == null) {
			shareWindow = new ShareWindow(mActivity);
		}
		// The title serves as both share title and text, together with the favorite's image URL.
		HTFavorInfo favorInfo = mListFavor.get(mCurrentEdit);
		shareWindow.setShareContent(favorInfo.title, favorInfo.title,
				favorInfo.imgUrl, 1);
		shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void playSong(List<HTSongInfo> songList, int position) {
		HTSongInfo song_info = null;
		// An out-of-range position leaves song_info null while the whole list is still serialized
		// with MusicParser.DEFAULT_INTENT_MAX_SONG_NUM passed as the limit.
		if (songList != null && position < songList.size() && position >= 0) {
			song_info = songList.get(position);
		}

		MusicManager.getInstance().putSong(
				mActivity,
				song_info,
				-1,
				MusicParser.songList_toJsonString(songList,
						MusicParser.DEFAULT_INTENT_MAX_SONG_NUM), position,
				mIsPlayAll);

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is closed before any action runs, which restores full opacity through its
			// dismiss listener.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_play: { // 播放全部歌曲
				// Reset so play-all can start over even after an earlier run reached the end or
				// left a request flagged, and with this list's songs only.
				mIsEof = false;
				mIsDownloading = false;
				if (mSongList != null) {
					mSongList.clear();
				}
				gotoDownloadOnePage();
			}
				break;
			case R.id.btn_cancle_favor:
			case R.id.rl_cancle_favor:
				cancleFavor(mCurrentEdit);
				break;
			case R.id.btn_share:
			case R.id.rl_share:
				share();
				break;
			default:
				break;
			}
		}
	};

	private void showEditDialog() {
		// A new popup is built on each call so its title always matches mCurrentEdit.
		menuWindow = new FavorOtherEditWindow(mActivity, itemsOnClick);
		menuWindow.setTitle(mListFavor.get(mCurrentEdit).title);
		menuWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
		// Dims the activity to half opacity while the popup shows; onDismiss sets it back to 1.
		backgroundAlpha(0.5f);
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 设置背景透明度
	 *
	 * @param bgAlpha 透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The installed adapter tells the mode: in browse mode a tap opens the song list's detail
		// screen, in manager mode it toggles that row's check.
		if (mList.getAdapter() == mAdapter) {

			mCurrentEdit = position;
			HTFavorInfo info = mListFavor.get(mCurrentEdit);

			Intent intent = new Intent(getContext(), MusicDataListActivity.class);
			HTSongMenuInfo menuInfo = new HTSongMenuInfo();
			menuInfo.setTitle(info.getTitle());
			menuInfo.setId(info.getMediaId());
			menuInfo.setTag(info.getTitle());
			menuInfo.setPoster(info.getPoster());
			menuInfo.setSource(info.getSource());
			menuInfo.setType(info.getSongType());
			// The detail activity receives the song menu as a JSON string under the "musicinfo"
			// key.
			intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
			startActivity(intent);
		} else {
			// A position not yet in the map becomes checked; otherwise its value flips, so true
			// becomes false and the entry stays in the map.
			adapter.map.put(position, adapter.map.containsKey(position) ? !adapter.map
					.get(position) : true);
			setSelectNum();
			adapter.notifyDataSetChanged();// 更新显示
		}

	}

	public class SongAdapter extends BaseAdapter {
		private List<ViewHolder> mViewHolders;
		private ViewHolder mholder;

		public SongAdapter() {
			mViewHolders = new ArrayList<ViewHolder>();

		}

		@Override
		public int getCount() {
			// Showing or hiding the ListView here keeps it gone whenever the list is empty, on
			// every refresh.
			int size = mListFavor.size();
			if (size == 0) {
				mList.setVisibility(View.GONE);
			} else {
				mList.setVisibility(View.VISIBLE);
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mListFavor.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder is made each time but replaced by the tagged one when a row is
			// recycled.
			mholder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.favor_img_list_item, null);
				mholder.songImag = (ImageView) convertView
						.findViewById(R.id.iv_song_img);

				mholder.songName = (TextView) convertView
						.findViewById(R.id.tv_song_menu_name);
				mholder.singleEdit = (ImageButton) convertView
						.findViewById(R.id.ibtn_single_edit);
				mholder.singleEdit.setOnClickListener(new SingleEditListener());
				mViewHolders.add(mholder);
				convertView.setTag(mholder);
			} else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// The edit button carries the holder so SingleEditListener can read the bound
			// position.
			mholder.singleEdit.setTag(mholder);

			mholder.position = position;
			HTFavorInfo favorInfo = mListFavor.get(position);
			// Rows without a usable image URL show the placeholder drawable.
			if (UIFactory.validString(favorInfo.imgUrl)) {
				Glide.with(mActivity).load(favorInfo.imgUrl)
						.error(R.drawable.icon_no_pic)
						.placeholder(R.drawable.icon_no_pic)
						.into(mholder.songImag);
			} else {
				Glide.with(mActivity).load(R.drawable.icon_no_pic).into(mholder.songImag);
			}

			String songListName = mListFavor.get(position).title;
			mholder.songName.setText(songListName);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb: // 全选
			select();
			break;
		case R.id.btn_edit_all: // 管理： 取消，管理
			Manager();
			break;
		default:
			break;
		}

	}

	/**
	 * 多选模式
	 */
	private void Manager() {
		// Toggles between browse and multi-select mode; the ManagerAdapter is created once and
		// keeps its selection map across toggles.
		if (mList.getAdapter() == mAdapter) {

			if (adapter == null) {
				adapter = new ManagerAdapter();
			}
			mList.setAdapter(adapter);
			cb.setVisibility(View.VISIBLE);
			tvSelectNum.setVisibility(View.VISIBLE);
			btnManager.setText(R.string.cancel);
			showWindow();
			// setSelectNum uses window, so showWindow must run first.
			setSelectNum();
		} else {
			mList.setAdapter(mAdapter);
			cb.setVisibility(View.GONE);
			tvSelectNum.setVisibility(View.GONE);
			btnManager.setText(R.string.Management);
			window.dismiss();
		}

	}

	/**
	 * 删除
	 */
	private Button.OnClickListener listener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Collects every checked position into the favorites to delete; an empty selection
			// only shows a toast.
			case R.id.btn_favor:
			case R.id.ll:
				List<HTFavorInfo> list = new ArrayList<HTFavorInfo>();
				Set<Entry<Integer, Boolean>> entrys = adapter.map.entrySet();
				for (Entry<Integer, Boolean> e : entrys) {
					if (e.getValue()) {
						// Map keys are positions in mListFavor at the time they were checked.
						list.add(mListFavor.get(e.getKey()));
					}
				}
				if(list.size() != 0){
					LogUtils.sc(FavorSongList.class, "删除收藏!!" + list.size() + " :" + list.get(list.size()-1).getTitle());
					cancleFavors(list);
				} else{
					ToastSNS.show(mActivity, R.string.play_select);// "请选择要删除的项）"
				}	
			default:
				break;
			}
		}
	};

	protected void cancleFavors(List<HTFavorInfo> list) {
		removeFavors(list);
	}

	private void showWindow() {			
		// The bottom window is built once and reused; its delete button reports to listener.
		if (window == null) {
			window = new FavorWindow(mActivity, listener);
			LogUtils.d(FavorSongList.class, "window init()");
		} 
		window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
	}

	protected void select() {
		// Checking the box marks every current row true; unchecking clears the map instead of
		// storing false values.
		if (cb.isChecked()) {
			for (int i = 0; i < mListFavor.size(); i++) {
				adapter.map.put(i, true);
			}
		} else {
			adapter.map.clear();
		}
		setSelectNum();// 显示已选
		adapter.notifyDataSetChanged();// 更新显示
	}

	private ManagerAdapter adapter;

	private class ManagerAdapter extends BaseAdapter {
		/**
		 * Keys are row positions and a missing key counts as unchecked; TreeMap keeps keys sorted,
		 * so selected favorites are collected in list order.
		 */
		private Map<Integer, Boolean> map;

		// map为所有的item的选中状态的集合
		public ManagerAdapter() {
			map = new TreeMap<Integer, Boolean>();

		}

		@Override
		public int getCount() {
			return mListFavor.size();
		}

		@Override
		public Object getItem(int position) {
			return mListFavor.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 填充好每一个item项的视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.favor_manager, parent, false);
				convertView.setTag(holder);
				holder.cb = (CheckBox) convertView.findViewById(R.id.btn_selector);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_song_menu_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_song_img);
			}

			Glide.with(mActivity).load(mListFavor.get(position).imgUrl)
					.error(R.drawable.icon_no_pic)
					.placeholder(R.drawable.icon_no_pic).into(holder.iv);

			// The checkbox state comes only from the map, so a recycled row never keeps a stale
			// check.
			holder.cb.setChecked(map.containsKey(position) ? map.get(position)
					: false);

			holder.tv.setText(mListFavor.get(position).title);
			return convertView;
		}

		private class ViewHolder {
			CheckBox cb;
			TextView tv;
			ImageView iv;
		}

	}

	/**
	 * Counts true entries, so {0:true, 3:false, 5:true} shows 2, and enables the delete window
	 * only when the count is above zero.
	 */
	private void setSelectNum() {
		int count = 0;
		Set<Entry<Integer, Boolean>> entrys = adapter.map.entrySet();
		for (Entry<Integer, Boolean> e : entrys) {
			if (e.getValue()) { // 判断是否选中, true选中
				count++;
			}
		}
		tvSelectNum.setText(getString(R.string.selected) + count);
		if (count > 0) { // 判断数字是否不等于0
			window.setEnable(true);
		} else {
			window.setEnable(false);
		}
	}

	/**
	 * Runs on the main thread; only events with currentItem 1 apply: msg 0 leaves manager mode, 1
	 * selects all, 2 enters manager mode if needed and clears the selection.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updata(MyFavorBean bean) {
		LogUtils.d(FavorSongList.class, "bean is 1 " + bean);
		if (bean.getCurrentItem() == 1) {
			if (bean.getMsg() == 0) {
				mList.setAdapter(mAdapter);
				cb.setVisibility(View.GONE);
				tvSelectNum.setVisibility(View.GONE);
				btnManager.setText(R.string.Management);
				window.dismiss();
			} else if (bean.getMsg() == 1) {
				for (int i = 0; i < mListFavor.size(); i++) {
					adapter.map.put(i, true);
				}
				setSelectNum();
				adapter.notifyDataSetChanged();
				LogUtils.d(FavorSongList.class, "setEnable true");
			} else if (bean.getMsg() == 2) {
				if (mList.getAdapter() == mAdapter) {

					if (adapter == null) {
						adapter = new ManagerAdapter();
					}
					mList.setAdapter(adapter);
					cb.setVisibility(View.VISIBLE);
					tvSelectNum.setVisibility(View.VISIBLE);
					btnManager.setText(R.string.cancel);
					showWindow();
					setSelectNum();
				}
				// Clearing after entering leaves zero selected and the delete window disabled.
				adapter.map.clear();
				setSelectNum();
				adapter.notifyDataSetChanged();
				LogUtils.d(FavorSongList.class, "setEnable false");
			}
		}

	}

}
