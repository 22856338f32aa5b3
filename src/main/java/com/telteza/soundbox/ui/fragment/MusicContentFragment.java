/*
 * Builds one tab of the music home screen from a list of sections described by the server.
 * initData reads the tab's arguments, requests the page JSON and hands the section strings to
 * refreshContentView on the UI thread. refreshContentView picks a builder by each section's style
 * and appends its views to linearlayoutContent in server order. Taps end in operateMusicInfo,
 * which queues playback through mHandler and MusicPlayUtils or opens another activity, while
 * "more" links go through operateJump2songListPage. The injected views are nulled in
 * onDestroyView, and the posted UI callbacks check swipeRefresh for null so they skip work once
 * the view is gone.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.leochuan.AutoPlayRecyclerView;
import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ScrollHelper;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicContentInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.bean.MusicContentBean;
import com.telteza.soundbox.bean.MusicContentTagBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityAdsPage;
import com.telteza.soundbox.ui.activity.ActivityMoreMusicList;
import com.telteza.soundbox.ui.activity.GeDanActivity;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.MusicMenuMoreActivity;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.ui.activity.SingerActivity;
import com.telteza.soundbox.ui.activity.TopListActivity;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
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
 * 音乐主页动态加载的类
 */
public class MusicContentFragment extends Fragment {

    private static String TAG = MusicContentFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back in initData; the two places must use the
     * same keys.
     */
    private static final String KEY_title = "title";//标题
    private static final String KEY_page_pos = "KEY_page_pos";//页码 主要区分 推荐页和分类页
    private static final String KEY_tagid = "tagId";//分类标签 主要区分分类页下对不同分类标签的页面
    private static final String LEFT_CIRCLE = "LEFT_CIRCLE";
    /**
     * Filled by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, so these can only be used while the view exists.
     */
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @InjectView(R.id.relative_waitting)
    RelativeLayout relativeWaitting;
    @InjectView(R.id.linearlayout_content)
    LinearLayout linearlayoutContent;
    @InjectView(R.id.btn_test)
    Button btnTest;
    /**
     * Songs handed to MusicPlayUtils.playSong; operateMusicInfo rebuilds this list from the type-1
     * entries of the tapped section.
     */
    private List<HTSongInfo> mSongList;
    /**
     * Passed straight to playSong; operateMusicInfo sets it to false before each play request.
     */
    private boolean mIsPlayAll;
    private Activity mContext = getActivity();
    /**
     * Message codes for mHandler: the slider tick, play preparation and the actual playback.
     * MESSAGE_START_PLAY is also handed to MusicPlayUtils as the code it is given for this
     * handler.
     */
    protected static final int MESSAGE_CHANGE_TOP_PAGER = 0x201;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 0x204;
    protected static final int MESSAGE_START_PLAY = 0x205;
    /**
     * Index passed to playSong when MESSAGE_START_PLAY runs; -1 means no index was chosen, and
     * playback then starts at 0.
     */
    private int currentSongPosition = -1;
    /**
     * Drives the slider timer and the two-step play sequence. A plain Handler is tied to the
     * looper of the thread that constructs the fragment, and onDestroyView drops all of its
     * pending messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_CHANGE_TOP_PAGER:
                    // Removes any duplicate tick before the next one is scheduled, so only one
                    // timer chain runs. The index grows by one per tick and is reset to 0 only
                    // once it is already past the last index: with four images it goes 2, 3, 4,
                    // then 0.
                    removeMessages(MESSAGE_CHANGE_TOP_PAGER);
                    if (mCurrentPic > mTopPagerList.size() - 1) {
                        mCurrentPic = 0;
                    } else {
                        mCurrentPic++;
                    }

                    // vpMusicPager stays null unless addViewPagerItemView has built the slider;
                    // without it a tick only reschedules itself.
                    if (vpMusicPager != null) {
                        vpMusicPager.setCurrentItem(mCurrentPic);
                    }

                    // Re-arms itself every 3000 ms until stopCircleSliderViewpager or
                    // onDestroyView removes the pending tick.
                    sendEmptyMessageDelayed(MESSAGE_CHANGE_TOP_PAGER, 3000);
                    break;
                case MESSAGE_PREPARE_PLAY_SONG:
                    // MusicPlayUtils is created once, on the first play request, and is given this
                    // handler with MESSAGE_START_PLAY as the code to use.
                    if (mPlayUtil == null) {
                        LogUtils.i(MusicContentFragment.class, "MusicPlayUtils init()()()");
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, MESSAGE_START_PLAY);
                    }
                    // With a valid device only the play dialog is shown from here. Otherwise
                    // playback starts at once: MESSAGE_START_PLAY is posted with arg1 set to 0.
                    if (mPlayUtil.isDeviceValid()) {
                        LogUtils.i(MusicContentFragment.class, "isDeviceValid()()()");
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.arg1 = 0;
                        LogUtils.i(MusicContentFragment.class, "arg2 is " + message.arg2);
                        message.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(message);
                    }
                    break;
                case MESSAGE_START_PLAY:
                    // An empty song list only shows a toast. A non-empty list plays from
                    // currentSongPosition, or from 0 while that is still -1.
                    if (mSongList != null && mSongList.size() <= 0) {
                        ToastSNS.show(getActivity(), "没有播放内容");
                        return;
                    } else {
                        //判断是否是推荐页 底部的gridview的播放歌曲
                        if (getCurrentSongPosition() != -1) {
                            mPlayUtil.playSong(mSongList, getCurrentSongPosition(), mIsPlayAll);
                        } else {
                            mPlayUtil.playSong(mSongList, 0, mIsPlayAll);
                        }
                    }
                    break;
            }
        }
    };

    public int getCurrentSongPosition() {
        return this.currentSongPosition;
    }

    /**
     * Slider pages, one ImageView per padded entry. TopPagerAdapter pages these exact instances,
     * and the timer wraps its index by this list's size.
     */
    private List<ImageView> mTopPagerList = new ArrayList<>();
    private List<MusicContentInfo> mDataList;
    AutoPlayRecyclerView recyclerView;
    ViewPager vpMusicPager;
    MusicContentBean musicContentBean;
    /**
     * Section JSON strings of the current page, one per section; each successful response replaces
     * this with the parsed bean's list.
     */
    List<String> mData;
    /**
     * Holds every grid adapter built by addGridViewItemView, one per style 4 or style 5 section,
     * in build order.
     */
    private List<RecommendItemAdapter> mItemAdapter;
    /**
     * Row holders appended by addListViewItemView; the list is created in initView.
     */
    private List<ButtomViewHolder> mButtomHolders;
    /**
     * Index of the slider page currently shown. onPageSelected writes it and the timer advances
     * it.
     */
    private int mCurrentPic;
    /**
     * Created lazily by the MESSAGE_PREPARE_PLAY_SONG step and then reused for later plays.
     */
    protected MusicPlayUtils mPlayUtil;


    public MusicContentFragment() {
        super();
        Log.d(TAG, "LEFT_CIRCLEMusicContentFragment: ----");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "LEFT_CIRCLE" + "onCreateView: ------");
        View view = inflater.inflate(R.layout.fragment_music_content, container, false);
        // The views must be bound before initView, which uses swipeRefresh and relativeWaitting,
        // and before any loading callback can reach them.
        ButterKnife.inject(this, view);//视图绑定

        // Starts the page request. initView then shows the waiting view and locks pull-to-refresh
        // until a result or a failure arrives.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "LEFT_CIRCLE" + "onStart: -----------" + title);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "LEFT_CIRCLE" + "onResume: ------------" + title);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "LEFT_CIRCLE" + "onPause: ---" + title);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "LEFT_CIRCLE" + "onStop: --------" + title);
    }

    private void showWaittingProcess() {
        Log.d(TAG, "showWaittingProcess: ");
        relativeWaitting.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the content and hides the spinner; called both after a successful build and from
     * showLoadFailed.
     */
    private void HideWaittingProcess() {
        Log.d(TAG, "HideWaittingProcess: ");
        swipeRefresh.setVisibility(View.VISIBLE);
        relativeWaitting.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread because the network callback calls it. Re-enabling swipeRefresh is
     * the only path back to initData after a failure, since a successful build disables
     * pull-to-refresh again.
     */
    private void showLoadFailed() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed while the request ran; in that case
                // ButterKnife.reset has already nulled these fields.
                if (swipeRefresh == null) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
                HideWaittingProcess();
            }
        });
    }

    /**
     * isStartSlider stops repeated calls from starting a second timer chain. The first tick comes
     * after 1000 ms and later ones every 3000 ms.
     */
    public void startCircleSliderViewpager() {
        if (mHandler != null && !isStartSlider) {
            isStartSlider = true;
            mHandler.removeMessages(MESSAGE_CHANGE_TOP_PAGER);
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHANGE_TOP_PAGER, 1000);
        }
    }

    /**
     * Cancels pending ticks and clears the flag, so a later startCircleSliderViewpager can arm the
     * timer again.
     */
    public void stopCircleSliderViewpager() {
        if (mHandler != null && isStartSlider) {
            isStartSlider = false;
            mHandler.removeMessages(MESSAGE_CHANGE_TOP_PAGER);
        }

    }

    private void initView(View view) {
        //显示等待
        showWaittingProcess();
        //init data
        mTopPagerList = new ArrayList<>();
        // Must exist before addListViewItemView runs, because that method appends holders here
        // without a null check.
        mButtomHolders = new ArrayList<>();


        // Pull-to-refresh stays off while loading. showLoadFailed turns it on, and a pull then
        // reruns initData for the same tab.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private void initData() {
        // Needs the arguments set by newInstance, since getArguments() is used without a null
        // check. The page value is only logged.
        title = getArguments().getString(KEY_title);
        int page = getArguments().getInt(KEY_page_pos);
        int tagId = getArguments().getInt(KEY_tagid);
        Log.d(TAG, "initData:---------- " + title + "page : " + page);

        // The lists are kept across reloads and cleared rather than replaced.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }


        if (mData == null) {
            mData = new ArrayList<String>();
        } else {
            mData.clear();
        }
        String url = HTApi.HT_MUSIC_CONTENT_API.musicUrl();
        // The tab's tagId is supplied as the value of the pageId key in the content URL.
        url = XLanvitiaCom.checkUrlKeyValue(url, "pageId", tagId + "");

        Log.d(TAG, "initData: url is " + url);
        OkHttpUtils.doGETRequest(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure prints the stack trace and falls back to the retry state set
                // up by showLoadFailed.
                e.printStackTrace();
                showLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so the text is kept in string and
                // used for both logging and parsing.
                String string = response.body().string();
                Log.d(TAG, "onResponse: string is " + string);
                // One bean is kept for the fragment's life and parsed again on each response.
                if (musicContentBean == null) {
                    musicContentBean = new MusicContentBean();
                }
                try {
                    musicContentBean.parse(string);
                    // mData now points at the bean's section list, not at the list cleared in
                    // initData.
                    mData = musicContentBean.getSections().getList();
                    for (int i = 0; i < mData.size(); i++) {
                        Log.d(TAG, "onResponse: " + mData.get(i));
                    }

                    //更新UI
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeRefresh == null) {
                                return;
                            }
                            try {
                                refreshContentView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while parsing or while reading the sections ends in the same
                    // retry state as a network failure.
                    e.printStackTrace();
                    showLoadFailed();
                }
            }
        });

    }

    protected void refreshContentView() throws JSONException {
        // Stops the pull-to-refresh spinner and switches pull-to-refresh off again once new data
        // has arrived.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        swipeRefresh.setEnabled(false);


        //动态添加布局
        if (mData != null) {
            // Each entry is a JSON object whose style value, from 1 to 6, picks the builder. The
            // builders append views to linearlayoutContent in mData order.
            Log.d(TAG, "refreshContentView: ------" + musicContentBean.getPage());
            for (int i = 0; i < mData.size(); i++) {
                String jsonData = mData.get(i);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A section without a style gets -1 and is skipped. A style outside 1 to 6
                    // matches no case and is dropped without a log.
                    int stytle = jsonObject.optInt("style", -1);
                    LogUtils.d(MusicContentFragment.class, "json string is " + jsonData + "\n stytle is " + stytle);
                    if (stytle == -1) {
                        continue;
                    }
                    //                根据不同类型添加布局文件
                    //                 1)1:viewpagerLayout
                    //                 2)2:标题文字布局
                    //                 3)3:歌手 歌单 排行榜结构的布局
                    //                 4)4:图片layout
                    //                 5)5:图片layout
                    //                 6)6:recommendLayout

                    switch (stytle) {
                        case 1:
                            addViewPagerLayoutItemView(jsonData);
                            break;
                        case 2:
                            addTextItemView(jsonData);
                            break;
                        case 3:
                            addPicAndTextItemView(jsonData);
                            break;
                        case 4:
                            addGridViewItemView(jsonData);
                            break;
                        // Style 5 is built exactly like style 4.
                        case 5:
                            addGridViewItemView(jsonData);
                            break;
                        case 6:
                            addListViewItemView(jsonData);
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed section only loses its own views; the later sections are still
                    // built.
                    e.printStackTrace();
                }
            }
            //隐藏等待进度条
            HideWaittingProcess();
        }
    }

    /**
     * Tab title taken from the arguments; it is used in the lifecycle logs.
     */
    String title = "";

    /**
     * 根据不同类型添加布局文件
     * 2)标题文字布局2
     */
    private void addTextItemView(String txtJson) throws JSONException {
        //解析 json数据
        final List<MusicContentInfo> recyclerViewDatas = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(txtJson);
        // getJSONArray throws when list is absent, and every element must be an object.
        // refreshContentView catches the JSONException, so only this section is lost.
        JSONArray list = jsonObject.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObject1 = list.getJSONObject(i);
            MusicContentInfo musicContentInfo = new MusicContentInfo();
            musicContentInfo.parseSimpleJson(jsonObject1);
            Log.d(TAG, "addTextItemView: add data " + musicContentInfo.getTitle());
            recyclerViewDatas.add(musicContentInfo);
        }

        Log.d(TAG, "addTextItemView: data size --" + recyclerViewDatas.size());
        //添加进view
        View view = View.inflate(getContext(), R.layout.text_item, null);
        if (linearlayoutContent != null) {
            linearlayoutContent.addView(view);
        } else {
            Log.e(TAG, "addViewPagerItemView: linerlayoutContent is null");
        }
        android.support.v7.widget.RecyclerView recyclerView = (android.support.v7.widget.RecyclerView) view.findViewById(R.id.recyclerview);

        // Titles are laid out three to a row. Each tap opens the more-list page with morestyle 1
        // and the item's resUrl as the link.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(gridLayoutManager);

        // The vertical divider uses a custom drawable, while the horizontal one keeps the default
        // divider.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration
                .VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.rectangle_vertical_white));
        recyclerView.addItemDecoration(divider);
        DividerItemDecoration divider_horizontal = new DividerItemDecoration(getContext(), DividerItemDecoration
                .HORIZONTAL);
        recyclerView.addItemDecoration(divider_horizontal);
        android.support.v7.widget.RecyclerView.Adapter adapter = new android.support.v7.widget.RecyclerView
                .Adapter<MyRecyclerViewHolder>() {


            @Override
            public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_textview, parent, false);
                return new MyRecyclerViewHolder(inflate);
            }

            @Override
            public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
                final MusicContentInfo musicContentInfo = recyclerViewDatas.get(position);
                Log.d(TAG, "onBindViewHolder: " + musicContentInfo.getTitle());
                holder.tvTitle.setText(musicContentInfo.getTitle());
                // A new listener is set on every bind, so a recycled holder always opens the item
                // it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String morelink = musicContentInfo.getResUrl();
                        String title = musicContentInfo.getTitle();
                        LogUtils.d(MusicContentFragment.class, "morelink is is " + morelink);
                        operateJump2songListPage(1, morelink, title);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return recyclerViewDatas.size();
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据不同类型添加布局文件
     * 3)歌手 歌单 排行榜结构的布局3
     */
    private void addPicAndTextItemView(String txtJson) throws JSONException {
        //添加进view
        View view = View.inflate(getContext(), R.layout.pic_and_text_item, null);
        if (linearlayoutContent != null) {
            linearlayoutContent.addView(view);
        } else {
            Log.e(TAG, "addViewPagerItemView: linerlayoutContent is null");
        }

        // The three tiles always open the singer, playlist and chart activities; the JSON only
        // supplies their labels and pictures.
        View relative1 = view.findViewById(R.id.relative1);
        relative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SingerActivity.class));
            }
        });
        View relative2 = view.findViewById(R.id.relative2);
        relative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), GeDanActivity.class));
            }
        });
        View relative3 = view.findViewById(R.id.relative3);
        relative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), TopListActivity.class));
            }
        });


        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);


        //解析 json数据
        JSONObject jsonObject = new JSONObject(txtJson);
        JSONArray list = jsonObject.getJSONArray("list");
        //值设置了3个个，多的忽略
        JSONObject jsonObject1 = list.optJSONObject(0);
        String morelink = null;
        String image = null;
        if (jsonObject1 != null) {
            morelink = jsonObject1.optString("name");
            image = jsonObject1.optString("image");
            tv1.setText(morelink);
            Glide.with(getActivity()).load(image).into(img1);
        }
        JSONObject jsonObject2 = list.optJSONObject(1);
        if (jsonObject2 != null) {
            morelink = jsonObject2.optString("name");
            image = jsonObject2.optString("image");
            tv2.setText(morelink);
            Glide.with(getActivity()).load(image).into(img2);
        }
        JSONObject jsonObject3 = list.optJSONObject(2);
        if (jsonObject3 != null) {
            morelink = jsonObject3.optString("name");
            image = jsonObject3.optString("image");
            tv3.setText(morelink);
            Glide.with(getActivity()).load(image).into(img3);
        }
    }

    /**
     * 根据不同类型添加布局文件
     * 4)图片layout 4  和 5) 是5重复
     */
    private void addGridViewItemView(String txtjsonSection) throws JSONException {
        Log.d(TAG, "addGridViewItemView: txtJson is " + txtjsonSection);
        //解析 json数据
        if (mItemAdapter == null) {
            mItemAdapter = new ArrayList<>();
        }
        //解析json数据
        final List<MusicContentInfo> gridViewDatas = new ArrayList<>();
        final RecommendItemAdapter gridViewadapter = new RecommendItemAdapter(gridViewDatas);


        JSONObject jsonObject = new JSONObject(txtjsonSection);
        // The section-level fields drive the header: title sets the heading, and the more button
        // passes morestyle, morelink and title to operateJump2songListPage.
        final String morelink = jsonObject.optString("morelink");
        final int morestyle = jsonObject.optInt("morestyle");
        final int style = jsonObject.optInt("style");
        final String title = jsonObject.optString("title");
        JSONArray list = jsonObject.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObject1 = list.getJSONObject(i);
            MusicContentInfo musicContentInfo = new MusicContentInfo();
            musicContentInfo.parseSimpleJson(jsonObject1);
            gridViewDatas.add(musicContentInfo);
        }
        //添加到主界面
        View recommend_top_item = View.inflate(getContext(), R.layout.recommend_top_item, null);
        if (linearlayoutContent != null) {
            linearlayoutContent.addView(recommend_top_item);
        } else {
            Log.e(TAG, "addViewPagerItemView: linerlayoutContent is null");
        }

        HorizontalScrollView horizontal_group = (HorizontalScrollView) recommend_top_item.findViewById(R.id.hs_group);
        TextView tvTitle = (TextView) recommend_top_item.findViewById(R.id.tv_recommend_title);
        LinearLayout ibtn_more = (LinearLayout) recommend_top_item.findViewById(R.id.ll_recommend_more);

        ibtn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateJump2songListPage(morestyle, morelink, title);

            }
        });
        tvTitle.setText(title);
        GridView gvRecommend = (GridView) recommend_top_item.findViewById(R.id.gv_recommend);

        // The item width is a third of the screen width. The pixel width is converted with
        // DensityUtil.px2dp, divided by 3 with integer division, then converted back with dip2px.
        int width = DensityUtil.px2dp(getActivity(), getCurrentPhoneMetrics()) / 3;
        LogUtils.d(MusicContentFragment.class, "width is " + width);
        int gridViewItemWidth = DensityUtil.dip2px(getActivity(), width);
        int horizontalSpacing = DensityUtil.dip2px(getActivity(), 1f);

        // The items fill two rows, so the column count is half the item count rounded up: 6 items
        // give 3 columns, 7 give 4 and 0 gives 0.
        int numcolums = 0;
        int size = gridViewDatas.size();
        if (size % 2 == 0) {
            numcolums = size / 2;
        } else {
            numcolums = (size / 2) + 1;
        }

        // The grid is made as wide as all its columns so it can scroll inside the
        // HorizontalScrollView. With 300 px items, 3 px spacing and 3 columns it is 909 px wide
        // and 900 px tall, three item widths.
        int totalgridviewwidth = numcolums * (gridViewItemWidth + horizontalSpacing);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(totalgridviewwidth,
                gridViewItemWidth * 3);
        gvRecommend.setLayoutParams(params2);
        gvRecommend.setNumColumns(numcolums);
        gvRecommend.setColumnWidth(gridViewItemWidth);
        gvRecommend.setHorizontalSpacing(horizontalSpacing);
        // The vertical spacing is a raw 40 pixels, not a dp value.
        gvRecommend.setVerticalSpacing(40);
        gvRecommend.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gvRecommend.setGravity(Gravity.CENTER_VERTICAL);


        mItemAdapter.add(gridViewadapter);
        gvRecommend.setAdapter(gridViewadapter);


    }

    /**
     * EventBus subscriber that runs on the main thread; of all posted objects it only logs
     * HTSongInfo ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event){
        if (event instanceof HTSongInfo) {
            HTSongInfo htSongInfo = (HTSongInfo) event;
            LogUtils.d(MusicContentFragment.class, "htsongInfo is " + htSongInfo.toString());
        }
    }
    /**
     * 调整图片亮度
     */
    private void changeLight(ImageView imageView, int brightness) {
        // In a ColorMatrix, the fifth value of each of the first three rows is added to red, green
        // and blue. A brightness of -50 lowers each channel by 50 on the 0–255 scale, 0 leaves the
        // image unchanged, and alpha is kept.
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0,

                1, 0, brightness, 0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    private int getCurrentPhoneMetrics() {
        // Returns the width of the default display in physical pixels; the grid sizing converts it
        // to dp.
        WindowManager wm = getActivity().getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 根据不同类型添加布局文件
     * 6)recommendLayout 6
     */
    private void addListViewItemView(String txtjsonSection) throws JSONException {
        Log.d(TAG, "addListViewItemView: txtJson is " + txtjsonSection);
        //解析json数据
        final List<MusicContentInfo> ListviewDatas = new ArrayList<>();
        final JSONObject jsonObject = new JSONObject(txtjsonSection);
        final String morelink = jsonObject.optString("morelink");
        final int morestyle = jsonObject.optInt("morestyle");
        int style = jsonObject.optInt("style");
        final String title = jsonObject.optString("title");
        JSONArray list = jsonObject.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObject1 = list.getJSONObject(i);
            MusicContentInfo musicContentInfo = new MusicContentInfo();
            musicContentInfo.parseSimpleJson(jsonObject1);
            ListviewDatas.add(musicContentInfo);
        }

        //recommendLayout 添加进view
        View titleView = View.inflate(getContext(), R.layout.buttom_recommend_title, null);
        LinearLayout ll_more = (LinearLayout) titleView.findViewById(R.id.ll_more);
        // The section style is stored on the more button under its own id key. The click itself
        // uses the captured morestyle.
        ll_more.setTag(R.id.ll_more, style);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateJump2songListPage(morestyle, morelink, title);
            }
        });
        TextView title_textView = (TextView) titleView.findViewById(R.id.tv_title);

        title_textView.setText(title);
        if (linearlayoutContent != null) {
            linearlayoutContent.addView(titleView);
        } else {
            Log.e(TAG, "addViewPagerItemView: linerlayoutContent is null");
        }

        for (int i = 0; i < ListviewDatas.size(); i++) {

            View recommendlistItem = View.inflate(getContext(), R.layout.buttom_recommend_item, null);
            // The row index is stored as a tag, and the click reads it back to play or open that
            // entry of this section's list.
            recommendlistItem.setTag(R.id.iv_recommend_image, i);
            recommendlistItem.setTag(R.id.ibtn_more, i);
            recommendlistItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int realpos = (Integer) v.getTag(R.id.iv_recommend_image);
                    operateMusicInfo(ListviewDatas, realpos);
                }
            });
            linearlayoutContent.addView(recommendlistItem);
            ButtomViewHolder mHolder = new ButtomViewHolder();
            //填充数据。添加设置监听
            mHolder.tvTitle = (TextView) recommendlistItem.findViewById(R.id.tv_title);
            mHolder.tvIntro = (TextView) recommendlistItem.findViewById(R.id.tv_intro);
            mHolder.image = (ImageView) recommendlistItem.findViewById(R.id.iv_recommend_image);
            mHolder.tvSingerName = (TextView) recommendlistItem.findViewById(R.id.tv_singer_name);
            mHolder.ibMore = (ImageButton) recommendlistItem.findViewById(R.id.ibtn_more);
            // The more button is hidden, and the intro is made invisible so it still takes up
            // space.
            mHolder.ibMore.setVisibility(View.GONE);

            MusicContentInfo musicContentInfo = ListviewDatas.get(i);
            mHolder.tvTitle.setText(musicContentInfo.getTitle());
            mHolder.tvSingerName.setText(musicContentInfo.getSubTitle());
            mHolder.tvIntro.setVisibility(View.INVISIBLE);
            String url = musicContentInfo.getPoster();
            // Each poster shows the same no-picture drawable while loading and on error.
            Glide.with(getActivity()).load(url).crossFade().error(R.drawable.icon_no_pic_long).placeholder(R.drawable.icon_no_pic_long).into(mHolder.image);

            mButtomHolders.add(mHolder);
        }
    }

    /**
     * 根据不同类型添加布局文件
     * 1)viewpagerLayout 1
     */
    private void addViewPagerLayoutItemView(String txtJson) throws JSONException {
        //解析 json数据
        Log.d(TAG, "addViewPagerLayoutItemView: ----" + txtJson);
        // ViewpagerDatas is shared by all style-1 sections and is refilled for each one.
        if (ViewpagerDatas == null) {
            ViewpagerDatas = new ArrayList<>();
        } else {
            ViewpagerDatas.clear();
        }
        JSONObject jsonObject = new JSONObject(txtJson);
        final String morelink = jsonObject.optString("morelink");
        final int morestyle = jsonObject.optInt("morestyle");
        int style = jsonObject.optInt("style");
        final String title = jsonObject.optString("title");
        JSONArray list = jsonObject.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObject1 = list.getJSONObject(i);
            MusicContentInfo musicContentInfo = new MusicContentInfo();
            musicContentInfo.parseSimpleJson(jsonObject1);
            ViewpagerDatas.add(musicContentInfo);
        }

        Log.d(TAG, "addViewPagerLayoutItemView: 数据源大小 " + ViewpagerDatas.size());

        final List<MusicContentInfo> datas = new ArrayList<>();
        if (ViewpagerDatas.size() >= 1) {
            datas.addAll(ViewpagerDatas);
        }
        //添加进view
        View mRootView = View.inflate(getContext(), R.layout.item_viewpagerlayout, null);
        if (linearlayoutContent != null) {
            linearlayoutContent.addView(mRootView);
        } else {
            Log.e(TAG, "addViewPagerItemView: linerlayoutContent is null");
        }
        recyclerView = (AutoPlayRecyclerView) mRootView.findViewById(R.id.recycler_viewpager);


        // The carousel snaps the nearest item to the centre and scales the side items down to 85
        // percent. Every entry of the section may be visible at once.
        CenterSnapHelper centerSnapHelper = new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(recyclerView);
        final ScaleLayoutManager viewPagerLayoutManager = new ScaleLayoutManager(getActivity(),
                DensityUtil.Dp2px(getActivity(), 10));
        viewPagerLayoutManager.setMaxVisibleItemCount(ViewpagerDatas.size());
        viewPagerLayoutManager.setItemSpace(2);
        viewPagerLayoutManager.setMinScale(0.85f);
        viewPagerLayoutManager.setOrientation(ScaleLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(viewPagerLayoutManager);
        // Passed this section's own copy, so each carousel binds and plays its own entries.
        final AdapterViewPager adapterViewPager = new AdapterViewPager(getActivity(), datas);
        recyclerView.setAdapter(adapterViewPager);
        adapterViewPager.notifyDataSetChanged();


    }

    /**
     * 根据不同类型添加布局文件
     * 1)viewpagerLayout 1
     */
    @Deprecated
    private void addViewPagerItemView(String txtJson) throws JSONException {
        //解析 json数据
        Log.d(TAG, "addViewPagerItemView: ----" + txtJson);
        // Builds a looping ViewPager slider with one indicator dot per real entry, and pauses the
        // auto-slide while the user touches it.
        if (ViewpagerDatas == null) {
            ViewpagerDatas = new ArrayList<>();
        } else {
            ViewpagerDatas.clear();
        }
        final TopPagerAdapter mAdapter = new TopPagerAdapter();
        JSONObject jsonObject = new JSONObject(txtJson);
        String morelink = jsonObject.optString("morelink");
        int morestyle = jsonObject.optInt("morestyle");
        int style = jsonObject.optInt("style");
        String title = jsonObject.optString("title");
        JSONArray list = jsonObject.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObject1 = list.getJSONObject(i);
            MusicContentInfo musicContentInfo = new MusicContentInfo();
            musicContentInfo.parseSimpleJson(jsonObject1);
            ViewpagerDatas.add(musicContentInfo);
        }


        List<MusicContentInfo> datas = new ArrayList<>();


        //添加进view
        View mRootView = View.inflate(getContext(), R.layout.item_viewpager, null);
        if (linearlayoutContent != null) {
            linearlayoutContent.addView(mRootView);
        } else {
            Log.e(TAG, "addViewPagerItemView: linerlayoutContent is null");
        }
        vpMusicPager = (ViewPager) mRootView.findViewById(R.id.viewpager_music);
        // Touching pauses the timer on down and move; up, cancel and every other action restart
        // it. Returning false leaves the paging itself to the ViewPager.
        vpMusicPager.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        stopCircleSliderViewpager();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    default:
                        startCircleSliderViewpager();
                }
                return false;
            }
        });

        mCurrentPic = 0;
        LinearLayout mCircleIndicatorLayout = (LinearLayout) mRootView.findViewById(R.id.linearlayout_circle_indicator);
        vpMusicPager.setAdapter(mAdapter);
        // With more than one entry, the list is padded with a copy of the last entry at the front
        // and a copy of the first at the end. A, B, C becomes C, A, B, C, A, so swiping past
        // either end lands on a copy.
        if (ViewpagerDatas != null & !ViewpagerDatas.isEmpty()) {
            if (ViewpagerDatas.size() > 1) {
                int lastpos = ViewpagerDatas.size() - 1;
                MusicContentInfo firstBean = ViewpagerDatas.get(0);
                MusicContentInfo lastBean = ViewpagerDatas.get(lastpos);
                datas.clear();
                datas.add(lastBean);
                datas.addAll(ViewpagerDatas);
                datas.add(firstBean);
            }
        }
        mCircleIndicatorLayout.removeAllViews();
        mTopPagerList.clear();
        for (int i = 0; i < datas.size(); i++) {
            final ImageView img = new ImageView(getActivity());
            img.setImageResource(R.drawable.icon_no_pic_long_slide);
            img.setAdjustViewBounds(true);
            img.setFocusable(true);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Every image stores its position under the same tag key, which setTopviewImgId
            // records for OnViewpagerOnclickListener.
            setTopviewImgId(img.getId());
            img.setTag(img.getId(), i);
            img.setOnClickListener(new OnViewpagerOnclickListener());
            final String url = datas.get(i).getPoster();

            LogUtils.d(MusicContentFragment.class, "=====> is id " + img.getId() + "url is " + url);
            Glide
                    .with(getActivity())
                    .load(url)
                    .crossFade()
                    .error(R.drawable.icon_no_pic_long_slide)
                    .placeholder(R.drawable.icon_no_pic_long_slide)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable
                                > glideAnimation) {
                            if (!(glideDrawable instanceof GlideBitmapDrawable)) {
                                img.setImageDrawable(glideDrawable);
                                return;
                            }
                            Bitmap bitmap = ((GlideBitmapDrawable) glideDrawable).getBitmap();
                            img.setImageBitmap(bitmap);
                        }
                    });
            mTopPagerList.add(img);
            if (i > 0 && i < datas.size() - 1) {
                //首尾两张是循环用的副本，不加指示点
                View circle_dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 10, 10, 10);
                if (i > 0) {
                    params.leftMargin = 10;
                }
                circle_dot.setLayoutParams(params);
                circle_dot.setBackgroundResource(R.drawable.circle_dots_selector);
                mCircleIndicatorLayout.addView(circle_dot);
            }
        }


        // The first dot starts lit because the first real entry sits at page 1.
        for (int i = 0; i < mCircleIndicatorLayout.getChildCount(); i++) {
            mCircleIndicatorLayout.getChildAt(i).setEnabled(i == 0);

        }
        vpMusicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // When a scroll settles on a copy, the pager jumps without animation to the real
                // page. Page 0 goes to size - 2 and the final page goes to 1: with C, A, B, C, A,
                // page 0 goes to 3 and page 4 goes to 1.
                if (positionOffset == 0.0) {
                    if (position == 0) {
                        vpMusicPager.setCurrentItem(mTopPagerList.size() - 2, false);
                    } else if (position == mTopPagerList.size() - 1) {
                        vpMusicPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                mCurrentPic = position;
                // The page colour is only applied while the auto-slide is running.
                if (isStartSlider) {
                    gainCurrentSliderPicColor(position, datas);
                }
                for (int i = 0; i < mCircleIndicatorLayout.getChildCount(); i++) {
                    // Page p lights dot p - 1 because page 0 is the leading copy. A copy page
                    // lights no dot.
                    mCircleIndicatorLayout.getChildAt(i).setEnabled(i == (position - 1));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.notifyDataSetChanged();

    }

    class VPRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * The single poster image of one carousel item.
         */
        ImageView ivPic;

        public VPRecyclerViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);

        }
    }

    /**
     * Adapter for the centre-snapping carousel. Items are bound from its own list.
     */
    class AdapterViewPager extends android.support.v7.widget.RecyclerView.Adapter<VPRecyclerViewHolder> {

        private Context context;
        List<MusicContentInfo> datas;


        public AdapterViewPager(Context context, List<MusicContentInfo> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public VPRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VPRecyclerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .item_viewpager_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(VPRecyclerViewHolder holder, int position) {
            MusicContentInfo musicContentInfo = datas.get(position);
            String url = musicContentInfo.getPoster();
            Log.d(TAG, "onBindViewHolder:  url is -------->" + url);
            Glide.with(getActivity())
                    .load(url).crossFade()
                    .error(R.drawable.icon_no_pic_long_slide)
                    .placeholder(R.drawable.icon_no_pic_long_slide).into(holder.ivPic);

            // The position is read back from the tag when clicked. The click centres the tapped
            // item, then plays or opens that entry through operateMusicInfo.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    ScrollHelper.smoothScrollToTargetView(recyclerView, v);
                    final MusicContentInfo musicContentInfo = datas.get(pos);
                    Log.d(TAG, "OnViewpagerOnclickListener onClick: music info is " + musicContentInfo.getTitle());
                    operateMusicInfo(datas, pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Uses the text from '#' to the end of the poster URL as the page colour: "...jpg#FF3366"
     * gives "#FF3366". A colour Color.parseColor cannot read is only logged.
     */
    private void gainCurrentSliderPicColor(int position, List<MusicContentInfo> datas) {
        // position indexes both mTopPagerList and datas. They line up because both are built from
        // the same padded list.
        ImageView iv = mTopPagerList.get(position);
        MusicContentInfo musicContentInfo = datas.get(position);


        BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        if (btnTest != null) {
            String url = musicContentInfo.getPoster();
            ImageView topviewImg = mTopPagerList.get(position);
            //海报地址中 # 之后的部分是图片颜色
            if (url.contains("#")) {
                int index = url.indexOf("#");
                currentViewpagerColor = url.substring(index, url.length());
                LogUtils.d(MusicContentFragment.class, "imgcolor is " + currentViewpagerColor);
                try {
                    int color = Color.parseColor(currentViewpagerColor);
                    EventBus.getDefault().post(currentViewpagerColor);
                    btnTest.setBackgroundColor(color);
                } catch (IllegalArgumentException e) {
                    LogUtils.e(MusicContentFragment.class, "unparsable color " + currentViewpagerColor);
                }

            }
            // The title is shown even when the URL carries no colour.
            btnTest.setText(musicContentInfo.getTitle());
        }
    }

    /**
     * The last colour suffix taken from a poster URL; it stays null until a page with one is
     * selected.
     */
    private String currentViewpagerColor = null;

    public String getCurrentViewpagerColor() {
        return currentViewpagerColor;
    }

    public int getTopviewImgId() {
        return topviewImgId;
    }

    public void setTopviewImgId(int topviewImgId) {
        this.topviewImgId = topviewImgId;
    }

    /**
     * The tag key under which each slider image stores its position in the padded list.
     */
    private int topviewImgId;

    /**
     * 用于展示图片页面的ViewPager
     */
    class TopPagerAdapter extends PagerAdapter {

        /**
         * The pages are the prebuilt ImageViews in mTopPagerList. instantiateItem adds that exact
         * instance and destroyItem removes it, so an identity check is enough for
         * isViewFromObject.
         */
        @Override
        public int getCount() {
            return mTopPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mTopPagerList.get(position);
            container.addView(imageView);
            return mTopPagerList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }
    }

    /**
     * 用于推荐页底部的GridView
     */
    private class RecommendItemAdapter extends BaseAdapter {

        /**
         * Every holder this adapter has inflated, in creation order.
         */
        private List<ViewHolder> mViewHolders = new ArrayList<>();
        private int mPosition;
        List<MusicContentInfo> gridViewDatas;

        public RecommendItemAdapter(List<MusicContentInfo> datas) {
            this.gridViewDatas = datas;
        }


        @Override
        public int getCount() {
            return gridViewDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return gridViewDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is built on each call. When convertView is reused, that holder is
            // discarded and the one tagged on the view is used instead.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.recommend_grid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
                holder.title = (TextView) convertView.findViewById(R.id.tv_gird_title);
                holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
                holder.tvSingerName = (TextView) convertView.findViewById(R.id.tv_singer_name);


                //用relative_reconmmend 标记当前GridView的holder
                convertView.setTag(R.id.relative_reconmmend, holder);


                //添加监听事件
                holder.image.setOnClickListener(new GridViewItemClickListener(gridViewDatas, position));
                holder.image.setOnTouchListener(new GridViewItemTouchListener());

                mViewHolders.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.relative_reconmmend);
            }
            //对于有数据图片需要指向固定的位置角标
            holder.image.setTag(R.id.iv_grid_img, position);
            final String imgUrl = gridViewDatas.get(position).getPoster();
            final String title = gridViewDatas.get(position).getTitle();
            String subtitle = gridViewDatas.get(position).getSubTitle();
            Glide
                    .with(getActivity())
                    .load(imgUrl)
                    .crossFade()
                    .error(R.drawable.icon_no_pic_long)
                    .placeholder(R.drawable.icon_no_pic_long).into(holder.image);


            // An entry without a title hides the title and singer lines and shows the subtitle in
            // tvSingerName instead.
            if (title != null && !"".equals(title)) {
                holder.title.setText(title);
                holder.tvSinger.setText(subtitle);
            } else {
                holder.title.setVisibility(View.INVISIBLE);
                holder.tvSinger.setVisibility(View.INVISIBLE);
                holder.tvSingerName.setVisibility(View.VISIBLE);

                holder.tvSingerName.setText(subtitle);
            }

            return convertView;
        }
    }

    /**
     * 用于推荐页底部的GridView图片的点击事件
     */
    class GridViewItemClickListener implements View.OnClickListener {

        private int mPosition = -1;
        List<MusicContentInfo> gridViewDatas;

        public GridViewItemClickListener(List<MusicContentInfo> gridViewDatas, int position) {
            this.mPosition = position;
            this.gridViewDatas = gridViewDatas;
        }

        @Override
        public void onClick(View v) {
            // The index comes from the view's tag at click time, not from the position given to
            // the constructor.
            int realPos = (Integer) v.getTag(R.id.iv_grid_img);

            //操作item
            MusicContentInfo musicContentInfo = gridViewDatas.get(realPos);
            Log.d(TAG, "GridViewItemClickListener onClick: musicinfo is " + musicContentInfo.getTitle());
            operateMusicInfo(gridViewDatas, realPos);

        }
    }

    /**
     * 用于推荐页底部的GridView图片的触摸监听事件
     */
    class GridViewItemTouchListener implements View.OnTouchListener {

        /**
         * Darkens the image by 50 per channel while it is pressed and restores it on release or
         * cancel. Returning false lets the click listener still run.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeLight((ImageView) v, -50);
                    break;
                case MotionEvent.ACTION_UP:
                    changeLight((ImageView) v, 0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    changeLight((ImageView) v, 0);
                    break;
            }
            return false;
        }
    }

    /**
     * 用于推荐页底部的GridView控件
     */
    class ViewHolder {
        ImageView image;//歌曲封面
        TextView title;//歌曲名
        TextView tvSinger;//歌手名要去掉的
        TextView tvSingerName;//歌手名
        int position;
    }

    /**
     * Holds the views of one style-6 row; every holder is kept in mButtomHolders.
     */
    class ButtomViewHolder {
        TextView tvTitle;
        TextView tvIntro;
        ImageView image;
        TextView tvSingerName;
        ImageButton ibMore;
    }

    /**
     * Holds the single title of a style-2 grid cell.
     */
    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * 用于推荐页顶部的ViewPager的监听
     */
    private class OnViewpagerOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Subtracts 1 because page 0 of the padded list is a copy of the last entry, so a tap
            // on page 1 opens ViewpagerDatas entry 0. Any failure, such as an index past the end,
            // is printed and ignored.
            int realpos = (Integer) v.getTag(getTopviewImgId()) - 1;
            try {
                final MusicContentInfo musicContentInfo = ViewpagerDatas.get(realpos);
                Log.d(TAG, "OnViewpagerOnclickListener onClick: music info is " + musicContentInfo.getTitle());
                operateMusicInfo(ViewpagerDatas, realpos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies the arguments that initData needs: the tab name as the title, its id as the tag id
     * and the page position.
     */
    public static MusicContentFragment newInstance(MusicContentTagBean.PagesBean pagesBean, int page) {
        Log.d(TAG, "newInstance: " + pagesBean.getName());

        MusicContentFragment contentFragment = new MusicContentFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(KEY_title, pagesBean.getName());//用于标记标题
        mBundle.putInt(KEY_tagid, pagesBean.getId());//用于标记分类标签
        mBundle.putInt(KEY_page_pos, page);//用于标记当前页
        contentFragment.setArguments(mBundle);
        return contentFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the injected fields, which the posted UI runnables test so they can skip
        // their work. Removing all messages stops the slider chain and any queued play step.
        ButterKnife.reset(this);
        mHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "onDestroyView: -------");
    }

    private void gotoMusicPlayerPage() {
        Intent intent = new Intent();
        // A stored device id above 0 selects play type 3, otherwise 2. Both values go to the
        // player activity, which opens with its own animation.
        long did = IHTPreferencesUser.getInstance().getMotifyDid();
        int playType = 2;
        if (did > 0) {
            playType = 3;
        }
        intent.putExtra("DEVICE_ID", did);
        intent.putExtra("PLAY_TYPE", playType);
        intent.setClass(getActivity(), MusicPlayerActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.music_activity_open, R.anim
                .music_activity_default_alpha);
    }


    /**
     * True while the slider timer is armed. It keeps start and stop from doubling up and gates the
     * page colour update.
     */
    public boolean isStartSlider = false;

    /**
     * music type:type=1 : 单曲 (点击item直接播放)    type=2,3 进入歌单歌手页    type=4 查看更多    type=5 广告页
     */
    private void operateMusicInfo(List<MusicContentInfo> datas, int pos) {
        // Types outside 1 to 5 match no case, and nothing happens.
        final MusicContentInfo musicContentInfo = datas.get(pos);
        Log.d(TAG, "operateMusicInfo: musicinfo is  " + musicContentInfo.getTitle());
        int itemtype = musicContentInfo.getSongType();

        switch (itemtype) {
            case 1: //单曲
                if (musicContentInfo.getSongType() == 1) {
                    if (mSongList == null) {
                        mSongList = new ArrayList<>();
                    } else {
                        mSongList.clear();
                    }

                    // The play list keeps only the section's type-1 entries, in their order.
                    // mSongList is reused and cleared first.
                    for (int i = 0; i < datas.size(); i++) {
                        MusicContentInfo item_ = datas.get(i);
                        if (item_.getSongType() == 1) {
                            HTSongInfo songinfo = new HTSongInfo();
                            songinfo.parse(item_);
                            mSongList.add(songinfo);
                        }
                    }
                    mIsPlayAll = false;
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_PREPARE_PLAY_SONG;
                    // The tapped index is stored before the message is sent, so MESSAGE_START_PLAY
                    // can read it when it runs.
                    this.currentSongPosition = pos;
                    mHandler.sendMessage(message);
                }
                break;
            case 2://歌手
            case 3://歌单
                // The menu is passed as a JSON string under musicinfo, carrying the title, id,
                // source, poster, type and tag.
                Intent intent = new Intent(getContext(), MusicDataListActivity.class);
                HTSongMenuInfo htSongMenuInfo = new HTSongMenuInfo();
                htSongMenuInfo.setTitle(musicContentInfo.getTitle());
                htSongMenuInfo.setId(musicContentInfo.getId());
                htSongMenuInfo.setSource(musicContentInfo.getSource());
                htSongMenuInfo.setPoster(musicContentInfo.getPoster());
                htSongMenuInfo.setType(musicContentInfo.getSongType());
                htSongMenuInfo.setTag(musicContentInfo.getTag());
                intent.putExtra("musicinfo", htSongMenuInfo.toSimpleJson().toString());
                LogUtils.i(MusicContentFragment.class, "singer song bean " + htSongMenuInfo.toString());
                getContext().startActivity(intent);
                break;
            case 4://查看更多
                String morelink = musicContentInfo.getResUrl();
                String title = musicContentInfo.getTitle();
                LogUtils.d(MusicContentFragment.class, "item type is 4 morelink is " + morelink);
                operateJump2songListPage(1,morelink, title);
                break;
            case 5: //广告页
                String htmlUrl = musicContentInfo.getResUrl();
                String name = musicContentInfo.getTitle();
                String logoUrl = musicContentInfo.getSubTitle();
                operatejump2AdvertisePage(htmlUrl, name);
                break;
        }
    }

    private void operatejump2AdvertisePage(String htmlUrl, String name) {
        Intent intent = new Intent(getActivity(), ActivityAdsPage.class);
        intent.putExtra("adsUrl", htmlUrl);
        intent.putExtra("adsName", name);
        startActivity(intent);
    }

    /**
     * 跳转到歌单列表更多 包含区分首页和分类
     */
    private void operateJump2songListPage(int morestyle, String morelink, String title) {
        Intent intent = new Intent();
        // Morestyle 1 and 3 open ActivityMoreMusicList with the link, title and morestyle.
        // Morestyle 4 opens MusicMenuMoreActivity with the link and title only. Any other value
        // returns without starting anything.
        switch (morestyle) {
            case 1:
            case 3:
                intent.setClass(getActivity(), ActivityMoreMusicList.class);
                intent.putExtra("item_morelink", morelink);
                intent.putExtra("title", title);
                intent.putExtra("item_morestyle", morestyle);
                break;
            case 4:
                intent.setClass(getContext(), MusicMenuMoreActivity.class);
                intent.putExtra("item_morelink", morelink);
                intent.putExtra("title", title);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Entries of the most recent style-1 section, before any padding; OnViewpagerOnclickListener
     * indexes into this list.
     */
    List<MusicContentInfo> ViewpagerDatas;
}
