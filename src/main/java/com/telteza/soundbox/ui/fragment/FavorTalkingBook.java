/*
 * Shows the user's favorites in a list and lets the user open or play an entry, share it, or
 * cancel favorites singly or in batches. onCreate links the fragment to EventBus and the
 * presenter, and onViewCreated binds the header controls, fills mFavorList and installs
 * SongAdapter. Playing runs as a chain of mHandler messages: a song lookup for every favorite's
 * mediaId, then preparing the player, then calling playSong from mCurPosition. Manager mode swaps
 * the list to ManagerAdapter, whose position-to-checked map drives the selected count, the
 * FavorWindow enable state and batch cancellation. mFavorList and mCurPosition are shared by both
 * adapters, the popups and the handler, and are indexed by list position.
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
import android.util.Log;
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
import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIGetIheartRadioInfo;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.MyFavorBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.FavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.soundbox.view.IFavorView;
import com.telteza.ximalaya.api.IHTAPIXmlyTrackInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorTalkingBook extends BaseMusicFragment implements View.OnClickListener, IFavorView{
	/**
	 * The what-codes handled by mHandler. The 512-515 group are the playback steps, and they run
	 * in the order of their values.
	 */
	protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 257;
	protected static final int MESSAGE_CANCLE_FAVOR_SUCCESS = 258;
	protected static final int MESSAGE_CANCLE_FAVOR_FAILED = 259;
	protected static final int MESSAGE_SONGLIST_GETTED = 512;
	protected static final int MESSAGE_PLAY_SINGLE_SONGS = 513;
	protected static final int MESSAGE_PREPARE_PLAY_SONG = 514;
	protected static final int MESSAGE_START_PLAY = 515;
	/**
	 * This list backs both adapters. Positions in ManagerAdapter.map and mCurPosition index into
	 * it, so removing an entry shifts the entries after it.
	 */
	private List<HTFavorInfo> mFavorList;
	/**
	 * This is the normal-mode adapter. manager(), updata and the item click compare
	 * mList.getAdapter() against it to tell which mode is active.
	 */
	public SongAdapter mAdapter;
	protected MusicPlayUtils mPlayUtil;
	/**
	 * The songs resolved for the current play. The same list object is kept and refilled, never
	 * reassigned after initData.
	 */
	private List<HTSongInfo> mSongList;
	/**
	 * The index in mFavorList of the entry last chosen. It is set by the item click,
	 * SingleEditListener and MESSAGE_SONGLIST_GETTED, and read by the popup actions and playSong.
	 */
	private int mCurPosition;
	private boolean mIsPlayAll;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets updata receive MyFavorBean events. The matching unregister happens in
		// onDestroy.
		EventBus.getDefault().register(this);
		// This makes the presenter report back through setFavorView and notifyFavorStatus.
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
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		return inflater.inflate(R.layout.song_list_view, container ,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// mActivity is cached here, before the popups and Glide calls use it.
		mActivity = getActivity();
		mList = (ListView) view.findViewById(R.id.lv_song_list);
		cb = (CheckBox) view.findViewById(R.id.cb);
		tvSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
		btnManager = (Button) view.findViewById(R.id.btn_edit_all);
		cb.setOnClickListener(this);
		btnManager.setOnClickListener(this);
		// One listener serves both modes and checks the installed adapter on each click.
		onFavorRadioItemClick listener = new onFavorRadioItemClick();
		mList.setOnItemClickListener(listener);
		// initData must run before the adapter is set, because SongAdapter.getCount reads
		// mFavorList at once.
		initData();
		mAdapter = new SongAdapter();
		mList.setAdapter(mAdapter);
	}

	/**
	 * Replaces both lists with new empty ones and asks the user manager to fill mFavorList. The
	 * first argument depends on the same language test that startGetPlayResource and the item
	 * click use.
	 */
	public void initData() {
		mFavorList = new ArrayList<>();
		mSongList = new ArrayList<>();
		if (LanguageUtils.isZh(getActivity().getApplicationContext()) == 0) {
			// 中文
			IHTUserMng.getInstance().getFavorList(6, mFavorList);
		} else {
			// 其他语言
			IHTUserMng.getInstance().getFavorList(12, mFavorList);
		}
	}

	/**
	 * 开始获取播放资源
	 */
	private void startGetPlayResource() {
		// The lookup chosen here follows the same isZh branch as initData, so the lookup matches
		// how the list was filled.
		if (LanguageUtils.isZh(getActivity().getApplicationContext()) == 0) {
			// 中文
			startGetXmlyTrackListAndPlay(mFavorList, mCurPosition);
		} else {
			startGetIheartRadioAndPlay(mFavorList, mCurPosition);
		}
	}
	
	/**
	 * 获取iheartRadio电台信息
	 */
	private void startGetIheartRadioAndPlay(List<HTFavorInfo> favorList, final int position) {
		// With no favorites, nothing is searched and no message is sent, so playback does not
		// start.
		if (favorList.size() != 0) {
			// Every favorite's mediaId is sent, not only the clicked one. The resulting song list
			// spans the favorites, and position is used as the start index inside it.
			String[] ids = new String[favorList.size()];
			for (int i = 0; i < favorList.size(); i++) {
				ids[i] = favorList.get(i).mediaId;
			}
			// 根据第三方收藏列表获取对应的歌曲列表
			final IHTAPIGetIheartRadioInfo searchSongInfo = new IHTAPIGetIheartRadioInfo(mActivity, ids);
			searchSongInfo.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {

				@Override
				public void onIHTCallEnd(IHTAPIBase searcher) {
					IHTAPIGetIheartRadioInfo s = (IHTAPIGetIheartRadioInfo) searcher;
					List<HTSongInfo> songInfos = s.getSongInfos();
					// The result goes through mHandler instead of touching fields here, so the
					// list update and playback run on the handler's thread. A null result ends the
					// attempt silently.
					if (songInfos != null && mHandler != null) {
						Log.d("xwk_text", "songInfos geted");
						Message msg = new Message();
						msg.what = MESSAGE_SONGLIST_GETTED;
						// arg1 carries the position captured when the request was made. The
						// handler writes it back into mCurPosition, so a later click cannot change
						// the start index.
						msg.arg1 = position;
						msg.obj = songInfos;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onIHTCallBegin() {

				}
			});
			searchSongInfo.startSearch();
		}
	}

	@Override
	public void setFavorView(final boolean isFavor, final HTFavorInfo info) {
		if (isFavor == false) {
			if (mFavorList != null && mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Iterator.remove avoids a ConcurrentModificationException while looping.
						// The break means that only the first matching entry is removed.
						Iterator<HTFavorInfo> infos = mFavorList.iterator();
						int count = 0;
						while (infos.hasNext()) {
							HTFavorInfo item = infos.next();
							if (!TextUtils.equals(item.favorId, info.favorId)) {
								count++;
								continue;
							}
							String favorId = info.favorId;
							LogUtils.d(FavorSongs.class,"Goting to remove:" + favorId + " position:" + count );
							infos.remove();
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				});
			}
		}
	}

	@Override
	public void updateFavorlistView(List<HTFavorInfo> favorlist) {

	}

	@Override
	public void notifyFavorStatus(int code, String msg) {
		// Any code other than success is only logged.
		LogUtils.i(FavorSongList.class, "notifyFavorStatus code "+code+"msg "+msg);

		// Requires the host to be a MyCollectionActivity, or the cast fails. A detached fragment
		// (null activity) skips the step.
		if (code == HTStatusCode.REQUEST_SUCCESS.value() && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MyCollectionActivity)getActivity()).onBackPress();
				}
			});
		}
	}

	/**
	 * 这是模仿自定义的对话框
	 */
	private FavorOtherEditWindow menuWindow;
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick;

	/**
	 * The popup and its click listener are built once and reused. Only the title is refreshed on
	 * each show, taken from mCurPosition, which the caller must set first.
	 */
	private void showEditDialog() {
		if (menuWindow == null) {
			itemsOnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first fires onDismiss, which restores full window alpha before
					// the chosen action runs.
					menuWindow.dismiss();

					switch (v.getId()) {
						case R.id.btn_play:
							// 播放该单曲
							mHandler.sendEmptyMessage(MESSAGE_PLAY_SINGLE_SONGS);
							break;
						case R.id.btn_cancle_favor:
						case R.id.rl_cancle_favor:
							// 取消收藏
							cancleFavor(mCurPosition);
							break;
						case R.id.btn_share:
						case R.id.rl_share:
							// 分享
							share();
							break;
					}
				}

			};
			// 实例化FavorOtherEditWindow
			menuWindow = new FavorOtherEditWindow(mActivity, itemsOnClick);
			// 设置PopupWindow关闭监听
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// This pairs with backgroundAlpha(0.5f) in showEditDialog, so the dim is
					// undone however the popup closes.
					backgroundAlpha(1f);
				}
			});
		}
		menuWindow.setTitle(mFavorList.get(mCurPosition).title);
		backgroundAlpha(0.5f);// 半透明度
		// The activity's layout must contain R.id.main, because the popup is anchored to it.
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 相对位置
	}

	/**
	 * Created with the no-argument constructor, so the handler is bound to the looper of the
	 * thread that builds the fragment. Every list change and playback step funnels through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_CANCLE_FAVOR_SUCCESS:
					// arg1 is the index to drop. The deprecated request filled it from
					// mCurPosition when the response arrived.
					mFavorList.remove(msg.arg1);
					mAdapter.notifyDataSetChanged();
					ToastSNS.show(mActivity, R.string.delete_success);
					break;

				case MESSAGE_CANCLE_FAVOR_FAILED:
					ToastSNS.show(mActivity, R.string.format_error);
					break;

				case MESSAGE_SONGLIST_GETTED:
					// This restores the start index that the lookup carried in arg1.
					mCurPosition = msg.arg1;
					List<HTSongInfo> songList = (List<HTSongInfo>)msg.obj;
					// A null or empty song list stops the chain here.
					if (songList != null && songList.size() > 0) {
						// this play's songs only (checkSearchFinished hands mSongList itself)
						if (songList != mSongList) {
							mSongList.clear();
							mSongList.addAll(songList);
						}
						mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
					}
					break;

				case MESSAGE_PREPARE_PLAY_SONG:
					// MusicPlayUtils is created once and given this handler and
					// MESSAGE_START_PLAY.
					if (mPlayUtil == null) {
						mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
					}
					// With a valid device, the choice is handed to showPlayDialog. Otherwise
					// MESSAGE_START_PLAY is sent directly; its arg1 of 0 is not read by that case.
					if (mPlayUtil.isDeviceValid()) {
						mPlayUtil.showPlayDialog();
					} else {
						Message go = mHandler.obtainMessage();
						go.arg1 = 0;
						go.what = MESSAGE_START_PLAY;
						mHandler.sendMessage(go);
					}
					break;

				case MESSAGE_START_PLAY:
					// Plays the resolved list starting at mCurPosition.
					mPlayUtil.playSong(mSongList, mCurPosition, mIsPlayAll);
					break;

				case MESSAGE_PLAY_SINGLE_SONGS:
					// Every play request, from a row click or the popup, enters the chain here.
					startGetPlayResource();
					break;
			}

		}
		

	};

	/**
	 * 设置背景透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	private ShareWindow shareWindow;
	/**
	 * The ShareWindow is created once and refilled from the entry at mCurPosition. The title is
	 * passed as both of the first two arguments.
	 */
	private void share() {

		if (shareWindow == null) {
			shareWindow = new ShareWindow(this.mActivity);
		}

		HTFavorInfo info = mFavorList.get(mCurPosition);
		shareWindow.setShareContent(info.title, info.title, info.imgUrl, 1);

		shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 相对位置
	}
	
	/**
	 * 取消收藏
	 */
	private void cancleFavor(int position) {
		removeFavor(mFavorList.get(position));
	}


	/**
	 * The batch is handed to removeFavors as a whole.
	 */
	protected void cancleFavors(List<HTFavorInfo> list) {

		removeFavors(list);
	}


	/**
	 * 调用取消收藏的接口
	 */
	@Deprecated
	private void cancleFavorRequest(int position) {
		String id = mFavorList.get(position).favorId;
		HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
		HTRequestExecutor.getInstance().start(builder.createRemoveRequest(id),
				new IHTRequestResult<HTResponse>() {

					@Override
					public void onRequestSuccess(int code, HTResponse response) {
						if (response.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
							if (mHandler != null) {
								Message msg = new Message();
								msg.arg1 = mCurPosition;
								msg.what = MESSAGE_CANCLE_FAVOR_SUCCESS;
								mHandler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = MESSAGE_CANCLE_FAVOR_FAILED;

							// obj is set only when the server gave a message. The failure case in
							// mHandler shows a fixed string either way.
							if (response.msg() != null) {
								msg.obj = response.msg();
							}
							mHandler.sendMessage(msg);
						}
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
	 * 使用喜马拉雅API查询多数据
	 */
	private void startGetXmlyTrackListAndPlay(List<HTFavorInfo> favorList, final int position) {
		if (favorList.size() != 0) {
			String[] ids = new String[favorList.size()];
			for (int i = 0; i < favorList.size(); i++) {
				ids[i] = favorList.get(i).mediaId;
			}
			// 根据第三方收藏列表获取对应的歌曲列表
			final IHTAPIXmlyTrackInfo searchSongInfo = new IHTAPIXmlyTrackInfo(mActivity, ids);
			searchSongInfo.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {

				@Override
				public void onIHTCallEnd(IHTAPIBase searcher) {
					IHTAPIXmlyTrackInfo s = (IHTAPIXmlyTrackInfo) searcher;
					List<HTSongInfo> songInfos = s.getSongInfos();
					if (songInfos != null && mHandler != null) {
						Message msg = new Message();
						msg.what = MESSAGE_SONGLIST_GETTED;
						msg.arg1 = position;
						msg.obj = songInfos;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onIHTCallBegin() {
				}

			});
			showWaitDialog();
			searchSongInfo.startSearch();
		}
	}

	/**
	 * Posts mSongList only once no slot in it is null. It first drops entries whose id is "0",
	 * which requires every id to be non-null. For example, ids [5,"0",7] become [5,7].
	 */
	private void checkSearchFinished(int position) {
		boolean allSearched = true;
		int j;
		for (j = 0; j < mSongList.size(); j++) {
			if (mSongList.get(j) == null) {
				allSearched = false;
				break;
			}
		}
		if (allSearched) {
			// 清除ID为0的非法数据
			for (j = mSongList.size() - 1; j >= 0; j--) {
				if (mSongList.get(j).id.equals("0")) {
					mSongList.remove(j);
				}
			}
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MESSAGE_SONGLIST_GETTED;
				msg.arg1 = position;
				// mSongList itself is sent here, which is why the handler compares identity before
				// clearing.
				msg.obj = mSongList;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	private void showWaitDialog() {
	}
	
	
	/**
	 * The normal-mode adapter: each row shows the image, title, the tm text and an edit button.
	 */
	class SongAdapter extends BaseAdapter{
		private ViewHolder mholder;
		private List<ViewHolder> mListHolders = new ArrayList<ViewHolder>();
		
		public SongAdapter() {
		}

		@Override
		public int getCount() {
			// An empty favorites list hides the ListView, and any non-empty list shows it again.
			int size = mFavorList.size();
			if (size == 0) {
				mList.setVisibility(View.GONE);
			} else {
				mList.setVisibility(View.VISIBLE);
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mFavorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made every call but replaced by the view's tag when the row is
			// recycled. mListHolders only gains holders from new inflations.
			mholder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.song_img_list_item, null);
				mholder.songImag = (ImageView) convertView.findViewById(R.id.iv_song_img);
				mholder.songName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				mholder.songInfro = (TextView) convertView.findViewById(R.id.tv_song_infor);
				mholder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
				mholder.singleEdit.setVisibility(View.VISIBLE);
				mholder.singleEdit.setOnClickListener(new SingleEditListener());
				convertView.setTag(mholder);
				mListHolders.add(mholder);
			} else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// The tag is reset on each bind so that SingleEditListener reads the holder of the
			// row's current position.
			mholder.singleEdit.setTag(mholder);
			HTFavorInfo favorInfo = mFavorList.get(position);
			if (UIFactory.validString(favorInfo.imgUrl)) {
				Glide.with(mActivity)
						.load(favorInfo.imgUrl)
						.error(R.drawable.icon_no_pic)
						.placeholder(R.drawable.icon_no_pic)
						.into(mholder.songImag);
			} else {
				// Loading null still replaces any request left on a recycled ImageView, so an
				// earlier picture does not linger, and the error drawable is shown instead.
				Glide.with(mActivity)
						.load((String) null)
						.error(R.drawable.icon_no_pic)
						.placeholder(R.drawable.icon_no_pic)
						.into(mholder.songImag);
			}
			// This position is what the edit button reports when tapped.
			mholder.position = position;
			String title = mFavorList.get(position).title;
			String intro = mFavorList.get(position).tm;
			mholder.songName.setText(title);
			mholder.songInfro.setText(intro);
			return convertView;
		}

	}
	
	/**
	 * Forwards a downloaded bitmap to mHandler with its token in arg1, and recycles it when there
	 * is no handler. A null loadToken would fail on unboxing.
	 */
	public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

		@Override
		public void onPictureDownload(Integer loadToken, Bitmap bitmap) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
				msg.arg1 = (int)loadToken;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			} else {
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * Sets mCurPosition from the tapped row's holder before opening the popup, which reads it for
	 * the title and actions.
	 */
	private class SingleEditListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder index = (ViewHolder) v.getTag();
			mCurPosition = index.position;
			showEditDialog();
		}
	}
	
	class ViewHolder {
		ImageButton singleEdit;
		ImageView songImag;
		/**
		 * Stays -1 until getView binds the holder to a row.
		 */
		int position = -1;
		TextView songName;
		TextView songInfro;
	}
	/**
	 * Created on the first entry into manager mode and then kept, so selections survive leaving
	 * and re-entering the mode.
	 */
	private ManagerAdapter adapter;
	public ListView mList;
	public CheckBox cb;
	public TextView tvSelectNum;
	public Button btnManager;
	private Activity mActivity;
	private int mCurrentEdit;
	private BitmapUtils mBitmapUtils;
	/**
	 * Created in showWindow. setSelectNum, manager() and updata all dereference it.
	 */
	public FavorWindow window;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cb:
				select();
				break;
			case R.id.btn_edit_all:
				manager();
				break;

		}
	}

	//添加管理的方法
	private void manager() {
		// The installed adapter decides whether this call enters or leaves manager mode. Leaving
		// does not clear the selection map.
		if (mList.getAdapter() == mAdapter) {
			if (adapter == null) {
				adapter = new ManagerAdapter();
			}
			mList.setAdapter(adapter);

			//设置视图为可见
			cb.setVisibility(View.VISIBLE);
			tvSelectNum.setVisibility(View.VISIBLE);
			btnManager.setText(R.string.cancel);
			// showWindow must come before setSelectNum, because setSelectNum calls
			// window.setEnable.
			showWindow();
			setSelectNum();
		} else {
			mList.setAdapter(mAdapter);
			cb.setVisibility(View.GONE);
			tvSelectNum.setVisibility(View.GONE);
			btnManager.setText(R.string.Management);
			window.dismiss();
		}
	}

	private void showWindow() {
		if (window == null) {
			window = new FavorWindow(mActivity, listener);
		}
		window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	//处理全选复选框的点击
	private void select() {

		//判断复选框是否被点击
		if (cb.isChecked()) {
			//将每一项都标记为true
			for (int i = 0; i < mFavorList.size(); i++) {
				adapter.map.put(i, true);
			}
		} else {
			adapter.map.clear();
		}

		//设置选中的数量
		setSelectNum();

		//通知数据更新了
		adapter.notifyDataSetChanged();
	}

	@Deprecated
	protected void selectFavor(final List<HTFavorInfo> list, final int i) {

		if (list.size() == i) {
			mFavorList.removeAll(list);
			adapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
			adapter.map.clear();
			setSelectNum();
			ToastSNS.show(mActivity, R.string.delete_success);
			return;
		}

		final HTFavorInfo info = list.get(i);
		HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
		HTRequestExecutor.getInstance().start(builder.createRemoveRequest(info.favorId),
				new IHTRequestResult() {
					@Override
					public void onRequestSuccess(int code, Object data) {
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									selectFavor(list, i + 1);
								}
							});
						}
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
	 * Counts only true values, since deselected positions stay in the map as false. The delete
	 * window is enabled only when at least one entry is selected.
	 */
	private void setSelectNum() {
		int num = 0;
		for (Map.Entry<Integer, Boolean> e :adapter.map.entrySet()) {
			if (e.getValue()) {
				num++;
			}
		}
		tvSelectNum.setText(getString(R.string.selected) + num);
		if (num > 0) {
			window.setEnable(true);
		} else {
			window.setEnable(false);
		}

	}

	/**
	 * Handles FavorWindow clicks. Because map is a TreeMap, the selected favorites are collected
	 * in ascending position order.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_favor:
				case R.id.ll:
					List<HTFavorInfo> list = new ArrayList<>();
					for (Map.Entry<Integer, Boolean> e :adapter.map.entrySet()) {
						if (e.getValue()) {
							// Keys are positions in mFavorList as it is at click time.
							list.add(mFavorList.get(e.getKey()));
						}
					}

					// With nothing selected, only a prompt is shown and no request is made.
					if (list.size() == 0) {
						ToastSNS.show(mActivity, R.string.play_select);
						return;
					}
					ToastSNS.show(mActivity, R.string.waiting);
					cancleFavors(list);
					break;
			}
		}
	};


	/**
	 * In normal mode, the isZh branch that returns 0 opens the entry's track list as JSON under
	 * "musicinfo", and the other branch plays from the row. In manager mode a tap toggles the
	 * row's selection.
	 */
	class onFavorRadioItemClick implements AdapterView.OnItemClickListener {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mList.getAdapter() == mAdapter) {
				if (LanguageUtils.isZh(getActivity().getApplicationContext()) == 0) {
					// 中文进入 电台音频列表
					Intent intent = new Intent(getContext(), MusicDataListActivity.class);
					HTFavorInfo info = mFavorList.get(position);
					//初始化数据
					HTSongMenuInfo menuInfo = new HTSongMenuInfo();
					menuInfo.setTitle(info.getTitle());
					menuInfo.setId(info.getMediaId());
					menuInfo.setTag(info.getTag());
					menuInfo.setPoster(info.getPoster());
					menuInfo.setSource(1);
					menuInfo.setType(info.getSongType());
					intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
					startActivity(intent);
				} else {
					// 其他语言直接进入播放界面
					mCurPosition = position;
					mHandler.sendEmptyMessage(MESSAGE_PLAY_SINGLE_SONGS);

				}
			} else {


				// A missing key becomes true and a present one is inverted. For example, tapping
				// row 2 twice leaves 2 mapped to false.
				adapter.map.put(position, adapter.map.containsKey(position) ? !adapter.map.get(position) : true);
				setSelectNum();
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Keeps selection by list position. A missing key counts as unchecked.
	 */
	private class ManagerAdapter extends BaseAdapter {

		private Map<Integer, Boolean> map = new TreeMap<Integer, Boolean>();

		@Override
		public int getCount() {
			return mFavorList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFavorList.get(position);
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
				convertView = LayoutInflater.from(mActivity)
						.inflate(R.layout.favor_manager, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.cb = (CheckBox) convertView.findViewById(R.id.btn_selector);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_song_img);
			}

			Glide.with(mActivity)
					.load(mFavorList.get(position).imgUrl)
					.error(R.drawable.icon_no_pic)
					.placeholder(R.drawable.icon_no_pic)
					.into(holder.iv);
			// The checkbox is set on every bind, so recycled rows show their own position's state.
			holder.cb.setChecked(map.containsKey(position) ? map.get(position) : false);
			holder.tv.setText(mFavorList.get(position).title);

			return convertView;
		}

		/**
		 * This holder shadows the outer ViewHolder inside ManagerAdapter.
		 */
		private class ViewHolder {
			CheckBox cb;
			TextView tv;
			ImageView iv;
		}
	}

	/**
	 * Acts only on beans whose current item is 4. Message 0 leaves manager mode, 1 selects all and
	 * 2 ensures manager mode and then clears the selection. Messages 0 and 1 assume the manager
	 * adapter and window already exist.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updata(MyFavorBean bean) {
		LogUtils.d(FavorSongList.class, "bean is 4 " + bean);
		if (bean.getCurrentItem() == 4) {
			if (bean.getMsg() == 0) {	//判断现在是不是取消管理的状态
				mList.setAdapter(mAdapter);
				cb.setVisibility(View.GONE);
				tvSelectNum.setVisibility(View.GONE);
				btnManager.setText(R.string.Management);
				window.dismiss();
			} else if (bean.getMsg() == 1) {	//判断现在是不是选择全部
				for (int i = 0; i < mFavorList.size(); i++) {
					adapter.map.put(i, true);
				}
				setSelectNum();
				adapter.notifyDataSetChanged();
			} else if (bean.getMsg() == 2) {	//判断现在是不是取消选择
				// Entering manager mode first creates the adapter and window that the clearing
				// below needs. The second setSelectNum then shows 0.
				if (mList.getAdapter() == mAdapter) {
					if (adapter == null) {
						adapter = new ManagerAdapter();
					}
					mList.setAdapter(adapter);

					//设置视图为可见
					cb.setVisibility(View.VISIBLE);
					tvSelectNum.setVisibility(View.VISIBLE);
					btnManager.setText(R.string.cancel);
					showWindow();
					setSelectNum();
				}
				adapter.map.clear();
				setSelectNum();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
