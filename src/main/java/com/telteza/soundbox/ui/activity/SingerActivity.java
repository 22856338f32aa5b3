/*
 * Builds the singer screen: a header of hot singers shown as a swipeable pager of three-column
 * grids, with one indicator dot per page, above a list of singer categories. onCreate attaches the
 * category adapter and calls initHeadData, whose GET callback starts the category request. On the
 * UI thread, that callback then stores the parsed singers in slists and builds the header through
 * initHeadView, initHeadViewPager and addDot. The category callback replaces mSingerCategoryList,
 * which SingerListAdapter displays and OnListviewItemClickListener maps to SingerListActivity
 * extras. Tapping a singer image opens MusicDataListActivity, and a Handler fed by an
 * XDnldThreadPool can also fill mItem and rebuild the header.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.ProtalBean;
import com.telteza.soundbox.bean.SingerCategoryListBean;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.StringUtils;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registered with the PlayerRepresenter in onResume as an onPlayerMsgUpdate listener; the
 * song-change and play-state callbacks at the end of the class do nothing.
 */
public class SingerActivity extends HTBaseActivity implements onPlayerMsgUpdate {
    public static final int SINGER_SIZE = 3;
    public static final int MAX_ITEM = 4;
    /**
     * Created and started in onCreate, then cleared and set to null in onDestroy; goDownOnePage
     * checks it for null, so no task is queued after destruction.
     */
    private XDnldThreadPool mDnldThread;
    protected static final int MESSAGE_CONTINUE_DOWNLOAD = 256;
    protected static final int MESSAGE_PREPARE_PLAY_SONG = 258;
    protected static final int MESSAGE_START_PLAY = 259;
    private Activity mActivity;
    private ListView lvSongerList;
    /**
     * Set true when goDownOnePage queues the hot-singer download, which stops a later call from
     * queuing another while it stays set.
     */
    private boolean isDownloading = false;
    public Integer mCurPosition;
    protected Boolean mIsPlayAll;
    /**
     * Items parsed from the first MediaRecommendInfo of a Handler reply, read by cell position in
     * RecommendItemAdapter.
     */
    private List<MediaRecommendInfo.MediaRecommendItem> mItem;
    private List<RecommendItemAdapter> mItemAdapter;
    private SingerListAdapter mAdapter;
    private String[] types, area, area1;
    /**
     * Hot singers from the last parsed ProtalBean. HorizontalGvItemOnClickListener indexes it with
     * the absolute index stored on each grid image, so it must still hold the list the header was
     * built from.
     */
    private List<ProtalBean.RlistBean.SlistsBean> slists;
    private ViewPager viewPager;
    private List<GridView> mGridViewList;
    /**
     * One indicator dot per header page, in page order; setDotShow marks the dot whose index
     * equals the selected page.
     */
    private List<View> dotViewsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer);
        setTitle(0, R.string.singer);
        mActivity = this;
        lvSongerList = (ListView) findViewById(R.id.lv_singer_list);

        mItemAdapter = new ArrayList<RecommendItemAdapter>();

        if (mDnldThread == null) {
            mDnldThread = new XDnldThreadPool();
        }
        mDnldThread.startTask();
        // Category titles by row, used by the row click when LanguageUtils.isZh returns a non-zero
        // value.
        types = mActivity.getResources().getStringArray(R.array.music_singer_type);
        // Area codes picked by num / 3 in OnListviewItemClickListener, where num is the category
        // row index. area serves when LanguageUtils.isZh returns a non-zero value, and area1 when
        // it returns 0. Each has four entries, so rows 0 to 11 map to an area.
        area = new String[]{"3", "6", "5", "1"};
        area1 = new String[]{"1", "3", "5", "6"};
        mAdapter = new SingerListAdapter();
        lvSongerList.setAdapter(mAdapter);
        lvSongerList.setOnItemClickListener(new OnListviewItemClickListener());
        // Cleared so the first goDownOnePage call can queue a download.
        isDownloading = false;
        initHeadData();
        // Must be set before onResume, which registers this activity with it.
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
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {

    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and initHeadView called from here touches views on that thread. The what value 1
     * carries a JSON reply from the download pool in obj, accepted only when arg1 matches the code
     * checked below; the two play cases do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CONTINUE_DOWNLOAD:
                    // 继续下一页的下载。
                    goDownOnePage();
                    break;
                case 1:
                    // 36865: download finished successfully
                    if (msg.arg1 == 36865) {
                        List<MediaRecommendInfo> list = new ArrayList<>();
                        String txtJson = (String) msg.obj;
                        LogUtils.i(SingerActivity.class, "txtJson -->" + txtJson);
                        // The parser fills list; only its first entry is used, and an empty result
                        // leaves mItem and the header untouched.
                        MusicParser.parseRecommendMediaList(txtJson, list);
                        if (list.size() > 0) {
                            MediaRecommendInfo mRecommandInfo = list.get(0);
                            if (mItem == null) {
                                mItem = new ArrayList<MediaRecommendInfo.MediaRecommendItem>();
                            }
                            // Cleared and refilled rather than replaced, so any adapter holding
                            // this same list reference sees the new items.
                            mItem.clear();
                            mItem.addAll(mRecommandInfo.RecommendItemList);
                            initHeadView();
                        }
                    }
                    break;
                case MESSAGE_PREPARE_PLAY_SONG:
                    break;
                case MESSAGE_START_PLAY:
                    break;
            }

        }
    };

    private boolean isAliveActivity = false;

    @Deprecated
    private void goDownOnePage() {
        if (!isDownloading && mDnldThread != null) {
            isDownloading = true;
            LogUtils.i(SingerActivity.class, "歌手界面 api " + ApiUtils.getHotSingerApi(LanguageUtils.isZh(getApplicationContext())));
            mDnldThread.addDownloadTask(mHandler, ApiUtils.getHotSingerApi(LanguageUtils.isZh(getApplicationContext())), 0, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDnldThread != null) {
            // Pending download tasks are dropped before the pool is released.
            mDnldThread.cleanTasks();
            mDnldThread = null;
        }

        if (mHandler != null) {
            // Passing null removes every pending message and callback, so no queued reply reaches
            // handleMessage after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Fetches the hot-singer list from musicUrl() with "1" appended by string concatenation.
     * OkHttp runs the callback off the main thread, so the body is read and parsed there, and only
     * the field update and view building are posted with runOnUiThread.
     */
    public void initHeadData() {
        LogUtils.i(SingerActivity.class, "api " + HTApi.HT_HOT_SINGERLIST.musicUrl() + 1);
        OkHttpUtils.doGETRequest(HTApi.HT_HOT_SINGERLIST.musicUrl() + 1, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(SingerActivity.class, "hot singer request failed " + e.getMessage());
                initSingerCategoryListData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and can be called only once per
                // response.
                final String txtJson = response.body().string();

                LogUtils.i(SingerActivity.class, "textJson is " + txtJson);
                Gson gson = new Gson();
                ProtalBean parsed = null;
                // A malformed reply leaves parsed null; the method then returns right after
                // starting the category request, so no header is built.
                try {
                    parsed = gson.fromJson(txtJson, ProtalBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because parsed is assigned twice, and the Runnable
                // below can only capture a local that is final or never reassigned.
                final ProtalBean protalBean = parsed;
                // The category request starts once the hot-singer request completes, whether it
                // succeeds or fails.
                initSingerCategoryListData();
                if (protalBean == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProtalBean.RlistBean mHotSingerList = protalBean.getRlist();
                        // The new list replaces slists before initHeadView reads it.
                        slists = mHotSingerList.getSlists();
                        initHeadView();
                    }
                });
            }
        });

    }

    List<SingerCategoryListBean.ListsBean> mSingerCategoryList = new ArrayList<>();

    /**
     * Fetches the category rows. A failed request does nothing, so the list keeps its earlier
     * contents, which start empty.
     */
    public void initSingerCategoryListData() {
        LogUtils.i(SingerActivity.class, "singer api " + HTApi.HT_SINGERCATEGORYLIST.musicUrl());
        OkHttpUtils.doGETRequest(HTApi.HT_SINGERCATEGORYLIST.musicUrl(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String txtJson = response.body().string();
                LogUtils.i(SingerActivity.class, "textJson is>> " + txtJson);
                Gson gson = new Gson();
                final SingerCategoryListBean singerCategoryListBean = gson.fromJson(txtJson, SingerCategoryListBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is reassigned on the UI thread, then notifyDataSetChanged
                        // makes SingerListAdapter re-read its size and rows.
                        mSingerCategoryList = singerCategoryListBean.getLists();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The "more" button opens SingerListActivity with a fixed title, and the grid pager shows at
     * most the first nine singers.
     */
    private void initHeadView() {
        View view = View.inflate(mActivity, R.layout.singer_recommend_top_item, null);

        // Each call adds a new header view, so the list gains one more row every time this runs.
        lvSongerList.addHeaderView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_recommend_title);
        LinearLayout btnMore = (LinearLayout) view.findViewById(R.id.ll_recommend_more);

        tvTitle.setText(R.string.hot_singers);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SingerListActivity.class);
                intent.putExtra("singer_title", "热门歌手");
                startActivity(intent);
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.vp_horizontal_gridview);
        List<ProtalBean.RlistBean.SlistsBean> mSlistsBeen = new ArrayList<>();
        //显示9个
        if (slists.size() > 9) {
            // subList returns a view backed by slists over indices 0 to 8, so grid indices stay
            // valid as indices into slists.
            mSlistsBeen = slists.subList(0, 9);
            initHeadViewPager(mSlistsBeen);
        } else {
            initHeadViewPager(slists);
        }
    }

    /**
     * Splits the singers into pages of three, one GridView each, with dotNum = ceil(size / 3.0).
     * Nine singers give 3 pages; seven also give 3, the last holding one singer; zero gives no
     * page and no dot. Each GridView gets its own HorizontalGvAdapter built from the same list and
     * its page number.
     */
    private void initHeadViewPager(List<ProtalBean.RlistBean.SlistsBean> slists) {
        int dataSize = slists.size();
        int dotNum = (int) Math.ceil(dataSize / 3.0);
        mGridViewList = new ArrayList<GridView>();
        for (int i = 0; i < dotNum; i++) {
            GridView gridView = new GridView(this);
            gridView.setAdapter(new HorizontalGvAdapter(this, slists, i));
            gridView.setNumColumns(3);
            gridView.setVerticalSpacing(1);
            gridView.setHorizontalSpacing(1);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setVerticalScrollBarEnabled(false);
            // Cell clicks on the grid do nothing; taps are handled by the click listener set on
            // each image in getView.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            mGridViewList.add(gridView);
        }
        HorizontalGvPagerAdapter adapter = new HorizontalGvPagerAdapter(mGridViewList);
        viewPager.setAdapter(adapter);
        // Keeps the dots in step with the selected page.
        viewPager.addOnPageChangeListener(new viewpagerChangeListener());
        LogUtils.i(SingerActivity.class, "dot num is " + dotNum + "dataSize " + dataSize);
        addDot(dotNum);
    }

    private class viewpagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setDotShow(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Serves one page of the header grid. The constructor copies singers from page * 3 up to, but
     * not including, page * 3 + 3, stopping at the end of the list. For seven singers and page 2
     * it copies only index 6, so getCount returns 1.
     */
    class HorizontalGvAdapter extends BaseAdapter {

        private Context mContext;
        private List<ProtalBean.RlistBean.SlistsBean> datas = new ArrayList<>();
        private List<ViewHolder> mViewHolders = new ArrayList<>();

        /**
         * Absolute index in the full list of this page's first singer; it is added to the cell
         * position to form the tag read on click.
         */
        private int firstpostionOfGridview = -1;

        public HorizontalGvAdapter(Context context, List<ProtalBean.RlistBean.SlistsBean> datas, int page) {
            mContext = context;
            int first = page * 3;
            firstpostionOfGridview = first;
            int last = first + 3;
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            while (first < datas.size() && first < last) {
                LogUtils.i(SingerActivity.class, "datas add ");
                this.datas.add(datas.get(first));
                first++;
            }
        }

        @Override
        public int getCount() {
            LogUtils.i(SingerActivity.class, "count si--- " + datas.size());
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call but is replaced by the stored one when the view
            // is recycled, so only new views keep it.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.recommend_grid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
                holder.title = (TextView) convertView.findViewById(R.id.tv_gird_title);
                holder.image.setOnClickListener(new HorizontalGvItemOnClickListener());
                holder.image.setOnTouchListener(new HorizontalGvItemOnTouchListener());
                // The holder is stored under the same id key that the image uses for its index
                // tag, but on a different view, so the two tags do not clash.
                convertView.setTag(R.id.iv_grid_img, holder);
                mViewHolders.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.iv_grid_img);
            }
            // The tag stores an absolute index into slists (page * 3 + column), which
            // HorizontalGvItemOnClickListener reads back. For example, page 2, column 1 gives
            // 7. This works because the nine-item cap is a prefix of slists, so the indices
            // agree. The tag is written on every bind, so reused views get the new index.
            holder.image.setTag(R.id.iv_grid_img, firstpostionOfGridview + position);
            ProtalBean.RlistBean.SlistsBean item = datas.get(position);
            String url = item.getSingerImage();
            try {
                // From the first CJK character on, each CJK character is percent-encoded as UTF-8;
                // everything else, '/' included, is kept as is.
                int index = isChineseCharacter(url);
                if (index != -1) {
                    String prefix = url.substring(0, index);
                    String suffix = url.substring(index, url.length());
                    suffix = StringUtils.encodeNonAscii(suffix);
                    url = prefix + suffix;
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(SingerActivity.class, "erro is " + e.getMessage());
                e.printStackTrace();
            }
            // Glide shows icon_no_pic while loading and when the load fails.
            if (holder.image != null) {
                Glide.with(getBaseContext())
                        .load(url)
                        .placeholder(R.drawable.icon_no_pic)
                        .error(R.drawable.icon_no_pic)
                        .crossFade()
                        .into(holder.image);
            }
            holder.title.setText(item.getSingerName());

            return convertView;
        }


        class ViewHolder {
            ImageView image;
            TextView title;
            int position;
        }

    }

    /**
     * Sets a 4x5 color matrix that adds brightness to the red, green and blue channels and leaves
     * alpha unchanged. A value of -50 darkens each channel by 50 out of 255, and 0 gives the
     * identity matrix, which removes the effect.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Returns the index of the first char in the range 0x4E00 to 0x9FBB, within the CJK Unified
     * Ideographs block, or -1 when the string is null or has no such char. For "img/a中.jpg" it
     * returns 5.
     */
    private int isChineseCharacter(String chineseStr) {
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
     * Holder used by RecommendItemAdapter; HorizontalGvAdapter has its own nested ViewHolder with
     * the same fields.
     */
    class ViewHolder {
        ImageView image;
        TextView title;
        int position;
    }

    /**
     * Reads the absolute index stored on the tapped image and builds an HTSongMenuInfo from that
     * entry of slists, using the singer name as both title and subtitle. It then opens
     * MusicDataListActivity with the info serialized as JSON under "musicinfo".
     */
    class HorizontalGvItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The tag is stored as an int and comes back boxed as an Integer; the cast unboxes it,
            // and the index must lie within slists.
            int index = (int) v.getTag(R.id.iv_grid_img);

            Intent intent = new Intent(mActivity, MusicDataListActivity.class);
            HTSongMenuInfo info = new HTSongMenuInfo();
            info.setId(slists.get(index).getSingerId());
            info.setTitle(slists.get(index).getSingerName());
            info.setSubtitle(slists.get(index).getSingerName());
            info.setSource(slists.get(index).getResource());
            info.setType(slists.get(index).getType());
            info.setPoster(slists.get(index).getSingerImage());
            intent.putExtra("musicinfo", info.toSimpleJson().toString());
            startActivity(intent);
        }
    }

    /**
     * Darkens the image on press and restores it on release or cancel. Returning false leaves the
     * event unconsumed, so the click listener still fires.
     */
    class HorizontalGvItemOnTouchListener implements View.OnTouchListener {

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
     * The pages are the prebuilt GridViews themselves. instantiateItem adds the one for the
     * position and returns it as the page key, so isViewFromObject is an identity check, and
     * destroyItem only detaches the view, which stays in the list for reuse.
     */
    private class HorizontalGvPagerAdapter extends PagerAdapter {

        private List<GridView> mGridViewList;

        public HorizontalGvPagerAdapter(List<GridView> list) {
            mGridViewList = list;
        }

        @Override
        public int getCount() {
            return mGridViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridViewn = mGridViewList.get(position);
            container.addView(gridViewn);
            LogUtils.i(SingerActivity.class, "第" + position + "gridview");
            return gridViewn;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Adds dotNum dots to ll_dot_container and to dotViewsList, then highlights the first one.
     * Sizes and margins are set in raw pixels: 40 by 15, with 10 on each side.
     */
    private void addDot(int dotNum) {      //添加点
        if (dotViewsList == null) {
            dotViewsList = new ArrayList<>();
        }
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        for (int i = 0; i < dotNum; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.height = 15;
            params.width = 40;
            llContainer.addView(imageView, params);
            dotViewsList.add(imageView);
        }
        setDotShow(0);
    }

    /**
     * Highlights the dot at position and dims all the others; for 3 dots and position 1, only the
     * middle dot gets ic_dot_on. A null list, before addDot has run, is ignored.
     */
    private void setDotShow(int position) {
        if (dotViewsList != null) {
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == position) {
                    dotViewsList.get(position).setBackgroundResource(R.mipmap.ic_dot_on);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.mipmap.ic_dot_off);
                }
            }
        }
    }


    /**
     * Always reports four cells read from mItem by position, so mItem must hold at least four
     * items when views bind. mPosition offsets the index stored on each image: page 1, cell 2
     * gives 1 * 4 + 2 = 6.
     */
    private class RecommendItemAdapter extends BaseAdapter {

        private int mPosition;

        private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();

        public RecommendItemAdapter(int position) {
            mPosition = position;
        }

        @Override
        public int getCount() {
            return MAX_ITEM;
        }

        @Override
        public Object getItem(int position) {
            return mItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.recommend_grid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_img);
                holder.title = (TextView) convertView.findViewById(R.id.tv_gird_title);
                holder.image.setOnClickListener(new HorizontalGvItemOnClickListener());
                holder.image.setOnTouchListener(new HorizontalGvItemOnTouchListener());

                convertView.setTag(R.id.iv_grid_img, holder);
                mViewHolders.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.iv_grid_img);
            }

            holder.position = mPosition * MAX_ITEM + position;
            holder.image.setTag(R.id.iv_grid_img, mPosition * MAX_ITEM + position);

            MediaRecommendInfo.MediaRecommendItem item = mItem.get(position);
            String url = item.img;
            try {
                int index = isChineseCharacter(url);
                if (index != -1) {
                    String prefix = url.substring(0, index);
                    String suffix = url.substring(index, url.length());
                    // URLEncoder.encode applies form encoding, so a '/' in the suffix becomes %2F
                    // and a space becomes '+', unlike the header grid, which keeps '/'.
                    suffix = URLEncoder.encode(suffix, "utf-8");
                    url = prefix + suffix;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (holder.image != null) {
                Glide.with(getBaseContext())
                        .load(url)
                        .placeholder(R.drawable.icon_no_pic)
                        .error(R.drawable.icon_no_pic)
                        .crossFade()
                        .into(holder.image);
            }
            holder.title.setText(item.stitle);

            return convertView;
        }

    }


    /**
     * Row 0 is skipped and later rows shift down by one, matching a list whose first row is the
     * header from initHeadView. The area comes from num / 3 and the sex code from num % 3 + 1: row
     * 5 gives num 4, area index 1 and sex "2". The category key is passed in both language
     * branches; only the title source and the area array differ.
     */
    class OnListviewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                int num = position - 1;
                // A result of 0 takes the title from the server category and the area from area1;
                // any other value takes the title from the local types array and the area from
                // area.
                if (LanguageUtils.isZh(SingerActivity.this) == 0) {
                    Intent intent = new Intent(mActivity, SingerListActivity.class);
                    intent.putExtra("singer_title", mSingerCategoryList.get(num).getTitle());
                    intent.putExtra("singer_area", String.valueOf(area1[num / 3]));
                    intent.putExtra("singer_sex", String.valueOf(num % 3 + 1));
                    intent.putExtra("key", mSingerCategoryList.get(num).getKey());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, SingerListActivity.class);
                    intent.putExtra("singer_title", types[num]);
                    intent.putExtra("singer_area", String.valueOf(area[num / 3]));
                    intent.putExtra("singer_sex", String.valueOf(num % 3 + 1));
                    intent.putExtra("key", mSingerCategoryList.get(num).getKey());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * One row per server category, each a freshly inflated view. The divider is shown under every
     * third row (positions 2, 5, 8 and so on), closing each group of three that the click handler
     * maps to one area.
     */
    class SingerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSingerCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSingerCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, R.layout.singer_list_item, null);
            TextView tvSinger = (TextView) view.findViewById(R.id.tv_singer);
            View line = view.findViewById(R.id.v_line);
            if ((position + 1) % 3 == 0) {
                line.setVisibility(View.VISIBLE);
            }
            tvSinger.setText(mSingerCategoryList.get(position).getTitle());
            return view;
        }
    }

    @Override
    public void onSongChange(HTSongInfo info) {

    }

    @Override
    public void onPlayStatusChange(boolean play) {

    }
}
