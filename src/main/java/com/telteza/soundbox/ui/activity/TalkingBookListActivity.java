/*
 * Shows one talking-book category as a set of swipeable tag pages. onCreate reads the category id
 * from the intent, links a ViewPager to a tab indicator, builds a drop-down tag grid and queues a
 * tag-list request on a download pool. The reply reaches mHandler, which parses the tags into
 * mCategroyInfo, adds one ContentBaseFragment per tag and rebuilds the grid's TextViews in list.
 * The pager adapter, the grid adapter and the click and page listeners all read mCategroyInfo,
 * list and mCurPosition. Picking a page from either the pager or the grid updates mCurPosition and
 * restyles the grid entries.
 */
package com.telteza.soundbox.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ContentBaseFragment;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.parser.XmlyProvinceInfo;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;
import com.telteza.ximalaya.api.parser.XmlyTagInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TalkingBookListActivity extends HTBaseActivity implements
		View.OnClickListener {

	public static final int PROVINCE_RADIO = 2;
	private TabPageIndicator indicator;
	private LinearLayout lv_tab;
	private GridView gvProvince;
	private ImageButton btnShowDetail;
	private ViewPager vpProRadio;
	private RelativeLayout rlWaitting;

	private CategoryRadioAdapter mAdapter;
	private List<XmlyProvinceInfo> mProvinceInfo;

	private List<XmlyTagInfo> mCategroyInfo;
	private List<XmlyRadioInfo> mRadioInfo;

	private int mCurPageNum = 0;
	private static final int PAGE_SIZE = 20;
	/**
	 * Set when a tag reply holds fewer than PAGE_SIZE entries or the 36866 reply arrives;
	 * goDownProvincePage then queues nothing until initData clears it.
	 */
	private boolean mIsEof = false;
	private boolean isDownloading = false;
	private XDnldThreadPool mDnldThread;
	private PictureDownload mPicDownload;
	protected final static int MESSAGE_CONTINUE_DOWNLOAD = 0x0100;
	/**
	 * Index of the page shown, written by the page listener and by grid clicks, and read by the
	 * delayed selection message.
	 */
	public int mCurPosition;

	private String mCategroyID;

	private List<View> list;

	private Myadapter mTabGridAdapter;

	private PopupWindow window; //弹出窗口

	private boolean isPagerLatest; //fragment 刷新标识

	/**
	 * 初始化tab position；
	 */
	private static final int MESSAGE_INIT_TAB_SELECTED = 0x0200;
	/**
	 * Index highlighted when the popup was last opened; initTabGridItem resets it to 0 because the
	 * grid views are rebuilt there.
	 */
	private int mLastPosition = 0;
	private Activity mActivity = this;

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
	 * Created on the activity's thread, so download replies and the delayed selection message are
	 * handled there; arg1 picks the branch for replies.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					switch (msg.arg1) {
						case 36865:
							// 分类数据
							isDownloading = false;
							String txt_json = (String) msg.obj;
							LogUtils.i(TalkingBookListActivity.class, msg.obj.toString());
							// Cleared before parsing so the list holds only this reply; the
							// pager's count and titles read it directly.
							mCategroyInfo.clear();
							MusicParser.parseXmlyTagList(txt_json,
									mCategroyInfo);
							// Example: 12 parsed tags gives 12 < 20, so mIsEof is set and no
							// further page is requested.
							if (mCategroyInfo.size() < PAGE_SIZE) {
								mIsEof = true;
							}

							// With zero tags the waiting panel stays visible and no page is added.
							if (mCategroyInfo.size() > 0) {
								hideWaittingProcess();
								for (int i = 0; i < mCategroyInfo.size(); i++) {
									LogUtils.d(TalkingBookListActivity.class, "categroy tag name is " + mCategroyInfo.get(i).getName());
									ContentBaseFragment pager = new ContentBaseFragment(
											mCategroyInfo.get(i).getName(), mCategroyID);
									// Fragments are appended in tag order, so adapter index i
									// matches mCategroyInfo index i.
									mAdapter.addFragment(pager);
								}
								isPagerLatest = true;
								// The grid views must exist before setTagSelect(0), which walks
								// list to highlight the first entry.
								initTabGridItem();
								setTagSelect(0);
								mAdapter.notifyDataSetChanged();
								indicator.notifyDataSetChanged();
							}
							break;

						case 36866:
							mIsEof = true;
							break;

						default:
							break;
					}
					break;
				case MESSAGE_INIT_TAB_SELECTED:
					// Both indices are checked because list may have been cleared or rebuilt with
					// fewer entries since the popup opened.
					if (mCurPosition >= list.size() || mLastPosition >= list.size()) {
						break;
					}
					// When sent from showProvinceDetail the two indices are equal, so the current
					// entry is focused, unselected and then selected again.
					list.get(mLastPosition).requestFocus();
					list.get(mLastPosition).setSelected(false);
					list.get(mCurPosition).setSelected(true);
					mTabGridAdapter.notifyDataSetChanged();
					break;
			}
		};
	};

	private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mCurPosition = position;
			setTagSelect(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        /* 设置StatusBar 透明 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_talking_book_list);

		setTitle(0, getIntent().getStringExtra("category_name"));
		// The id arrives as a long and is kept as text for the API call; a missing extra becomes
		// "-1".
		mCategroyID = getIntent().getLongExtra("id", -1) + "";

		isPagerLatest = false;
		rlWaitting = (RelativeLayout) findViewById(R.id.rl_waitting);
		vpProRadio = (ViewPager) findViewById(R.id.vp_province_radio);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		lv_tab = (LinearLayout) findViewById(R.id.ll_tab_indicator);
		btnShowDetail = (ImageButton) findViewById(R.id.btn_show_province_detail);
		btnShowDetail.setOnClickListener(this);

		list = new ArrayList<View>();

		mCategroyInfo = new ArrayList<XmlyTagInfo>();
		mRadioInfo = new ArrayList<XmlyRadioInfo>();
		mProvinceInfo = new ArrayList<XmlyProvinceInfo>();

		// The field is still null on a first onCreate, so a new pool is created here.
		if (mDnldThread == null) {
			mDnldThread = new XDnldThreadPool();
		} else {
			mDnldThread.startTask();
		}
		mPicDownload = new PictureDownload(3);
		FragmentManager fragmentManager = getSupportFragmentManager();
		mAdapter = new CategoryRadioAdapter(fragmentManager);
		vpProRadio.setAdapter(mAdapter);
		indicator.setViewPager(vpProRadio);
		// initTabWindow runs before initData so mTabGridAdapter exists by the time a reply calls
		// initTabGridItem.
		initTabWindow();
		initData();
	}

	public void initData() {
		mCurPageNum = 0;
		mIsEof = false;
		showWaittingProcess();
		goDownProvincePage();
		indicator.setOnPageChangeListener(pagerListener);
	}

	private void showWaittingProcess() {
		rlWaitting.setVisibility(View.VISIBLE);
	}

	protected void hideWaittingProcess() {
		rlWaitting.setVisibility(View.GONE);
	}

	/**
	 * Queues one tag-list request for mCategroyID and mCurPageNum unless mIsEof is set. With an
	 * existing pool isDownloading is reset first, so the request is queued every time; only right
	 * after a new pool is made can a set flag hold it back.
	 */
	private void goDownProvincePage() {
		if (!mIsEof) {
			if (mDnldThread == null) {
				mDnldThread = new XDnldThreadPool();
			} else {
				isDownloading = false;
			}
			if (!isDownloading) {
				isDownloading = true;
				mDnldThread.addDownloadTask(mHandler,
						ApiUtils.getXmlyTagListApi(mCategroyID),
						mCurPageNum,
						1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_show_province_detail:
				showProvinceDetail();
				break;
		}
	}

	/**
	 * 添加grid表格视图item
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	protected void initTabGridItem() {
		mLastPosition = 0;
		if (list != null) {
		list.clear();
		}
		// One listener serves every entry and tells them apart by the index stored with setTag
		// below.
		windowItemClickListener listener = new windowItemClickListener();
		for (int i = 0; i < mCategroyInfo.size(); i++) {
			TextView child = new TextView(mActivity);
			child.setText(mCategroyInfo.get(i).getName());
			child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			child.setBackgroundResource(R.drawable.window_item_selecor);
			child.setGravity(Gravity.CENTER_HORIZONTAL);
			// Padding values are in pixels, not dp.
			child.setPadding(20, 10, 20, 10);
			child.setFocusable(true);
			child.setTextSize(15);
			ColorStateList colors = mActivity.getResources().getColorStateList(R.color.text_selector);
			child.setTextColor(colors);
			child.setSingleLine(true);
			child.setTag(i);
			child.setOnClickListener(listener);

			list.add(child);
		}
		mTabGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Highlights only the entry at position and restores the default look on the rest; a position
	 * outside list leaves every entry plain. Padding is set again after each background change
	 * because a new background can replace the view's padding.
	 */
	private void setTagSelect(int position) {
		for (int i = 0; i < list.size(); i++) {
			TextView v = (TextView) list.get(i);
			if (i == position) {
				v.setBackgroundResource(R.drawable.window_item2_selector);
				v.setPadding(20, 10, 20, 10);
				v.setTextColor(0xffffffff);
			} else {
				v.setBackgroundResource(R.drawable.window_item_selecor);
				v.setPadding(20, 10, 20, 10);
				ColorStateList colors = mActivity.getResources().getColorStateList(R.color.text_selector);
				v.setTextColor(colors);
			}
		}
	}

	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds positive input to
	 * nearest: 15dp at density 1.5 gives 22.5 + 0.5 = 23px.
	 */
	public int dip2px(float dpValue) {
		final float scale =  mActivity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		// Example: 30px at density 1.5 gives 20 + 0.5, truncated to 20dp.
		final float scale =  mActivity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	private void initTabWindow() {
		View view = View.inflate(mActivity, R.layout.window, null);

		gvProvince = (GridView) view.findViewById(R.id.gv_window);
		TextView tvProvince = (TextView) view.findViewById(R.id.tv_province);
		ImageButton btnHide = (ImageButton) view.findViewById(R.id.btn_hide);
		btnHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();

			}
		});

		// The grid shows the views in list directly, so it must be notified whenever list is
		// rebuilt.
		mTabGridAdapter = new Myadapter();
		gvProvince.setAdapter(mTabGridAdapter);

		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.popupTabWindow_style);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);

		// Consumes every touch that reaches the popup's root view; a release above the bottom edge
		// of pop_layout dismisses the popup.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pop_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				return true;
			}
		});
	}


	private void showProvinceDetail() {
		int[] location = new int[2];
		// Remembers the current page so the delayed message can move the highlight from it.
		mLastPosition = mCurPosition;
		lv_tab.getLocationOnScreen(location);
		View v = findViewById(R.id.head);
		window.showAsDropDown(v);
		// The selection update runs one second after the popup is shown, unless onDestroy removes
		// the message first.
		mHandler.sendEmptyMessageDelayed(MESSAGE_INIT_TAB_SELECTED, 1 * 1000);
	}


	/**
	 * Stops the download pool and releases picture loading, then empties the shared lists; with
	 * mDnldThread null afterwards, goDownProvincePage would build a new pool.
	 */
	public void relase() {
		if (mDnldThread != null) {
			mDnldThread.stopTask();
			mDnldThread = null;
		}
		if (mPicDownload != null) {
			mPicDownload.release();
			mPicDownload = null;
		}
		mCategroyInfo.clear();
		mRadioInfo.clear();
		mProvinceInfo.clear();
		list.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPicDownload != null) {
			mPicDownload.release();
			mPicDownload = null;
		}
		if (mDnldThread != null) {
			mDnldThread.cleanTasks();
			mDnldThread = null;
		}
		if (mHandler != null) {
			// Pending messages, including a delayed MESSAGE_INIT_TAB_SELECTED, are removed so they
			// do not run after destroy.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * Page count and titles come from mCategroyInfo while pages come from mFragment, so each tag
	 * needs its fragment added before notifyDataSetChanged.
	 */
	class CategoryRadioAdapter extends FragmentStatePagerAdapter {

		List<ContentBaseFragment> mFragment;

		public CategoryRadioAdapter(FragmentManager fm) {
			super(fm);
			mFragment = new ArrayList<ContentBaseFragment>();
		}

		public void addFragment(ContentBaseFragment fragment) {
			mFragment.add(fragment);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategroyInfo.get(position).getName();
		}

		@Override
		public Fragment getItem(int index) {
			return mFragment.get(index);
		}

		@Override
		public int getCount() {
			return mCategroyInfo.size();
		}
	}

	class windowItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in initTabGridItem is the entry's index, which is also its page index.
			int position = (Integer) v.getTag();
			mCurPosition = position;
			vpProRadio.setCurrentItem(position);
			mAdapter.notifyDataSetChanged();
			window.dismiss();
			setTagSelect(position);
		}

	}

	/**
	 * Returns the prebuilt views from list and ignores convertView, so each grid cell is the exact
	 * TextView that setTagSelect styles.
	 */
	class Myadapter extends BaseAdapter {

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

			return list.get(position);
		}
	}

}
