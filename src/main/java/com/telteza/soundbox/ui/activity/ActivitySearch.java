/*
 * Shows a search screen that takes a keyword from the launching intent, puts it in the text box
 * and spreads results over five pager tabs (songs, singers, song lists, talking books, radio)
 * whose positions match the TAG_ constants. The title RadioGroup and the ViewPager drive each
 * other, and an underline view slides under the checked tab as pages scroll. Radio results come
 * from an HTTP request whose endpoint depends on LanguageUtils.isZh, while book albums come from
 * the SDK's CommonRequest; each response is delivered to a fragment fetched from the shared list
 * by its tag index. Keywords passed in or confirmed with Enter go into a history list that is read
 * from SharedPreferences at start and written back as JSON on back press. Further pages are
 * requested through searchBottoming, which uses isStartDownload to ignore a call while a load it
 * started has not finished.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.OutRaidoBean;
import com.telteza.soundbox.bean.SearchBean;
import com.telteza.soundbox.bean.SearchRadioBean;
import com.telteza.soundbox.bean.SearchWalkingBookBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.RadioSearchFragment;
import com.telteza.soundbox.ui.fragment.SearchSingerFragment;
import com.telteza.soundbox.ui.fragment.SearchSongFragment;
import com.telteza.soundbox.ui.fragment.SearchSonglistFragment;
import com.telteza.soundbox.ui.fragment.SearchTalkbookFragment;
import com.telteza.soundbox.ui.fragment.SingerSearchFragment;
import com.telteza.soundbox.ui.fragment.SongListSearchFragment;
import com.telteza.soundbox.ui.fragment.SongSearchFragment;
import com.telteza.soundbox.ui.fragment.WalkingBookSearchFragment;
import com.telteza.soundbox.ui.inter.OnSearchBack;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OnSearchBack supplies searchBottoming, the entry point for loading further result pages for a
 * given tab tag.
 */
public class ActivitySearch extends HTBaseActivity implements OnSearchBack {

    /**
     * Each tag is both a pager index into list and the value passed to searchBottoming, so these
     * values must match the order in which init adds the fragments.
     */
    public static final int TAG_SONG_SEARCH = 0;
    public static final int TAG_SINGER_SEARCH = 1;
    public static final int TAG_SONG_LIST_SEARCH = 2;
    public static final int TAG_WALKING_BOOK_SEARCH = 3;
    public static final int TAG_RADIO_SEARCH = 4;

    private RelativeLayout rlMain;
    private String search;
    private ViewPager pager;
    private EditText etSearch;
    private ImageView ivBack;
    private ImageView ivDelete;
    private RadioGroup rgTitle;
    private ImageView ivPlayer;
    private View underline;
    /**
     * Display width in pixels, read in underline() and used to size the underline and compute its
     * left margin while swiping.
     */
    private int width;
    private SearchWalkingBookBean walkingBookBean;
    /**
     * Last parsed radio response; its current_page and total_page decide whether searchBottoming
     * asks for more, and it stays null until the first radio response arrives.
     */
    private SearchRadioBean radioiBean;

    private List<Fragment> list;
    private SearchPagerAdapter adapter;
    //获取搜索历史记录
    private List<String> historySearch;

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {
    }

    /**
     * True while the search box is empty or only whitespace; it switches the delete button between
     * opening the history screen and clearing the text.
     */
    private boolean isNoTxt;

    //有声书当前搜索页码
    private int mSearchWalkingBookAlbumsPage = 1;
    //有声书搜索总数
    private int mSearchWalkingBookAlbumsTotalCount = 0;
    /**
     * 是否正在开启异步任务
     */
    private boolean isStartDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_search);
        findView();
        // Hides the soft keyboard if the input method is active, using the root layout's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        boolean isOpen = imm.isActive();

        if (isOpen){
            imm.hideSoftInputFromWindow(rlMain.getWindowToken(),0);
        }

        // When the intent carries no "search" extra, search is null, and that null is what init
        // hands to the fragments and what the history check below compares.
        search = getIntent().getStringExtra("search");
        // 输入框显示搜索的关键字
        etSearch.setText(search);
        // init must run before the history check because getHistorySearch, called from init,
        // creates historySearch; it also reads search, so search has to be set first.
        init();

        //跳转过来搜索的歌曲添加到搜索历史，并可以在别的地方搜索
        if (!historySearch.contains(search)) {//如果本地搜索历史不包含这个歌曲，历史记录头插入该歌曲
            // Inserting at index 0 keeps the newest keyword first; a keyword already present keeps
            // its old position because contains skips it.
            historySearch.add(0, search);
        }
        underline();
        // 视图初始化完毕后,选择第一个
        selectTitle(0);
        // Runs after findView, so every title button already exists when its tag and click
        // listener are set.
        radioButtonClick();
        editLister();
    }

    /**
     * 初始化viewpager index和下划线位置
     */
    private void underline() {
        WindowManager wm = this.getWindowManager();
        // The tab geometry below divides the full display width evenly among the RadioGroup's
        // children.
        width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = underline.getLayoutParams();
        // The underline is one title tab wide.
        params.width = width / rgTitle.getChildCount();
        underline.setLayoutParams(params);
        // Page changes check the matching title button, and title clicks call setCurrentItem, so
        // tab and page stay in step whichever one the user touches.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underline.getLayoutParams();
                // The underline follows the swipe. For example, with width 1080, five tabs,
                // position 1 and offset 0.5, the margin is 1080 * 1.5 / 5 = 324.
                params.leftMargin = (int) (width * (position + positionOffset) / rgTitle.getChildCount());
                underline.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });}

    /**
     * 通过TAG 来跳转指定界面
     *
     * @param position
     */
    private void selectPager(int position) {
        // Changing the page triggers onPageSelected, which then checks the matching title button.
        pager.setCurrentItem(position);
    }

    /**
     * 通过TAG 选中对应界面RadioButton
     *
     * @param position
     */
    private void selectTitle(int position) {
        ((RadioButton) rgTitle.getChildAt(position)).setChecked(true);
    }

    /**
     * 歌曲搜索初始化
     */
    private void init() {
        // History is loaded here because onCreate checks and updates historySearch right after
        // init returns.
        getHistorySearch();
        // Each fragment gets an empty arguments Bundle so response handlers can later put "json"
        // into getArguments() directly.
        list = new ArrayList<>();
        SearchSongFragment songFragment = new SearchSongFragment();
        SearchSingerFragment singerFragment = new SearchSingerFragment();
        SearchSonglistFragment songListFragment = new SearchSonglistFragment();
        SearchTalkbookFragment bookFragment = new SearchTalkbookFragment();
        songFragment.setArguments(new Bundle());
        singerFragment.setArguments(new Bundle());
        songListFragment.setArguments(new Bundle());
        bookFragment.setArguments(new Bundle());
        songFragment.setSearchWord(search);
        singerFragment.setSearchWord(search);
        songListFragment.setSearchWord(search);
        bookFragment.setSearchWord(search);
        // The add order fixes the tab index: song 0, singer 1, song list 2, book 3, radio 4,
        // matching the TAG_ constants.
        list.add(songFragment);
        list.add(singerFragment);
        list.add(songListFragment);
        list.add(bookFragment);
        // The radio fragment gets no search word; its content arrives only through downloadRadio.
        RadioSearchFragment radioFragment = new RadioSearchFragment();
        radioFragment.setArguments(new Bundle());
        list.add(radioFragment);
        // getItem returns the instances already held in list rather than creating new ones, so
        // responses reach the same objects the pager shows.
        adapter = new SearchPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Requests the first radio page with isLoadMore false; this call does not set
        // isStartDownload, so a bottoming event can start another load meanwhile.
        downloadRadio(0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause to report this screen's session to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 历史搜索取出
     */
    private void getHistorySearch() {

        historySearch = new ArrayList<String>();
        // File name and key must match the ones onBackPressed writes; when nothing is stored the
        // empty default is handed to ActivityLatelySearch.parse to fill the list.
        SharedPreferences preferences = getSharedPreferences("layely_search_by_cw", MODE_PRIVATE);
        String json = preferences.getString("search_by_cw", "");
        ActivityLatelySearch.parse(json, historySearch);

    }
    /**
     * Starts the book album search from the current page counter and requests radio page 0.
     */
    @Deprecated
    private void download() {
        //xmly有声书
        downloadWalkingBookAlbums(mSearchWalkingBookAlbumsPage,false);

        //xmly 电台
        downloadRadio(0,false);
    }

    @Deprecated
    private void downloadMusic() {
        // One request returns song, singer and song-list data together, which SearchBean splits
        // into three JSON strings for the first three tabs.
        String searchApi = ApiUtils.search(search);
        LogUtils.d(ActivitySearch.class, "searchApi is " + searchApi);
        OkHttpUtils.doGETRequest(searchApi, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged; the fragments keep whatever they showed before.
                LogUtils.d(ActivitySearch.class, "search failure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, and the fragment updates are
                // posted to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SearchBean bean = new SearchBean(result);
                        SongSearchFragment songFragment = (SongSearchFragment) list.get(TAG_SONG_SEARCH);
                        songFragment.getArguments().putString("json", bean.musicsJson);
                        songFragment.notifyDataSetChanged(bean.musicsJson);

                        SingerSearchFragment singerFragment = (SingerSearchFragment) list.get(TAG_SINGER_SEARCH);
                        singerFragment.getArguments().putString("json", bean.singersJson);
                        singerFragment.notifyDataSetChanged(bean.singersJson);

                        SongListSearchFragment songListFragment = (SongListSearchFragment) list.get(TAG_SONG_LIST_SEARCH);
                        songListFragment.getArguments().putString("json", bean.songlistsJson);
                        songListFragment.notifyDataSetChanged(bean.songlistsJson);

                    }
                });
            }
        });

        LogUtils.d(ActivitySearch.class, "download api is " + ApiUtils.search(search));
    }

    /**
     * When isZh returns 0 the paged endpoint is used and the raw JSON goes to SearchRadioBean;
     * otherwise a keyword-only endpoint is parsed with Gson into OutRaidoBean first. Both paths
     * store the JSON in the fragment's arguments, notify it and clear isStartDownload on the UI
     * thread.
     */
    private void downloadRadio(int page, final boolean isLoadMore) {
        if (LanguageUtils.isZh(this) == 0) {
            if (isLoadMore) {
                ToastSNS.show(this, R.string.waiting);
            }

            OkHttpUtils.doGETRequest(ApiUtils.getXmlySearchRadioApi(search, page), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // The flag reset is posted to the UI thread, the same thread on which
                    // searchBottoming reads and sets it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isStartDownload = false;
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // radioiBean is replaced on every response, so the next
                            // searchBottoming reads the newest current_page and total_page.
                            radioiBean = new SearchRadioBean(result);
                            RadioSearchFragment radioFragment = (RadioSearchFragment) list.get(TAG_RADIO_SEARCH);
                            radioFragment.getArguments().putString("json", result);
                            radioFragment.notifyDataSetChanged(result, isLoadMore);

                            if (isLoadMore) {
                            }
                            isStartDownload = false;
                        }
                    });
                }
            });
        } else {

            // This endpoint takes only the keyword; the page argument is not passed.
            OkHttpUtils.doGETRequest(ApiUtils.getXmlySearchRadioApi2(search), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isStartDownload = false;
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Gson gson = new Gson();
                            OutRaidoBean bean = gson.fromJson(result, OutRaidoBean.class);

                            radioiBean = new SearchRadioBean(bean);
                            RadioSearchFragment radioFragment = (RadioSearchFragment) list.get(TAG_RADIO_SEARCH);
                            radioFragment.getArguments().putString("json", result);
                            radioFragment.notifyDataSetChanged(result, isLoadMore);
                            isStartDownload = false;
                        }
                    });
                }
            });
        }
    }

    //喜马拉雅SDK搜索有声书专辑
    private void downloadWalkingBookAlbums(int page, final boolean isLoadMore){
        // isLoadMore marks a paging request from searchBottoming; only then are the waiting and
        // completion toasts shown and the fragment told to append.
        if (isLoadMore){
            ToastSNS.show(this,R.string.waiting);
        }

        Log.d("搜索","downloadWalkingBookAlbums--->"+search+" page "+page);
        // Query parameters: keyword as q, category_id "0", the requested page and a page size of
        // 10.
        Map<String,String > map = new HashMap<>();
        map.put("q",search);
        map.put("category_id","0");
        map.put("page",page+"");
        //加载数量，默认10条
        map.put("count","10");
        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {
                // The page counter advances only on success, so the next searchBottoming asks for
                // the following page; for example, after page 1 succeeds the counter is 2 and the
                // next load requests page 2.
                mSearchWalkingBookAlbumsPage++;
                mSearchWalkingBookAlbumsTotalCount = searchAlbumList.getTotalCount();

                Log.d("搜索","onSuccess--->"+ mSearchWalkingBookAlbumsTotalCount);

                // Everything inside runs once per unit of getTotalCount; with a total of 0 the
                // fragment is not notified and isStartDownload is not reset in this method.
                for (int n = 0; n < searchAlbumList.getTotalCount(); n++) {
                    List<Album> albums = searchAlbumList.getAlbums();
                    Log.d("搜索","albums size: "+albums.size());
                    WalkingBookSearchFragment bookFragment = (WalkingBookSearchFragment) list.get(TAG_WALKING_BOOK_SEARCH);
                    bookFragment.notifyDataSetChanged(albums, isLoadMore);

                    if (isLoadMore){
                        ToastSNS.show(ActivitySearch.this,"加载完成");
                    }
                    isStartDownload = false;


                    for (int j = 0; j < albums.size(); j++) {
                        Album album = albums.get(j);
                        Log.d("搜索","albums: "+album.getAlbumTitle());
                    }

                }
            }

            @Override
            public void onError(int i, String s) {
                Log.d("搜索","s::"+s);
                // Clearing the flag lets the next bottoming event retry, and since the page
                // counter did not advance, that retry asks for the same page.
                isStartDownload = false;

            }

        });

    }
    /**
     * HTTP variant of the book search that parses the response into walkingBookBean and hands the
     * raw JSON to the book fragment.
     */
    @Deprecated
    private void downloadWalkingBook(int page, final boolean isLoadMore) {
        if (isLoadMore) {
            ToastSNS.show(this, R.string.waiting);
        }

        OkHttpUtils.doGETRequest(ApiUtils.getXmlySearchWalkintBookApi(search, page), new Callback() {

            // Failure leaves isStartDownload unchanged.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        walkingBookBean = new SearchWalkingBookBean(result);
                        WalkingBookSearchFragment bookFragment = (WalkingBookSearchFragment) list.get(TAG_WALKING_BOOK_SEARCH);
                        bookFragment.getArguments().putString("json", result);
                        bookFragment.notifyDataSetChanged(result, isLoadMore);
                        if (isLoadMore) {
                            ToastSNS.show(ActivitySearch.this, "加载完成");
                        }
                        isStartDownload = false;
                    }
                });
            }
        });
    }

    private void findView() {
        rlMain = (RelativeLayout) findViewById(R.id.main);
        pager = (ViewPager) findViewById(R.id.viewpager);
        etSearch = (EditText) findViewById(R.id.et_search);
        rgTitle = (RadioGroup) findViewById(R.id.group);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        underline = findViewById(R.id.underline);
        ivPlayer = (ImageView) findViewById(R.id.iv_right);
        //4个fragment界面，设置缓存全部
        pager.setOffscreenPageLimit(4);
        //给返回箭头绑定监听事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With an empty box the button opens the history screen; otherwise it clears both the
        // field and search.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNoTxt) {
                    startActivity(new Intent(ActivitySearch.this, ActivityLatelySearch.class));
                } else {
                    search = "";
                    // setText fires onTextChanged, which sets isNoTxt to true and swaps the icon
                    // to the history one.
                    etSearch.setText("");
                }
            }
        });
        ivPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivitySearch.this, MusicPlayerActivity.class);
                // 自定义跳转动画
                startActivity(intent);
                // overridePendingTransition applies to the startActivity just before it, so it
                // must follow that call.
                overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
            }
        });

        //搜索框绑定监听事件
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only text count as empty, which also drives the delete
                // button's behaviour.
                if (s.toString().trim().length() == 0) {
                    isNoTxt = true;
                    ivDelete.setImageResource(R.drawable.icon_search_time);
                } else {
                    isNoTxt = false;
                    ivDelete.setImageResource(R.drawable.icon_delete);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected String getCloseWarning() {
        // No close warning text is supplied for this screen.
        return null;
    }

    private void radioButtonClick() {
        // Each button's tag is its child index, which the click handler uses as the pager index,
        // so the title order must match the order of list.
        for (int i = 0; i < rgTitle.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgTitle.getChildAt(i);
            rb.setTag(i);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds a boxed Integer, unboxed by the cast.
                    selectPager((int) v.getTag());
                }
            });
        }
    }


    private void editLister() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // search is updated on every key event, not only Enter, so it follows the box text
                // even when nothing is added to history.
                search = etSearch.getText().toString().trim();
                //键盘enter键
                if (keyCode == KeyEvent.KEYCODE_ENTER && !"".equals(search) && event.getAction() == KeyEvent.ACTION_UP)

                    if (!historySearch.contains(search))
                        historySearch.add(0, search);
                // Returning false leaves the key to the EditText's normal handling; this listener
                // only records history and starts no search request.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An empty or missing history leaves the stored preferences untouched.
        if (historySearch == null || historySearch.size() == 0) {

        } else {
            SharedPreferences preferences = getSharedPreferences("layely_search_by_cw", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The list is serialised with ActivityLatelySearch.toJson under the same file and key
            // getHistorySearch reads, and commit writes it synchronously before the activity
            // closes.
            String json = ActivityLatelySearch.toJson(historySearch);
            editor.putString("search_by_cw", json);
            editor.commit();
        }
        super.onBackPressed();
    }

    private class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come straight from list, whose order the TAG_ constants follow.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * 拉动加载更数据
     *
     * @param tag 从哪个Tag开始加载
     */
    @Override
    public void searchBottoming(int tag) {
        // A call arriving while a load from this method is still running is dropped, not queued.
        if (isStartDownload) {//正在更新信息，直接返回不进行使用下面的语句
            return;
        }
        // The flag is set before the switch, so every branch must either clear it or start a
        // request whose callback clears it.
        isStartDownload = true;
        switch (tag) {
            case TAG_SONG_SEARCH:
            case TAG_SINGER_SEARCH:
            case TAG_SONG_LIST_SEARCH:
                // These three tabs have no paging here, so the flag is cleared at once.
                isStartDownload = false;
                break;
            case TAG_WALKING_BOOK_SEARCH:
                // Compares the next page number with the total count from the last album response;
                // for example, page 3 against a total of 25 passes and page 3 is requested.
                if (mSearchWalkingBookAlbumsPage <= mSearchWalkingBookAlbumsTotalCount) {
                    downloadWalkingBookAlbums(mSearchWalkingBookAlbumsPage, true);
                }
                break;
            case TAG_RADIO_SEARCH:
                // Needs a prior radio response; for example, current_page 2 and total_page 5
                // passes and current_page itself is sent as the page argument.
                if (radioiBean != null && radioiBean.current_page <= radioiBean.total_page) {
                    downloadRadio(radioiBean.current_page, true);
                } else {
                    // Without this reset, a missing or finished radio result would block every
                    // later call to this method.
                    isStartDownload = false;
                }
                break;
            default:
                break;
        }

    }
}
