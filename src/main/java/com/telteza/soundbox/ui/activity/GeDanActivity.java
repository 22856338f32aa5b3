/*
 * Shows a grid of song sheets that are loaded page by page over HTTP and parsed with Gson into
 * SheetListBean. Each page is appended to mDataList, the list that GvAdapter draws. A scroll
 * listener asks for the next page when the grid bottom is reached, and currentPage and lastPage
 * keep one page request in flight at a time. Choosing a category in GeDanClassifyActivity fetches
 * that category through an XDnldThreadPool task; the Handler then replaces the grid contents and
 * stops the paging. Tapping a sheet opens MusicDataListActivity, and a "more" popup on song menu
 * rows offers favorite and share actions for the row stored in mCurrposition.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.SongMenuInfo;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SheetListBean;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.ContentMoreWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GeDanActivity extends HTBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Kept as the Context for intents, toasts and popups built inside anonymous listeners, where
     * this would point to the listener.
     */
    private Activity mActivity = this;
    private final int MESSAGE_VIEWHOLDER_RESETBMP = 257;
    /**
     * Null until the first category result; createDownThread builds and starts it once, and
     * onDestroy stops it.
     */
    private XDnldThreadPool mDnldThread = null;
    private boolean mIsDownloading = false;
    /**
     * Null until the first category result. OnMediaPictureDownloadListener checks it to decide
     * whether to post a bitmap or recycle it.
     */
    private Handler mHandler = null;
    private boolean isAliveActivity = false;
    private List<MediaRecommendInfo> mMediaRecommendList;
    private HotListAdapter listAdapter;
    private SongMenuAdapter adapter;
    private ShareWindow shareWindow;
    private ContentMoreWindow contentMoreWindow;
    /**
     * Row whose more button was tapped last; showMoreWindow, favor, removeFavor and share all read
     * mDataList at this index.
     */
    private int mCurrposition;
    /**
     * Set by showMoreWindow when the popup opens, and read by the popup's favor button to choose
     * between adding and removing.
     */
    private boolean isFavor;
    private GvAdapter mGvadapter;//自定义列表适配器
    private int lastListSize = -1;//标记歌单集合的大小
    /**
     * -1 means no page has added items yet, or the grid holds a category. The scroll gate only
     * requests currentPage when it equals lastPage + 1.
     */
    private int lastPage = -1;//标记上一次page
    private int currentPage = 1;//当前页
    List<SheetListBean.DataBean.ListsBean> mDataList;//歌单集合

    String[] baiduRankWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ge_dan);
        findView();
        setTitle(0, R.string.music_menu);
        ivSearch.setVisibility(View.GONE);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GeDanActivity.this, SearchSongsActivity.class));
            }
        });
        // initView must run before initData, because the request callback appends to mDataList and
        // notifies mGvadapter, and initView creates both.
        initView();
        initData(currentPage);
        baiduRankWords = getResources().getStringArray(R.array.song_menu_words);
        // Assigned here so that onResume, which runs after onCreate, can register this view with
        // the player.
        mBasePlayerRepresenter = PlayerRepresenter.getInstance();
        enableBottomView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isAliveActivity = true;
    }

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
     * 请求网络下载数据
     */
    private void initData(int page) {
        LogUtils.i(GeDanActivity.class, "page:" + page + " url " + ApiUtils.getSongMenuApi(page));
        // The URL carries the page number. Both callbacks post their changes to currentPage,
        // lastPage and mDataList onto the UI thread, where onScroll also reads and writes them.
        OkHttpUtils.doGETRequest(ApiUtils.getSongMenuApi(page), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(GeDanActivity.class, "request failed " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undo the kept increment so that the next scroll asks for this page again.
                        if (currentPage == lastPage + 1) {
                            // Example: with lastPage 1, a failed page 2 drops currentPage to 1;
                            // the next bottom scroll raises it to 2, which equals lastPage + 1, so
                            // page 2 is sent again.
                            currentPage--;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as one string, so the parse below works on complete JSON
                // text.
                final String result = response.body().string();
                LogUtils.i(GeDanActivity.class, "result " + result);
                Gson gson = new Gson();
                // The response must contain a data object with a lists array; otherwise the
                // response is logged and ignored.
                final List<SheetListBean.DataBean.ListsBean> lists;
                try {
                    SheetListBean sheetListBean = gson.fromJson(result, SheetListBean.class);
                    lists = sheetListBean.getData().getLists();
                } catch (RuntimeException e) {
                    LogUtils.i(GeDanActivity.class, "parse failed " + e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because mDataList is the same list object
                        // GvAdapter reads in getCount and getView.
                        mDataList.addAll(lists);
                        // A page that adds nothing leaves lastPage unchanged. The scroll gate then
                        // keeps currentPage at lastPage + 1, and no later page is requested. A
                        // failed request rolls currentPage back so the page is asked for again.
                        if (lastListSize < mDataList.size()) {
                            lastListSize = mDataList.size();
                            lastPage = currentPage;
                            // The grid is told to redraw only when the list grew; an empty page
                            // changes nothing on screen.
                            mGvadapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }


    private void initView() {
        // mDataList is created before the adapter so that GvAdapter holds this exact list, and
        // later additions to it show up after notifyDataSetChanged.
        mDataList = new ArrayList<>();
        GridView gridView = (GridView) findViewById(R.id.gl_songMenu);
        mGvadapter = new GvAdapter(mDataList, this);
        gridView.setAdapter(mGvadapter);
        //滚动到底部自动加载下一页
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int childCount = view.getChildCount();
                // True when the last item is in view. The callback fires many times while the grid
                // sits at its bottom, so the page gate below keeps this to one request.
                if (childCount + firstVisibleItem >= totalItemCount) {
                    // Example: lastPage 1 and currentPage 1 give 2 == 2, so page 2 is requested.
                    // While it loads, lastPage is still 1, so the next call tests 3 against 2 and
                    // steps back. On the first empty layout, lastPage -1 makes 2 differ from 0,
                    // and nothing is sent.
                    currentPage++;
                    if (currentPage == lastPage + 1) {
                        initData(currentPage);
                    } else {
                        currentPage--;
                    }
                }
            }
        });
        //点击歌单进入歌单内容列表
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked sheet is copied into an HTSongMenuInfo, whose simple JSON travels to
                // MusicDataListActivity under the "musicinfo" extra.
                SheetListBean.DataBean.ListsBean item = mDataList.get(position);
                LogUtils.i(GeDanActivity.class, "position:" + position + "  id is " + id + "\n" + "  item is " + item.toString());
                Intent intent = new Intent(GeDanActivity.this, MusicDataListActivity.class);
                HTSongMenuInfo menuInfo = new HTSongMenuInfo();
                menuInfo.setTitle(item.getSheetName());
                menuInfo.setId(item.getSheetId());
                menuInfo.setPoster(item.getSheetImage());
                menuInfo.setSource(item.getSource());
                menuInfo.setType(item.getType());
                intent.putExtra("musicinfo", menuInfo.toSimpleJson().toString());
                LogUtils.i(GeDanActivity.class, " json " + menuInfo.toSimpleJson().toString());
                startActivity(intent);
            }
        });
    }

    private ListView lv;
    private TextView tvTitle;
    private TextView tvNew;
    private TextView tvHot;

    private void findView() {
        lv = (ListView) findViewById(R.id.lv);

        tvNew = (TextView) findViewById(R.id.tv_new);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        RelativeLayout rlKind = (RelativeLayout) findViewById(R.id.rl_kind);
        // The category row, the newest button and the hottest button all go to this activity's
        // onClick, which tells them apart by view id.
        rlKind.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvHot.setOnClickListener(this);
    }


    private void createDownThread() {
        // Guards against a second pool, since each category result calls this.
        if (mDnldThread != null) {
            return;
        }
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDnldThread != null) {
            // Only stopped if a category result ever created it.
            mDnldThread.stopTask();
        }
    }

    private void startHandler() {
        // Built on the main thread from onActivityResult, so handleMessage runs on the UI thread
        // and may change mDataList and the adapter directly. It acts only on messages whose what
        // is 1, and reads obj as the JSON text.
        mHandler = new Handler() {
            //处理消息
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            // the category's sheets take the grid's place; the whole list's
                            // scroll paging stops (no page follows lastPage -1)
                            List<SheetListBean.DataBean.ListsBean> lists;
                            try {
                                SheetListBean bean = new Gson().fromJson((String) msg.obj, SheetListBean.class);
                                lists = bean.getData().getLists();
                            } catch (RuntimeException e) {
                                LogUtils.i(GeDanActivity.class, "parse failed " + e);
                                break;
                            }
                            // Clearing before adding makes the grid show only the chosen category;
                            // a parse failure above leaves the old contents in place.
                            mDataList.clear();
                            mDataList.addAll(lists);
                            // Example: from currentPage 3, the next bottom scroll tests 4 against
                            // 0 and steps back, so no page request is sent.
                            lastPage = -1;
                            mGvadapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
    }


    /**
     * 图片加载完成后的响应事件
     */
    public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {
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



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_kind://切换歌单分类
                // Request code 0 is the value onActivityResult checks before it reads the chosen
                // category.
                startActivityForResult(new Intent(mActivity, GeDanClassifyActivity.class), 0);
                break;
            case R.id.tv_new://最新推荐
                Intent newIntent = new Intent(mActivity, NewHotActivity.class);
                // The hot_or_new extra tells NewHotActivity which list to show: 1 here for newest,
                // 0 below for hottest.
                newIntent.putExtra("hot_or_new", 1);
                startActivity(newIntent);
                break;
            case R.id.tv_hot://最热推荐
                Intent hotIntent = new Intent(mActivity, NewHotActivity.class);
                hotIntent.putExtra("hot_or_new", 0);
                startActivity(hotIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must match request code 0 and result code 0, and carry an Intent, before the
        // tag_by_cw category string is read from it.
        if (requestCode == 0 && resultCode == 0 && data != null) {//歌单分类切换
            String tag = data.getStringExtra("tag_by_cw");
            // Each category result creates a fresh handler, and the first one creates the download
            // pool, before the task is queued.
            startHandler();
            createDownThread();
            tvTitle.setText(tag);
            // The category text is URL-encoded so it can sit in the query string; the one-argument
            // encode uses the platform default charset.
            String url = ApiUtils.getContextSOngMenuApi(URLEncoder.encode(tag));
            // Queued only after startHandler and createDownThread, so both the handler and the
            // pool exist when the task is added.
            mDnldThread.addDownloadTask(mHandler, url, 0, 1);
        }
    }

    /**
     * 显示更多按钮的弹窗
     */
    private void showMoreWindow() {
        // The popup is built once and reused; each time it opens, its title and favorite state are
        // refreshed for mCurrposition.
        if (contentMoreWindow == null) {
            contentMoreWindow = new ContentMoreWindow(mActivity, itemsOnClick);
        }
        SheetListBean.DataBean.ListsBean info = mDataList.get(mCurrposition);
        // Type code 2 is passed as it stands; removeFavor passes the same code to findFavor.
        isFavor = IHTUserMng.getInstance().isFavorMedia(2, info.getId());
        contentMoreWindow.setFavor(isFavor);
        contentMoreWindow.setTitle(info.getSheetName());
        contentMoreWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //更多弹出菜单的item点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Play and download only show a not-supported toast. Favorite toggles according to
            // isFavor as it stood when the popup opened.
            switch (v.getId()) {
                case R.id.btn_play://播放
                case R.id.btn_download://下载
                    ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.text_nonsupport));
                    break;
                case R.id.btn_favor://收藏
                    if (!isFavor) {
                        favor();
                    } else {
                        removeFavor();
                    }
                    break;
                case R.id.btn_share://分享
                    share();
                    break;
            }
            // Runs after every branch, so the popup closes even after share has opened its own
            // window.
            contentMoreWindow.dismiss();
        }
    };

    /**
     * 收藏
     */
    private void favor() {
        SheetListBean.DataBean.ListsBean info = mDataList.get(mCurrposition);

        HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
        // Sends an add request for the row. Success means that ret equals REQUEST_SUCCESS; any
        // other ret shows the failure toast. isFavor is not changed here, but is read again the
        // next time the popup opens.
        HTRequestExecutor.getInstance().start(builder.createAddRequest(info), new IHTRequestResult<HTResponse>() {
            @Override
            public void onRequestSuccess(int code, HTResponse data) {
                if (data.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
                    ToastSNS.show(mActivity, R.string.add_favor_success);
                } else {
                    ToastSNS.show(mActivity, R.string.add_favor_failed);
                }
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 删除收藏
     */
    protected void removeFavor() {
        SheetListBean.DataBean.ListsBean info = mDataList.get(mCurrposition);
        IHTUserMng.getInstance().findFavor(2, info.getId());

        HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
        // The remove request carries only the sheet id. The toast depends on whether ret equals
        // REQUEST_SUCCESS.
        HTRequestExecutor.getInstance().start(builder.createRemoveRequest(info.getId()), new IHTRequestResult<HTResponse>() {
            @Override
            public void onRequestSuccess(int code, HTResponse data) {
                if (data.ret() == HTStatusCode.REQUEST_SUCCESS.value()) {
                    ToastSNS.show(mActivity, R.string.delete_success);
                } else {
                    ToastSNS.show(mActivity, R.string.cancel);
                }
            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onRequestError(int errcode, String errmsg) {

            }
        });

    }

    /**
     * 分享
     */
    private void share() {
        if (shareWindow == null) {
            // Built once and reused. Each call sets fresh content for the row at mCurrposition
            // before showing it.
            shareWindow = new ShareWindow(mActivity);
        }
        SheetListBean.DataBean.ListsBean info = mDataList.get(mCurrposition);
        // Passes the sheet's resource URL, name and image, plus the constant 1 as given.
        shareWindow.setShareContent(info.getResUrl(), info.getSheetName(), info.getSheetImage(), 1);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens GeDanDetailActivity with the sheet id under the "id" extra; this is the
        // activity-level item listener, not the grid's own anonymous one.
        SheetListBean.DataBean.ListsBean info = mDataList.get(position);
        Intent intent = new Intent(mActivity, GeDanDetailActivity.class);
        intent.putExtra("id", info.getId());
        startActivity(intent);
        Log.d("zk", "onItemClick: " + info.getTitle());
        LogUtils.i(GeDanActivity.class, info.getTitle() + "is clicked ");
    }


    /*
    * 热门榜单
    * */
    class HotListAdapter extends BaseAdapter {

        /**
         * Finds each child view the first time it is asked for and caches it, so recycled rows
         * skip findViewById.
         */
        class ViewHolder {
            private View v;
            private TextView tvTitle;
            private TextView tvContent;
            private ImageView ivIcon;

            public ViewHolder(View root) {
                v = root;
            }

            public TextView getTvTitle() {
                if (tvTitle == null) {
                    tvTitle = (TextView) v.findViewById(R.id.tv_title);
                }
                return tvTitle;
            }

            public TextView getTvContent() {
                if (tvContent == null) {
                    tvContent = (TextView) v.findViewById(R.id.tv_content);
                }
                return tvContent;
            }

            public ImageView getIvIcon() {
                if (ivIcon == null) {
                    ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
                }
                return ivIcon;
            }
        }


        /**
         * Keeps every holder the adapter creates, one for each inflated row.
         */
        private List<ViewHolder> list;

        public HotListAdapter() {

        }

        @Override
        public int getCount() {
            return mMediaRecommendList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMediaRecommendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                // A recycled row brings its holder in the tag stored under
                // R.id.linearlayout_hotlist; a new row is inflated and tagged.
                holder = (ViewHolder) convertView.getTag(R.id.linearlayout_hotlist);
            } else {
                if (list == null) {
                    list = new ArrayList<>();
                }
                convertView = View.inflate(mActivity, R.layout.hot_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.linearlayout_hotlist, holder);
                list.add(holder);
            }
            holder.getTvTitle().setText(mMediaRecommendList.get(position).title);
            List<MediaRecommendInfo.MediaRecommendItem> item = mMediaRecommendList.get(position).RecommendItemList;
            String TopFour = "";
            // Lists up to four numbered titles, one per line. Example: three items give
            // "1.a\n2.b\n3.c\n", and six items stop after "4.".
            for (int i = 0; i < 4 && i < item.size(); i++) {
                TopFour += (i + 1) + "." + item.get(i).stitle + "\n";
            }
            holder.getTvContent().setText(TopFour);
            // The icon comes from the first recommended item, so each entry needs at least one
            // item. The placeholder shows while loading and on error.
            Glide.with(mActivity).load(item.get(0).img)
                    .placeholder(R.drawable.icon_no_pic).
                    error(R.drawable.icon_no_pic).into(holder.getIvIcon());
            holder.getIvIcon().setTag(R.id.iv_icon, position);
            return convertView;
        }
    }


    /**
     * 内容歌单界面的适配器
     */
    private class SongMenuAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private List<SongMenuInfo> mList;
        private List<ViewHoder> list;

        public SongMenuAdapter(Context context, List<SongMenuInfo> list) {
            mContext = context;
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
            ViewHoder holder = null;
            if (convertView != null) {
                // The holder is kept in the tag under R.id.linearLayout_songmenu. The more-button
                // listener below is attached only when a row is first inflated.
                holder = (ViewHoder) convertView.getTag(R.id.linearLayout_songmenu);
            } else {
                if (list == null) {
                    list = new ArrayList<>();
                }
                convertView = LayoutInflater.from(mContext).inflate(R.layout.content_song_menu_item, parent, false);
                holder = new ViewHoder(convertView);
                convertView.setTag(R.id.linearLayout_songmenu, holder);
                list.add(holder);
                //更多按钮的监听事件
                holder.getIvMore().setOnClickListener(this);
            }
            // The position is written again on every bind, so a recycled row's more button reports
            // its current row and not the row it was created for.
            holder.getIvMore().setTag(R.id.iv_more, position);
            holder.getTvTitle().setText(mList.get(position).getTitle());
            holder.getTvName().setText(mList.get(position).getTag());
            holder.getTvCount().setText(getNumberFormat(mList.get(position).getCnts()));
            holder.getTvTime().setText(getTimeFormat(mList.get(position).getPublish()));//发布时间
            holder.getIvIcon().setTag(R.id.iv_icon, position);

            Glide.with(mContext).load(mList.get(position).getPoster())
                    .placeholder(R.drawable.icon_no_pic)
                    .error(R.drawable.icon_no_pic).into(holder.getIvIcon());
            return convertView;
        }

        /*
        截取时间的前10个字符
         */
        private String getTimeFormat(String time) {
            // Keeps at most the first 10 characters. Example: a 19-character timestamp shortens to
            // its first 10; a shorter string comes back unchanged.
            if (time.length() > 10) {
                return new String(time.toCharArray(), 0, 10);
            }
            return time;
        }

        /*
        对数字进行格式化（如321,432）
         */
        private String getNumberFormat(long number) {
            // Groups digits in threes with the default locale's separator. Example: 1234567
            // becomes "1,234,567", and 1234567890 becomes "1,234,567,890".
            DecimalFormat df = new DecimalFormat("###,###,###");
            return df.format(number);
        }

        @Override
        public void onClick(View v) {
            //获取当前选中的item的位置
            Object tag = v.getTag(R.id.iv_more);
            // A view without a position tag keeps the previous mCurrposition, and the popup still
            // opens for that row.
            if (tag != null) {
                int position = (int) tag;
                mCurrposition = position;
            }
            showMoreWindow();
        }

        /**
         * Finds each row view on first use and caches it for later binds of the same row.
         */
        private class ViewHoder {
            private View root;
            private ImageView ivIcon;
            private ImageView ivMore;
            private TextView tvCount;
            private TextView tvName;
            private TextView tvTime;
            private TextView tvTitle;

            public ViewHoder(View root) {
                this.root = root;
            }

            public ImageView getIvIcon() {
                if (ivIcon == null) {
                    ivIcon = (ImageView) root.findViewById(R.id.iv_icon);
                }
                return ivIcon;
            }

            public TextView getTvTitle() {
                if (tvTitle == null) {
                    tvTitle = (TextView) root.findViewById(R.id.tv_title);
                }
                return tvTitle;
            }

            public TextView getTvName() {
                if (tvName == null) {
                    tvName = (TextView) root.findViewById(R.id.tv_special);
                }
                return tvName;
            }

            public TextView getTvCount() {
                if (tvCount == null) {
                    tvCount = (TextView) root.findViewById(R.id.tv_count);
                }
                return tvCount;
            }

            public TextView getTvTime() {
                if (tvTime == null) {
                    tvTime = (TextView) root.findViewById(R.id.tv_time);
                }
                return tvTime;
            }

            public ImageView getIvMore() {
                if (ivMore == null) {
                    ivMore = (ImageView) root.findViewById(R.id.iv_more);
                }
                return ivMore;
            }

        }

    }

    /**
     * 自定义列表适配器：自定义的item布局
     */
    private class GvAdapter extends BaseAdapter {

        /**
         * The same list object as the activity's mDataList, so changes made there appear after
         * notifyDataSetChanged.
         */
        private List<SheetListBean.DataBean.ListsBean> list;
        private Context mContext;

        public GvAdapter(List<SheetListBean.DataBean.ListsBean> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
        }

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
            // A fresh holder is made on each call, but for a recycled view it is replaced by the
            // one stored in the tag.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.song_menu_item, null);

                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_title);
                // A TextView runs a marquee only while selected, so this lets the title scroll if
                // its layout uses marquee ellipsizing.
                holder.textView.setSelected(true);

                // The layout id is a resource id, so it can serve as the tag key that getView
                // reads back for recycled views.
                convertView.setTag(R.layout.song_menu_item, holder);
            } else {

                holder = (ViewHolder) convertView.getTag(R.layout.song_menu_item);
            }

            // The poster cross-fades in. The long placeholder shows while loading and when loading
            // fails.
            Glide.with(mContext)
                    .load(list.get(position).getPoster())
                    .crossFade()
                    .error(R.drawable.icon_no_pic_long)
                    .placeholder(R.drawable.icon_no_pic_long)
                    .into(holder.imageView);
            holder.textView.setText(list.get(position).getTitle());
            return convertView;
        }

    }

    /**
     * 歌单网格项的视图缓存
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

}
