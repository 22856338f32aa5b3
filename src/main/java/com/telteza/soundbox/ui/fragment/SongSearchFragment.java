/*
 * Shows the songs returned by a keyword search in a list and lets the user play, download or share
 * a chosen song, or add it to a song list. At view creation, init parses any "json" argument into
 * mSongList and then requests the search API for SearchWord. Each parsed result is appended, and
 * the adapter and empty-state layout are refreshed on the UI thread. A row tap or the play button
 * stores the row index in mCurPosition and drives mHandler through three messages: build a
 * one-song play list, prepare a MusicPlayUtils, then start playback. The more-window actions work
 * on the song stored in info, and download and share first fetch that song's full details by id.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SearchSongBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSongListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongSearchFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Rows shown by the adapter; both parse methods fill it, and only notifyDataSetChanged clears
	 * it.
	 */
	private List<HTSongInfo> mSongList;
	private ListView lv;
	private SongSearchAdapter adapter;
	private RelativeLayout rLayout;
    /**
     * Assigned in onActivityCreated, which the support library calls after onViewCreated, so init
     * and anything it calls must not rely on it; the windows and MusicPlayUtils receive it later,
     * on user clicks.
     */
    private Activity mActivity;
	private FavorSingerDetailWindow moreWindow;
	private ShareWindow shareWindow;
	private boolean isFavor;
	private AddSongListWindow addSongListWindow;
	/**
	 * Song picked through the row's more button; read by showMoreWindow and every more-window
	 * action.
	 */
	private HTSongInfo info;
	/**
	 * Play list handed to MusicPlayUtils; rebuilt to hold a single song on each play request.
	 */
	private List<HTSongInfo> mPlaySong;	
	protected MusicPlayUtils mPlayUtil;
	/**
	 * Page number passed to the first search request; starts at 1.
	 */
	private int page=1;
    /**
     * Index into mSongList of the row chosen by a tap or the more button.
     */
    private int mCurPosition;
    /**
     * Start index within mPlaySong; set to 0 because that list holds exactly one song.
     */
    private int mCurrentPosition;
    private boolean mIsPlayAll;

	/**
	 * The three play steps are chained through mHandler in this order: 0x0200 builds the list,
	 * 0x0201 prepares the player, 0x0202 starts playback.
	 */
	private static final int MESSAGE_PLAY_SINGLE_SONGS = 0x0200;
	private static final int MESSAGE_PREPARE_PLAY_SONG = 0x0201;
	private static final int MESSAGE_START_PLAY = 0x0202;
	private String SearchWord;

	/**
	 * Built with the one-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the fragment. Returning false lets Handler's own handleMessage run too, which
	 * is not overridden here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()	{
		@Override
		public boolean handleMessage(Message msg)	{
			switch(msg.what)	{

				case MESSAGE_PLAY_SINGLE_SONGS: {
					// Reads mSongList at mCurPosition, so mCurPosition must be set before this
					// message is sent; for example, tapping the third row gives mCurPosition 2 and
					// plays mSongList.get(2).
					HTSongInfo songinfo = mSongList.get(mCurPosition);//列表点击直接播放
					LogUtils.i(SongSearchFragment.class,"songinfo is "+songinfo);
					if(mPlaySong == null)	{
						mPlaySong = new ArrayList<HTSongInfo>();
					}	else	{
						mPlaySong.clear();
					}
					mCurrentPosition = 0;
					mPlaySong.add(songinfo);
					mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
				}
				break;
				case MESSAGE_PREPARE_PLAY_SONG:	{
					if(mPlayUtil == null)	{
						// Created once and kept; it receives the handler and MESSAGE_START_PLAY
						// along with the activity.
						mPlayUtil = new MusicPlayUtils(mActivity, mHandler, MESSAGE_START_PLAY);
					}

					// When the device check passes, a play dialog is shown instead of starting
					// right away; otherwise MESSAGE_START_PLAY is posted directly.
					if(mPlayUtil.isDeviceValid())	{
						mPlayUtil.showPlayDialog();
					}	else	{
						Message msgPlay = new Message();
						msgPlay.arg1 = 0;
						msgPlay.what = MESSAGE_START_PLAY;
						mHandler.sendEmptyMessage(MESSAGE_START_PLAY);
					}
				}
				break;

				case MESSAGE_START_PLAY:	{
					// mIsPlayAll is false on both paths that reach here (onItemClick and play), so
					// playback covers the single song in mPlaySong.
					mPlayUtil.playSong(mPlaySong, mCurrentPosition, mIsPlayAll);
				}
				break;
				// favourite was added successfully
				case 34952:
                    ToastSNS.show(mActivity, R.string.add_favor_success);
				break;
			}
			return false;
		}
	});

	/**
	 * Fetches fresh song details for the row at mCurPosition and plays that one song through
	 * MESSAGE_PREPARE_PLAY_SONG, instead of using the list entry as MESSAGE_PLAY_SINGLE_SONGS
	 * does.
	 */
	@Deprecated
	private void requestSongBySongid(){
		OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(mSongList.get(mCurPosition).id), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String result = response.body().string();
				HTSongInfo info = new HTSongInfo();
				info.parse(result);

				if(mPlaySong == null)	{
					mPlaySong = new ArrayList<HTSongInfo>();
				}	else	{
					mPlaySong.clear();
				}
				mCurrentPosition = 0;
				mPlaySong.add(info);
				mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
			}
		});

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.song_search_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView(view);
		init();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);			
        mActivity = getActivity();
	}

	/**
	 * Creates the list and attaches the adapter before any parsing, since notifyDataSetChanged
	 * does nothing while adapter is null and initData's callback refreshes the adapter.
	 */
	private void init() {
		mSongList = new ArrayList<HTSongInfo>();
		adapter = new SongSearchAdapter();
		lv.setAdapter(adapter);
		
		// Rows from this argument are shown first; the search results from initData are appended
		// after them because that path never clears mSongList.
		String json = getArguments().getString("json");
		LogUtils.d(SongSearchFragment.class, "init json is " +json);
		if (json != null) {
			notifyDataSetChanged(json);
		}
		// Uses SearchWord, so setSearchWord has to be called before the view is created.
		initData(page);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * Replaces the list contents with the "list" array of json and toggles the empty-state layout:
	 * visible when no rows were parsed, hidden otherwise.
	 */
	@Deprecated
	public void notifyDataSetChanged(String json) {
		LogUtils.d(SongSearchFragment.class, "notifyDataSetChanged json is " +json);
		if (adapter != null) {
			mSongList.clear();
			parse(json);
			adapter.notifyDataSetChanged();
			if (mSongList.size() != 0) {
				rLayout.setVisibility(View.GONE);
			} else {
				rLayout.setVisibility(View.VISIBLE);
			}	
		} 
	}

	/**
	 * Only the "list" array is read, and a missing array adds nothing. On malformed JSON the
	 * exception is caught, and any entries added before it stay in the list.
	 */
	private void parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("list");
			if(array != null) {
			for (int i = 0; i < array.length(); i++) {
				obj = array.optJSONObject(i);
				HTSongInfo info = new HTSongInfo();
				info.parse(obj);
				mSongList.add(info);
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	private void findView(View view) {
		rLayout = (RelativeLayout) view.findViewById(R.id.relative);
		lv = (ListView) view.findViewById(R.id.lv);
	}

	/**
	 * Besides binding rows, this inner class also holds the more-window and its actions, which
	 * read and write the fragment's fields.
	 */
	private class SongSearchAdapter extends BaseAdapter {
	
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
		public View getView(int position, View convertView, ViewGroup parent) {

            SongSearchFragment.SongSearchAdapter.ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups
			// happen only once per inflated row.
			if (convertView != null) {
				holder = (SongSearchFragment.SongSearchAdapter.ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.song_search_fragment_list_item, parent, false);
				holder = new SongSearchFragment.SongSearchAdapter.ViewHolder();
				convertView.setTag(holder);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
				holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
				holder.ivMore.setOnClickListener(listener);
				// The more button is hidden on every inflated row, so its listener and the
				// more-window it opens are reached only once the button is shown.
				holder.ivMore.setVisibility(View.GONE);
			}	
			// Reset on every bind because a recycled row may now show a different position.
			holder.ivMore.setTag(position);
			holder.tvName.setText(mSongList.get(position).name);
			holder.tvInfo.setText(mSongList.get(position).compose);
			return convertView;
		}
		
		private class ViewHolder {
			TextView tvName;
			TextView tvInfo;
			ImageView ivMore;			
		}

        private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
                mCurPosition = position;
                info = mSongList.get(position);
				showMoreWindow();
			}
		};

	/**
	 * The window is created once with itemsOnClick and reused; each call refreshes the title and
	 * favourite flag for the current info.
	 */
	protected void showMoreWindow() {
		if(moreWindow == null){
			moreWindow = new FavorSingerDetailWindow(mActivity, itemsOnClick);
		}
		moreWindow.setTitle(info.name);
		// Caches the result in isFavor so favor can read the state shown in the window.
		isFavor = IHTUserMng.getInstance().isFavorMedia(1, info.id);
		moreWindow.setFavor(isFavor);
		moreWindow.showAtLocation((View) getActivity().findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	private View.OnClickListener itemsOnClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_play:				
				play();
				break;
			case R.id.btn_cancle_favor:
				favor();
				break;
			case R.id.btn_download:
				download();
				break;
			case R.id.btn_share:
				showShare();
				break;
			case R.id.btn_add2songlist:
				addSongList();
				break;
			}
			// Runs after any button, including ids not listed, so the window closes whatever was
			// pressed.
			moreWindow.dismiss();
		}
	};	
	
	protected void favor() {
		if(isFavor){
		}
	}

	/**
	 * Requests full details for info.id and passes the parsed result, not the list entry, to
	 * DownloadUtils.
	 */
	protected void download() {
		
		OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(info.id), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String result = response.body().string();
				HTSongInfo info = new HTSongInfo();
				info.parse(result);
				DownloadUtils utils = new DownloadUtils();
				utils.download(getActivity(),info);


			}
		});
	}
		
	protected void showShare() {
		if(shareWindow == null) {
			shareWindow = new ShareWindow(mActivity);
		}

		OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(info.id), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String result = response.body().string();
				final HTSongInfo info = new HTSongInfo();
				info.parse(result);
				// The activity is captured once so the same instance is used for the UI-thread
				// post and the anchor lookup. A null result means the fragment is detached, so
				// nothing is shown.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shareWindow.setShareContent(info.posters, info.name, info.posters, 5);
						shareWindow.showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});

			}
		});
	}		

	
	/**
	 * Uses the mCurPosition set by the more button, so it plays the row whose window was open.
	 */
	protected void play() {
		mIsPlayAll = false;	
		mHandler.sendEmptyMessage(MESSAGE_PLAY_SINGLE_SONGS);		
	}

	protected void addSongList() {
		if (addSongListWindow == null) {
		    addSongListWindow = new AddSongListWindow(mActivity);
		}

		addSongListWindow.setMusicSong(info);
		addSongListWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}}

	/**
	 * A plain row tap plays just that song through the same message chain as the play button.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mCurPosition = position;	
		mIsPlayAll = false;	
		mHandler.sendEmptyMessage(MESSAGE_PLAY_SINGLE_SONGS);
	}

	public void setSearchWord(String searchWord){
        this.SearchWord = searchWord;

	}

	/**
	 * The page argument, not the field, is written into the URL under the key "page"; init passes
	 * the field's starting value 1.
	 */
	public void initData(int page) {
		String api = ApiUtils.search(SearchWord, 1);

		api = XLanvitiaCom.checkUrlKeyValue(api,"page",""+page);
		LogUtils.i(SongSearchFragment.class,"api is "+api);
		OkHttpUtils.doGETRequest(api, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final String json = response.body().string();
				// The UI update is skipped when the fragment is no longer attached, since the
				// adapter and views are touched on the UI thread.
				if(getActivity()!=null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Gson gson = new Gson();
						try {
							SearchSongBean bean =gson.fromJson(json,SearchSongBean.class);
							// Gson returns null for an empty body, so bean is checked before
							// getResult; rows are appended to those already listed.
							List<SearchSongBean.ResultBean> mListData = bean == null ? null : bean.getResult();
							if (mListData != null) {
								parse(mListData);
							}
							// Skipped, along with the visibility update, if the body fails to
							// parse, leaving the list and layout unchanged.
							adapter.notifyDataSetChanged();
							if (mSongList.size() != 0) {
								rLayout.setVisibility(View.GONE);
							} else {
								rLayout.setVisibility(View.VISIBLE);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	/**
	 * Converts each result into an HTSongInfo and appends it. The page field grows by one for
	 * every item; for example, ten results starting from page 1 leave it at 11.
	 */
	private void parse(List<SearchSongBean.ResultBean> mListData ) {

		for (int i = 0; i < mListData.size(); i++) {

				HTSongInfo htSongInfo = new HTSongInfo();
				htSongInfo.parse(mListData.get(i));
				mSongList.add(htSongInfo);
                page++;
		}
	}



}
