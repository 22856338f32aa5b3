/*
 * Shows province radio stations as one swipeable page per province, with a tab strip and a popup
 * grid for jumping straight to a province. onCreate wires the ViewPager to its TabPageIndicator,
 * builds the popup, then initData asks XDnldThreadPool for the province list. The reply comes back
 * on mHandler as JSON and is parsed into mProvinceInfo. Each entry then becomes a ContentBaseRadio
 * page and a grid cell, so index i in mProvinceInfo is page i and cell i. Tapping a cell moves the
 * pager to that index and closes the popup.
 */
package com.telteza.soundbox.ui.activity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.ContentBaseRadio;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.parser.XmlyProvinceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 省级电台页面
 */

public class ProvinceRadioActivity extends HTBaseActivity implements View.OnClickListener {

	/**
	 * mCurPageNum is the page index passed with each request; mIsEof stops further requests once a
	 * short page or the end reply arrives.
	 */
	private int mCurPageNum = 0;
	private boolean mIsEof = false;
	private boolean isDownloading = false;
	private ImageButton btnShowDetail;
	private GridView gvProvince;
	private LinearLayout lv_tab;
	/**
	 * Index last chosen in the popup grid; mLastPosition holds the page that was showing when the
	 * popup was opened.
	 */
	public int mCurPosition;
	private PopupWindow window;
	private int mLastPosition = 0;

	private TabPageIndicator indicator;
	private Myadapter mTabGridAdapter;
	private List<View> list;
	private ViewPager vpProRadio;
	private List<XmlyProvinceInfo> mProvinceInfo;// 省级电台分类信息列表
	private XDnldThreadPool mDnldThread;
	protected static final int MESSAGE_CONTINUE_DOWNLOAD = 0x100;
	private ProvinceRadioAdapter mAdapter;
	private String mCategroyID;
	private Activity mActivity = this;
    private boolean isPagerLatest;//ViewPager的监听器方法只监听位置是否改变，而viewpager的位置可能没有改变
	private int mType;

	/**
	 * A reply with fewer entries than this counts as the last page, e.g. 12 provinces sets mIsEof.
	 */
	private static final int PAGE_SIZE = 20;//一次显示的分类数定为20个
	public static final int PROVINCE_RADIO = 2;


	/**
	 * Umeng analytics session calls are paired across onResume and onPause, so both must stay
	 * together.
	 */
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			/**
			 *  状态栏透明
			 */
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_province_radio);
		setTitle(0, R.string.province_radio);

		mType = PROVINCE_RADIO;
		isPagerLatest = false;

		vpProRadio = (ViewPager) findViewById(R.id.vp_province_radio);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		btnShowDetail = (ImageButton) findViewById(R.id.btn_show_province_detail);
		lv_tab = (LinearLayout) findViewById(R.id.ll_tab_indicator);
		btnShowDetail.setOnClickListener(this);
		list = new ArrayList<View>();
		mProvinceInfo = new ArrayList<XmlyProvinceInfo>();
		if (mDnldThread == null) {
			mDnldThread = new XDnldThreadPool();
		} else {
			mDnldThread.startTask();
		}
		mAdapter = new ProvinceRadioAdapter(getSupportFragmentManager());
		vpProRadio.setAdapter(mAdapter);
		indicator.setViewPager(vpProRadio);
		initTabWindow();
		initData();
		
	}

	public void initData() {
		mCurPageNum = 0;
		mIsEof = false;
		goDownProvincePage();
	}

	/**
	 * Queues one request on the pool, passing mHandler and mCurPageNum, and picks the API by
	 * mType.
	 */
	private void goDownProvincePage() {
		if (mIsEof)
			return;
		if (mDnldThread == null) {
			mDnldThread = new XDnldThreadPool();
		} else {
			// With an existing pool the busy flag is cleared first, so the check below then
			// depends only on mHandler, which is null once onDestroy has run.
			isDownloading = false;
		}
		if (!isDownloading && mHandler != null) {
			isDownloading = true;
			if (mType == PROVINCE_RADIO) {
				mDnldThread.addDownloadTask(mHandler, ApiUtils.getXmlyRadioProvinceListApi(), mCurPageNum, 1);
			} else {
				mDnldThread.addDownloadTask(mHandler, ApiUtils.getXmlyTagListApi(mCategroyID), mCurPageNum, 1);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_province_detail:
			showProvinceDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one TextView per mProvinceInfo entry, tagged with its index, which
	 * windowItemClickListener reads back as the pager position. It needs mTabGridAdapter, so
	 * initTabWindow must have run first.
	 */
	protected void initTabGridItem() {
		mLastPosition = 0;
		if (list != null) {
			list.clear();
		}
		for (int i = 0; i < mProvinceInfo.size(); i++) {
			TextView child = new TextView(mActivity);
			child.setText(mProvinceInfo.get(i).getName());
			child.setBackgroundResource(R.drawable.window_item_selecor);
			child.setGravity(Gravity.CENTER_HORIZONTAL);
            child.setPadding(20, 10, 20, 10);
			child.setFocusable(true);
			child.setFocusableInTouchMode(true);
			child.setTextSize(15);
			ColorStateList colors = mActivity.getResources().getColorStateList(R.color.text_selector);
			child.setTextColor(colors);
			child.setSingleLine(true);
			child.setTag(i);
			child.setOnClickListener(new windowItemClickListener());
			list.add(child);
		}
		mTabGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the prebuilt views from list as they are, ignoring convertView, so the grid shows
	 * exactly the cells made by initTabGridItem.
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

	class windowItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the loop index from initTabGridItem, e.g. the third cell carries 2 and
			// moves the pager to page 2.
			int position = (Integer) v.getTag();
			mCurPosition = position;
			vpProRadio.setCurrentItem(mCurPosition);
			mAdapter.notifyDataSetChanged();
			window.dismiss();
		}
	}

	private void showProvinceDetail() {
		int[] location = new int[2];
		mLastPosition = mCurPosition;
		if (lv_tab != null) {
			lv_tab.getLocationOnScreen(location);
			// Gravity.NO_GRAVITY with screen coordinates puts the popup's top-left corner on the tab bar,
			// so the popup covers the bar.
			window.showAtLocation(lv_tab, Gravity.NO_GRAVITY, location[0], location[1]);
		}

	}

	private void initTabWindow() {
		View view = View.inflate(mActivity, R.layout.window, null);
		gvProvince = (GridView) view.findViewById(R.id.gv_window);
		ImageButton btnHide = (ImageButton) view.findViewById(R.id.btn_hide);
		btnHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		mTabGridAdapter = new Myadapter();
		gvProvince.setAdapter(mTabGridAdapter);

		// Full-width popup whose height wraps the grid; being focusable lets it take the back key
		// and outside touches.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.popupTabWindow_style);

		// PopupWindow on older Android versions only dismisses on outside touches or back when a
		// background drawable is set.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// Returning true consumes touches that land on the popup's own area rather than on a
		// child, so they stop there.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clears pool tasks and pending handler messages, then nulls both, so goDownProvincePage
		// queues nothing and no late reply reaches the destroyed views.
		super.onDestroy();
		// 注销下载线程
		if (mDnldThread != null) {
			mDnldThread.cleanTasks();
			mDnldThread = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

	}

	/**
	 * As an instance-field initializer this handler exists before onCreate runs, even though it is
	 * declared below it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				// On arg1 36865 the reply text is in msg.obj; 36866 only sets mIsEof so no more
				// pages are asked for.
				case 36865:
					isDownloading = false;
					String txt_json = (String) msg.obj;
					if (mType == PROVINCE_RADIO) {
						// The list is cleared before parsing, so the grid shows only this reply,
						// while fragments already in mAdapter are kept and new ones are appended
						// after them.
						mProvinceInfo.clear();
						MusicParser.parseXmlyProvinceList(txt_json, mProvinceInfo);
						if (mProvinceInfo.size() < PAGE_SIZE) {
							mIsEof = true;
						}
						if (mProvinceInfo.size() > 0) {
							for (int i = 0; i < mProvinceInfo.size(); i++) {
								ContentBaseRadio pager = new ContentBaseRadio(mType, mProvinceInfo.get(i).getProvinceCode());
								mAdapter.addFragment(pager);
							}
							isPagerLatest = true;
							// Both the pager adapter and the indicator are notified so the page
							// count and tab titles refresh together.
							mAdapter.notifyDataSetChanged();
							indicator.notifyDataSetChanged();
						}
						// The grid is rebuilt even when the reply held no entries, which leaves
						// the popup empty.
						initTabGridItem();
					}
					break;
				case 36866:
					mIsEof = true;
					break;
				}
				break;
			}
		}

	};

	/**
	 * Holds the fragments in the order the handler adds them. Page titles are read from
	 * mProvinceInfo at the same position, so the two lists must match in length and order.
	 */
	class ProvinceRadioAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentList = new ArrayList<Fragment>();

		public ProvinceRadioAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mProvinceInfo.get(position).getName();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		public void addFragment(Fragment fragment) {
			fragmentList.add(fragment);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	/**
	 * Base-class hooks: nothing runs on service binding, and 0 and null are returned for the
	 * container id and the close warning.
	 */
	@Override
	void onServiceBinded() {

	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@Override
	protected String getCloseWarning() {
		return null;
	}

}
