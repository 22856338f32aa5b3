/*
 * Shows a paged list of singers in a ListView, fetched over HTTP with OkHttp and parsed with Gson.
 * onCreate builds the list and adapter, then initData reads the intent extras and requests page 1
 * from either the hot-singer endpoint (when the title extra equals "热门歌手") or the keyed singer
 * list. Each response becomes SingerListBean.DataBean.ListsBean items that are appended to
 * mSingerList on the UI thread, and the adapter draws only from that list. The scroll listener
 * asks for the next page when the list rests at the bottom and isCanLoad allows it, and a row tap
 * opens MusicDataListActivity for that singer. A second path through XDnldThreadPool and mHandler
 * fills mSingerInfo, which the edit, favour and share popups index with mCurrentEdit.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicSingerInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.ProtalBean;
import com.telteza.soundbox.bean.SingerCharBean;
import com.telteza.soundbox.bean.SingerListBean;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.SearchLinearLayout;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.WordWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SingerListActivity extends HTBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private WindowManager mWindowManager;
	private TextView tvletter;
	private WindowManager.LayoutParams params;
	/**
	 * Letter last picked in the letter bar; onCallBackUp copies it to key the cached result, and
	 * it starts at 'A'.
	 */
	private char mSelectedLetter = 'A';
	private WordWindow window;
	private View toastView;

	private String mArea;
	private String mSex;
	private ListView mList;
	/**
	 * Kept apart from mSingerList: filled by mHandler and the letter callback, and indexed by
	 * mCurrentEdit in the favour and share popups.
	 */
	private List<MusicSingerInfo> mSingerInfo;
	private XDnldThreadPool mDnldThread;
	private SongAdapter mAdapter;
	protected static final int MESSAGE_FAVOR_SINGER_ADD_SUCCESS = 0x100;
	protected static final int MESSAGE_FAVOR_SINGER_REMOVE_FAILED = 0x101;
	private FavorOtherEditWindow menuWindow;
	private ShareWindow shareWindow;
	private SingerCharBean bean;
	private SearchLinearLayout leterSearch;
	/**
	 * Cleared just before each page request and set again in its callbacks, so at most one page
	 * request is started at a time; an empty page leaves it false and paging stops.
	 */
	private boolean isCanLoad=true;
	private Activity mActivity =this;
	/**
	 * Index into mSingerInfo for the popups, set by the row edit button or a row tap.
	 */
	public int mCurrentEdit = 0;
	protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;
	private boolean isDownLoading;
	private boolean isBottom;
	private boolean isTop;

	/**
	 * Field initializers run before this body whatever their place in the source, so chartable and
	 * table already exist here; each of the 27 entries of table gets the GB2312 code of the
	 * matching chartable character.
	 */
	public SingerListActivity() {
		for (int i = 0; i < 27; i++) {
			table[i] = gbValue(chartable[i]);
		}
	}

	/**
	 * Taken from the "key" extra and appended directly to the HT_SINGERLIST URL.
	 */
	private String mKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_list);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
		}
		setTitle(0, getIntent().getStringExtra("singer_title"));		
		LogUtils.i(SingerListActivity.class, "singer is " + getIntent().getStringExtra("singer_title"));		
		mList = (ListView) findViewById(R.id.lv_singer_list);
		leterSearch = (SearchLinearLayout) findViewById(R.id.ll_letter);
		mSingerInfo = new ArrayList<MusicSingerInfo>();
		mDnldThread = new XDnldThreadPool();
		// The pool is started here so the task queued by godownOnePage inside initData has a
		// running worker.
		mDnldThread.startTask();
		mAdapter = new SongAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setSelected(true);
		leterSearch.setOnClickListener(this);
		// Must be set before onResume, which registers this view with the same presenter.
		mBasePlayerRepresenter = PlayerRepresenter.getInstance();
		initData();
		enableBottomView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		isAliveActivity = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mBasePlayerRepresenter.registIView(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * pageNumber is still 1 from its initializer here, so the first request fetches page 1;
	 * isCanLoad is cleared first so scrolling can't start a second request before it returns.
	 */
	public void initData() {
		bean = new SingerCharBean();
		toastView = LayoutInflater.from(mActivity).inflate(R.layout.singer_toast, null);
		mArea = getIntent().getStringExtra("singer_area");
		mSex = getIntent().getStringExtra("singer_sex");
		mKey = getIntent().getStringExtra("key");
		isCanLoad = false;
		if("热门歌手".equalsIgnoreCase(getIntent().getStringExtra("singer_title"))){
			LogUtils.i(SingerListActivity.class, "热门歌手 修锁");
			initHotSingerListData(pageNumber);
		}else{
			initSingerListData(pageNumber);
		}
		isDownLoading = false;
		// Queues a download whose result comes back to mHandler as a message with what equal to 1.
		godownOnePage();
		// Attached only after the first request is issued, so paging can begin only once page 1 is
		// under way.
		mList.setOnScrollListener(listener);
	}
	private void initHotSingerListData( int pageNumber){

		// The page number is concatenated to the base URL as-is, for example page 2 gives the base
		// followed by "2".
		String api = HTApi.HT_HOT_SINGERLIST.musicUrl() + (pageNumber);
		LogUtils.i(SingerListActivity.class, "api si "+api);
		OkHttpUtils.doGETRequest(api, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Steps the page back and reopens loading so the next idle stop at the
						// bottom retries the same page.
						SingerListActivity.this.pageNumber--;
						isCanLoad = true;
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read on the OkHttp thread; parsing and list changes happen inside
				// the UI-thread runnable.
				final String json=response.body().string();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Gson gson=new Gson();
						ProtalBean protalBean;
						try {
							protalBean = gson.fromJson(json, ProtalBean.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
							return;
						}
						if (protalBean == null) {
							return;
						}
						// This local shadows the ListView field of the same name within the
						// runnable.
						List<ProtalBean.RlistBean.SlistsBean> mList = protalBean.getRlist().getSlists();
						if (mList.size()==0){
							ToastSNS.show(mActivity,"加载完毕");
						}

						// Copies the five fields of each entry into a ListsBean so both endpoints
						// feed mSingerList in one shape.
						List<SingerListBean.DataBean.ListsBean> lists = new ArrayList<>();
						for(int i=0; i<mList.size(); i++){
							ProtalBean.RlistBean.SlistsBean slistsBean = mList.get(i);
							SingerListBean.DataBean.ListsBean bean=new SingerListBean.DataBean.ListsBean();
							bean.setType(slistsBean.getType());
							bean.setSingerId(slistsBean.getSingerId());
							bean.setSingerName(slistsBean.getSingerName());
							bean.setSingerImage(slistsBean.getSingerImage());
							bean.setResource(slistsBean.getResource());
							lists.add(bean);
						}
						mSingerList.addAll(lists);
						isCanLoad = mList.size() > 0;
						// Already on the UI thread; this posts the refresh as a later message
						// rather than running it at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});

					}
				});

			}
		});
	}

	private void initSingerListData(int page) {
		// Starts from the base URL plus mKey, then sets the "page" query value through
		// checkUrlKeyValue.
		String api = HTApi.HT_SINGERLIST.musicUrl() + mKey;
		api = XLanvitiaCom.checkUrlKeyValue(api, "page", String.valueOf(page));
		LogUtils.i(SingerListActivity.class, "api is " + api);
		OkHttpUtils.doGETRequest(api, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SingerListActivity.this.pageNumber--;
						isCanLoad = true;
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// This path parses on the OkHttp callback thread. The append to mSingerList and
				// the adapter refresh are posted to the UI thread.
				String txtJson = response.body().string();
				Gson gson = new Gson();
				SingerListBean mSingerListBean = gson.fromJson(txtJson, SingerListBean.class);
				final List<SingerListBean.DataBean.ListsBean> lists = mSingerListBean.getData().getLists();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSingerList.addAll(lists);
						// An empty page leaves isCanLoad false, which ends further paging for this
						// screen.
						isCanLoad = lists.size() > 0;
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	private void initLetter() {
		char currentLetter = 'A';
		WindowManager wm = mActivity.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Usable height is the screen minus 61dp, rounded; for 1920px at density 3 it is 1920 -
		// 183 + 0.5 = 1737.5, truncated to 1737, so each of the 26 letters gets 1737 / 26 = 66 px.
		int screenHeight = (int) (metrics.heightPixels - 61 * metrics.density + 0.5f);
		final int letterHight = screenHeight / 26;
		leterSearch.removeAllViews();
		for (int i = 0; i < 26; i++) {
			TextView letter = new TextView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, letterHight);
			params.height = letterHight;
			letter.setLayoutParams(params);
			letter.setText(String.valueOf(currentLetter));
			// The tag holds the index 0 to 25, matching the letter order 'A' to 'Z'.
			letter.setTag(Integer.valueOf(i));
			currentLetter++;
			leterSearch.addView(letter);
		}
		leterSearch.setOnSearchClickListener(new SearchLinearLayout.OnSearchClick() {
			@Override
			public void onCallBack(int letter) {
				// The callback index maps to a letter (0 gives 'A'). Indices that land outside A-Z
				// leave mSelectedLetter unchanged.
				char letterChar = (char) (letter + 65);
				if (letterChar > 'Z' || letterChar < 'A') {
					return;
				}
				mSelectedLetter = letterChar;
			}

			@Override
			public void onCallBackUp() {
				// Copies mSelectedLetter so that a later tap cannot change which letter this
				// response is stored under.
				final char ch = mSelectedLetter;
				OkHttpUtils.doGETRequest(ApiUtils.getSingerList(mArea, mSex), new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {

					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String textJson = response.body().string();
						// Clearing and refilling mSingerInfo run on the OkHttp thread; only the
						// adapter refresh is posted to the UI thread.
						mSingerInfo.clear();
						List<MusicSingerInfo> infos = new ArrayList<MusicSingerInfo>();
						MusicParser.parseSingerList(textJson, infos);
						// bean caches results per letter, and mSingerInfo is then refilled from
						// that cache for the same letter.
						bean.add(ch, infos);
						mSingerInfo.addAll(bean.getList(ch));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				});

			}
		});
	}

	@Deprecated
	protected void showWindow(String word) {
		// The WordWindow is created on first use and reused afterwards, only its word changing.
		if (window == null) {
			window = new WordWindow(mActivity);
		}
		window.setWord(word);
		window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}

	private void showMyToast(String letter) {
		// The first call creates an overlay TextView in a toast-type window that can't be touched
		// or focused; later calls only replace its text.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
			params = new WindowManager.LayoutParams();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.TRANSLUCENT;
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.gravity = Gravity.CENTER;
			tvletter = new TextView(mActivity);
			WindowManager.LayoutParams mparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			tvletter.setLayoutParams(mparams);
			tvletter.setTextSize(25);
			// Text alpha is 238 and background alpha 136, so the letter sits over a
			// half-transparent dark box.
			tvletter.setTextColor(Color.argb(238, 0, 0, 0));
			tvletter.setPadding(30, 20, 30, 20);
			tvletter.setBackgroundColor(Color.argb(136, 0, 0, 0)); // 透明度 0-255
			tvletter.setText(letter);
			mWindowManager.addView(tvletter, params);
		} else {
			tvletter.setText(letter);
		}
	}

	@Deprecated
	private void godownOnePage() {
		// Returns at once while isDownLoading is true; otherwise queues the area, sex and page URL
		// with mHandler as the receiver.
		if (isDownLoading == true)
			return;
		if (mDnldThread != null) {
			String dnldUrl = ApiUtils.getSingerList(mArea, mSex, pageNumber);
			mDnldThread.addDownloadTask(mHandler, dnldUrl, 0, 1);
		}
	}

	/**
	 * Draws rows from mSingerList, not mSingerInfo, so popup indexes and row positions refer to
	 * different lists.
	 */
	class SongAdapter extends BaseAdapter {
		private ViewHolder mholder;
		/**
		 * Gains one entry for every new row view inflated; recycled rows add none.
		 */
		private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();

		public SongAdapter() {

		}

		@Override
		public int getCount() {
			return mSingerList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSingerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the tagged one when
			// convertView is recycled.
			mholder = new ViewHolder();
			if (convertView == null) {

				convertView = View.inflate(mActivity, R.layout.singer_datail_list_item, null);
				mholder.tvNum = (TextView) convertView.findViewById(R.id.tv_number);
				mholder.songImag = (ImageView) convertView.findViewById(R.id.iv_song_img);
				mholder.songName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
				mholder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
				mholder.singleEdit.setOnClickListener(new SingleEditListener());
				mViewHolders.add(mholder);
				convertView.setTag(mholder);
			} else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// The button carries its holder so SingleEditListener can read the row position; the
			// button is then hidden for every row.
			mholder.singleEdit.setTag(mholder);
			mholder.position = position;
			mholder.singleEdit.setVisibility(View.GONE);
			final SingerListBean.DataBean.ListsBean listsBean = mSingerList.get(position);
			// Row numbers are shown 1-based, so position 0 displays "1".
			mholder.tvNum.setText(String.valueOf(position + 1));
			// An invalid image string skips loading and shows the placeholder picture instead.
			if (UIFactory.validString(listsBean.getSingerImage())) {
				Glide.with(mActivity).load(listsBean.getSingerImage())
						.error(R.drawable.icon_no_pic).placeholder(R.drawable.icon_no_pic).crossFade().into(mholder.songImag);
			} else {
				// Clearing Glide on a recycled view cancels any pending load so an earlier
				// singer's picture can't arrive after the placeholder.
				Glide.clear(mholder.songImag);
				mholder.songImag.setImageResource(R.drawable.icon_no_pic);
			}

			String singerListName = listsBean.getSingerName();
			mholder.songName.setText(singerListName);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView songImag;
		TextView tvNum;
		TextView songName;
		ImageButton singleEdit;
		/**
		 * Stays -1 until getView binds the holder to a row.
		 */
		int position = -1;
	}

	public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

		@Override
		public void onPictureDownload(Integer position, Bitmap bmp) {
			// Hands the bitmap to the UI thread through mHandler, with the row position in arg1;
			// with no handler the bitmap is recycled at once.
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

	@Override
	public void onClick(View v) {

	}

	protected void updateFavorInfo() {

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_FAVOR_SINGER_ADD_SUCCESS:
				ToastSNS.show(mActivity, R.string.add_favor_success);
				updateFavorInfo();
				break;
			case MESSAGE_FAVOR_SINGER_REMOVE_FAILED:
				ToastSNS.show(mActivity, R.string.delete_success);
				updateFavorInfo();
				break;
			// Messages from the download pool; obj is read as JSON text only when arg1 is 36865.
			case 1:
				if (msg.arg1 == 36865) {
					String textJson = (String) msg.obj;
					mSingerInfo.clear();
					List<MusicSingerInfo> infos = new ArrayList<MusicSingerInfo>();
					MusicParser.parseSingerList(textJson, infos);
					// Results from this path are always stored and shown under the letter 'A'.
					bean.add('A', infos);
					mSingerInfo.addAll(bean.getList('A'));
					mAdapter.notifyDataSetChanged();

				}
			}
		}
	};
	/**
	 * 1-based page counter, raised before each scroll-triggered request and lowered again on
	 * network failure.
	 */
	private int pageNumber = 1;
	private boolean isAliveActivity = false;
	/**
	 * Backing data for SongAdapter; entries are only appended, always on the UI thread.
	 */
	List<SingerListBean.DataBean.ListsBean> mSingerList = new ArrayList<>();
	private AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only acts when the last onScroll call found the final row visible.
			if (isBottom == false)
				return;
			if (scrollState == SCROLL_STATE_IDLE && isCanLoad) {
				// pageNumber is increased before the request is made, and onFailure steps it
				// back.
				pageNumber++;
				isCanLoad = false;
				if ("热门歌手".equalsIgnoreCase(getIntent().getStringExtra("singer_title"))){
					initHotSingerListData(pageNumber);
				}else{
					initSingerListData( pageNumber);
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Bottom means the last visible row is the last item, e.g. first 10 plus 8 visible
			// equals 18 total; an empty list gives 0 + 0 == 0 and also counts as bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isBottom = true;
			} else {
				isBottom = false;
			}
			if (firstVisibleItem == 0) {
				isTop = true;
			} else {
				isTop = false;
			}
		}
	};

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

	private void AddFavorSinger() {
		 // Only reads the entry at mCurrentEdit; it throws if that index is outside mSingerInfo.
		 final MusicSingerInfo info = mSingerInfo
		 .get(mCurrentEdit);
	}

	private boolean isFavor() {
		boolean isFavor = false;
		// Asks the user manager whether the entry's id is a favourite of media type 3.
		isFavor = IHTUserMng.getInstance().isFavorMedia(3, String.valueOf(mSingerInfo.get(mCurrentEdit).id));
		return isFavor;
	}

	private void removeFavorSinger() {
	}

	private void share() {

		if (shareWindow == null) {
			shareWindow = new ShareWindow(mActivity);
		}
		MusicSingerInfo info = mSingerInfo.get(mCurrentEdit);
		// The singer name is used as both share title and text, with the head icon as picture.
		shareWindow.setShareContent(info.name, info.name, info.headIcon, 1);
		shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showEditDialog() {

		if (menuWindow == null) {
			// Created once with itemsOnClick; later calls only refresh its favour state and title.
			menuWindow = new FavorOtherEditWindow(mActivity, itemsOnClick);
		}
		menuWindow.setFavorStatus(isFavor());
		menuWindow.setTitle(mSingerInfo.get(mCurrentEdit).name);
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed before the chosen action runs.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cancle_favor:
				// The favour button toggles: it removes a current favourite and adds one
				// otherwise.
				boolean isFavor = isFavor();
				if (isFavor) {
					removeFavorSinger();
				} else {
					AddFavorSinger();
				}
				break;
			case R.id.btn_share:
				share();
				break;
			}
		}
	};

	private class SingleEditListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag was set to the row's holder in getView, so its position is the row's current
			// index.
			ViewHolder index = (ViewHolder) v.getTag();
			mCurrentEdit = index.position;
			showEditDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mSingerList for the intent, while mCurrentEdit is also used against
		// mSingerInfo by the popups.
		mCurrentEdit = position;
		Intent intent = new Intent(mActivity,MusicDataListActivity.class);
		HTSongMenuInfo info = new HTSongMenuInfo();
		info.setSource(mSingerList.get(position).getResource());
		info.setType(mSingerList.get(position).getType());
		info.setId(mSingerList.get(position).getSingerId());
		info.setTitle(mSingerList.get(position).getSingerName());
		info.setPoster(mSingerList.get(position).getSingerImage());

		// The chosen singer travels to MusicDataListActivity as a JSON string under the
		// "musicinfo" extra.
		intent.putExtra("musicinfo",info.toSimpleJson().toString());
		startActivity(intent);
  	}
	/**
	 * Lower bound characters of each initial-letter range; equal neighbours (indices 7 and 8, and
	 * 19 to 21) mean those letters have no range of their own.
	 */
	private char[]chartable ={'啊','芭','擦','搭','蛾','发','噶','哈','哈','击','喀','垃','妈','拿','哦','啪','期','然','撒','塌','塌','塌','挖','昔','压','匝','座'};
	/**
	 * Parallel to the first 26 entries of chartable: Char2Alpha returns alphatable[i] for the
	 * range found at index i.
	 */
	private char[]alphatable ={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};

	/**
	 * GB2312 codes of chartable, filled in the constructor and searched by match.
	 */
	private int[]table =new int [27];	
	/**
	 * Concatenates Char2Alpha for each character; any exception replaces the whole result with an
	 * empty string.
	 */
	public String String2Alpha(String SourceStr){
        String Result="";
        int StrLength=SourceStr.length();
        int i;
        try {
            for (i=0;i<StrLength;i++){
            Result+=Char2Alpha(SourceStr.charAt(i));
            }
        } catch (Exception e) {
            Result="";
        }
        return Result;
    }	
    /**
     * ASCII letters are upper-cased directly; other characters coded below table[0] (including 0
     * for single-byte characters) map to '0', and the rest map to the first index whose range
     * holds the code.
     */
    public char Char2Alpha(char ch){
    	if(ch>='a'&&ch<='z')
    		return (char)(ch-'a'+'A');
    	if(ch>='A'&&ch<='Z')
    		return ch;
        int gb=gbValue(ch);
        if(gb<table[0])
        	return '0';
        int i;
        for(i=0;i<26;i++){
        	if(match(i,gb))
        		break;
           }
         if(i>=26)
        	return '0';
         else
             return alphatable[i];
    }	
    /**
     * Range i is from table[i] up to the next different code, skipping equal entries; for i = 19,
     * j passes 20 and 21 and stops at 22, so T covers codes up to table[22], and since Char2Alpha
     * stops at the first match, U and V are never returned.
     */
    private boolean match(int i,int gb){	
    	if(gb<table[i])
    	return false;
        int j=i+1;
        while(j<26&&table[j]==table[i])
            j++;
    	// The final range uses table[26] as an inclusive upper bound; every other range excludes
    	// its upper bound.
    	if(j==26)
    		return gb<=table[j];
        else
            return gb<table[j]; 	
    }	
    /**
     * Returns the two-byte GB2312 code as high byte times 256 plus low byte; one-byte results and
     * encoding errors give 0.
     */
    private int gbValue(char ch){
    	String str ="";
        str+=ch;
        try {
                byte[]bytes=str.getBytes("GB2312");
                if(bytes.length<2)
                    return 0;
                // Masking with 0xff00 and 0xff discards the sign extension of Java's signed bytes.
                return(bytes[0]<<8&0xff00)+(bytes[1]&0xff);
        } catch (Exception e) {
                return 0;
        }
   }
}
