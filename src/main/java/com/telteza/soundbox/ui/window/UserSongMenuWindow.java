/*
 * Shows a full-width popup listing song menus from one of two lists chosen by useDevSonglist:
 * HTSongMenuInfo entries passed through IHTUserMng, or DeviceChannelBean entries parsed from the
 * channel JSON in the current device's config. The constructor wires the views in initView and
 * fills both lists in initData. Only then does it attach MyAdapter, which reads those same lists.
 * A row tap dismisses the window and hands the chosen entry to the onItemClickListener. A row's
 * delete button reports its position and then drops that row, while the clear button only reports
 * to the listener.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.DeviceChannelBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityDevSonglist;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSongMenuWindow extends PopupWindow implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private Button btnCancle;
	private Button btnDelete;
	private TextView tvTitle;

	/**
	 * This flag is assigned only here, so the adapter, row taps and deletes all work on
	 * mDatasChannel; mData is still filled in initData but is never read for display.
	 */
	private boolean useDevSonglist = true;

	@Deprecated
	private List<HTSongMenuInfo> mData;
	private List<DeviceChannelBean> mDatasChannel;
	private ListView mListview;
	private View mMenuView;
	private Activity mActivity;
	private MyAdapter mAdapter;
	/**
	 * Receives every user action; onClick calls it without a null check, while row taps skip it
	 * when it is null.
	 */
	private onItemClickListener onItemClickListener;

	public UserSongMenuWindow(Activity context,
			onItemClickListener onItemClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mActivity = context;
		this.onItemClickListener = onItemClickListener;
		mMenuView = inflater.inflate(R.layout.window_song_menu_list, null);
		// initView must run first because it sets mListview, and initData must finish before
		// setAdapter so the first layout sees the filled lists.
		initView();
		initData();
		mAdapter = new MyAdapter();
		mListview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views on the row via setTag, so a recycled convertView skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView ivIcon;
		ImageButton delete;
		TextView tvName;
		TextView tvNum;
	}

	private void initView() {

		btnDelete = (Button) mMenuView.findViewById(R.id.btn_clear);
		btnCancle = (Button) mMenuView.findViewById(R.id.btn_cancle);
		tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
		tvTitle.setText("用户歌单列表");
		mListview = (ListView) mMenuView.findViewById(R.id.lv_song_list);
		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(new OnSongItemClick());

		// 设置按钮监听
		btnCancle.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);

		// With focusable set and a background drawable present, a touch outside the popup
		// dismisses it.
		this.setOutsideTouchable(true);
		this.setSplitTouchEnabled(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupwindow_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 消费内容视图上的所有触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This only notifies the listener; nothing here empties either list or refreshes the
			// adapter.
			case R.id.btn_clear:
				onItemClickListener.onSongClearClicked();
				break;
			case R.id.btn_cancle:
				this.dismiss();
				break;

			case R.id.ibtn_delete:
				// The tag is the Integer position stored on the button in getView; the listener
				// hears of the removal before the row leaves the list the adapter shows.
				int position = (Integer) v.getTag();
				onItemClickListener.onSongRemoveClicked(position);
				(useDevSonglist ? mDatasChannel : mData).remove(position);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// adapter
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return useDevSonglist ? mDatasChannel.size() : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return useDevSonglist ? mDatasChannel.get(position) : mData
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift after a delete.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity,
						R.layout.window_song_menu_item, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.delete = (ImageButton) convertView
						.findViewById(R.id.ibtn_delete);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_song);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.tv_song_menu_num);

				// Every row's delete button shares the window's onClick, which tells rows apart
				// only by the position tag set below.
				holder.delete.setOnClickListener(UserSongMenuWindow.this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, not only on inflate, because a recycled row may have held another
			// position.
			holder.delete.setTag(position);

			if (useDevSonglist) {
				DeviceChannelBean item = mDatasChannel.get(position);
				holder.tvName.setText(item.getName());
				holder.tvNum.setText(item.getMaxsong() + "歌曲");
				// Glide shows icon_no_pic while the image loads and when it fails to load.
				Glide.with(mActivity)
						.load(item.getImage())
						.asBitmap()
						.error(R.drawable.icon_no_pic)
						.placeholder(R.drawable.icon_no_pic)
						.into(holder.ivIcon);
			} else {
				HTSongMenuInfo item = mData.get(position);
				LogUtils.i(UserSongMenuWindow.class, "item is "+item.toString());
				holder.tvName.setText(item.getTitle());
				holder.tvNum.setText(item.getTotal() + "歌曲");
				Glide.with(mActivity).load(item.getPoster()).asBitmap()
						.error(R.drawable.icon_no_pic)
						.placeholder(R.drawable.icon_no_pic)
						.into(holder.ivIcon);
			}
			return convertView;
		}
	}

	public interface onItemClickListener {
		void onSongClicked(HTSongMenuInfo title);
		void onDevSongClicked(DeviceChannelBean songMenuListTitle);
		void onSongRemoveClicked(int position);
		void onSongClearClicked();

		void onTopReach(int listCount);
		void onBottomReach(int listCount);
	}

	class OnSongItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			String title;
			// With no listener the tap does nothing and the window stays open; otherwise the
			// window closes before the listener runs.
			if (onItemClickListener != null) {
				dismiss();
				if (useDevSonglist) {
					DeviceChannelBean item = mDatasChannel.get(position);
					title = item.getName();
					onItemClickListener.onDevSongClicked(item);
				}else{
					title = mData.get(position).getTitle();
					onItemClickListener.onSongClicked(mData.get(position));
				}
				LogUtils.i(UserSongMenuWindow.class, "title is " + title);
			}
		}

	}

	private void initData() {
		if (mData == null) {
			mData = new ArrayList<HTSongMenuInfo>();
		}
		if (mDatasChannel == null) {
			mDatasChannel = new ArrayList<DeviceChannelBean>();
		}
		// 调用接口，查询用户歌单列表
		IHTUserMng.getInstance().getUserSongMenuList(mData);

		LogUtils.i(UserSongMenuWindow.class, "mData is " + mData.size());

		// 从当前设备的配置中读取频道列表
		long motifyDid = IHTPreferencesUser.getInstance().getMotifyDid();

		HTDeviceInfo device = IHTUserMng.getInstance().getUserDeviceById(
				motifyDid);

		String channels = device.configs.channels;
		LogUtils.d(UserSongMenuWindow.class, "channels is--> " + channels);
		JSONArray jsonArray;
		try {
			// Each array element becomes one DeviceChannelBean, and missing keys fall back to the
			// optInt and optString defaults. A JSONException is logged and stops the loop, so
			// beans added before the bad element stay in the list.
			jsonArray = new JSONArray(channels);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectDevChannel = jsonArray.getJSONObject(i);
				int devtypeId = jsonObjectDevChannel.optInt("devtypeId");
				int id = jsonObjectDevChannel.optInt("id");
				String image = jsonObjectDevChannel.optString("image");
				int maxsong = jsonObjectDevChannel.optInt("maxsong");
				String name = jsonObjectDevChannel.optString("name");
				int orderId = jsonObjectDevChannel.optInt("orderId");
				String songlisturl = jsonObjectDevChannel
						.optString("songlisturl");

				DeviceChannelBean deviceChannelBean = new DeviceChannelBean(
						devtypeId, id, maxsong, image, name, orderId,
						songlisturl);
				LogUtils.d(ActivityDevSonglist.class,
						"bean is " + deviceChannelBean.toString());

				mDatasChannel.add(deviceChannelBean);
			}
		} catch (JSONException e) {
			LogUtils.e(ActivityDevSonglist.class, "error is " + e.getMessage());
			e.printStackTrace();
		}

	}

}
