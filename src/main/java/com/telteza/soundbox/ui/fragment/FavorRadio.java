/*
 * Lists the user's favourite radio stations, plays the one tapped, and offers a management mode
 * for removing favourites in bulk. The list is loaded once from the user manager, and the favour
 * type depends on a language check. The same check later picks the lookup that turns favourites
 * into playable entries: one Xmly lookup per favourite, or one Tunein lookup for all of them.
 * Results and UI updates are passed through mHandler messages. The play chain runs: a click stores
 * mCurPosition, then MESSAGE_PLAY_SINGLE_SONGS, MESSAGE_SONGLIST_GETTED, MESSAGE_PREPARE_PLAY_SONG
 * and MESSAGE_START_PLAY. Management mode swaps the list adapter to ManagerAdapter, whose
 * checked-position map drives the selection count and bulk removal; MyFavorBean events can drive
 * the same mode.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.telteza.headend.api.IHTAPIGetTuneinRadioInfo;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.MyFavorBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.FavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.soundbox.view.IFavorView;
import com.telteza.ximalaya.api.IHTAPIXmlyRadioInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorRadio extends BaseMusicFragment implements View.OnClickListener,IFavorView {

	/**
	 * Values of msg.what handled by mHandler: 0x01xx codes cover row images and removals, and
	 * 0x02xx codes the play chain.
	 */
	protected static final int MESSAGE_CANCLE_FAVOR_FAILED = 0x0103;

	protected static final int MESSAGE_CANCLE_FAVOR_SUCCESS = 0x0102;

	protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x0101;
	
	protected static final int MESSAGE_SONGLIST_GETTED = 0x0200;

	protected static final int MESSAGE_PLAY_SINGLE_SONGS = 0x0201;
	
	protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x0202;
	
	protected static final int MESSAGE_START_PLAY = 0x0203;
	
	//favor type
	protected static final int TYPE_FAVOR_SONGS = 1;
	
	protected static final int TYPE_FAVOR_SONGLIST = 2;
	
	protected static final int TYPE_FAVOR_SINGERS = 3;
	
	/**
	 * initData requests this type only when the language check returns 0; otherwise it requests
	 * type 11.
	 */
	protected static final int TYPE_FAVOR_RADIO = 4;
	
	protected static final int TYPE_FAVOR_TALKINGBOOK = 5;
	
	public static final int MESSAGE_REMOTE_PLAY =0x0900;
	
	public ListView mList;
	
	public SongAdapter mAdapter;
	
    /**
     * Backs both adapters. Its indices are the row positions stored in mCurPosition, mCurrentEdit
     * and the keys of ManagerAdapter's map.
     */
    private List<HTFavorInfo> mFavorList;
    
    private FavorOtherEditWindow menuWindow;
    
    private Activity mActivity;
    
    /**
     * Playable entries handed to MusicPlayUtils. The Xmly path fills it slot by slot; the Tunein
     * path replaces it with the lookup's own list.
     */
    private List<HTSongInfo> mSongList;
    
    public CheckBox cb;
    public TextView tvSelectNum;
    public Button btnManager;
    public FavorWindow window;
    private ManagerAdapter  adapter;
    /**
     * Row whose edit button was tapped last; share and cancleFavor read it.
     */
    private int mCurrentEdit;
    
    private ShareWindow shareWindow;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		// Each branch touches views or the shared lists, so the lookup callbacks post messages
		// here instead of acting directly.
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) {
			case MESSAGE_VIEWHOLDER_RESETBMP:
				// arg1 is the row position. The bitmap goes to every holder currently bound to it;
				// if no holder matches, the bitmap is recycled.
				Bitmap bmp = Bitmap.class.cast(msg.obj);
				if(mAdapter.setBitmap(msg.arg1, bmp))
				{
					//set sucessfully
				}else {
					bmp.recycle();
				}
				break;
			case MESSAGE_CANCLE_FAVOR_SUCCESS:
				// arg1 is an int, so remove(int) drops the entry at that index, not an equal
				// object.
				mFavorList.remove(msg.arg1);
				mAdapter.notifyDataSetChanged();
				ToastSNS.show(mActivity, R.string.delete_success);
				break;
			case MESSAGE_CANCLE_FAVOR_FAILED:
				ToastSNS.show(mActivity, R.string.format_error);
				break;
			case MESSAGE_SONGLIST_GETTED:
				hideWaitDialog();
				// From here mCurPosition is an index into the resolved song list, not a favourites
				// row. A null or empty result ends after the wait dialog closes, with no playback.
				mCurPosition = msg.arg1;
				List<HTSongInfo> songList = (List<HTSongInfo>) msg.obj;
				if(songList != null)
				{
					if(songList.size() > 0)
					{
						mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
					}
				}
				break;
			case MESSAGE_PLAY_SINGLE_SONGS:
				startGetPlayRescouce();
				break;
			case MESSAGE_PREPARE_PLAY_SONG:
				// The helper is built on first use and told to reply with MESSAGE_START_PLAY.
				// Without a valid device the dialog is skipped and MESSAGE_START_PLAY is sent at
				// once.
				if(mPlayUtil == null)
				{
					mPlayUtil = new MusicPlayUtils(mActivity,mHandler,MESSAGE_START_PLAY);
				}
				if(mPlayUtil.isDeviceValid())
				{
					mPlayUtil.showPlayDialog();
				}else {
					Message go = mHandler.obtainMessage();
					go.arg1 = 0;
					go.what = MESSAGE_START_PLAY;
					mHandler.sendMessage(go);
				}
				
				break;
			case MESSAGE_START_PLAY:
				// Reads the mSongList field, which both lookups also pass as msg.obj. mIsPlayAll
				// is false after a row click.
				mPlayUtil.playSong(mSongList,mCurPosition,mIsPlayAll);
				break;
			}
		};
	};
	
	private void startGetPlayRescouce()
	{
		// A result of 0 picks the per-favourite Xmly lookup and any other value the Tunein batch
		// lookup, matching the choice made in initData.
		if(LanguageUtils.isZh(getActivity().getApplicationContext())==0) {
			startGetXmlyRadioListAndPlay(mFavorList,mCurPosition);
		} else {
			startGetTuneinRadioList(mFavorList,mCurPosition);
		}
	}
	
	private void startGetTuneinRadioList(List<HTFavorInfo> favorList,final int position)
	{
		mSongList.clear();
		// With no favourites no lookup starts, and mSongList stays empty.
		if(favorList.size() != 0)
		{
			// The ids cover every favorite in list order, whatever position was clicked; the
			// clicked favorite is found again in the result by its id.
			final String clickedId = favorList.get(position).mediaId;
			// Sized from mFavorList; the one caller passes that same list as favorList. Example:
			// favourites A, B, C with B tapped gives ids {A, B, C} and clickedId B.
			String [] ids = new String[mFavorList.size()];
			for(int i = 0;i < mFavorList.size();i ++)
			{
				HTFavorInfo info = mFavorList.get(i);
				ids[i] = info.mediaId;
			}
			IHTAPIGetTuneinRadioInfo searchRadioInfo = new IHTAPIGetTuneinRadioInfo(mActivity, ids);
			searchRadioInfo.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
				
				@Override
				public void onIHTCallEnd(IHTAPIBase searcher) {
					IHTAPIGetTuneinRadioInfo s = (IHTAPIGetTuneinRadioInfo) searcher;
					mSongList = s.getSongInfos();
					// The lookup returns only the stations it finds, so the clicked index is taken
					// from the result; the parser drops a leading s from the id.
					int index = -1;
					// The loop does not break, so if several results match, the last one wins.
					// Example: clickedId "s123" matches a result whose id is "123".
					for(int i = 0;i < mSongList.size();i ++)
					{
						if(clickedId.equals(mSongList.get(i).id) || clickedId.equals("s" + mSongList.get(i).id))
						{
							index = i;
						}
					}
					// If the tapped station is not in the result, no message is sent and nothing
					// plays.
					if(mHandler != null && index != -1) 
					{
						Message msg = new Message();
						msg.what = MESSAGE_SONGLIST_GETTED;
						msg.arg1 = index;
						msg.obj = mSongList;
						mHandler.sendMessage(msg);	
					}
				}
				
				@Override
				public void onIHTCallBegin() {
					
				}
			});
			searchRadioInfo.startSearch();
		}
	}
	
	
	/**
	 * Set to the tapped row, then overwritten with the matching index in mSongList once a lookup
	 * finishes.
	 */
	private int mCurPosition;
	
	private boolean mIsPlayAll;
	
	protected MusicPlayUtils mPlayUtil;
	
	private Dialog mDailog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy. This fragment is also set as
		// the presenter's favour view, so setFavorView and notifyFavorStatus can be called on it.
		EventBus.getDefault().register(this);
		musicPageRepresenter.getMusicPageModel().enableFavorModel();
		musicPageRepresenter.getMusicPageView().setFavorView(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.song_list_view, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The list and the check box must exist, and initData must have run, before the adapter is
		// set. SongAdapter.getCount reads mFavorList and changes mList's visibility.
		mActivity = getActivity();
		mList = (ListView) view.findViewById(R.id.lv_song_list);
		cb = (CheckBox) view.findViewById(R.id.cb);
		tvSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
		btnManager = (Button) view.findViewById(R.id.btn_edit_all);
		cb.setOnClickListener(this);
		btnManager.setOnClickListener(this);
		onFavorRadioItemClick listener = new onFavorRadioItemClick();
        mList.setOnItemClickListener(listener);
		initData();
		mAdapter = new SongAdapter();
		mList.setAdapter(mAdapter);
	}

	public void initData() {
		mFavorList = new ArrayList<>();
		mSongList = new ArrayList<>();
		// getFavorList fills the new mFavorList in place, and the adapters keep reading that same
		// instance.
		if(LanguageUtils.isZh(getActivity().getApplicationContext())==0) {
			IHTUserMng.getInstance().getFavorList(TYPE_FAVOR_RADIO,mFavorList);
		} else {
			IHTUserMng.getInstance().getFavorList(11,mFavorList);
		}
	}
	
	public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener
	{
		

		@Override
		public void onPictureDownload(Integer position,final Bitmap bmp) {
				if(mHandler != null)
				{
					Message msg = new Message();
					msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
					msg.arg1 = position;
					msg.obj = bmp;
					mHandler.sendMessage(msg);	
				}else {
					bmp.recycle();
				}
		}
	}
	
	class SongAdapter extends BaseAdapter
	{
		
		/**
		 * Holds every holder ever inflated. setBitmap scans it to find the rows that currently
		 * show a given position.
		 */
		private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();
		private ViewHolder mholder;
		public SongAdapter() {
			
			
		}
		
		@Override
		public int getCount() {
			// Besides returning the size, this hides the ListView while there are no favourites
			// and shows it again otherwise, each time the count is asked for.
			int size = mFavorList.size();
			if(size == 0)
			{
				mList.setVisibility(View.GONE);
			}else {
				mList.setVisibility(View.VISIBLE);
			}
			return size;
		}

		/**
		 * Returns true only when bmp is not null and at least one holder showed the position; each
		 * match gets its own circular copy.
		 */
		public boolean setBitmap(int position,Bitmap bmp)
		{
			boolean ret = false;
			if(bmp != null)
			{
				int count = 0;
				for(ViewHolder vh:mViewHolders)
				{
					if(vh.position == position)
					{
						Bitmap circleHeadImag = UIFactory.createCircleBitmap(bmp);
						vh.songImag.setImageBitmap(circleHeadImag);
						count ++;
					}
				}
				if(count > 0)
				{
					ret = true;
				}
			}
			return ret;
		}
		
		@Override
		public Object getItem(int position) {
			return mFavorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new holder is made on every call, but for a recycled view it is replaced by the
			// holder stored in the tag. Only holders for newly inflated views go into
			// mViewHolders.
			mholder = new ViewHolder();
			if(convertView == null)
			{
				convertView = View.inflate(mActivity, R.layout.favor_img_list_item, null);
				mholder.songImag = (ImageView) convertView.findViewById(R.id.iv_song_img);
				mholder.songName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				mholder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
				mholder.singleEdit.setOnClickListener(new SingleEditListener());
				mViewHolders.add(mholder);
				convertView.setTag(mholder);
			}else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// The edit button's tag points to the holder, so SingleEditListener reads the position
			// the row shows now.
			mholder.singleEdit.setTag(mholder);
			HTFavorInfo favorInfo = mFavorList.get(position);
			// An invalid URL shows the no-picture icon rather than starting a load.
			if(UIFactory.validString(favorInfo.imgUrl))
			{
				Glide.with(mActivity)
				.load(favorInfo.imgUrl)
				.error(R.drawable.icon_no_pic)
				.placeholder(R.drawable.icon_no_pic)
				.into(mholder.songImag); 
			}else {
				Glide.with(mActivity).load(R.drawable.icon_no_pic).into(mholder.songImag);
			}
			// Updated on every bind, so a recycled holder reports the row it currently shows.
			mholder.position = position;
			String title = mFavorList.get(position).title;
			mholder.songName.setText(title);
			return convertView;
		}
		
	}
	class ViewHolder
	{
		ImageView songImag;
		TextView songName;
		ImageButton singleEdit;
		/**
		 * -1 means the holder has not been bound yet.
		 */
		int position = -1;
	}
	
	private class SingleEditListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			// The clicked row becomes mCurPosition, which the menu title and the play path both
			// read, and mCurrentEdit, which share and unfavour read.
			ViewHolder index = (ViewHolder) v.getTag();
			// The tapped row feeds both mCurPosition, read by the menu title and the play path,
			// and mCurrentEdit, read by share and cancleFavor.
			mCurPosition = index.position;
			mCurrentEdit = index.position;
			showEditDialog();
		}
		
	}
	
	private void startGetXmlyRadioListAndPlay(List<HTFavorInfo> favorList,final int position)
	{
		// Pre-filling one null per favourite lets each callback write to its own slot, so the
		// order follows the favourites whatever order the callbacks arrive in. Example: three
		// favourites give [null, null, null].
		mSongList.clear();
		for(int i = 0;i < favorList.size();i ++) 
		{
			mSongList.add(null);
		}
		showWaitDialog();
		for(int i = 0;i < favorList.size();i ++)
		{
			final int iFavor = i;
			HTFavorInfo favorInfo = favorList.get(iFavor);
			if(favorInfo != null)
			{
				IHTAPIXmlyRadioInfo searchRadioInfo = new IHTAPIXmlyRadioInfo(mActivity,favorInfo.title, favorInfo.mediaId);
				searchRadioInfo.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {
					
					@Override
					public void onIHTCallEnd(IHTAPIBase searcher) {
						IHTAPIXmlyRadioInfo s = (IHTAPIXmlyRadioInfo) searcher;
						HTSongInfo songInfo = s.getSongInfo();
						if(songInfo != null)
						{
							mSongList.set(iFavor, songInfo);
						}else {
							// A failed lookup stores an empty HTSongInfo, which fills the slot so
							// the completion check can count it.
							mSongList.set(iFavor, new HTSongInfo());
						}
						// Each callback runs the check, and only the callback that fills the last
						// slot passes it.
						checkSearchFinished(position);
					}
					
					@Override
					public void onIHTCallBegin() {
						
					}
				});
				searchRadioInfo.startSearch();
			}
		}
	}
	
	private void showWaitDialog()
	{
		// A new dialog is built on every call; hideWaitDialog closes only the newest one.
		mDailog = new Dialog(getActivity(),R.style.draw_dialog);
		mDailog.setContentView(R.layout.dialog_waiting);
		mDailog.show();
	}
	
	protected void hideWaitDialog()
	{
		// Can be called when no dialog was ever shown.
		if(mDailog != null)
		{
			if(mDailog.isShowing())
			{
				mDailog.dismiss();
			}
		}
	}
	private void checkSearchFinished(int position)
	{
		// Finished only when no slot is still null.
		boolean allSearched = true;
		for(int j = 0;j < mSongList.size();j ++)
		{
			if(mSongList.get(j) == null)
			{
				allSearched = false;
				break;
			}
		}
		if(allSearched)
		{
			// Entries with id "0" are removed from the end backward so earlier indices stay valid,
			// and position moves down once for each entry removed before it. Example: ids [A, "0",
			// C] with position 2 become [A, C] with position 1, still C. If the tapped entry
			// itself is removed, position is left as is.
			for(int j = mSongList.size() - 1;j >= 0;j --)
			{
				if(mSongList.get(j).id.equals("0"))
				{
					mSongList.remove(j);
					if(j < position)
					{
						position --;
					}
				}
			}
			if(mHandler != null) 
			{
				Message msg = new Message();
				msg.what = MESSAGE_SONGLIST_GETTED;
				msg.arg1 = position;
				msg.obj = mSongList;
				mHandler.sendMessage(msg);	
			}
		}
	}
	
	private class ManagerAdapter extends BaseAdapter{
		/**
		 * Keys are row positions and values their checked state. TreeMap gives key order, so bulk
		 * removal collects favourites in list order.
		 */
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
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.favor_manager, parent, false);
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
			// A position missing from the map counts as unchecked.
			holder.cb.setChecked(map.containsKey(position)?map.get(position):false);
			holder.tv.setText(mFavorList.get(position).title);
			return convertView;
		}
		private class ViewHolder {
			TextView tv;
			CheckBox cb;
			ImageView iv;
		}
		
	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Dismissing first runs the dismiss listener, which restores the window's alpha. Both
			// the button id and the row id of an action lead to the same call.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_play:
				// Plays through the handler using the mCurPosition that SingleEditListener stored.
				mHandler.sendEmptyMessage(MESSAGE_PLAY_SINGLE_SONGS);
				
				break;
			case R.id.btn_share:
				share();
				break;
			case R.id.rl_share:
				share();
				break;
			case R.id.btn_cancle_favor:
				cancleFavor(mCurrentEdit);
				
				break;
			case R.id.rl_cancle_favor:
				cancleFavor(mCurrentEdit);
				
				break;
			default:
				break;
			}			
			
		}
		
	};
	private void showEditDialog() 
	{
			// The popup is built once and reused; the dismiss listener is set again on each show.
			if(menuWindow == null){
				menuWindow = new FavorOtherEditWindow(mActivity, itemsOnClick);
			}
			
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// 设置背景颜色变化
					backgroundAlpha(1f);
					
				}
			});
			
			// 设置布局的透明度
			backgroundAlpha(0.5f);
			
			// 显示
			menuWindow.setTitle(mFavorList.get(mCurPosition).title);
			menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha)
	{
		// Dims the whole activity window: 0.5 while a popup is shown and 1 again when it is
		// dismissed.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // appear between 0f and 1f
		getActivity().getWindow().setAttributes(lp);
	}
	
	private void share()
	{

       	if (shareWindow == null) {
                shareWindow = new ShareWindow(mActivity);
        }
       	
       	HTFavorInfo info = mFavorList.get(mCurrentEdit);
 		// The favourite's title is passed as both the first and second argument.
 		shareWindow.setShareContent(info.title,info.title,info.imgUrl, 1);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	
	}
	
	private void cancleFavor(int position)
	{
		LogUtils.d(FavorSongs.class, "This is postion"+position+" favorid :"+mFavorList.get(position).favorId);
		// Nothing leaves mFavorList here. In this class an entry is removed only by setFavorView
		// or by MESSAGE_CANCLE_FAVOR_SUCCESS.
		removeFavor(mFavorList.get(position));
	}

	protected void cancleFavors(List<HTFavorInfo> list) {
		removeFavors(list);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb:
			select();
			break;
		case R.id.btn_edit_all:
			manager();
			break;
		default:
			break;
		}

	}
	private void manager(){
			// Toggles by which adapter is set. ManagerAdapter is created once, so its selections
			// survive leaving and reentering management mode.
			if(mList.getAdapter() == mAdapter){
				if(adapter == null){
					adapter = new ManagerAdapter();
				}
				mList.setAdapter(adapter);
				cb.setVisibility(View.VISIBLE);
				tvSelectNum.setVisibility(View.VISIBLE);
				btnManager.setText(R.string.cancel);
				showWindow();
				setSelectNum();
			}else {
				mList.setAdapter(mAdapter);
				cb.setVisibility(View.GONE);
				tvSelectNum.setVisibility(View.GONE);
				btnManager.setText(R.string.Management);
				window.dismiss();
			}
	}
	private void showWindow(){
		if(window == null){
			// Created once with the bulk-removal listener, then shown again on later entries.
			window = new FavorWindow(mActivity, listener);	
		}
		window.showAtLocation((View) mActivity.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	private void setSelectNum(){
		// Counts the true values. Example: {0: true, 2: false, 3: true} shows the selected text
		// followed by 2 and enables the window's action; 0 disables it.
		int count = 0;
		for (java.util.Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
			if(e.getValue() == true){
				count ++;
			}
		}
		String s = FavorRadio.this.getString(R.string.selected);
		tvSelectNum.setText(s+count);
		if(count>0){
			window.setEnable(true);
		}else {
			window.setEnable(false);
		}
		
	}
	private android.view.View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_favor:
			case R.id.ll:
				List<HTFavorInfo> list = new ArrayList<HTFavorInfo>();
				// Keys index mFavorList as it is at click time. An empty selection shows a prompt
				// instead of starting a removal.
				for (java.util.Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
					if(e.getValue() == true){
						list.add(mFavorList.get(e.getKey()));
					}
				}
				if(list.size() !=0){

					ToastSNS.show(mActivity, R.string.waiting);
					cancleFavors(list);
				}else {
					ToastSNS.show(mActivity, R.string.play_select);
				}
				break;
			default:
				break;
			}
			
		}
		
	};
	private void select(){
		// Checking puts true for every current index; unchecking clears the map, which sets every
		// row to unchecked.
		if(cb.isChecked()){
			for (int i = 0; i < mFavorList.size(); i++) {
				adapter.map.put(i, true);
			}
		}else {
			adapter.map.clear();
		}
		setSelectNum();
		adapter.notifyDataSetChanged();
	}


	@Override
	public void setFavorView(boolean isFavor, final HTFavorInfo info) {
		// Only un-favour reports change the list. The removal is posted to the handler so the list
		// and adapter change on its thread.
		if(!isFavor && mFavorList != null)
		{
			if(mHandler != null)
        	{
        		mHandler.post(new Runnable() {
        			
        			@Override
        			public void run() {
        				int count = 0;
        				Iterator<HTFavorInfo> infos = mFavorList.iterator();//使用指针来避免溢出删除
            			while(infos.hasNext()){
            				HTFavorInfo item = infos.next();
        					// Matches by reference first, so two null ids count as equal. Only the
        					// first match is removed; count is used only for the log.
        					if(item.favorId == info.favorId || (item.favorId != null && item.favorId.equals(info.favorId)))
        					{
        						String favorId = info.favorId;
        	    	        	LogUtils.d(FavorSongs.class, "Goting to remove:"+favorId+" position:"+count);
        						infos.remove();
        						mAdapter.notifyDataSetChanged();
        						break;
        					}
        					count ++;
        				}	
        			}
                });
        	}
		}
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updata(MyFavorBean bean){
		LogUtils.d(FavorSongList.class, "bean is 3 "+bean);
		// Only events whose current item is 3 apply to this page. Message 0 leaves management
		// mode, 1 selects all, and 2 enters management mode if needed and then clears the
		// selection.
		if(bean.getCurrentItem()==3){
			if(bean.getMsg()==0){
				mList.setAdapter(mAdapter);
				cb.setVisibility(View.GONE);
				tvSelectNum.setVisibility(View.GONE);
				btnManager.setText(R.string.Management);
				window.dismiss();
			}else if(bean.getMsg()==1){
				for (int i = 0; i < mFavorList.size(); i++) {
					adapter.map.put(i, true);
				}
				setSelectNum();
				adapter.notifyDataSetChanged();
			}else if(bean.getMsg()==2){
				if(mList.getAdapter() == mAdapter){
					if(adapter == null){
						adapter = new ManagerAdapter();
					}
					mList.setAdapter(adapter);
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

	class onFavorRadioItemClick implements AdapterView.OnItemClickListener {

		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	                            long id) {
			// In the normal list a tap plays the station. In management mode it toggles that row's
			// checked state, starting at checked for a row not yet in the map.
			if(mList.getAdapter() == mAdapter){
				mCurPosition = position;
		        mIsPlayAll = false;
		        mHandler.sendEmptyMessage(MESSAGE_PLAY_SINGLE_SONGS);
			}else {
				adapter.map.put(position, adapter.map.containsKey(position)?!adapter.map.get(position):true);
				setSelectNum();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void updateFavorlistView(List<HTFavorInfo> favorlist) {

	}

	@Override
	public void notifyFavorStatus(int code, String msg) {
		// On a successful request, the host activity, assumed to be MyCollectionActivity, is asked
		// to go back on its UI thread.
		if(code == HTStatusCode.REQUEST_SUCCESS.value())
		{
			if(getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((MyCollectionActivity) getActivity()).onBackPress();
					}
				});
			}
		}
	}
}
