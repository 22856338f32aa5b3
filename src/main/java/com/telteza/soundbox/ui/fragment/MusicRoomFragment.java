/*
 * Builds a music home screen with a looping image slideshow on top, five shortcut buttons, and a
 * stack of recommendation sections below, and turns taps into activity launches or play requests.
 * On view creation it shows a waiting overlay and requests an index of section JSON strings over
 * OkHttp, then a slideshow. The slideshow callback moves to the UI thread, where
 * refreshRecomendPager rebuilds llRecommend from both. A second path queues downloads on
 * XDnldThreadPool, whose replies reach mHandler; the same handler runs the five-second slideshow
 * auto-advance and the play steps, MESSAGE_PREPARE_PLAY_SONG then MESSAGE_START_PLAY. The section
 * lists filled during a rebuild are what click listeners index by grid or row position, and slide
 * taps, grid taps and pushOneSong2Dev replace the shared mSongList queue before sending the
 * prepare message.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.IndexBean;
import com.telteza.soundbox.bean.ListMenuBean;
import com.telteza.soundbox.bean.ListSingerBean;
import com.telteza.soundbox.bean.ListSongsBean;
import com.telteza.soundbox.bean.SlideShowBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.GeDanActivity;
import com.telteza.soundbox.ui.activity.HistoryActivity;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.MusicMenuMoreActivity;
import com.telteza.soundbox.ui.activity.MusicWebviewActivity;
import com.telteza.soundbox.ui.activity.MyCollectionActivity;
import com.telteza.soundbox.ui.activity.SingerActivity;
import com.telteza.soundbox.ui.activity.SingerListActivity;
import com.telteza.soundbox.ui.activity.TopListActivity;
import com.telteza.soundbox.utils.StringUtils;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Work runs on fragment callbacks, OkHttp callback threads and mHandler; UI changes from OkHttp
 * callbacks are posted through runOnUiThread or mHandler before they touch views.
 */
@Deprecated
public class MusicRoomFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; network callbacks check it for null before posting
     * UI work, so a detached fragment skips the overlay and toast updates.
     */
    private Activity mActivity;
    private LinearLayout circleIndicator;
    private ViewPager vpMusicPager;
    private TopPagerAdapter mAdapter;
    /**
     * Index of the slideshow page last selected or last requested by auto-advance, counted over
     * mTopPagerList including the two copy pages.
     */
    private int mCurrentPic;
    /**
     * Multiplier in RecommendItemAdapter's holder.position, which combines the section code with
     * the item index.
     */
    private static final int MAX_ITEM = 4;
    /**
     * Upper bound on the song-menu rows built by setListViewData, however long the section's list
     * is.
     */
    private static final int MAX_BUTTOM_ITEM = 5;
    /**
     * Download tag for single-song info; the handler's what == 1 branch compares arg2 with it to
     * tell a song reply from a recommendation reply.
     */
    private static final int SONG_INDEX = 0x10000;
    private RelativeLayout rlWatting;
    private XDnldThreadPool mDnldThread;
    /**
     * Set when goDownOnePage queues a recommendation download and cleared when the handler gets a
     * what == 1 reply; while set, goDownOnePage and MESSAGE_GET_SONG_INFO queue nothing.
     */
    private boolean isDownLoading = false;
    /**
     * Zero, used both as the recommendation download's tag and, in MusicPagerChangerListener, as
     * the index of the leading copy page.
     */
    private static final int TOP_VIEW_PAGER = 0;
    private CacheHolder mCacheHolder;

    /**
     * Holds the last recommendation JSON and the System.currentTimeMillis() of its arrival;
     * onViewCreated serves it instead of downloading while it is younger than 300000 ms, that is
     * five minutes.
     */
    class CacheHolder {
        String txtJson = "";
        long cacheTime = 0;

        public CacheHolder() {
        }

        public void setCacheString(String cache) {
            txtJson = cache;
        }

        public String getCacheString() {
            return txtJson;
        }

        public void setCacheTime(long time) {
            cacheTime = time;
        }

        public long getCacheTime() {
            return cacheTime;
        }
    }

    /**
     * Container that refreshRecomendPager empties and refills; sections appear in the order their
     * setters are called.
     */
    private LinearLayout llRecommend;
    /**
     * Section codes given to RecommendItemAdapter, GridViewItemClickListener and the more buttons.
     * They are not the index in mData: refreshRecomendPager sends section 1 as POSITION_newsong, 3
     * as POSITION_hotsinger, 4 as POSITION_editselected, and section 2 passes its own index 2.
     */
    public static final int POSITION_top = 0;
    public static final int POSITION_hotsinger = 1;
    public static final int POSITION_songmenu_recommend = 2;
    public static final int POSITION_editselected = 3;
    public static final int POSITION_newsong = 4;

    /**
     * Holders of the song-menu rows now in llRecommend; cleared with those views on each rebuild.
     */
    private List<ButtomViewHolder> mButtomHolders;
    private TextView tvButtomTitle;

    protected static final int MESSAGE_VIEWHOLDER_RESETBMP = 0x00000101;
    /**
     * Passed to MusicPlayUtils.playSong; slide taps, grid taps and pushOneSong2Dev set it to false
     * before preparing.
     */
    private boolean mIsPlayAll;
    /**
     * Auto-advance tick: each handling moves the slideshow one page and posts itself again after
     * 5000 ms.
     */
    protected static final int MESSAGE_CHANGE_TOP_PAGER = 0x00000201;
    protected static final int MESSAGE_PLAY_SINGLE_SONGS = 0x00000202;
    protected static final int MESSAGE_GET_SONG_INFO = 0x00000203;
    /**
     * PREPARE_PLAY_SONG chooses between the device dialog and direct play; START_PLAY then plays
     * mSongList from currentSongPosition.
     */
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x00000204;
    protected static final int MESSAGE_START_PLAY = 0x00000205;
    /**
     * Adapters of the grids now on screen; refreshRecomendPager clears it before adding the new
     * ones.
     */
    private List<RecommendItemAdapter> mItemAdapter;
    /**
     * Tag key shared by setTopViewPagerData, which stores each slide's index under it, and
     * OnViewpagerOnclickListener, which reads that index back.
     */
    private int topviewImgId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks checking mActivity stop touching the UI after detach.
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-advance loop so no pending tick calls setCurrentItem after the view is
        // gone.
        mHandler.removeMessages(MESSAGE_CHANGE_TOP_PAGER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_room, container, false);
    }

    /**
     * Parsed recommendation info; refreshUI replaces its contents, refreshUI2 appends, and
     * setThirdPartyPager adds one entry per call. onViewCreated assigns a fresh list.
     */
    private List<MediaRecommendInfo> mRecommendList = new ArrayList<MediaRecommendInfo>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        vpMusicPager = (ViewPager) view.findViewById(R.id.vp_music_room);
        circleIndicator = (LinearLayout) view.findViewById(R.id.ll_circle_indicator);
        rlWatting = (RelativeLayout) view.findViewById(R.id.rl_waitting);
        llRecommend = (LinearLayout) view.findViewById(R.id.ll_recommend);

        //按钮下面的中间控件
        Button btnSinger = (Button) view.findViewById(R.id.btn_singer);
        Button btnAlbum = (Button) view.findViewById(R.id.btn_album);
        Button btnTopList = (Button) view.findViewById(R.id.btn_top_list);
        Button btnTopFavorList = (Button) view.findViewById(R.id.btn_top_favor);
        Button btnTopHistoryList = (Button) view.findViewById(R.id.btn_top_history);

        // One listener serves all five shortcut buttons and tells them apart by view id.
        MenuClickListener menuClick = new MenuClickListener();
        btnSinger.setOnClickListener(menuClick);
        btnAlbum.setOnClickListener(menuClick);
        btnTopList.setOnClickListener(menuClick);
        btnTopFavorList.setOnClickListener(menuClick);
        btnTopHistoryList.setOnClickListener(menuClick);

        mButtomHolders = new ArrayList<ButtomViewHolder>();

        // Labels used as the menu tag when a slide or hot-singer item opens MusicDataListActivity,
        // indexed by that item's position.
        baiduRankWords = getResources().getStringArray(R.array.song_menu_words);

        // This listener makes the wrap-around jumps and moves the indicator dot.
        vpMusicPager.setOnPageChangeListener(new MusicPagerChangerListener());

        mItemAdapter = new ArrayList<RecommendItemAdapter>();
        mRecommendList = new ArrayList<MediaRecommendInfo>();
        mTopPagerList = new ArrayList<View>();
        // mTopPagerList must exist before the adapter is set, since TopPagerAdapter.getCount reads
        // its size.
        mAdapter = new TopPagerAdapter();
        vpMusicPager.setAdapter(mAdapter);
        // Started here because goDownOnePage below queues on it right away; its replies come back
        // through mHandler.
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();

        mCacheHolder = new CacheHolder();
        // Pauses auto-advance while a finger is down or moving and restarts it five seconds after
        // any other action; returning false lets the ViewPager still handle the swipe.
        vpMusicPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // 删除变更；
                    mHandler.removeMessages(MESSAGE_CHANGE_TOP_PAGER);
                    break;
                default:
                    // 松开，或者移出之类，开始新的变更
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_TOP_PAGER, 5000);
                    break;
                }
                return false;
            }
        });
        // Counting starts at page 0, the leading copy page, before any data arrives.
        mCurrentPic = 0;
        long mCurTime = System.currentTimeMillis();
        // The holder was created just above with cacheTime 0, so the age here is the current time
        // in milliseconds, far above 300000, and the download branch runs; the cached branch
        // applies only when cacheTime holds a stamp less than five minutes old.
        if (mCurTime - mCacheHolder.cacheTime > 300000) {
            showWaittingProcess();
            goDownOnePage();
        } else {
            refreshUI(mCacheHolder.txtJson);
        }
    }

    /**
     * 用于控制变更； 这里用的是handler。
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // what == 1 is a download-pool reply; isDownLoading is cleared first so a new download
            // can be queued. Only arg1 36865 is handled; any other arg1 just clears the flag.
            case 1:
                isDownLoading = false;
                switch (msg.arg1) {
                case 36865:
                    // An arg2 other than SONG_INDEX means recommendation JSON: it is cached with
                    // its arrival time and then drawn.
                    if (msg.arg2 != SONG_INDEX) {
                        String txtJson = (String) msg.obj;
                        LogUtils.i(MusicRoomFragment.class, "音乐馆数据返回txtJson is " + txtJson);
                        long time = System.currentTimeMillis();
                        mCacheHolder.setCacheString(txtJson);
                        mCacheHolder.setCacheTime(time);
                        refreshUI(txtJson);
                    } else {
                        String txtJson = (String) msg.obj;
                        LogUtils.i(MusicRoomFragment.class, "2txtJson is " + txtJson);
                        // Song reply: the play queue is reset to hold exactly this one parsed
                        // song.
                        if (mSongList == null) {
                            mSongList = new ArrayList<HTSongInfo>();
                            LogUtils.zk(MusicRoomFragment.class, "msonglist init ");
                        } else {
                            mSongList.clear();
                        }
                        HTSongInfo songInfo = new HTSongInfo();
                        songInfo.parse(txtJson);
                        mSongList.add(songInfo);
                        LogUtils.zk(MusicRoomFragment.class, "mSonglist is " + mSongList.size());
                        this.sendEmptyMessageDelayed(MESSAGE_PLAY_SINGLE_SONGS, 100);
                    }
                    // Both replies end by requesting the index again, which shows the waiting
                    // overlay and, through initSlideData, rebuilds the sections.
                    initData();
                    break;

                default:
                    break;
                }
                break;
            case MESSAGE_CHANGE_TOP_PAGER:
                // Any queued tick is dropped first, so ticks from touch release and self-posted
                // ticks never stack into a faster loop.
                this.removeMessages(MESSAGE_CHANGE_TOP_PAGER);
                // With three slides the pager holds five pages [C, A, B, C, A]. A tick at 3 moves
                // to 4, the copy of A; MusicPagerChangerListener then jumps to 1 and
                // onPageSelected sets mCurrentPic to 1, so the next tick goes to 2.
                if (mCurrentPic > mTopPagerList.size() - 1) {
                    mCurrentPic = 0;
                } else {
                    mCurrentPic++;
                }
                vpMusicPager.setCurrentItem(mCurrentPic);
                this.sendEmptyMessageDelayed(MESSAGE_CHANGE_TOP_PAGER, 5000);
                break;
            case MESSAGE_GET_SONG_INFO:
                // Skipped while a recommendation download is in flight; the reply is recognised by
                // SONG_INDEX in arg2.
                if (!isDownLoading) {
                    mDnldThread.addDownloadTask(mHandler, ApiUtils.getApiSongInfo(mSongId), SONG_INDEX, 1);
                }
                break;
            case MESSAGE_PREPARE_PLAY_SONG:
                // MusicPlayUtils is built on first use with this handler and MESSAGE_START_PLAY,
                // then kept in mPlayUtil for later plays.
                if(mPlayUtil==null){
                	LogUtils.i(MusicRoomFragment.class, "init()()()");
                mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, MESSAGE_START_PLAY);
                }
                // With a valid device the play dialog is shown; otherwise START_PLAY is sent at
                // once with arg1 0.
                if (mPlayUtil.isDeviceValid()) {
                	LogUtils.i(MusicRoomFragment.class, "showPlayDialog()()()");
                    mPlayUtil.showPlayDialog();
                } else {
                    Message go = mHandler.obtainMessage();
                    go.arg1 = 0;
                    LogUtils.i(MusicRoomFragment.class, "arg2 is " + go.arg2);
                    go.what = MESSAGE_START_PLAY;
                    mHandler.sendMessage(go);
                }
                break;
            case MESSAGE_START_PLAY:
                // Only a non-null, empty queue is refused with a toast; otherwise play starts at
                // currentSongPosition, or at 0 while it is still -1.
                if (mSongList != null && mSongList.size() <= 0) {
                    ToastSNS.show(getActivity(), "没有播放内容");
                } else {
                	int currentPosition = 0;
                	if(getCurrentSongPosition()!=-1){
                		currentPosition = getCurrentSongPosition();
                	}
                    mPlayUtil.playSong(mSongList, currentPosition, mIsPlayAll);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Start index for the next START_PLAY, set by slide and grid taps; -1 means start from 0.
     */
    private int currentSongPosition = -1;

	public int getCurrentSongPosition() {
		return currentSongPosition;
	}

	/**
	 * Section JSON strings from the index response, one per section; assigned on the OkHttp
	 * callback thread and read by refreshRecomendPager.
	 */
	List<String> mData = new ArrayList<String>();
    /**
     * Song id used by MESSAGE_GET_SONG_INFO to build the song-info request.
     */
    private String mSongId;
    /**
     * Play queue handed to MusicPlayUtils.playSong; null until the first play path creates it,
     * then cleared and refilled in place.
     */
    private List<HTSongInfo> mSongList;

    /**
     * 解析推荐数据并刷新界面
     */
    private void refreshUI2(String txtJson) {
        // Parses with parseRecommendMediaList2 on the UI thread and, unlike refreshUI, appends to
        // mRecommendList without clearing it; nothing runs when the fragment is detached.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    List<MediaRecommendInfo> list = new ArrayList<MediaRecommendInfo>();
                    MusicParser.parseRecommendMediaList2(txtJson, list);

                    LogUtils.i(MusicRoomFragment.class, "txtJson is " + txtJson);
                    mRecommendList.addAll(list);
                    for (int i = 0; i < mRecommendList.size(); i++) {
                        String title = mRecommendList.get(i).title;
                        LogUtils.i(MusicRoomFragment.class, "第" + i + "个title is " + title);
                    }
                    refreshRecomendPager();
                    HideWaittingProcess();
                }
            });
        }
    }

    @Deprecated
    private void refreshUI(String txtJson) {
        // Cleared first so a second reply replaces the list rather than extending it.
        mRecommendList.clear();
        // 转换json格式
        // 刷新mRecommendList
        List<MediaRecommendInfo> list = new ArrayList<MediaRecommendInfo>();
        MusicParser.parseRecommendMediaList(txtJson, list);
        mRecommendList.addAll(list);
        // 添加界面显示
        refreshRecomendPager();
        HideWaittingProcess();
        // Auto-advance starts once the pages are built; a tick already queued is removed when this
        // one is handled, so only one loop runs.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_TOP_PAGER, 5000);
        }
    }

    private void showWaittingProcess() {
        rlWatting.setVisibility(View.VISIBLE);
    }

    private void HideWaittingProcess() {
        rlWatting.setVisibility(View.GONE);
    }

    /**
     * Starts both loads: initData fetches the index and slideshow over OkHttp, and the pool
     * download fetches the recommendation JSON for the language LanguageUtils.isZh reports. The
     * pool step is skipped when a download is already running or the pool is null.
     */
    private void goDownOnePage() {
    	initData();
        if (!isDownLoading && mDnldThread != null) {
            isDownLoading = true;
            mDnldThread.addDownloadTask(mHandler, ApiUtils.getRecommendApi(LanguageUtils.isZh(getContext())), TOP_VIEW_PAGER,
                    1);
        }
    }

    private void initData() {
    	// Chains two requests: the index response fills mData, and only then does initSlideData
    	// request the slideshow, so the page is drawn after both have been tried. onResponse runs
    	// on an OkHttp thread, so UI work goes through runOnUiThread.
    	showWaittingProcess();
    	LogUtils.i(MusicRoomFragment.class, "initDataBox is index url is "
				+ HTApi.HT_MUSIC_INDEX.musicUrl());

		OkHttpUtils.doGETRequest(HTApi.HT_MUSIC_INDEX.musicUrl(), new Callback() {

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String txtJson = response.body().string();

				LogUtils.i(MusicRoomFragment.class, "txtJson is " + txtJson);
				try {
					IndexBean indexBean= new IndexBean();
					indexBean.parse(txtJson);
					// Each section stays a JSON string here; the section setters parse it with
					// Gson during refreshRecomendPager.
					mData=indexBean.getData().getSections();
					indexBean.getResource();

					// Called only after mData is set, so the slideshow callback draws with the new
					// sections.
					initSlideData();

				} catch (final Exception e) {
					// A parse error hides the overlay and shows the exception message;
					// initSlideData is not reached, so the sections are not redrawn.
					e.printStackTrace();
					// Copied to a local so the null check and the later toast use the same
					// activity even if onDetach clears the field in between.
					final Activity activity = mActivity;
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								HideWaittingProcess();
								ToastSNS.show(activity, e.getMessage());
							}
						});
					}
				}

			}

			@Override
			public void onFailure(Call call, final IOException e) {
				// A failed index request only hides the overlay and toasts; no slideshow request
				// follows.
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							HideWaittingProcess();
							ToastSNS.show(getActivity(), e.getMessage());
						}
					});
				}

			}
		});
    }

	void initSlideData() {
		// Parses the slideshow with Gson into slideShowBean and then redraws on the UI thread. On
		// failure it still redraws with whatever slideShowBean and mData already hold, so the
		// sections appear even without a new slideshow.
		LogUtils.d(MusicRoomFragment.class, "slide url is "
				+ HTApi.HT_MUSIC_GETSLIDESHOW.musicUrl());
		OkHttpUtils.doGETRequest(HTApi.HT_MUSIC_GETSLIDESHOW.musicUrl(),new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String json=response.body().string();

				LogUtils.i(MusicRoomFragment.class, "json "+json);

				Gson gson=new Gson();
				slideShowBean=gson.fromJson(json,SlideShowBean.class);

				// getActivity() is null once the fragment is detached; the redraw is skipped then.
				if (getActivity()!=null){

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HideWaittingProcess();

							refreshRecomendPager();
						}
					});
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				if (getActivity()!=null){

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HideWaittingProcess();

							refreshRecomendPager();
						}
					});
				}

			}
		});

	}
	/**
	 * Last parsed slideshow; read by setTopViewPagerData and by OnViewpagerOnclickListener, which
	 * maps a tapped page back into its list.
	 */
	SlideShowBean slideShowBean;
    /**
     * 顶部viewpager+3组listview/gridview推荐页面
     */
    protected void refreshRecomendPager() {
        //移除所有子View
        llRecommend.removeAllViews();
        // Holders and adapters belong to the views just removed, so they are dropped with them.
        mButtomHolders.clear();
        mItemAdapter.clear();
        // the sections' lists are filled anew with the page (a redraw doubled the play lists)
        mHotSingerList.clear();
        mNewSongList.clear();
        mEditSeletedList.clear();
        mSongMenuList.clear();

        // With mData null nothing is added after clearing, so llRecommend stays empty.
        if (mData!=null){
            for (int i=0;i<mData.size();i++){

                // Section 0's JSON is not read; the slideshow comes from slideShowBean, and a null
                // slideShowBean leaves the old slideshow pages in place. Sections past index 4 are
                // ignored.
                if(i==0){
					setTopViewPagerData(slideShowBean);
                }else if (i==1){
                    setGridViewViewData(mData.get(i),POSITION_newsong );
                }else if (i==2){
                    setListViewData(mData.get(i),i);
                }else if (i==3){
					setGridViewViewData(mData.get(i), POSITION_hotsinger);
                }else if (i==4){
					setGridViewViewData(mData.get(i), POSITION_editselected);
                }
            }
            LogUtils.d(MusicRoomFragment.class, "Log"+mData.size());
            // The third-party grid follows the page's five sections. It uses adapter position 5,
            // which makes RecommendItemAdapter load its images as resource ids.
            if (mData.size() == 5) {
				setThirdPartyPager(5);
            }

        }

    }

    /**
     * @param slideShowBean
     */
    private void setTopViewPagerData(SlideShowBean slideShowBean) {
        // Pages are built from a wrapped list: slides A, B, C become [C, A, B, C, A], with pages 0
        // and 4 as the loop copies. A null or empty list leaves the wrapped list empty, which
        // clears the pages and dots.
        if (slideShowBean!=null){
            List<SlideShowBean.ListsBean>templist=slideShowBean.getLists();
            List<SlideShowBean.ListsBean>list=new ArrayList<SlideShowBean.ListsBean>();

            // 首尾各加一张副本，用于循环滑动
            if (templist!=null&&templist.isEmpty()==false){
                int lastPos=templist.size()-1;
                SlideShowBean.ListsBean firstBeen=templist.get(0);
                SlideShowBean.ListsBean endBeen=templist.get(lastPos);

                list.clear();
                list.add(endBeen);
                list.addAll(templist);
                list.add(firstBeen);
            }


            LogUtils.d(MusicRoomFragment.class, "setTopViewPagerData list size is " + list.size());
            circleIndicator.removeAllViews();
            mTopPagerList.clear();

            for (int i = 0; i < list.size(); i++) {
                ImageView img = new ImageView(getActivity());
                img.setImageResource(R.drawable.icon_no_pic_long_slide);
                img.setAdjustViewBounds(true);
                img.setFocusable(true);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // A new ImageView has no id set, so getId() returns View.NO_ID for every slide and
                // topviewImgId becomes one key shared by all pages; the value stored under it is
                // the index in the wrapped list.
                setTopviewImgId(img.getId());
                img.setTag(img.getId(), i);
                img.setOnClickListener(new OnViewpagerOnclickListener());
                String url = null;
                url = list.get(i).getSongImage();
                LogUtils.d(MusicRoomFragment.class, "=====> is id " + img.getId() + "url is " + url);
                // URL 不能有中文
                if (url != null && url.contains("http")) {
                    try {
                        int index = isChineseCharacter(url);
                        if (index != -1) {
                            String head = url.substring(0, index);
                            String tail = url.substring(index, url.length());
                            url = head + StringUtils.encodeNonAscii(tail);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Glide.with(getActivity()).load(url).crossFade().error(R.drawable.icon_no_pic_long_slide)
                            .placeholder(R.drawable.icon_no_pic_long_slide).into(img);
                }
                // Every wrapped entry gets a page, copies included.
                mTopPagerList.add(img);
                // 首尾副本不加指示点
                if(i>0&&i<list.size()-1){
                // Dots are made only for i from 1 to size - 2, so there is one dot per real slide
                // and dot k belongs to page k + 1.
                View circle = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 10, 10, 10);
                if (i > 0) {
                    params.leftMargin = 10;
                }
                circle.setLayoutParams(params);
                circle.setBackgroundResource(R.drawable.circle_dots_selector);
                circleIndicator.addView(circle);
                }
            }
            // Only the first dot starts enabled; onPageSelected moves it afterwards.
            for (int i = 0; i < circleIndicator.getChildCount(); i++) {
                circleIndicator.getChildAt(i).setEnabled(i == 0);
            }
            // The pager re-reads mTopPagerList through TopPagerAdapter.getCount.
            mAdapter.notifyDataSetChanged();

        }

    }

    public int getTopviewImgId() {
        return topviewImgId;
    }

    public void setTopviewImgId(int topviewImgId) {
        this.topviewImgId = topviewImgId;
    }

    /**
     * @param txtJson
     *            打开时，顶部的viewpager 获取数据后；需要展示推荐页面；
     */
    @Deprecated
    private void setTopViewPagerData(String txtJson) {
        // Draws slides straight from a ListSongsBean JSON: no copy pages, one dot per item with
        // dot 0 lit, and the tail after the first CJK character encoded by URLEncoder as UTF-8,
        // which also turns / into %2F. The parsed list is kept in mTopList.
        Gson gson = new Gson();
        LogUtils.i(MusicRoomFragment.class, "textjson is " + txtJson);
        ListSongsBean listSongsBean = gson.fromJson(txtJson, ListSongsBean.class);
        List<ListSongsBean.ListBean> list = listSongsBean.getList();
        mTopList = list;
        String title = listSongsBean.getTitle();
        mTopPagerList.clear();
        circleIndicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView img = new ImageView(getActivity());
            img.setFocusable(true);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            setTopviewImgId(img.getId());
            img.setTag(img.getId(), i);
            LogUtils.e(MusicRoomFragment.class, "=====> is id " + img.getId());
            img.setOnClickListener(new OnViewpagerOnclickListener());
            String url = null;
            url = list.get(i).getSongImage();
            // URL 不能有中文
            if (url != null && url.contains("http")) {
                try {
                    int index = isChineseCharacter(url);
                    if (index != -1) {
                        String head = url.substring(0, index);
                        String tail = url.substring(index, url.length());
                        url = head + URLEncoder.encode(tail, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Glide.with(getActivity()).load(url).crossFade().error(R.drawable.icon_no_pic_long)
                        .placeholder(R.drawable.icon_no_pic_long).into(img);
            }
            mTopPagerList.add(img);
            // 添加指示点
            View circle = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            if (i > 0) {
                params.leftMargin = 10;
            }
            circle.setLayoutParams(params);
            circle.setBackgroundResource(R.drawable.circle_dots_selector);
            circleIndicator.addView(circle);
        }
        for (int i = 0; i < circleIndicator.getChildCount(); i++) {
            circleIndicator.getChildAt(i).setEnabled(i == 0);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Three parallel arrays read with the same index: drawable id, display title, and the id sent
     * as recource_id to MusicWebviewActivity. All three must keep the same length, seven here.
     */
    private final int[] thridParty = { R.mipmap.baidu, R.mipmap.xiami, R.mipmap.qqmusic,
            R.mipmap.netease, R.mipmap.kuwo, R.mipmap.kugou, R.mipmap.migu };
    private final String[] thirdPartyTitle = { "百度音乐", "虾米音乐", "QQ音乐", "网易音乐", "酷我音乐", "酷狗音乐", "咪咕音乐" };
    private final int[] thirdReourceid = { 4098, 4099, 4097, 4101, 4103, 4102, 4104 };

    /**
     * @param position
     *            获取 3rd推荐
     */
    @Deprecated
    private void setThirdPartyPager(int position) {
        // Builds one row holding every site, 7 × (120 dp + 1 dp) wide in pixels, with NO_STRETCH
        // so columns stay 120 dp. Each drawable id is kept in songImage as a decimal string, which
        // RecommendItemAdapter parses back to an Integer.
        View view = View.inflate(getContext(), R.layout.recommend_top_item, null);
        llRecommend.addView(view);// 添加到llrecommen下；
        GridView gvRecommend = (GridView) view.findViewById(R.id.gv_recommend);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_recommend_title);
        tvTitle.setText("第三方推荐音乐");
        int width = 120;
        int itemWidth = DensityUtil.dip2px(getActivity(), width);// 每一项宽度
        int itemPaddingH = DensityUtil.dip2px(getActivity(), 1);
        LogUtils.i(MusicRoomFragment.class, "size is " + thridParty.length);
        int gridviewWidth = thridParty.length * (itemWidth + itemPaddingH);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gvRecommend.setLayoutParams(params);
        gvRecommend.setNumColumns(thridParty.length);
        gvRecommend.setColumnWidth(itemWidth);// 列宽
        gvRecommend.setHorizontalSpacing(itemPaddingH); // 水平间隔
        gvRecommend.setStretchMode(GridView.NO_STRETCH); // 不拉伸

        MediaRecommendInfo info = new MediaRecommendInfo();
        // Replaced on each call, so GridViewItemClickListener always indexes the sites of the grid
        // built last.
        mThirdPartyList = new ArrayList<ListSongsBean.ListBean>();
        for (int i = 0; i < thridParty.length; i++) {// 第三方推荐的
            MediaRecommendInfo.MediaRecommendItem item = info.new MediaRecommendItem();
            item.type = String.valueOf(101);
            item.img = "" + thridParty[i];
            item.stitle = thirdPartyTitle[i];
            item.sid = String.valueOf(thirdReourceid[i]);
            info.addRecommendItem(item);
            ListSongsBean.ListBean site = new ListSongsBean.ListBean();
            site.setSongImage(item.img);
            site.setSongName(item.stitle);
            site.setSongId(item.sid);
            mThirdPartyList.add(site);
        }
        // Each call adds one entry to mRecommendList next to the recommendation entries.
        mRecommendList.add(info);
        RecommendItemAdapter adapter = new RecommendItemAdapter(position, mThirdPartyList, null);
        mItemAdapter.add(adapter);
        gvRecommend.setAdapter(adapter);
    }

    private void setGridViewViewData(String txtJsonSection, int position) {
        // Parses one section, keeps at most six items, appends them to the list that clicks index
        // into, and lays them out as a two-row grid inside a horizontal scroll view.
        Gson gson = new Gson();
        List<ListSingerBean.ListBean> mHotSingerList1;
        List<ListSongsBean.ListBean> mHotSingerList2;
        String title;
        String morelink = null;
         int size;
        RecommendItemAdapter adapter;
        // Code 1, POSITION_hotsinger, is read as singers; every other code is read as songs.
        if (position==1){
            LogUtils.i(MusicRoomFragment.class, "singer data is " + txtJsonSection);
            ListSingerBean listSingerBean = gson.fromJson(txtJsonSection, ListSingerBean.class);
            mHotSingerList1=listSingerBean.getList();
            if (mHotSingerList1 == null) {
                LogUtils.e(MusicRoomFragment.class, "热门歌手没有资源了");
                return;
            }

            List<ListSingerBean.ListBean> mList =new ArrayList<ListSingerBean.ListBean>();
            // More than five items are cut to the first six: 10 gives 6, 6 gives 6, 4 gives 4.
            if (mHotSingerList1.size()>5){
                List<ListSingerBean.ListBean> tempList=mHotSingerList1.subList(0,6);
                mList.addAll(tempList);

            }else{
                mList.addAll(mHotSingerList1);

            }
            LogUtils.d(MusicRoomFragment.class, "size is " + mList.size());
            // Appended rather than assigned; the clearing in refreshRecomendPager keeps grid index
            // i equal to list index i.
            mHotSingerList.addAll(mList);
            title = listSingerBean.getTitle();
            size=mList.size();
            adapter = new RecommendItemAdapter(position, null, mList);

        }else{
            LogUtils.i(MusicRoomFragment.class, " data is " + txtJsonSection);
            ListSongsBean listSongsBean = gson.fromJson(txtJsonSection, ListSongsBean.class);
            mHotSingerList2=listSongsBean.getList();
            if (mHotSingerList2 == null) {
                LogUtils.e(MusicRoomFragment.class, "没有资源了");
                return;
            }

            List<ListSongsBean.ListBean> mList =new ArrayList<ListSongsBean.ListBean>();
            if (mHotSingerList2.size()>5){
                List<ListSongsBean.ListBean> tempList=mHotSingerList2.subList(0,6);
                mList.addAll(tempList);

            }else{
                mList.addAll(mHotSingerList2);

            }
            LogUtils.d(MusicRoomFragment.class, "size is " + mList.size());
            // POSITION_newsong and POSITION_editselected each get their own list; any other song
            // code keeps its items only in the adapter.
            if (position == POSITION_newsong) {
                mNewSongList.addAll(mList);
            } else if (position == POSITION_editselected) {
                mEditSeletedList.addAll(mList);
            }
            title = listSongsBean.getTitle();
            // Only song sections carry a more-link; for singers morelink stays null.
            morelink = listSongsBean.getMorelink();
            size=mList.size();
            adapter = new RecommendItemAdapter(position, mList, null);

        }
        View view = View.inflate(getContext(), R.layout.recommend_top_item, null);
        llRecommend.addView(view);// 添加到llrecommen下；
        HorizontalScrollView view1= (HorizontalScrollView) view.findViewById(R.id.hs_group);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_recommend_title);
        LinearLayout btnMore = (LinearLayout) view.findViewById(R.id.ll_recommend_more);
        // The more button carries the section code and the link under two view-id keys, both read
        // by BtnGridViewMoreClickListener.
        btnMore.setTag(R.id.ll_recommend_more, position);
        btnMore.setTag(R.id.tv_recommend_title, morelink);
        btnMore.setOnClickListener(new BtnGridViewMoreClickListener());// 更多按钮
        tvTitle.setText(title);

        GridView gvRecommend = (GridView) view.findViewById(R.id.gv_recommend);
        // 宽度控制、高度控制：每项宽度为屏幕宽度的三分之一
        int currentPhoneMetrics = DensityUtil.px2dp(getActivity(), getCurrentPhoneMetrics());
        // Item width is a third of the screen width in dp, converted back to pixels: a 360 dp wide
        // screen gives 120 dp items.
        int width = currentPhoneMetrics / 3;
		LogUtils.d(MusicRoomFragment.class, "width is " + width);
        int itemWidth = DensityUtil.dip2px(getActivity(), width);// 每一项宽度
        int itemPaddingH = DensityUtil.dip2px(getActivity(), 1);
        // 两行排列
        int columnCount;
        // Columns are half the item count rounded up, so items fill two rows: 6 items give 3
        // columns, 5 give 3 with one empty cell, 0 give 0 and a zero-width grid.
        if (size % 2 == 0){
            columnCount=size/2;
        }else{
            columnCount=size/2+1;

        }
        int gridviewWidth = columnCount * (itemWidth + itemPaddingH);
        // Height is three item widths whatever the item count.
        int gridviewHigth = (itemWidth) * 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, gridviewHigth);
        gvRecommend.setLayoutParams(params);
        gvRecommend.setNumColumns(columnCount);
        gvRecommend.setColumnWidth(itemWidth);// 列宽
        gvRecommend.setHorizontalSpacing(itemPaddingH); // 水平间隔
        // Vertical spacing is in pixels: 40 between singer rows, 30 for song sections.
        if (position == POSITION_hotsinger) {
            gvRecommend.setVerticalSpacing(40);
        } else {
            gvRecommend.setVerticalSpacing(30);
        }
        gvRecommend.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 设置拉伸模式
        gvRecommend.setGravity(Gravity.CENTER_VERTICAL);
        mItemAdapter.add(adapter);
        gvRecommend.setAdapter(adapter);// 设置adapter;
    }

    @Deprecated
    private void setItemViewStyleFromPos(int position, int size, GridView gvRecommend, int itemWidth, int itemPaddingH) {
        if (position == POSITION_editselected) {
            int length = 2;
            if (size % 2 == 0) {
                length = size / 2;
            } else {
                length = size / 2 + 1;
            }
            int gridviewWidth = length * (itemWidth + itemPaddingH);
            int gridviewHigth = (itemWidth) * 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, gridviewHigth);
            gvRecommend.setLayoutParams(params);
            gvRecommend.setNumColumns(length);
        } else if (position == POSITION_newsong) {
            int width = 3;
            int gridviewWidth = width * (itemWidth + itemPaddingH);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gvRecommend.setLayoutParams(params);
            gvRecommend.setNumColumns(3);
        } else {
            int gridviewWidth = size * (itemWidth + itemPaddingH);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gvRecommend.setLayoutParams(params);
            gvRecommend.setNumColumns(size);
        }

    }

    private int getCurrentPhoneMetrics() {
        // Full display width in pixels; getActivity() is dereferenced, so the fragment must be
        // attached.
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Filled in onViewCreated and null before it.
     */
    String[] baiduRankWords = null;

    private void setListViewData(String txtjsonSection, final int position) {
        // Builds the song-menu section as plain rows in llRecommend: one title row with a more
        // button, then at most MAX_BUTTOM_ITEM item rows. A null list adds nothing, not even the
        // title.
        Gson gson = new Gson();
        ListMenuBean listMenuBean = gson.fromJson(txtjsonSection, ListMenuBean.class);
        List<ListMenuBean.ListBean> mList = listMenuBean.getList();
        if (mList == null) {
            LogUtils.e(MusicRoomFragment.class, "歌单推荐没有资源了");
        } else {
            // The whole list is kept though only five rows show; row i maps to mSongMenuList index
            // i because the list was cleared before the rebuild.
            mSongMenuList.addAll(mList);
            View viewTitle = View.inflate(getContext(), R.layout.buttom_recommend_title, null);
            LinearLayout btnMore = (LinearLayout) viewTitle.findViewById(R.id.ll_more);
            btnMore.setTag(R.id.ll_more, position);
            btnMore.setOnClickListener(new BtnListviewMoreOnClickListener());
            tvButtomTitle = (TextView) viewTitle.findViewById(R.id.tv_title);
            tvButtomTitle.setText(listMenuBean.getTitle());
            llRecommend.addView(viewTitle);
            LogUtils.i(MusicRoomFragment.class, "title is bootom " + listMenuBean.getTitle());
            for (int i = 0; i < MAX_BUTTOM_ITEM && i < mList.size(); i++) {

                View view = View.inflate(getContext(), R.layout.buttom_recommend_item, null);
                // The row index is stored under two keys; OnListViewItemClickListener reads the
                // iv_recommend_image one.
                view.setTag(R.id.iv_recommend_image, i);
                view.setTag(R.id.ibtn_more, i);
                view.setOnClickListener(new OnListViewItemClickListener());
                llRecommend.addView(view);

                // 初始化ViewHolder
                ButtomViewHolder holder = new ButtomViewHolder();
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.tvIntro = (TextView) view.findViewById(R.id.tv_intro);
                holder.image = (ImageView) view.findViewById(R.id.iv_recommend_image);
                holder.tvSingerName = (TextView) view.findViewById(R.id.tv_singer_name);
                holder.ibMore = (ImageButton) view.findViewById(R.id.ibtn_more);
                // The more button and singer name are hidden on these rows, leaving the title to
                // show the sheet name.
                holder.ibMore.setVisibility(View.GONE);
                holder.ibMore.setTag(R.id.ibtn_more, i);
                holder.ibMore.setOnClickListener(new NewSongRecommendItemMoreClickListener());
                String str = mList.get(i).getSheetName();
                holder.tvTitle.setText(str);
                str = mList.get(i).getSheetImage();

                holder.tvSingerName.setVisibility(View.GONE);
                holder.tvSingerName.setText(mList.get(i).getSheetName());

                // Same CJK re-encoding as the slides; a null image URL makes isChineseCharacter
                // return -1, so the string is passed on unchanged.
                try {
                    int index = isChineseCharacter(str);
                    if (index != -1) {
                        String head = str.substring(0, index);
                        String tail = str.substring(index, str.length());
                        str = head + StringUtils.encodeNonAscii(tail);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Glide.with(getActivity()).load(str).crossFade().error(R.drawable.icon_no_pic_long)
                        .placeholder(R.drawable.icon_no_pic_long).into(holder.image);

                mButtomHolders.add(holder);
            }
        }
    }

    /**
     * Logs the row index only.
     */
    private class NewSongRecommendItemMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = (int) v.getTag(R.id.ibtn_more);
            LogUtils.i(MusicRoomFragment.class, "more onclick id " + id);
        }
    }

    /**
     * @param chineseStr
     * @return 第一个中文字符的位置，没有则返回-1
     * @Description: 判断字符串中是否含有中文字符
     */
    private int isChineseCharacter(String chineseStr) {
        // Scans UTF-16 chars one at a time and returns the first index in 0x4E00 to 0x9FBB, part
        // of the CJK Unified Ideographs block: "ab中c" gives 2, while "abc" and null give -1.
        if (chineseStr != null) {
            char[] charArray = chineseStr.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if ((charArray[i] >= 0x4e00) && (charArray[i] <= 0x9fbb)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Opens GeDanActivity for every more tap; the position tag set in setListViewData is not read.
     */
    class BtnListviewMoreOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(getContext(), GeDanActivity.class);
            getContext().startActivity(intent);

        }
    }

    class BtnGridViewMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Section code stored by setGridViewViewData; codes other than the three below do
            // nothing.
            int position = (Integer) v.getTag(R.id.ll_recommend_more);
            if (position == POSITION_newsong) {
                Intent intent = new Intent(getContext(), MusicMenuMoreActivity.class);
                intent.putExtra("recommend_more", position);
                // The more-link travels under the tv_recommend_title key and is null when the
                // section JSON has none.
                intent.putExtra("item_morelink", (String) v.getTag(R.id.tv_recommend_title));
                intent.putExtra("title", "新歌首发");
                startActivity(intent);
                LogUtils.i(MusicRoomFragment.class, "more onclick position POSITION_newsong " + position);
            } else if (position == POSITION_hotsinger) {
                // 跳转页面
                Intent intent = new Intent(mActivity, SingerListActivity.class);
                intent.putExtra("singer_title", "热门歌手");
                startActivity(intent);
                LogUtils.i(MusicRoomFragment.class, "more onclick position POSITION_hotsinger " + position);

            } else if (position == POSITION_editselected) {
                Intent intent = new Intent(getContext(), MusicMenuMoreActivity.class);
                intent.putExtra("recommend_more", position);
                intent.putExtra("item_morelink", (String) v.getTag(R.id.tv_recommend_title));
                intent.putExtra("title", "编辑精选");
                startActivity(intent);
                LogUtils.i(MusicRoomFragment.class, "more onclick position POSITION_editselected " + position);
            }

        }
    }

    /**
     * Items of the grids and rows on screen, filled during refreshRecomendPager and indexed by
     * click listeners with the item's grid or row position; clearing before each rebuild keeps
     * those indexes aligned.
     */
    List<ListSingerBean.ListBean> mHotSingerList = new ArrayList<>();
    List<ListSongsBean.ListBean> mEditSeletedList = new ArrayList<ListSongsBean.ListBean>();
    List<ListSongsBean.ListBean> mNewSongList = new ArrayList<ListSongsBean.ListBean>();
    List<ListMenuBean.ListBean> mSongMenuList = new ArrayList<ListMenuBean.ListBean>();
    /**
     * Set only by the string form of setTopViewPagerData.
     */
    List<ListSongsBean.ListBean> mTopList;
    /**
     * Sites of the third-party grid, rebuilt by each setThirdPartyPager call.
     */
    List<ListSongsBean.ListBean> mThirdPartyList;

    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the five shortcut buttons wired in onViewCreated use this listener, so each
            // click matches one case before startActivity.
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.btn_singer:
                intent.setClass(getContext(), SingerActivity.class);
                break;
            case R.id.btn_album:
                intent.setClass(getContext(), GeDanActivity.class);
                break;
            case R.id.btn_top_list:
                intent.setClass(getContext(), TopListActivity.class);
                break;
            case R.id.btn_top_favor:
                LogUtils.d(MusicRoomFragment.class, "用户收藏");
                intent.setClass(getContext(), MyCollectionActivity.class);
                break;
            case R.id.btn_top_history:
                LogUtils.d(MusicRoomFragment.class, "历史界面");
                intent.setClass(getContext(), HistoryActivity.class);

                break;
            default:
                break;
            }
            getContext().startActivity(intent);
        }
    }

    /**
     * 单击顶部轮播图
     */
    class OnViewpagerOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the index in the wrapped list; minus one gives the index in getLists().
            // With [C, A, B, C, A], tapping page 2, B, gives 1.
            int position = (int) v.getTag(getTopviewImgId()) - 1;

            List<SlideShowBean.ListsBean>list= slideShowBean.getLists();
			SlideShowBean.ListsBean listBean=list.get(position);
            //如果类型为1，则播放歌曲
            if (listBean.getType()==1){

                // Type 1 slides queue every slide of the list, not just the tapped one, and play
                // starts at the tapped slide through currentSongPosition.
                if (mSongList == null) {
                    mSongList = new ArrayList<HTSongInfo>();
                } else {
                    mSongList.clear();
                }

                for (int i = 0; i < list.size(); i++) {
                	SlideShowBean.ListsBean item = list.get(i);
                    LogUtils.zk(MusicRoomFragment.class, "top viewpageris onclicked--> "+listBean.getSongName()+"position is "+position);
                    HTSongInfo songInfo = new HTSongInfo();
                    songInfo.parse(item);
                    mSongList.add(songInfo);
                }
                mIsPlayAll = false;
                Message message = mHandler.obtainMessage();
                message.what = MESSAGE_PREPARE_PLAY_SONG;
                currentSongPosition=position;
                mHandler.sendMessage(message);

            }else{//不然都跳转进歌曲单列表

                // Other types open the detail list; its tag is the rank word at the same index as
                // the slide.
                Intent intent = new Intent(getContext(), MusicDataListActivity.class);
                HTSongMenuInfo menuInfo = new HTSongMenuInfo();
                menuInfo.setTitle(listBean.getSongName());
                menuInfo.setId(listBean.getSongId());
                menuInfo.setTag(baiduRankWords[position]);
                menuInfo.setPoster(listBean.getSongUrl());
                menuInfo.setSource(listBean.getResource());
                menuInfo.setType(listBean.getType());
                // The menu info travels as its simple JSON string under musicinfo.
                intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
                getContext().startActivity(intent);

            }


        }
    }

    /**
     * 跳转歌手Singer
     *
     * @param listBean
     */
    private void jumpSingerSongPage(int position, ListSingerBean.ListBean listBean) {
        // Opens the singer's song list; position indexes both the hot-singer grid and
        // baiduRankWords.
        Intent intent = new Intent(getContext(), MusicDataListActivity.class);
        HTSongMenuInfo menuInfo = new HTSongMenuInfo();
        menuInfo.setTitle(listBean.getSingerName());
        menuInfo.setId(listBean.getSingerId());
        menuInfo.setSource(listBean.getResource());
        menuInfo.setPoster(listBean.getSingerImage());
        menuInfo.setType(listBean.getType());
        menuInfo.setTag(baiduRankWords[position]);
        LogUtils.i(MusicRoomFragment.class, "singer song bean " + menuInfo.toString());
        intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
        getContext().startActivity(intent);
    }

    /**
     * 发送列表到设备
     */
    private void pushSongList2Dev(int position, List<ListSongsBean.ListBean> listBean) {
        // Replaces the play queue with the whole section converted to HTSongInfo and starts the
        // prepare step at the tapped index; the dialog or direct play then follows in mHandler.
        if (mSongList == null) {
            mSongList = new ArrayList<HTSongInfo>();
        } else {
            mSongList.clear();
        }

        for (int i = 0; i < listBean.size(); i++) {
            ListSongsBean.ListBean item = listBean.get(i);
            HTSongInfo songInfo = new HTSongInfo();
            songInfo.parse(item);
            mSongList.add(songInfo);

        }
        mIsPlayAll = false;
        Message message = mHandler.obtainMessage();
        message.what = MESSAGE_PREPARE_PLAY_SONG;
        currentSongPosition=position;
        mHandler.sendMessage(message);
    }

    /**
     * Views of one song-menu row, kept in mButtomHolders until the next rebuild.
     */
    class ButtomViewHolder {
        ImageView image;
        TextView tvTitle;
        TextView tvSingerName;
        TextView tvIntro;
        ImageButton ibMore;
    }

    // 调整图片亮度，按下时为-50
    private void changeLight(ImageView imageview, int brightness) {
        // Adds brightness to the red, green and blue offsets of an identity matrix and leaves
        // alpha alone; -50 lowers each channel by 50 out of 255, and 0 gives the image back
        // unchanged.
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));

    }

    /**
     * One adapter per grid, holding either songs or singers; when both are given, the singer list
     * wins in getCount, getItem and getView. mPosition is the section code and decides the image
     * loading and the click action.
     */
    private class RecommendItemAdapter extends BaseAdapter {

        private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();
        private int mPosition;
        /**
         * Shadows the fragment's play queue of the same name; inside this class mSongList is the
         * grid's songs.
         */
        private List<ListSongsBean.ListBean> mSongList = null;
        private List<ListSingerBean.ListBean> mSingerList = null;

        public RecommendItemAdapter(int position, List<ListSongsBean.ListBean> mSongList, List<ListSingerBean.ListBean> mSingerList) {
            mPosition = position;
            this.mSongList = mSongList;
            this.mSingerList = mSingerList;
        }

        @Override
        public int getCount() {
            int size = 0;
            if (mSingerList != null) {
                size = mSingerList.size();
            } else if (mSongList!= null) {
                size = mSongList.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return mSingerList != null ? mSingerList.get(position) : (mSongList!= null ? mSongList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Listeners are attached only when a view is first inflated; that holds for reused
            // views because every view of this adapter shares mPosition, and the item index tag
            // below is refreshed on each bind.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.recommend_grid_item, null);

                holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
                holder.title = (TextView) convertView.findViewById(R.id.tv_gird_title);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
                holder.tvSingerName = (TextView) convertView.findViewById(R.id.tv_singer_name);
                convertView.setTag(R.id.relative_reconmmend, holder);

                // 单击
                holder.image.setOnClickListener(
                        new GridViewItemClickListener(mPosition));
                // 按下
                holder.image.setOnTouchListener(
                        new GridViewItemTouchListener());
                mViewHolders.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.relative_reconmmend);
            }
            // Example: section code 4, item 2 gives 4 * MAX_ITEM + 2 = 18.
            holder.position = mPosition * MAX_ITEM + position;
            // Read back by GridViewItemClickListener to pick the item.
            holder.image.setTag(R.id.iv_grid_img, position);

            String url = null;
            String title = null;
            String singer = null;
            if (mSingerList != null) {
                url = mSingerList.get(position).getSingerImage();
                title = mSingerList.get(position).getSingerName();
            } else if (mSongList!= null) {
                url = mSongList.get(position).getSongImage();
                title = mSongList.get(position).getSongName();
                singer = mSongList.get(position).getSingerName();
            }
            try {
                int index = isChineseCharacter(url);
                if (index != -1) {
                    String head = url.substring(0, index);
                    String tail = url.substring(index, url.length());
                    url = head + StringUtils.encodeNonAscii(tail);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e(MusicRoomFragment.class, "exception is " + e.getMessage());
            }

            // Code 5 is the third-party grid, whose songImage is a drawable id stored as a decimal
            // string, so it is parsed back to an Integer; other codes load a URL with a
            // placeholder.
            if (mPosition == 5) {
                Glide.with(getActivity()).load(Integer.valueOf(url)).crossFade().error(R.drawable.icon_no_pic_long)
                        .into(holder.image);
            } else {
                Glide.with(getActivity()).load(url).crossFade().error(R.drawable.icon_no_pic_long)
                        .placeholder(R.drawable.icon_no_pic_long).into(holder.image);
            }
            // Code 6 lets titles wrap; all other codes keep them on one line.
            if (mPosition == 6) {
                holder.title.setSingleLine(false);
            } else {
                holder.title.setSingleLine(true);
            }

            // Singers, and songs without a singer name, show their title in tvSingerName and hide
            // the title and singer fields.
            if (singer == null) {
                holder.title.setVisibility(View.INVISIBLE);
                holder.tvSinger.setVisibility(View.INVISIBLE);
                holder.tvSingerName.setVisibility(View.VISIBLE);
                holder.tvSingerName.setText(title);
            } else {
                holder.title.setText(title);
                holder.tvSinger.setText(singer);
            }

            return convertView;
        }
    }

    /**
     * 单击网格中的一项
     */
    class GridViewItemClickListener implements View.OnClickListener {
        /**
         * Section code of the grid, which decides the list the tapped index reads.
         */
        private int mPosition = -1;

        public GridViewItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
       int position = (int) v.getTag(R.id.iv_grid_img);
            // Hot singers open the singer page, the new-song and edit-selected sections queue
            // their whole list for play from the tapped item, and code 5 opens the site in
            // MusicWebviewActivity with its id and title.
            if (mPosition == POSITION_hotsinger) {
            	ListSingerBean.ListBean listBean=  mHotSingerList.get(position);
                jumpSingerSongPage(position,listBean );
            } else {
                ListSongsBean.ListBean bean = null;
                if (mPosition == POSITION_editselected) {
                     bean = mEditSeletedList.get(position);
                    pushSongList2Dev(position,mEditSeletedList);
                } else if (mPosition == POSITION_newsong) {
                     bean = mNewSongList.get(position);
                    pushSongList2Dev(position,mNewSongList);
                } else if (mPosition == 5) {
                    // a music site of the third-party grid opens in the web player
                    bean = mThirdPartyList.get(position);
                    Intent intent = new Intent(getContext(), MusicWebviewActivity.class);
                    intent.putExtra("recource_id", bean.getSongId());
                    intent.putExtra("title", bean.getSongName());
                    startActivity(intent);
                }
            }

        }
    }

    class GridViewItemTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dims on press and restores on release or cancel; returning false keeps the click
            // listener firing.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeLight((ImageView) v, -50);// 变暗
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                changeLight((ImageView) v, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
            }
            return false;
        }
    }

    /**
     * 单击歌单列表中的每一个item
     */
    class OnListViewItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Row index set in setListViewData; it equals the index in mSongMenuList.
            int position = (int) v.getTag(R.id.iv_recommend_image);
            LogUtils.d(MusicRoomFragment.class, "onclick position is " + position);
            ListMenuBean.ListBean listBean = mSongMenuList.get(position);
            Intent intent = new Intent(getContext(), MusicDataListActivity.class);
            HTSongMenuInfo menuInfo = new HTSongMenuInfo();
            menuInfo.setTitle(listBean.getSheetName());
            menuInfo.setId(listBean.getSheetId());
            menuInfo.setPoster(listBean.getSheetImage());
            menuInfo.setSource(listBean.getResource());
            menuInfo.setType(listBean.getType());

            intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
            LogUtils.i(MusicRoomFragment.class, "munuInfo is go to 更多");
            getContext().startActivity(intent);
        }
    }

    /**
     * Stored on the inflated view under R.id.relative_reconmmend; position holds the
     * section-scaled index computed in getView.
     */
    class ViewHolder {
        ImageView image;
        TextView title;
        TextView tvSinger;
        TextView tvSingerName;
        int position;
    }

    /**
     * Slideshow pages including the two copy pages; rebuilt by setTopViewPagerData and read by
     * TopPagerAdapter and the page listener.
     */
    private List<View> mTopPagerList;

    /**
     * Serves the prebuilt ImageViews directly: instantiateItem adds the stored view and returns it
     * as the key, destroyItem removes it, and isViewFromObject compares by identity.
     */
    class TopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTopPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(mTopPagerList.get(position));
            return mTopPagerList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 顶部轮播图的翻页监听，首尾副本处跳转实现循环
     */
    class MusicPagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The jump is made only once the scroll has settled at offset 0. Page 0, the copy of
            // the last slide, moves without animation to size - 2, the real last; page size - 1,
            // the copy of the first, moves to 1. With five pages, 0 goes to 3 and 4 goes to 1.
            if (positionOffset == 0.0) {
                if (position == TOP_VIEW_PAGER) {
                    vpMusicPager.setCurrentItem(mTopPagerList.size() - 2, false);
                } else if(position ==mTopPagerList.size() - 1){
                    vpMusicPager.setCurrentItem(1, false);

                }
            }
        }

        @Override
        public void onPageSelected(int position) {

            // Dot k belongs to page k + 1; on a copy page no existing dot matches, so none is lit
            // until the jump lands.
            mCurrentPic = position;
            for (int i = 0; i < circleIndicator.getChildCount(); i++) {
                circleIndicator.getChildAt(i).setEnabled(i == position-1);
            }

        }

    }

    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取单曲信息后推送到设备播放
     *
     * @param sid
     */
    public void pushOneSong2Dev(String sid) {
        // Fetches one song's info over OkHttp and parses it on the callback thread, then on
        // mHandler's thread swaps the play queue to that single song and sends the prepare step.
        Log.i("123", ApiUtils.getApiSongInfo(sid));

        OkHttpUtils.doGETRequest(ApiUtils.getApiSongInfo(sid), new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                final HTSongInfo info = new HTSongInfo();
                info.parse(result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSongList == null) {
                            mSongList = new ArrayList<HTSongInfo>();
                        } else {
                            mSongList.clear();
                        }
                        mSongList.add(info);
                        mIsPlayAll = false;
                        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // A failed request only shows a toast, and only while the fragment is attached.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastSNS.show(getActivity(), e.getMessage());
                        }
                    }
                });

            }
        });
    }

    /**
     * Created on the first MESSAGE_PREPARE_PLAY_SONG and read by START_PLAY, so a start message
     * must follow a prepare message.
     */
    protected MusicPlayUtils mPlayUtil;

    private void editRecommandItemSong(MediaRecommendInfo.MediaRecommendItem mediaRecommendItem) {
    }

    /**
     * Forwards a downloaded bitmap with its index to mHandler as MESSAGE_VIEWHOLDER_RESETBMP; with
     * no handler the bitmap is recycled here, since nothing else receives it.
     */
    public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
                msg.obj = bmp;
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            } else {
                bmp.recycle();
            }
        }
    }

}
