/*
 * Lists the user's favourite items of one type, read from the "type" argument, and reports the
 * tapped item together with that type to an OnCallBack. onViewCreated fills list through
 * IHTUserMng, wraps it in MyAdapter and starts a PictureDownload. Each row shows its title and
 * either a cached bitmap or a placeholder while its image is queued. Finished downloads go through
 * mHandler, which updates every ViewHolder tagged with that position and refreshes the list. The
 * fragment needs a "type" argument, and setOnCallBackListener must be called before any item is
 * tapped.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class SelectFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView lv;
	private List<HTFavorInfo> list;
	private MyAdapter adapter;

	private String url;
	/**
	 * Favourite type codes; getData and onItemClick take the type from the "type" argument, not
	 * from these fields.
	 */
	public final static int TYPE_FAVOR_SONGS = 1;
	public final static int TYPE_FAVOR_SONGLIST = 2;
	public final static int TYPE_FAVOR_SINGERS = 3;
	public final static int TYPE_FAVOR_RADIO = 4;
	public final static int TYPE_FAVOR_TALKINGBOOK = 5;
	public final static int TYPE_SYSTEM = 10;
	/**
	 * Message code that mHandler matches to apply a downloaded bitmap.
	 */
	private final int MESSAGE_VIEWHOLDER_RESETBMP = 0x0101;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_select, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv = (ListView) view.findViewById(R.id.lv);
		// The list is created before getData so getFavorList can fill it, and the adapter then
		// shares this same list object.
		list = new ArrayList<>();
		getData();
		adapter = new MyAdapter(list);
		lv.setAdapter(adapter);
		// Runs in the same call, right after setAdapter, so mPicDownload exists before the list
		// first lays out rows through getView, which uses it.
		downPic();

		lv.setOnItemClickListener(this);
	}

	public void downPic() {
		mPicDownload = new PictureDownload(3);
		mPicDownload
				.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
		mPicDownload.delayExec(300);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows whenever the fragment resumes.
		adapter.notifyDataSetChanged();
	}

	public void setOnCallBackListener(OnCallBack back) {
		this.back = back;
	}

	private OnCallBack back;

	public interface OnCallBack {
		public void getBack(HTFavorInfo favor, int type);
	}

	private void getData() {
		// Throws if the fragment was created without arguments; the "type" value goes straight to
		// getFavorList.
		int type = getArguments().getInt("type");
		IHTUserMng.getInstance().getFavorList(type, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// back must already be set through setOnCallBackListener, or this call throws; position
		// indexes the shared list directly.
		back.getBack(list.get(position), getArguments().getInt("type"));
	}

	
	
	// ---------------------------------------------------------------------------------
	// INNER CLASS
	// ---------------------------------------------------------------------------------

	/**
	 * 自定义适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private List<HTFavorInfo> mList;
		/**
		 * Keeps every ViewHolder ever created, so setBitmap can reach rows without the ListView's
		 * help.
		 */
		private List<ViewHolder> list;

		public MyAdapter(List<HTFavorInfo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView != null) {
				// A recycled row already carries its holder as a tag, so no inflation or lookup
				// happens.
				holder = (ViewHolder) convertView.getTag();
			} else {
				if (list == null)
					list = new ArrayList<>();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_select_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				list.add(holder);
			}

			holder.getTvTitle().setText(mList.get(position).title);
			// The icon is tagged with its current position, so setBitmap only hits rows still
			// showing it; for example, a holder moved from row 2 to row 14 ignores a late bitmap
			// for row 2.
			holder.getIvIcon().setTag(position);
			// get returns null when no bitmap for this position and URL is ready yet.
			Bitmap bmp = mPicDownload.get(position, mList.get(position).imgUrl);
			if (bmp == null) {
				holder.getIvIcon().setImageResource(R.drawable.icon_no_pic);
				// Queues the download; its result comes back through
				// OnMediaPictureDownloadListener.
				mPicDownload.add(position, mList.get(position).imgUrl);
			} else {
				holder.getIvIcon().setImageBitmap(bmp);
			}

			return convertView;
		}

		public void setBitmap(int position, Bitmap bim) {
			// Scans all holders, since several may share a tag after recycling, and sets the
			// bitmap on each match.
			for (ViewHolder holder : list) {
				int p = (Integer) holder.ivIcon.getTag();
				if (p == position) {
					holder.ivIcon.setImageBitmap(bim);
				}
			}
		}

		private class ViewHolder {
			private CircularImage ivIcon;
			private TextView tvTitle;

			private View root;

			public ViewHolder(View v) {
				this.root = v;
			}

			public CircularImage getIvIcon() {
				// The view is looked up once and then cached in the field, which setBitmap reads
				// directly.
				if (ivIcon == null) {
					ivIcon = (CircularImage) root.findViewById(R.id.cimg);
				}
				return ivIcon;
			}
			public TextView getTvTitle() {
				if (tvTitle == null) {
					tvTitle = (TextView) root.findViewById(R.id.tv_title);
				}
				return tvTitle;
			}
		}
	}

	// Media图片下载
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_VIEWHOLDER_RESETBMP: {
				Bitmap bmp = (Bitmap) msg.obj;
				int position = msg.arg1;
				// A negative position is skipped; otherwise the bitmap is applied and the list
				// redrawn.
				if (position >= 0) {
					adapter.setBitmap(position, bmp);
					adapter.notifyDataSetChanged();
				}

			}
				break;
			}
		}
	};

	private PictureDownload mPicDownload = null;

	public class OnMediaPictureDownloadListener implements
			PictureDownload.OnPictureDownloadListener {

		@Override
		public void onPictureDownload(Integer position, Bitmap bmp) {
			// Downloads may finish off the main thread, so the bitmap is posted to mHandler to
			// touch views on the thread that created it.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
				msg.arg1 = position.intValue();
				msg.obj = bmp;
				mHandler.sendMessage(msg);
			} else {
				bmp.recycle();
			}
		}
	}
}
