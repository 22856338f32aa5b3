/*
 * Builds a radio page with four category buttons that open list activities, a ranked list filled
 * by two chained HTTP requests, a paged list of recommended radios from the SDK's CommonRequest,
 * and an optional bottom block of four radios. onViewCreated starts the rank chain, whose step in
 * mCurDownType moves from RADIO_RANK_POSITION to RANK_LIST_POSISION to FINISH. Each step posts
 * MESSAGE_REFRESH_UI, and llRecommend is rebuilt only once FINISH is reached. Taps store an index
 * in mCurPosition and post MESSAGE_PREPARE_PLAY_SONG. MESSAGE_START_PLAY then turns every entry of
 * mRadioList into an HTSongInfo and plays from that index.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.adapter.RadioRankAdapter;
import com.telteza.soundbox.adapter.RadioRecommendAdapter;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicContentActivity;
import com.telteza.soundbox.ui.activity.MusicMenuMoreActivity;
import com.telteza.soundbox.ui.activity.ProvinceRadioActivity;
import com.telteza.soundbox.ui.activity.RadioListActivity;
import com.telteza.soundbox.ui.window.FavorEditAapter;
import com.telteza.soundbox.ui.window.FavorSingleEditWindow;
import com.telteza.soundbox.ui.window.PlayOrFavorWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.StringUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.column.Column;
import com.ximalaya.ting.android.opensdk.model.column.ColumnList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description 电台fragment
 */

public class RadioFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes handled by mHandler; this one rebuilds the page once the rank chain has
     * finished.
     */
    protected static final int MESSAGE_REFRESH_UI=0;
    /**
     * Terminal value of mCurDownType: goDonwRank returns at once, and refreshRecommendUI rebuilds
     * the page only in this state.
     */
    protected static final int FINISH = 110;

    /**
     * Number of rows setBottomPager adds; it reads that many entries of mRecommendRadioList, so
     * that list must hold at least four.
     */
    private static final int MAX_BUTTOM_ITEM = 4;
    private static final int MAX_MIDDLE_ITEM = 8;
    /**
     * Second step of the rank chain, a four-entry request stored in mRadioInfo; also passed to
     * setBottomPager as its section index, which scales the row tags.
     */
    protected static final int RANK_LIST_POSISION = 1;
    /**
     * First step of the rank chain, an eight-entry request whose result goes into mRadioMiddle.
     */
    protected static final int RADIO_RANK_POSITION = 0;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 2; // 准备要播放的歌曲
    protected static final int MESSAGE_START_PLAY = 3;

    /**
     * Cells per RecommendItemAdapter, and also the offset into mRadioMiddle where its items start.
     */
    public static final int MAX_ITEM = 4;
    protected static final int MESSAGE_UPDATE_FAVOR = 0x111;

    private TextView tvButtomTitle;
    private List<ButtomViewHolder> mButtomHolders;
    private List<RecommendItemAdapter> mItemAdapter;
    /**
     * Result of the four-entry rank request; the item menu reads it by row index.
     */
    private List<XmlyRadioInfo> mRadioInfo;
    /**
     * Result of the eight-entry rank request; the rank adapter shows its first three entries and
     * RecommendItemAdapter reads entries 4 to 7.
     */
    private List<XmlyRadioInfo> mRadioMiddle;
    private LinearLayout llRecommend;
    /**
     * Current step of the rank chain; the HTTP callbacks read it to decide which list the response
     * fills and which step comes next.
     */
    private int mCurDownType;
    private RadioRankAdapter mRadioRankAdapter;

    /*播放model*/
    protected MusicPlayUtils mPlayUtil;
    /**
     * Recommended radios gathered page by page; the same list object backs mRadioRecommendAdapter
     * and is what MESSAGE_START_PLAY converts into the play queue.
     */
    private List<Radio> mRadioList;
    /**
     * Index into mRadioList of the entry to start playing; each tap handler sets it before posting
     * MESSAGE_PREPARE_PLAY_SONG.
     */
    public int mCurPosition;
    /**
     * Passed to MusicPlayUtils.playSong; in this class only the play item of itemsOnClick sets it,
     * and it sets it to false.
     */
    private boolean mIsPlayAll;

    private NotificationManager manager;
    /**
     * Never reassigned in this class, so each createNotification call replaces the previous
     * notification.
     */
    private int notificationId=0;
    private ShareWindow shareWindow;
    private PlayOrFavorWindow favorWindow;

    /**
     * Context for inflating views, for Glide and for the play utility; only the one-argument
     * constructor sets it.
     */
    private MusicContentActivity musicContentActivity;
    /**
     * Radio that the share and favor windows act on; set by onRecommendRadiosItemClickListener.
     */
    private XmlyRadioInfo info;
    /**
     * Favorite state read when the favor window opens; MESSAGE_UPDATE_FAVOR uses it to choose its
     * toast.
     */
    private boolean isFavor;
    /**
     * First four radios from getRadiosByIds. It stays null until that path returns four or more,
     * and while it is null refreshRecommendUI skips the bottom block.
     */
    private List<Radio> mRecommendRadioList;
    private FavorSingleEditWindow editWindow;


    public RadioFragment() {
    }


    /**
     * Keeps the host activity and starts loading recommended radios before any view exists; field
     * initializers have already run, so mRecommendPage is 1 here.
     */
    @SuppressLint("ValidFragment")
    public RadioFragment(MusicContentActivity activity) {
        this.musicContentActivity = activity;
        initRecommendRadiosData(mRecommendPage);
    }


    /**
     * Created during construction without a Looper, so it is bound to the constructing thread's
     * looper; the rank-request callbacks post here instead of touching views themselves.
     */
    private Handler mHandler= new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case MESSAGE_REFRESH_UI :   // 刷新界面
                    // The rebuild happens only at FINISH, then goDonwRank issues the next step or
                    // returns. Trace: step 0 responds and sets 1, the refresh does nothing, step 1
                    // is requested; its response sets FINISH, the page is built, and the chain
                    // stops.
                    refreshRecommendUI();
                    goDonwRank();
                    break;
                case MESSAGE_PREPARE_PLAY_SONG:// 准备要播放歌曲 正在缓冲中...
                    // The play utility is created on the first play and kept until
                    // releaseResoucre; it receives this handler and MESSAGE_START_PLAY.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(musicContentActivity, mHandler,
                                MESSAGE_START_PLAY);  //缓冲中...

                    }
                    // With no valid device the queue is built at once through MESSAGE_START_PLAY
                    // with arg1 0; otherwise the device dialog is shown instead.
                    if (!mPlayUtil.isDeviceValid()) {   // 无效设备
                        Message go = mHandler.obtainMessage();
                        go.arg1 = 0;// 新设备列表
                        go.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(go);
                    } else {
                        mPlayUtil.showPlayDialog();// 打开 选择设备列表
                    }
                    break;
                case MESSAGE_START_PLAY:// 开始创建播放列表
                    // Every radio in mRadioList is converted, not only the tapped one, and
                    // playback starts at mCurPosition; e.g. with six loaded radios and a tap on
                    // the third, six songs are queued and play starts at index 2.
                    List<HTSongInfo> mSongList = new ArrayList<>();
                    for (int i = 0; i < mRadioList.size(); i++) {
                        Radio data = mRadioList.get(i);
                        HTSongInfo songinfo = new HTSongInfo();
                        songinfo.parse(data);
                        LogUtils.i(RadioFragment.class, "to "+songinfo.toString());
                        mSongList.add(songinfo);
                    }
                    mPlayUtil.playSong(mSongList,mCurPosition, mIsPlayAll);

                    break;
                case MESSAGE_UPDATE_FAVOR:
                    // isFavor holds the state before the change, so false means an add has just
                    // happened and true means a removal.
                    if (!isFavor) {
                        ToastSNS.show(getContext(),"添加成功");
                    } else {
                        ToastSNS.show(getContext(),"删除成功");
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Only inflates the layout; the views are wired in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    /**
     * Finds the container that refreshRecommendUI fills, creates the lists the page builders write
     * to, wires the four category buttons to one shared listener, and starts the rank chain at its
     * first step.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        llRecommend = (LinearLayout) view.findViewById(R.id.layout);

        mRadioInfo = new ArrayList<>();
        mRadioMiddle = new ArrayList<>();
        mItemAdapter = new ArrayList<>();
        mButtomHolders= new ArrayList<>();

        Button btnLocalRadio = (Button) view.findViewById(R.id.btn_local_radio);
        Button btnCountryRadio = (Button) view.findViewById(R.id.btn_country_radio);
        Button btnProvinceRadio = (Button) view.findViewById(R.id.btn_province_radio);
        Button btnNetRadio = (Button) view.findViewById(R.id.btn_net_radio);

        RadioClickListener radioClickListener = new RadioClickListener();

        btnLocalRadio.setOnClickListener(radioClickListener);
        btnCountryRadio.setOnClickListener(radioClickListener);
        btnProvinceRadio.setOnClickListener(radioClickListener);
        btnNetRadio.setOnClickListener(radioClickListener);

        manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mCurDownType = RADIO_RANK_POSITION ;
        goDonwRank();
    }

    /**
     * Older recommended path: it fetches the column list for a page, getRadiosByIds turns the
     * column ids into radios, and notifyShow fills mRecommendRadioList. Errors are only logged.
     */
    @Deprecated
    public void getXmlyRadioRecommendRadios(int page) {
        LogUtils.d(RadioFragment.class, "test---------------------------------------------------------------------------->");

        Map<String, String> map = new HashMap<>();
        map.put("page", Integer.toString(page));
        CommonRequest.getColumnList(map, new IDataCallBack<ColumnList>() {

            @Override
            public void onSuccess(ColumnList columnList) {
                getRadiosByIds(columnList);
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(RadioFragment.class, "error code is " + code + " msg is " + message);
            }
        });
    }
    /*推荐节目 数据请求*/
    private int mRecommendPage = 1;
    /**
     * Creates mRadioList on first use, then requests the page. mRecommendPage advances only when a
     * page returns radios, so a call made after an empty page asks for the same page again.
     */
    public void initRecommendRadiosData(int mPageNum) {
        if (mRadioList == null) {
            mRadioList = new ArrayList<>();
        }
        LogUtils.i(RadioFragment.class, "initRecommendRadiosData ");
        requestXmlyRadioListFromSDK(mPageNum);

    }


    private void requestXmlyRadioListFromApi(int mPageNum) {
        OkHttpUtils.doGETRequest(ApiUtils.getXmlyRadioListApi(1, null, mPageNum), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
            }
        });
    }

    /**
     * Asks the SDK for radios with the radio_type and page parameters, after setting the default
     * page size on the CommonRequest instance to four.
     */
    private void requestXmlyRadioListFromSDK(int mPageNum) {
        Map<String, String> map = new HashMap<>();
        map.put("radio_type", "1");
        map.put("page", ""+mPageNum);

        CommonRequest.getInstanse().setDefaultPagesize(4);
        CommonRequest.getRadios(map, new IDataCallBack<RadioList>(){
            @Override
            public void onSuccess(RadioList radioList) {
                List<Radio> radios = radioList.getRadios();
                for (Radio radio : radios) {
                    LogUtils.i(RadioFragment.class,
                            "radio "+radio.getRadioName()+","+ radio.getActivityId()+" ,"+radio.getScheduleID()+","+ radio.getProgramId()
                            + radio.getDataId());
                }
                LogUtils.d(RadioFragment.class, "onSuccess " + radios.size());
                // An empty page leaves mRadioList and mRecommendPage unchanged.
                if(radios==null || radios.isEmpty()){
                    return;
                }
                // Appends rather than replaces, so each page adds up to four rows. The adapter
                // holds this same list, so a notify is enough to show the new rows; before the
                // page is built the adapter is null, and the rows appear once
                // initRecommendRadiosView runs.
                mRadioList.addAll(radios);
                mRecommendPage++;
                if (mRadioRecommendAdapter!=null){
                    mRadioRecommendAdapter.notifyDataSetChanged();
                    LogUtils.d(RadioFragment.class, "adapter size is "+ mRadioRecommendAdapter.getItemCount());
                }

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(RadioFragment.class, "error code is " + code + " msg is " + message);
            }
        });


    }

    RadioRecommendAdapter mRadioRecommendAdapter;//推荐节目
    /**
     * Adds the recommended-radio title and list to llRecommend; it runs on every page rebuild and
     * creates a new adapter over the shared mRadioList each time.
     */
    private void initRecommendRadiosView() {
        LogUtils.i(RadioFragment.class, "----initRecommendRadiosView----");
        // 标题布局
        View viewTitle = View.inflate(musicContentActivity, R.layout.buttom_recommend_title, null);
        LinearLayout btnMore= (LinearLayout) viewTitle.findViewById(R.id.ll_more);
        // Handled by onClick, which opens the radio list for the type at index 1 of
        // PAGER_CONTENT_BASE_RADIO.
        btnMore.setOnClickListener(this);

        tvButtomTitle = (TextView) viewTitle.findViewById(R.id.tv_title);
        tvButtomTitle.setText("推荐电台");
        llRecommend.addView(viewTitle);
        // 列表
        View view;
        view = View.inflate(musicContentActivity, R.layout.recommend_radio_view,null);
        RecyclerView mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_recommend);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(musicContentActivity));

        mRadioRecommendAdapter = new RadioRecommendAdapter(musicContentActivity, mRadioList);
        mRadioRecommendAdapter.setOnItemClickListener(new RadioRecommendAdapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                String radioName = mRadioList.get(position).getRadioName();
                LogUtils.i(RadioFragment.class, "radioName is "+radioName);
                // The tap position indexes mRadioList, the same list MESSAGE_START_PLAY converts,
                // so it serves as the start index unchanged.
                mCurPosition = position;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);

            }
        });

        mRecyclerView.setAdapter(mRadioRecommendAdapter);
        mRadioRecommendAdapter.notifyDataSetChanged();

        TextView mTvMoreRecommend = (TextView) view.findViewById(R.id.tv_more_recommend_arrow);
        // Routed to onClick, which requests the next page into mRadioList.
        mTvMoreRecommend.setOnClickListener(this);

        llRecommend.addView(view);
    }


    /**
     * Joins the column ids with commas, e.g. ids 11, 22 and 33 give "11,22,33"; an empty column
     * list gives an empty string.
     */
    private void getRadiosByIds(ColumnList columnList) {
        List<Column> columns = columnList.getColumns();
        String param_ids = "";
        for (int i = 0; i < columns.size(); i++) {
            if(i==0){
                param_ids += columns.get(i).getColumnId();
            }else {
                param_ids += "," + columns.get(i).getColumnId();
            }
        }
        LogUtils.i(RadioFragment.class, "param_ids is "+param_ids);
        Map<String, String> map = new HashMap<>();
        map.put("ids", param_ids);
        CommonRequest.getRadiosByIds(map, new IDataCallBack<RadioListById>() {

            @Override
            public void onSuccess(RadioListById radioListById) {
                for (int i = 0; i < radioListById.getRadios().size(); i++) {
                    LogUtils.i(RadioFragment.class, "radioListById is " + radioListById.getRadios().get(i).getRadioName() + " img is " + radioListById.getRadios().get(i).getCoverUrlSmall());
                }
                notifyShow(radioListById);
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e(RadioFragment.class, "error code is " + code + " msg is " + message);
            }
        });
    }

    private void notifyShow(RadioListById radioListById) {
        List<Radio> radios = radioListById.getRadios();
        // Only a result of four or more sets mRecommendRadioList, because setBottomPager reads
        // indices 0 to 3; subList keeps the first four as a view of the returned list. Either way
        // the page is asked to rebuild.
        if (radios.size()>=4) {
            mRecommendRadioList = radios.subList(0, 4);
            refreshRecommendUI();
        } else {
            refreshRecommendUI();
        }

    }

    /**
     * <p>获取小嗨排行榜</p>
     */
    @Deprecated
    private void goDonwRank() {
        // Each call sends one request for the current step, and none at FINISH. The callbacks read
        // the step again, so its value at response time decides where the result is stored.
        if (mCurDownType == FINISH ) {
            return;
        }

        String url = "";
        LogUtils.d(RadioFragment.class, "mCurDownType is " + mCurDownType);
        // The first step asks for eight entries and the second for four.
        if (mCurDownType == RADIO_RANK_POSITION ) {
            url = ApiUtils.getXmlyRadioRankRadioApi(8);
            LogUtils.d(RadioFragment.class, "middle url is "+url);
        } else if (mCurDownType == RANK_LIST_POSISION) {
            url = ApiUtils.getXmlyRadioRankRadioApi(4);
            LogUtils.d(RadioFragment.class, "buttom url is "+url);
        }
        OkHttpUtils.doGETRequest(url, new Callback() {

            private List<XmlyRadioInfo> infoList;
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request still advances the chain: a failure at the first step moves on
                // to the second, and a failure at the second ends it, leaving both lists with
                // their old contents.
                if (mCurDownType == RANK_LIST_POSISION) {
                    mCurDownType = FINISH;
                } else if (mCurDownType == RADIO_RANK_POSITION) {
                    mCurDownType = RANK_LIST_POSISION;
                }
                mHandler.sendEmptyMessage(MESSAGE_REFRESH_UI);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                if (mCurDownType == RANK_LIST_POSISION) {
                    LogUtils.d(RadioFragment.class, "middle onResponse1  result is " + result);
                    infoList = new ArrayList<XmlyRadioInfo>();

                    // Parses into a fresh list and copies only when something was parsed, so an
                    // empty or unparsable response leaves mRadioInfo as it was.
                    MusicParser.parseXmlyRadioRank(result, infoList);
                    if (infoList.size() > 0) {
                        mRadioInfo.clear();
                        mRadioInfo.addAll(infoList);
                    }
                    mCurDownType = FINISH;
                } else if (mCurDownType == RADIO_RANK_POSITION ) {
                    LogUtils.d(RadioFragment.class, "buttom onResponse0  result is " + result);
                    infoList = new ArrayList<XmlyRadioInfo>();

                    // Same pattern for the eight-entry step: mRadioMiddle is replaced only when
                    // parsing yields entries, and the chain then moves to the four-entry step.
                    MusicParser.parseXmlyRadioRank(result, infoList);
                    if (infoList.size() > 0) {
                        mRadioMiddle.clear();
                        mRadioMiddle.addAll(infoList);
                    }
                    mCurDownType = RANK_LIST_POSISION;
                }
                // Both branches post a refresh, so the handler, not this callback, touches views
                // and starts the next step.
                mHandler.sendEmptyMessage(MESSAGE_REFRESH_UI);
            }
        });
    }

    /**
     * Clears llRecommend and rebuilds it in order: the rank block, then the recommended list added
     * by setMiddlePager, then the bottom block if mRecommendRadioList is set. Calls made before
     * the chain finishes do nothing.
     */
    private void refreshRecommendUI() {
        if (mCurDownType == FINISH) {
            llRecommend.removeAllViews();

            setMiddlePager();
            if (mRecommendRadioList!=null) {

                LogUtils.i(RadioFragment.class, "bottom  data "+ mRecommendRadioList.size());
                setBottomPager(RANK_LIST_POSISION);
            }
        }
    }

    private void setMiddlePager() {
        // Both the whole block and its arrow open RadioListActivity with the type at index 4 of
        // PAGER_CONTENT_BASE_RADIO; the arrow also passes a province_name.
        View view = View.inflate(musicContentActivity, R.layout.radio_middle_item, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(musicContentActivity, RadioListActivity.class);
                intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[4]-1);
                intent.putExtra("province_code", getString(R.string.recommend_radio));
                startActivity(intent);

            }
        });
        llRecommend.addView(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_rank);
        ImageView iv_more= (ImageView) view.findViewById(R.id.iv_more_rank_arrow);
        iv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(musicContentActivity, RadioListActivity.class);
                intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[4]-1);
                intent.putExtra("province_code", getString(R.string.recommend_radio));
                intent.putExtra("province_name", getString(R.string.top_rank));
                startActivity(intent);
            }
        });
        LogUtils.d(RadioFragment.class, "mRadioMiddle size is set adapter "+mRadioMiddle.size());
        if (mRadioRankAdapter==null) {
            // The adapter is built once, from the first three entries of mRadioMiddle (fewer if
            // fewer were parsed), and later refreshes reuse this adapter.
            List<XmlyRadioInfo> xmlyRadioInfos = mRadioMiddle.subList(0, Math.min(3, mRadioMiddle.size()));
            mRadioRankAdapter = new RadioRankAdapter(musicContentActivity, xmlyRadioInfos);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(musicContentActivity));
        recyclerView.setAdapter(mRadioRankAdapter);
        mRadioRankAdapter.notifyDataSetChanged();

        // Called last, so the recommended list sits below the rank block.
        initRecommendRadiosView();
    }

    /**
     * <p>推荐出来</p>
     */
    private void setBottomPager(int position) {
        // 标题布局
        View viewTitle = View.inflate(musicContentActivity, R.layout.buttom_recommend_title, null);
        // Adds a title row and MAX_BUTTOM_ITEM rows from mRecommendRadioList, each row followed by
        // a one-pixel grey divider. With position RANK_LIST_POSISION (1), the row tags are 1*4+i,
        // so the rows carry play indices 4 to 7. The hidden more buttons carry i*1, that is 0 to
        // 3.
        LinearLayout btnMore= (LinearLayout) viewTitle.findViewById(R.id.ll_more);
        // Stored so that onRecommedRadiosMoreClickListener knows which section was tapped.
        btnMore.setTag(R.id.ll_more,position);
        btnMore.setOnClickListener(new onRecommedRadiosMoreClickListener());

        tvButtomTitle = (TextView) viewTitle.findViewById(R.id.tv_title);
        tvButtomTitle.setText("推荐电台");
        llRecommend.addView(viewTitle);
        // 列表
        View view;
        for (int i = 0; i < MAX_BUTTOM_ITEM; i++) {
            view = View.inflate(musicContentActivity, R.layout.favor_img_list_item, null);
            view.setTag(R.id.relative_favor, position*MAX_BUTTOM_ITEM + i);
            view.setOnClickListener(new ButtomRecommendClickListener());

            llRecommend.addView(view);
            ButtomViewHolder holder = new ButtomViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_song_menu_name);
            holder.image = (ImageView) view.findViewById(R.id.iv_song_img);
            holder.ivMore = (ImageView) view.findViewById(R.id.ibtn_single_edit);
            holder.tvTitle.setText(mRecommendRadioList.get(i).getRadioName() );
            holder.ivMore.setTag(R.id.iv_song_img, i*position);
            holder.ivMore.setOnClickListener(onRecommendRadiosItemClickListener);
            // Wired but hidden; a GONE view receives no clicks.
            holder.ivMore.setVisibility(View.GONE);

            String url = mRecommendRadioList.get(i).getCoverUrlLarge();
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

            Glide.with(musicContentActivity).load(url).placeholder(R.drawable.icon_no_pic).error(R.drawable.icon_no_pic)
                    .into(holder.image);

            mButtomHolders.add(holder);

            // 添加分割线
            View line =new View(musicContentActivity);
            ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            line.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
            line.setLayoutParams(params);
            llRecommend.addView(line);
        }
    }
    /**
     * Grid adapter for the four entries of mRadioMiddle starting at MAX_ITEM: positions 0 to 3
     * read indices 4 to 7, so mRadioMiddle needs at least eight entries. mPosition is the grid's
     * section and makes the play index mPosition*4+position.
     */
    private class RecommendItemAdapter extends BaseAdapter{

        private List<ViewHolder> mViewHolders;
        private int mPosition;

        public RecommendItemAdapter(int position) {
            mViewHolders = new ArrayList<ViewHolder>();
            this.mPosition = position;
        }

        @Override
        public int getCount() {
            return MAX_ITEM;
        }

        @Override
        public Object getItem(int position) {
            return mRadioMiddle.get(position+MAX_ITEM);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are created only when convertView is null, and all click and touch listeners
            // are attached then; recycled views get their holder back from the tag.
            ViewHolder holder = new ViewHolder();
            if(convertView==null){
                convertView = View.inflate(musicContentActivity, R.layout.recommend_grid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
                holder.title = (TextView) convertView.findViewById(R.id.tv_gird_title);
                holder.image.setOnClickListener(new RecommendClickListener());
                holder.image.setOnTouchListener(new GridViewTouchListener());
                convertView.setTag(R.id.relative_reconmmend, holder);
                mViewHolders.add(holder);
            }else{
                holder = (ViewHolder) convertView.getTag(R.id.relative_reconmmend);
            }
            // Position tags are rewritten on every bind because a recycled view may now show
            // another cell; e.g. section 1, cell 2 tags the image with 6.
            holder.position = mPosition * MAX_ITEM+position;
            holder.image.setTag(R.id.iv_grid_img, mPosition * MAX_ITEM+position);

            XmlyRadioInfo item= mRadioMiddle.get(position + MAX_ITEM);
            String imgurl = item.getlargeCoverUrl();
            LogUtils.d(RadioFragment.class, "imgurl is---> " + imgurl);
            try {
                // As in setBottomPager, only the tail from the first CJK ideograph is encoded,
                // here by URLEncoder in UTF-8; if the encoding fails, the error is printed and the
                // raw URL is used.
                int index = isChineseCharacter(imgurl);
                if (index !=-1) {
                    String head = imgurl.substring(0, index);
                    String tail = imgurl.substring(index, imgurl.length());
                    imgurl = head+ URLEncoder.encode(tail,"utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogUtils.d(RadioFragment.class, "imgurl is "+imgurl);

            // For a null or empty URL Glide is not called and the image view is left as it was.
            if (holder.image!=null && imgurl!=null && !imgurl.isEmpty())
                Glide.with(musicContentActivity).load(imgurl).crossFade().placeholder(R.drawable.icon_no_pic).error(R.drawable.icon_no_pic).into(holder.image);
            holder.title.setText(item.getName());
            return convertView;
        }

    }


    @Deprecated
    private void showWindow() {
        // The window is created once with itemsOnClick and reused; its title and favorite state
        // are refreshed from info on each call, so info must be set first.
        if (favorWindow == null) {
            favorWindow = new PlayOrFavorWindow(musicContentActivity,itemsOnClick);
            favorWindow.setHideDownload(true);
        }
        favorWindow.setTitle(info.getName());

        isFavor = IHTUserMng.getInstance().isFavorMedia(4
                , info.getID());
        favorWindow.setFavor(isFavor);
        favorWindow.showAtLocation((View) musicContentActivity.findViewById(R.id.main),Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    private void download() {
    }

    protected void addFavor() {
    }


    /**
     * Shows the name in the download layout, with a content intent that wraps an empty Intent.
     */
    private void createNotification(Notification notification,String name) {
        //定义通知栏展现的内容信息
        notification.contentView = new RemoteViews(musicContentActivity.getPackageName(), R.layout.download_notification);
        notification.contentView.setTextViewText(R.id.down_tv, name);
        //定义下拉通知栏的跳转界面
        final Intent notificationIntent = new Intent();
        final PendingIntent contentIntent = PendingIntent.getActivity(getContext(),
                0, notificationIntent,0);
        notification.contentIntent = contentIntent;

        manager.notify(notificationId, notification);
    }

    /**
     * Creates the share window on first use, then fills it from info with the
     * RADIO_PLAY_URL_TYPE_64_AAC play URL, the name and the large cover; info must already be set.
     */
    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(musicContentActivity);
        }
        shareWindow.setShareContent(info.getPlayUrl(XmlyRadioInfo.RADIO_PLAY_URL_TYPE_64_AAC), info.getName(), info.getlargeCoverUrl(), 5);
        shareWindow.showAtLocation((View) musicContentActivity.findViewById(R.id.main),Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener itemsOnClick=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Dismisses the window before acting, so every action starts with it closed; play
            // clears mIsPlayAll before queueing from mCurPosition.
            favorWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_favor:
                    addFavor();
                    break;
                case R.id.tv_play:
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;
                case R.id.tv_download:
                    download();
                    break;
                case R.id.tv_share:
                    share();
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * ButterKnife handler: the rank arrow only logs, and the recommended arrow opens
     * RadioListActivity with the type at index 4 of PAGER_CONTENT_BASE_RADIO.
     */
    @OnClick({R.id.iv_more_rank_arrow, R.id.tv_more_recommend_arrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_more_rank_arrow :
                LogUtils.d(RadioFragment.class, "进入更多小嗨排行榜");
                break;
            case R.id.tv_more_recommend_arrow :
                LogUtils.d(RadioFragment.class, "进入更多推荐电台");
                Intent intent = new Intent(getContext(), RadioListActivity.class);
                intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[4]-1);
                intent.putExtra("province_code", getString(R.string.recommend_radio));
                startActivity(intent);

                break;
        }
    }

    /**
     * Shared handler for views registered with this fragment: the title's ll_more opens the list
     * for type index 1, and the recommended arrow loads page mRecommendPage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more:
                Intent intent = new Intent(getContext(), RadioListActivity.class);
                intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[1]-1);
                intent.putExtra("province_code", getString(R.string.recommend_radio));
                LogUtils.d(RadioFragment.class, "推荐电台点击 >");
                startActivity(intent);
                break;
            case R.id.tv_more_recommend_arrow:
                LogUtils.d(RadioFragment.class, "更多推荐电台点击");
                initRecommendRadiosData(mRecommendPage);
                break;
            default:
                break;
        }
    }

    /**
     * 判断字符串是否有中文，返回第一个中文字符的位置，没有则返回 -1
     */
    private int isChineseCharacter(String chineseStr) {
        // Scans for chars in the CJK Unified Ideographs range U+4E00 to U+9FBB and returns the
        // first index; e.g. "ab中c" gives 2, and null or no match gives -1. Characters outside that
        // range, such as Chinese punctuation, are not detected.
        if (chineseStr != null) {
            char[] charArray = chineseStr.toCharArray();
            for (int i = 0; i < charArray.length; i++) {

                if (charArray[i] >= 0x4e00 && charArray[i] <= 0x9fbb) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Adds brightness to the red, green and blue offsets of an otherwise identity matrix; -50
     * darkens each channel by 50 out of 255, and 0 restores the image. Exceptions from
     * setColorFilter are swallowed.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0,
                brightness, 0, 0, 0, 1, 0});
        if (imageview != null) {
            try {
                imageview.setColorFilter(new ColorMatrixColorFilter(
                        matrix));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Drops every pending message before nulling the handler, so queued refresh or play work never
     * runs, then releases the play utility; both fields are null afterwards.
     */
    public void releaseResoucre() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mPlayUtil != null) {
            mPlayUtil.releaseRes();
            mPlayUtil = null;
        }
    }


    /**
     * Darkens the image on press and restores it on release or cancel; returning false lets the
     * view's click listener still receive the gesture.
     */
    class GridViewTouchListener implements View.OnTouchListener{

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
     * Opens the list for type index 4 only when the tag equals RANK_LIST_POSISION, which is the
     * section setBottomPager is called with.
     */
    class onRecommedRadiosMoreClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (((Integer)v.getTag(R.id.ll_more)) == RANK_LIST_POSISION) {
                Intent intent = new Intent(getContext(), RadioListActivity.class);
                intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[4]-1);
                intent.putExtra("province_code", getString(R.string.recommend_radio));
                startActivity(intent);
            }
        }

    }
    /**
     * Holder for a grid cell; position is the play index mPosition*4+cell, rewritten on each bind.
     */
    class ViewHolder {
        ImageView image;
        TextView title;
        int position;
    }

    /**
     * Reads the play index that getView stored in the image tag and starts the play flow.
     */
    class RecommendClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag(R.id.iv_grid_img);
            mCurPosition=position;
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);// 准备播放

        }

    }

    /**
     * Each category button sets its own target: the province button opens ProvinceRadioActivity
     * with no extras, and the others open RadioListActivity with their type index and a display
     * name.
     */
    class RadioClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_local_radio:
                    intent.setClass(getContext(), RadioListActivity.class);
                    intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[0]-1);
                    intent.putExtra("province_name", getString(R.string.local_radio));
                    break;
                case R.id.btn_country_radio:
                    intent.setClass(getContext(), RadioListActivity.class);
                    intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[1]-1);
                    intent.putExtra("province_name", getString(R.string.country_radio));
                    break;
                case R.id.btn_province_radio:
                    intent.setClass(getContext(), ProvinceRadioActivity.class);
                    break;
                case R.id.btn_net_radio:
                    intent.setClass(getContext(), RadioListActivity.class);
                    intent.putExtra("radio_type",RadioListActivity.PAGER_CONTENT_BASE_RADIO[3]-1);
                    intent.putExtra("province_name", getString(R.string.net_radio));
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }

    }

    /**
     * Starts play at the row tag, 4 to 7 for the bottom rows, and MESSAGE_START_PLAY applies it as
     * an index into mRadioList.
     */
    class ButtomRecommendClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.relative_favor);

            mCurPosition = position;
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);// 准备播放
        }

    }

    //推荐数据的图片和标题的显示
    class ButtomViewHolder{

        /**
         * setBottomPager appends one of these holders per row to mButtomHolders.
         */
        TextView tvIntro;
        TextView tvTitle;
        ImageView image;
        ImageView ivMore;
    }

    /**
     * The tag i*position selects the row, and info is taken from mRadioInfo at the tag modulo 4
     * (tag 6 gives entry 2). The edit window then reads mRadioInfo at the unreduced tag, so with
     * tags 0 to 3 both reads hit the same entry.
     */
    private View.OnClickListener onRecommendRadiosItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mCurPosition = (Integer)v.getTag(R.id.iv_song_img);
            info = mRadioInfo.get(mCurPosition % 4);
            showItemMoreClickWindow(mCurPosition);
        }
    };

    /**
     * Receives the edit window's menu actions: favor adds or removes according to the passed
     * state, and share reuses share(), so info must be set by the row listener. Sync and download
     * only show a toast.
     */
    class onEditWindowListener implements FavorEditAapter.onItemClick {

        @Override
        public void onFavorClicked(boolean isFavor, IHTMusicData data) {
            LogUtils.i(MusicMenuMoreActivity.class, "收藏 "+data.toString());
            if (!isFavor){
                addFavor();
            } else {
                removeFavor();
            }
        }

        @Override
        public void onAddSongListClicked(IHTMusicData data) {
            LogUtils.i(MusicMenuMoreActivity.class, "data is "+data.toString());
            ToastSNS.show(getActivity(), "添加歌单!");

            ArrayList<IHTMusicData> ihtMusicDatas = new ArrayList<>();

            ihtMusicDatas.add(data);
        }

        @Override
        public void onRemoveFromListClicked(IHTMusicData data) {
            // TODO 点击从列表中移除时
        }

        @Override
        public void onShareClicked(IHTMusicData data) {
            share();


        }

        @Override
        public void onPushSongClicked(int position) {
            ToastSNS.show(getActivity(), "同步功能待完善!");
        }

        @Override
        public void onDownloadClicked(IHTMusicData data) {
            ToastSNS.show(getActivity(), "下载功能暂不支持!");
        }

    }
    /**
     * Creates the edit window once and refreshes it on each call. The title comes from mRadioInfo
     * at position; the favor button is disabled for song type 5, otherwise enabled and marked by
     * whether IHTUserMng.findFavor finds the item. The add-to-menu and favor items are hidden, the
     * background is dimmed to half, and the window is shown only if not already showing.
     */
    private void showItemMoreClickWindow(int position) {
        if (editWindow==null) {
            editWindow = new FavorSingleEditWindow(getActivity(),new onEditWindowListener());

        }
        XmlyRadioInfo data = mRadioInfo.get(position);

        // A null entry skips the title and favor setup, but the window still opens with null data.
        if (data!=null ) {
            editWindow.getAapter().setTitle(data.getName());
            if (data.getSongType() == 5 ) {
                editWindow.getAapter().setFavorEnable(false);
            } else {
                // 为了区分 喜欢按钮 置灰 而把电台收藏歌单独区分出来
                editWindow.getAapter().setFavorEnable(true);
                boolean isFavor;
                Integer type = data.getSongType();
                String sId = data.getId();
                if (IHTUserMng.getInstance().findFavor(type, sId)==null) {
                    isFavor = false;
                } else {
                    isFavor = true;
                }
                editWindow.getAapter().setIsFavor(isFavor);
            }
        }

        editWindow.setItemAddtosongmenu_gone();
        editWindow.setItemFavor_gone();
        editWindow.getWindow().backgroundAlpha(0.5f);
        editWindow.getAapter().setMusicData(position, data);
        if (!(editWindow.getWindow().isShowing()))
            editWindow.getWindow().showAtLocation((View)  getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    private void removeFavor() {
        // TODO 收藏列表
    }
}
