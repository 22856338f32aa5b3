/*
 * Shows the radio stations from the user's play history as a list and lets each one be played,
 * downloaded, shared, favored or removed. initData keeps only the stored history entries of one
 * type, chosen by app language, and fetches station details for their media ids through
 * IHTAPIXmlyMutilRadio or an HTTP POST. The fetched rows reach the adapter only through mHandler.
 * mHistoryList and list are read at the same index, mCurrentEdit, which a row tap or the per-row
 * edit menu sets before any action runs. Removal updates the local store at once and drops a row
 * only when the server confirms, and an EventBus event equal to 2 asks to clear every entry.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.IHTAPIHistoryRemove;
import com.telteza.headend.api.data.HTHistoryInfo;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HistoryActivity;
import com.telteza.soundbox.ui.dialog.TipDialog;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.HistoryEditWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UIFactory;
import com.telteza.ximalaya.api.IHTAPIXmlyMutilRadio;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电台历史记录
 */
public class HistoryRadio extends HistoryBaseFragment {

	private ListView mList;
	private SongAdapter mAdapter;
	private HistoryEditWindow menuWindow;
	private ShareWindow shareWindow;

	/**
	 * History entries of the language's type, in stored order; the edit actions read it at the
	 * same index as list.
	 */
	private List<HTHistoryInfo> mHistoryList;
	/**
	 * Reused buffer that IHTAPIXmlyMutilRadio fills before each entry is converted to an
	 * HTSongInfo row.
	 */
	private List<XmlyRadioInfo> mRadioList;
	/**
	 * Rows the adapter shows; initData replaces it with an empty list, and the handler refills it.
	 */
	private List<HTSongInfo> list;

    /**
     * Result of LanguageUtils.isZh: 0 picks history type 4 and the IHTAPIXmlyMutilRadio lookup,
     * and any other value picks type 11 and the POST lookup.
     */
    private int Lan;

	/**
	 * Index into both mHistoryList and list for the row being edited, played or downloaded;
	 * remove-all resets it to 0.
	 */
	private int mCurrentEdit = 0;
	private Activity mActivity;
	private MusicDownUtils mMuicDnld;

    /**
     * Handler codes: the removal results are 0x0101 and 0x0102, and the fetch, download, favor and
     * play codes are 0 to 3.
     */
    protected static final int MESSAGE_HISTORY_REMOVE_SUCCESS = 0x0101;
    protected static final int MESSAGE_HISTORY_REMOVE_FAILED = MESSAGE_HISTORY_REMOVE_SUCCESS + 1;

	protected static final int MESSAGE_REFRES_RADIO = 0x0000;
	protected static final int MESSAGE_UPDATE_FAVOR_INFO = MESSAGE_REFRES_RADIO + 2;
	protected static final int MESSAGE_START_DNLD = MESSAGE_REFRES_RADIO + 1;
    protected static final int MESSAGE_VIEWHOLDER_RESETBMP = MESSAGE_HISTORY_REMOVE_SUCCESS;
	private static final int MESSAGE_START_PLAY = 0x0003;

	private MusicPlayUtils mPlayUtil;
	private AddSongListWindow addSongListWindow;
    private TipDialog dialog;

	/**
	 * Pairs with the register call in onCreateView, so events stop reaching the fragment once its
	 * view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LogUtils.d(HistorySongOrTalkingBook.class ,"eventbus register historyradio ");
		// Registration happens before onViewCreated creates mHistoryList, which is why onEvent
		// also checks for null.
		EventBus.getDefault().register(this);
		listenForFavors(getActivity());
		return inflater.inflate(R.layout.song_list_view, container, false);
	}

	/**
	 * Receives every posted event type, but only an object equal to Integer 2 acts: a toast when
	 * there is nothing to clear, and the confirm dialog otherwise.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Object data) {
		LogUtils.d(HistoryActivity.class,"current page is 2 " + data);
		if (data.equals(2)) {
			if (mHistoryList == null || mHistoryList.size() == 0) {
				ToastSNS.show(getActivity(), "无内容");
			} else {
				clearAll();

			}
		}

	}

	private void clearAll() {
		LogUtils.d(HistoryRadio.class ,"mHistoryList is " + mHistoryList.toString());
		// The dialog is built once and kept, so later calls only show it again; the isShowing
		// check keeps an open dialog from being shown a second time.
		if (dialog == null) {
			dialog = new TipDialog(getActivity(), R.style.TipDialog_style);
			dialog.setTitle("清空");
			dialog.setContent("清空所有电台记录");
			dialog.setConfirm("确认");
			dialog.setCancle("取消");
			dialog.setTipDialogListener(new TipDialog.TipDialogOnclickListener() {
				@Override
				public void TipDialogCancleOnclick() {
					dialog.dismiss();
				}

				@Override
				public void TipDialogConfirmOnclick() {
					// Dismissed before removal starts; each confirmed server removal later arrives
					// as MESSAGE_HISTORY_REMOVE_SUCCESS.
					dialog.dismiss();
					startRemoveAllHistory();
				}
			});

		}

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mActivity = this.getActivity();
		mList = (ListView) view.findViewById(R.id.lv_song_list);
		((RelativeLayout)view.findViewById(R.id.rlayout)).setVisibility(View.GONE);
		// mHistoryList must exist before initData clears it, and the adapter is attached first so
		// that initData's notifyDataSetChanged has a target.
		mHistoryList = new ArrayList<>();
		mRadioList = new ArrayList<>();

		mAdapter = new SongAdapter();
		mList.setAdapter(mAdapter);
		initData();
	}

	/**
	 * Rebuilds the screen from scratch: it filters the history, resets list to empty, then starts
	 * one asynchronous fetch for all matching media ids. For example, stored types 4, 1, 4 with
	 * Lan 0 leave two entries and one request carrying their two ids.
	 */
	@Override
	public void initData() {
		List<HTHistoryInfo> allHistory = IHTUserMng.getInstance()
				.getHistoryList();
		mHistoryList.clear();
		list = new ArrayList<>();
        Lan = LanguageUtils.isZh(this.getActivity().getApplicationContext());
        int type;
        if (Lan == 0) { //中文
            type = 4;
        } else {    //英文
            type = 11;
        }
		for (HTHistoryInfo historyInfo : allHistory) {
            if (historyInfo.type == type) {
                mHistoryList.add(historyInfo);
            }
		}

		// Hides the list when no entry matches; the same check runs again after the click listener
		// is set.
		if (mHistoryList != null && mHistoryList.size() == 0) {
			mList.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.VISIBLE);
		}

		if (mHistoryList.size() > 0) {
			mAdapter.notifyDataSetChanged();

			// One media id per entry, in mHistoryList order.
			String[] ids = new String[mHistoryList.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = String.valueOf(mHistoryList.get(i).mediaId);
			}
			LogUtils.d(HistoryRadio.class ,"History list is :" + mHistoryList.size());
            if (Lan == 0) {
                final IHTAPIXmlyMutilRadio mutilGet = new IHTAPIXmlyMutilRadio(
                        mActivity, ids);
                mutilGet.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {

                    @Override
                    public void onIHTCallEnd(IHTAPIBase searcher) {
                        // Only the converted copies are posted, because mRadioList itself is
                        // cleared and refilled by the next call.
                        if (mHandler != null) {
                            if (mRadioList == null) {
                                mRadioList = new ArrayList<XmlyRadioInfo>();
                            } else {
                                mRadioList.clear();
                            }
                            // A new list replaces the rows on the UI thread, so a repeated
                            // callback does not duplicate them.
                            List<HTSongInfo> stations = new ArrayList<>();
                            // Each XmlyRadioInfo is copied into a fresh HTSongInfo through
                            // toMusicSongInfo.
                            mutilGet.getRadioList(mRadioList);
                            for(XmlyRadioInfo info : mRadioList) {
                                HTSongInfo songinfo = new HTSongInfo();
                                info.toMusicSongInfo(songinfo);
                                stations.add(songinfo);
                            }
                            mHandler.obtainMessage(MESSAGE_REFRES_RADIO, stations).sendToTarget();
                        }
                    }

                    @Override
                    public void onIHTCallBegin() {

                    }
                });
                mutilGet.startSearch();
            } else {
                String requestUrl = ApiUtils.getTuneiRadioById(ids);
			    // The stored session id is sent in a Cookie header with the POST.
			    String mJSESSIONID = IHTPreferencesUser.getInstance().getLastJSessionID();
                LogUtils.d(HistoryRadio.class ,"broadcast url is :" +requestUrl);
                HashMap<String,String> head = new HashMap<>();
                head.put("Cookie", "JSESSIONID=" + mJSESSIONID +";");
                // The response arrives off the main thread. The rows are replaced and the adapter
                // notified only through mHandler.
                OkHttpUtils.doPostRequest(requestUrl, null, head, new okhttp3.Callback() {

                    // A failed request posts nothing, so the rows stay empty after the reset in
                    // initData.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        // Reads the whole body as a string; parsing fills only the local stations
                        // list, which is then posted.
                        String result = response.body().string();
                        LogUtils.d(HistoryRadio.class ,"get result is :" + result);
                        List<HTSongInfo> stations = new ArrayList<>();
                        paraseTuneInRadioList(result, stations);
                        mHandler.obtainMessage(MESSAGE_REFRES_RADIO, stations).sendToTarget();
                    }
                });
            }
		}

		// A tap posts 21845 with the row position, and the handler stores that position in
		// mCurrentEdit and plays list from it.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					// play the tapped item
					msg.what = 21845;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			}
		});
		if (mHistoryList.size() > 0) {
			mAdapter.notifyDataSetChanged();
			mList.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one row per element of the reply's res array, in array order, each typed 11 and
	 * holding one resource with the orgurl. getString throws on any missing key and the catch ends
	 * parsing, so rows added before a bad item stay and later items are dropped.
	 */
	private void paraseTuneInRadioList(String result, List<HTSongInfo> list) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray res = obj.getJSONArray("res");
			for (int i = 0; i < res.length(); i++) {
                HTSongInfo info = new HTSongInfo();
				JSONObject item = res.getJSONObject(i);
				// "std" is a TuneIn id such as "s9001"; the number after the s is kept, as
				// MusicParser.parseSongListByType keeps it from the same reply.
				String std = item.getString("std");
				info.id = std.startsWith("s") ? std.substring(1) : std;
                // The value is not kept, but the call still requires the key, so an item without
                // language stops parsing.
                item.getString("language");
				info.name = item.getString("title");
				info.posters = item.getString("img");
				info.compose = item.getString("description");
				MusicResourceInfo reso = new MusicResourceInfo();
				reso.url = item.getString("orgurl");
				info.addReses(reso);
				info.type = 11;
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-row views plus the position last bound, -1 until getView binds it; the edit button's
	 * click reads the position from here.
	 */
	class ViewHolder {
		ImageView songImag;
		TextView songName;
		ImageButton singleEdit;
		int position = -1;
	}

	/**
	 * Counts and draws list, not mHistoryList, so the rows follow the fetched stations.
	 */
	class SongAdapter extends BaseAdapter {
		private ViewHolder mholder;
		/**
		 * Holds every holder created for a newly inflated row view.
		 */
		private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();

		public SongAdapter() {
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list == null?0:list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled only for a new view; for a recycled view, the holder stored
			// in its tag replaces it.
			mholder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.favor_img_list_item,
						null);
				mholder.songImag = (ImageView) convertView
						.findViewById(R.id.iv_song_img);
				mholder.songName = (TextView) convertView
						.findViewById(R.id.tv_song_menu_name);
				mholder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
				mholder.singleEdit.setOnClickListener(new SingleEditListener());
				mViewHolders.add(mholder);
				convertView.setTag(mholder);
			} else
				mholder = (ViewHolder) convertView.getTag();
			// Tagging the button with the holder lets SingleEditListener read the position of
			// whatever row the view now shows.
			mholder.singleEdit.setTag(mholder);

			// A usable poster URL is loaded with the no-picture icon as placeholder and error
			// image; any other row shows that icon directly.
			if (UIFactory.validString(list.get(position).posters)) {
				Glide.with(mActivity).load(list.get(position).posters)
						.placeholder(R.drawable.icon_no_pic)
						.error(R.drawable.icon_no_pic)
						.into(mholder.songImag);
			} else {
				Glide.with(mActivity).load(R.drawable.icon_no_pic).into(mholder.songImag);
			}
			mholder.position = position;
			String title = list.get(position).name;

			mholder.songName.setText(title);

			return convertView;
		}

	}

	/**
	 * Turns an edit-button tap into mCurrentEdit, taken from the holder's bound position, then
	 * opens the edit menu.
	 */
	private class SingleEditListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder index = (ViewHolder) v.getTag();
			mCurrentEdit = index.position;
			showEditDialog();
		}

	}

	/**
	 * The menu window is created once and reused; its title comes from list and its favor state
	 * from mHistoryList, so both lists must hold index mCurrentEdit.
	 */
	private void showEditDialog() {
		if (menuWindow == null) {
			menuWindow = new HistoryEditWindow(mActivity, itemsOnClick);
		}

		menuWindow.setTitle(list.get(mCurrentEdit).name);
		HTHistoryInfo info = mHistoryList.get(mCurrentEdit);
		menuWindow.setFavorEnable(IHTUserMng.getInstance().isFavorMedia(
				info.type, String.valueOf(info.mediaId)));
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Dismisses the menu first, then acts on the entry at mCurrentEdit; each action answers to two
	 * view ids.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.rl_add_to_list:
			case R.id.btn_add2songlist:
				// Type 1 fetches song details for the add-to-list window, type 4 shows a format
				// error toast, and any other type does nothing.
				HTHistoryInfo info = mHistoryList.get(mCurrentEdit);
				if (info.type == 1) {
					addSongList(info);
				} else if(info.type == 4)
                    ToastSNS.show(mActivity, R.string.format_error);
					break;
			case R.id.rl_delete:
			case R.id.btn_delete:
				startRemoveHistory();
				break;
			case R.id.rl_share:
			case R.id.btn_share:
				share();
				break;
			case R.id.rl_favor:
			case R.id.btn_add_favor:
				// Toggles the favor: removes it when the entry is already a favorite, and adds it
				// otherwise.
				if (IHTUserMng.getInstance().isFavorMedia(
						mHistoryList.get(mCurrentEdit).type,
						String.valueOf(mHistoryList.get(mCurrentEdit).mediaId)))
					startRemoveFavor();
				else
					startAddFavor();
				break;
			// Takes the same 21845 path as a row tap; the handler does not read msg.obj.
			case R.id.btn_play:
				HTSongInfo songInfo = list.get(mCurrentEdit);
				Message msg = mHandler.obtainMessage();
				msg.what = 21845;
				msg.arg1 = mCurrentEdit;
				msg.obj = songInfo;
				mHandler.sendMessage(msg);
				break;
			case R.id.btn_download:
				// The download helper is built once with mHandler and MESSAGE_START_DNLD. When
				// isDeviceValid is false, this code posts MESSAGE_START_DNLD itself with arg1 0,
				// which the handler passes to startDnldMusic.
				if(mMuicDnld == null)
					mMuicDnld = new MusicDownUtils(mActivity,mHandler,MESSAGE_START_DNLD);
				if(mMuicDnld.isDeviceValid()){
					mMuicDnld.showPlayDialog();
				}else{
					Message m = new Message();
					m.arg1 = 0;
					m.what = MESSAGE_START_DNLD;
					mHandler.sendMessage(m);
				}
				
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Shares the history entry's title in both text arguments, plus its image URL, with 1 as the
	 * last argument.
	 */
	private void share(){
		if (shareWindow == null) {
    		shareWindow = new ShareWindow(mActivity);
    	}
    	HTHistoryInfo info = mHistoryList.get(mCurrentEdit);
    	shareWindow.setShareContent(info.title, info.title, info.imgUrl, 1);
    	shareWindow.showAtLocation((View) mActivity
                .findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Both favor actions pass the history entry at mCurrentEdit to the helpers inherited from the
	 * base fragment.
	 */
	protected void startAddFavor() {
		HTHistoryInfo info = mHistoryList.get(mCurrentEdit);
		addFavor(info);
	}

	protected void startRemoveFavor() {
		HTHistoryInfo info = mHistoryList.get(mCurrentEdit);
		removeFavor(info);
	}

	/**
	 * Each entry is removed locally first and then on the server. Each successful request posts
	 * its own MESSAGE_HISTORY_REMOVE_SUCCESS, which removes the first row.
	 */
	protected void startRemoveAllHistory() {
		// Every success message removes index 0, so N successes remove N rows from the front; with
		// 3 entries and 3 successes, the list ends empty and hidden. A server call that fails
		// posts nothing, so its row stays in the list.
		mCurrentEdit = 0;
		for (HTHistoryInfo HTHistoryInfo1 : mHistoryList) {
			int historyId = HTHistoryInfo1.historyId;
			IHTUserMng.getInstance().removeHistory(historyId);
			IHTAPIHistoryRemove remove = new IHTAPIHistoryRemove(mActivity, historyId);
			remove.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {

				@Override
				public void onIHTCallEnd(IHTAPIBase searcher) {
					if (searcher.isSuccess() && mHandler != null)
						mHandler.sendEmptyMessage(MESSAGE_HISTORY_REMOVE_SUCCESS);
				}

				@Override
				public void onIHTCallBegin() {

				}
			});
			remove.startSearch();

		}

	}

	/**
	 * The entry leaves the local store at once and the server afterward; its row is removed only
	 * on success, and it is removed at whatever mCurrentEdit holds when the reply arrives.
	 */
	protected void startRemoveHistory() {
		int historyId = mHistoryList.get(mCurrentEdit).historyId;
		IHTUserMng.getInstance().removeHistory(historyId);
		IHTAPIHistoryRemove remove = new IHTAPIHistoryRemove(mActivity,
				historyId);
		remove.setOnIHTAPIListener(new IHTAPIBase.OnIHTAPIListener() {

			@Override
			public void onIHTCallEnd(IHTAPIBase searcher) {
				if (searcher.isSuccess() && mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_HISTORY_REMOVE_SUCCESS);
			}

			@Override
			public void onIHTCallBegin() {

			}
		});
		remove.startSearch();

	}

	/**
	 * Fetches song details by the entry's media id with a GET, parses the body into an HTSongInfo
	 * and passes it to showAddSongList from the OkHttp callback; a failure shows nothing.
	 */
	protected void addSongList(HTHistoryInfo info) {
		OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(String.valueOf(info.mediaId)),
				new okhttp3.Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {

						String result = response.body().string();
						HTSongInfo songInfo = new HTSongInfo();
						songInfo.parse(result);
						showAddSongList(songInfo);

					}
				});
	}

	/**
	 * The window is created once and reused, with the new song set each time.
	 */
	protected void showAddSongList(HTSongInfo songInfo) {
		if(addSongListWindow==null)
			addSongListWindow = new AddSongListWindow(mActivity);
		addSongListWindow.setMusicSong(songInfo);
		addSongListWindow.showAtLocation((View) mActivity.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The helper is created once with mHandler and MESSAGE_START_PLAY. When isDeviceValid holds, a
	 * dialog is shown and the handler's MESSAGE_START_PLAY case plays list at mCurrentEdit;
	 * otherwise the song at position plays at once.
	 */
	protected void play(List<HTSongInfo> list, int position) {
		if(mPlayUtil == null)
			mPlayUtil = new MusicPlayUtils(mActivity, mHandler,MESSAGE_START_PLAY);
		if (mPlayUtil.isDeviceValid())
			mPlayUtil.showPlayDialog();
		else
			mPlayUtil.playSong(list, position, false);
	}

	/**
	 * Posts a downloaded bitmap to mHandler with its row position in arg1; with no handler, the
	 * bitmap is recycled instead.
	 */
	public class OnMediaPictureDownloadListener implements
			PictureDownload.OnPictureDownloadListener {

		@Override
		public void onPictureDownload(Integer position, Bitmap bmp) {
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

	private void updateFavorInfo() {
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; fetched rows and confirmed removals reach the lists here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The bounds checks skip removal when mCurrentEdit is past the end; the fetched
			// stations can be fewer than the history entries.
			case MESSAGE_HISTORY_REMOVE_SUCCESS:
				if (mCurrentEdit < mHistoryList.size()) {
					mHistoryList.remove(mCurrentEdit);
					if (mCurrentEdit < list.size())
						list.remove(mCurrentEdit);
					mAdapter.notifyDataSetChanged();
					ToastSNS.show(mActivity, R.string.success);
				}
				if (mHistoryList.size() <= 0) {
					mList.setVisibility(View.GONE);
				} else {
					mList.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_UPDATE_FAVOR_INFO:
				updateFavorInfo();
				break;
			case 21845:
				// Falls through into default, which only breaks. The tapped row is the one
				// MESSAGE_START_PLAY plays.
				mCurrentEdit = msg.arg1;
				play(list, msg.arg1);
			default:
				break;
			case MESSAGE_REFRES_RADIO:
				// The stations fetched off the UI thread replace the rows here, where the adapter
				// reads them.
				list.clear();
				list.addAll((List<HTSongInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_START_PLAY:
				mPlayUtil.playSong(list, mCurrentEdit, false);
				break;
			case MESSAGE_START_DNLD:
				// Downloads the row at mCurrentEdit; arg1 comes from the helper's own message, or
				// is 0 when the menu posts it.
				HTSongInfo info = list.get(mCurrentEdit);
				mMuicDnld.startDnldMusic(info, null, msg.arg1);
				break;
			}
		};
	};

}
