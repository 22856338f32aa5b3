/*
 * Shows one singer's songs, fetched over HTTP, under a header image and button bars, and lets the
 * user play, favorite, add to song lists, share or download them. onCreate binds the views, puts
 * ListAdapter on the shared list, starts the fetch and then reads the singer's favorite state. The
 * ListView swaps between two adapters over the same list: ListAdapter for browsing and
 * ManagerAdapter for manage mode, whose index-to-checked map drives the bulk actions. Clicks set
 * the shared fields info, playList, mCurPosition and mIsPlayAll, then post messages to mHandler,
 * which prepares a play or download helper and then starts it. Favorite requests report back
 * through the same handler.
 */
package com.telteza.soundbox.ui.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTResponse;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.request.HTFavorRequestBuilder;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SearchSingerDetailBean;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSongsListWindow;
import com.telteza.soundbox.ui.window.FavorSingerDetailWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.BitmapUtils;
import com.telteza.soundbox.utils.LocalSongPlayWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The activity is its own item and click listener: onItemClick handles song rows, and onClick
 * handles the buttons and check boxes in the header, the sticky bar and the bottom bar.
 */
@Deprecated
public class ActivitySearchSingerDetail extends HTBaseActivity implements OnItemClickListener, OnClickListener {

    private TextView tvTitle;
    private ListView lv;
    private TextView tvBack;
    private ImageView ivIcon;
    private ImageView itbnPlayer;
    private Button btnAllPlay;
    private Button btnAllFavor;
    private Button btnManager;
    /**
     * Browse-mode adapter. It is created in init and put back on the list each time manage mode
     * ends.
     */
    private ListAdapter adapter;
    /**
     * Manage-mode adapter. It is created on the first entry into manage mode, so any code that
     * reads its map assumes manage mode has been entered at least once.
     */
    private ManagerAdapter adapter2;
    /**
     * Bottom bar with the favor, add and play buttons for checked songs. It is visible only in
     * manage mode.
     */
    private LinearLayout btnLayout;
    private CheckBox cb;
    /**
     * Fixed copy of the list's button header. onScroll shows it once the image header scrolls
     * away.
     */
    private LinearLayout lLayout;
    /**
     * First list header. Its first child is the ImageView that receives the singer image.
     */
    private View imgHead;
    private Button btnFavor;
    private Button btnAdd;
    private Button btnPlay;
    private CheckBox cb2;
    private TextView tvSelectNum;
    private Button btnAllPlay2;
    private Button btnAllFavor2;
    private Button btnManager2;
    private TextView tvSelectNum2;
    /**
     * Second list header. It holds the "2" copies of the sticky bar's buttons, and both copies are
     * kept in the same state.
     */
    private View btnHead;
    private String imgUrl;
    /**
     * True while ManagerAdapter is on the list. It decides whether a row tap plays a song or
     * toggles its check.
     */
    private boolean isManager;
    private BitmapUtils bitmapUtils;
    /**
     * Singer id from the intent. It is -1 when the extra is missing; then nothing is fetched, but
     * favor() still runs with "-1".
     */
    private long id;
    private String title;
    private SearchSingerDetailBean bean;
    private FavorSingerDetailWindow detailWindow;
    private NotificationManager manager;
    private int notificationId = 0;
    private ShareWindow shareWindow;
    private LocalSongPlayWindow playWindow;
    /**
     * Whether the singer is already a favorite. Set by favor(), it chooses between add and remove
     * when the favor button is pressed.
     */
    private boolean isFavor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar.
        if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_activity_search_singer_detail);
        manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        // The order matters. findView adds the headers before init calls setAdapter, which older
        // ListView versions require. init creates list before the fetch callback appends to it.
        // download sets id before favor reads it.
        findView();
        init();
        download();
        favor();
    }

    private void download() {
        // The id extra is read here rather than in onCreate, so id is valid only after this call.
        id = getIntent().getLongExtra("id", -1);
        if (id != -1) {
            OkHttpUtils.doGETRequest(ApiUtils.getApiSingerSongList(id), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parsed on OkHttp's thread; the rows change on the UI thread, where the
                    // adapter reads them.
                    bean = new SearchSingerDetailBean(response.body().string());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread and appends all fetched songs at once, so
                            // getCount never sees a half-filled list.
                            list.addAll(bean.songs);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // The header image is loaded only when an id was supplied, because it sits inside the
            // id check.
            imgUrl = getIntent().getStringExtra("img");
            ViewGroup group = (ViewGroup) imgHead;
            final ImageView iv = (ImageView) group.getChildAt(0);
            // Uses a SimpleTarget instead of into(ImageView), so the decoded bitmap can also be
            // handed to BitmapUtils.setBitmap.
            Glide.with(this).load(imgUrl).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // Non-bitmap drawables, such as animated GIFs, are shown as they are and skip
                    // BitmapUtils.
                    if (!(resource instanceof GlideBitmapDrawable)) {
                        iv.setImageDrawable(resource);
                        return;
                    }
                    GlideBitmapDrawable glideBitmap = (GlideBitmapDrawable) resource;
                    Bitmap bitmap = glideBitmap.getBitmap();
                    iv.setImageBitmap(bitmap);
                    BitmapUtils.setBitmap(ActivitySearchSingerDetail.this, iv, bitmap);
                }
            });
        }
    }

    /**
     * Returns the backing bitmap of a BitmapDrawable, or renders a NinePatchDrawable at its
     * intrinsic size into a new bitmap. Any other drawable type gives null.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            LogUtils.d(PlayerService.class, "Bitmap drawable");
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            LogUtils.d(PlayerService.class, "NinePatchDrawable");
            // A translucent drawable gets ARGB_8888 so alpha is kept, and an opaque one gets the
            // smaller RGB_565.
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, or the drawable paints into an empty rectangle.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void init() {
        // list is the only store of songs. Both adapters and all play paths read it, and it starts
        // empty until the fetch returns.
        list = new ArrayList<HTSongInfo>();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page-session tracking. Each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void findView() {
        lv = (ListView) findViewById(R.id.lv);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        itbnPlayer = (ImageView) findViewById(R.id.iv_right);
        btnAllPlay = (Button) findViewById(R.id.btn_play_all);
        btnAllFavor = (Button) findViewById(R.id.btn_cancle_favor);
        btnManager = (Button) findViewById(R.id.btn_manager);
        btnLayout = (LinearLayout) findViewById(R.id.llayout);
        cb = (CheckBox) findViewById(R.id.cb);
        btnFavor = (Button) findViewById(R.id.btn_favor);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnPlay = (Button) findViewById(R.id.btn_play);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        // Both headers are inflated without a parent and added to the ListView, so they scroll
        // with the rows and take positions 0 and 1.
        imgHead = LayoutInflater.from(this).inflate(R.layout.listview_image_head, null);
        btnHead = LayoutInflater.from(this).inflate(R.layout.listview_btn_head, null);
        cb2 = (CheckBox) btnHead.findViewById(R.id.cb2);
        btnAllPlay2 = (Button) btnHead.findViewById(R.id.btn_play_all2);
        btnAllFavor2 = (Button) btnHead.findViewById(R.id.btn_cancle_favor2);
        btnManager2 = (Button) btnHead.findViewById(R.id.btn_manager2);
        tvSelectNum2 = (TextView) btnHead.findViewById(R.id.tv_select_num2);
        lLayout = (LinearLayout) findViewById(R.id.llayout2);
        // Header order fixes their positions (image 0, buttons 1), which onItemClick relies on
        // when it subtracts 2.
        lv.addHeaderView(imgHead);
        lv.addHeaderView(btnHead);
        // The sticky-bar buttons, the header copies and the bottom bar all route to this
        // activity's onClick, which tells them apart by view id.
        btnAllPlay.setOnClickListener(this);
        btnAllFavor.setOnClickListener(this);
        btnManager.setOnClickListener(this);
        btnFavor.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        cb.setOnClickListener(this);
        cb2.setOnClickListener(this);
        btnAllPlay2.setOnClickListener(this);
        btnAllFavor2.setOnClickListener(this);
        btnManager2.setOnClickListener(this);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        itbnPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivitySearchSingerDetail.this, MusicPlayerActivity.class);
                startActivity(intent);
                // Swaps in custom open and fade animations for the player screen.
                overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
            }
        });
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the headers. At 0 the image header is still showing and
                // the button header is below it, so the sticky copy hides. From 1 on, the image
                // has scrolled away and the sticky copy appears over the list.
                if (firstVisibleItem >= 1) {
                    lLayout.setVisibility(View.VISIBLE);
                } else {
                    lLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected String getCloseWarning() {
        // No warning is shown on close.
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        // Returns 0 because this screen hosts no fragments.
        return 0;
    }

    @Override
    void onServiceBinded() {

    }

    /**
     * Browse-mode adapter over list, and also the click listener for each row's "more" icon.
     * Positions here are list indexes, because ListView removes the header offset before asking
     * the adapter.
     */
    private class ListAdapter extends BaseAdapter implements OnClickListener {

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
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.search_singer_detail_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.civIcon = (CircularImage) convertView.findViewById(R.id.civ_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                // One listener, the adapter itself, serves every row. The song travels in the
                // icon's tag, which is reset on every bind, so a recycled row always points at the
                // song it now shows.
                holder.ivMore.setOnClickListener(this);
            }
            holder.ivMore.setTag(list.get(position));
            Glide.with(getApplicationContext()).load(list.get(position).posters).into(holder.civIcon);
            holder.tvName.setText(list.get(position).name);
            return convertView;
        }

        private class ViewHolder {
            CircularImage civIcon;
            TextView tvName;
            ImageView ivMore;
        }

        @Override
        public void onClick(View v) {
            // Stores the tapped song in the activity's info field, which the popup, share and
            // download actions read later.
            info = (HTSongInfo) v.getTag();
            showMoreWindow();
        }
    }

    /**
     * The popup is built once and reused. Only its title changes per song, and its buttons go to
     * itemsOnClick.
     */
    private void showMoreWindow() {
        if (detailWindow == null) {
            detailWindow = new FavorSingerDetailWindow(this, itemsOnClick);
        }
        detailWindow.setTitle(info.name);
        detailWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    private void createNotification() {
    }

    /**
     * Reuses one ShareWindow and fills it with the current song's default URL, name and poster
     * before showing it.
     */
    private void share() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(this);
        }
        String url = info.getDefaultUrl();
        shareWindow.setShareContent(url, info.name, info.posters, 5);
        shareWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Manage-mode adapter. It draws the same songs with check boxes that reflect map.
     */
    private class ManagerAdapter extends BaseAdapter {

        /**
         * Maps a list index to its checked state; a missing key means unchecked. As a TreeMap it
         * keeps keys ascending, so the bulk actions collect songs in list order.
         */
        private Map<Integer, Boolean> map = new TreeMap<>();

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
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(ActivitySearchSingerDetail.this).inflate(R.layout.search_singer_detail_manager_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.iv = (ImageView) convertView.findViewById(R.id.civ_icon);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
            }
            holder.tv.setText(list.get(position).name);
            Glide.with(getApplicationContext()).load(list.get(position).posters).into(holder.iv);
            // The checked state is set again on every bind, because recycled rows would otherwise
            // show another row's check.
            holder.cb.setChecked(map.containsKey(position) ? map.get(position).booleanValue() : false);
            return convertView;
        }

        private class ViewHolder {
            CheckBox cb;
            ImageView iv;
            TextView tv;
        }
    }

    /**
     * Message codes for mHandler come in pairs. A PREPARE message creates the helper and shows its
     * device dialog, or skips straight to the matching START message.
     */
    protected static final int MESSAGE_START_DNLD = 516;
    protected static final int MESSAGE_PREPARE_DNLD = 515;
    private static final int MESSAGE_START_PLAY = 514;
    private static final int MESSAGE_PREPARE_PLAY_SONG = 513;

    /**
     * Created lazily by mHandler on the first play or download request.
     */
    protected MusicPlayUtils mPlayUtil;
    protected MusicDownUtils mDnldUtil;

    private AddSongsListWindow songsListWindow;
    /**
     * The song last picked through a row's "more" icon. It stays null until then, and the popup
     * actions check for that.
     */
    private HTSongInfo info;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two rows are the list headers
        if (position < 2) {
            return;
        }
        // Converts the list row to an index into list. For example, position = 2 is the first song,
        // list index 0.
        int i = position - 2;
        // In browse mode a tap plays the whole list starting at the tapped song. mIsPlayAll is
        // false because one song was chosen rather than "play all".
        if (!isManager) {
            mCurPosition = i;
            mIsPlayAll = false;
            playList = list;
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        } else {
            // Toggles the row's check. A missing key becomes true and a present one flips. For
            // example, tapping index 3 twice leaves 3 mapped to false, which counts as unchecked.
            adapter2.map.put(i, adapter2.map.containsKey(i) ? !adapter2.map.get(i).booleanValue() : true);
            setSelectNum();
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_favor:
                // Collects the checked songs in index order and sends one add-to-favorites request
                // per song, so each success shows its own toast.
                List<HTSongInfo> songList = new ArrayList<HTSongInfo>();
                for (Entry<Integer, Boolean> entry : adapter2.map.entrySet()) {
                    if (entry.getValue().booleanValue()) {
                        songList.add(list.get(entry.getKey()));
                    }
                }
                if (songList.size() != 0) {
                    ToastSNS.show(this, R.string.waiting);
                    for (int i = 0; i < songList.size(); i++) {
                        songFavor(songList, i);
                    }
                } else {
                    ToastSNS.show(this, R.string.waiting);
                }
                break;

            case R.id.btn_add://add
                addSongList();
                break;

            case R.id.btn_play://play.
                // play() must run before manager(), because leaving manage mode clears the map
                // that play() reads.
                play();
                manager();
                break;

            case R.id.cb:
            case R.id.cb2:
                select(v);
                break;

            case R.id.btn_play_all:
            case R.id.btn_play_all2:
                // Outside manage mode this plays every song. Inside it, it plays only the checked
                // ones.
                if (!isManager) {
                    PlayAll();
                } else {
                    play();
                }
                break;

            case R.id.btn_cancle_favor:
            case R.id.btn_cancle_favor2:
                // Toggles the singer's favorite state according to isFavor, as last set by
                // favor().
                if (isFavor) {
                    removeFavor();
                } else {
                    addFavor();
                }
                break;

            case R.id.btn_manager:
            case R.id.btn_manager2:
                manager();
                break;
        }
    }

    /**
     * add songList
     */
    private void addSongList() {
        // Builds the checked songs in ascending index order. If none are checked, it prompts the
        // user to select some instead of opening the window.
        List<HTSongInfo> songList = new ArrayList<HTSongInfo>();
        for (Entry<Integer, Boolean> entry : adapter2.map.entrySet()) {
            if (entry.getValue().booleanValue()) {
                songList.add(list.get(entry.getKey()));
            }
        }
        if (songList.size() == 0) {
            ToastSNS.show(this, R.string.play_select);
        } else {
            showSongList(songList);
        }
    }

    private void showSongList(List<HTSongInfo> songList) {
        // The window is created once and gets a fresh song list each time it is shown.
        if (songsListWindow == null) {
            songsListWindow = new AddSongsListWindow(this);
        }
        songsListWindow.setMusicSongs(songList);
        songsListWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * favor : adds the song at index i to the favorites
     *
     * @param songList
     */
    private void songFavor(List<HTSongInfo> songList, final int i) {
        // Sends an add request for only the song at index i. Callers loop over the indexes to add
        // several songs.
        final HTSongInfo info = songList.get(i);
        HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
        HTRequestExecutor.getInstance().start(
                builder.createAddRequest(info),
                new IHTRequestResult<HTResponse>() {
                    @Override
                    public void onRequestSuccess(int arg0, HTResponse arg1) {
                        if (mHandler != null) {
                            // Posts the toast to the handler, which belongs to the main thread
                            // because the activity is constructed there.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastSNS.show(ActivitySearchSingerDetail.this, R.string.add_favor_success);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestTimeout() {
                    }

                    @Override
                    public void onRequestError(int arg0, String arg1) {
                    }
                });
    }

    private void select(View v) {
        // Either check box can be the source. Both are set to its state, so the sticky bar and the
        // header always match.
        CheckBox cb = (CheckBox) v;
        this.cb.setChecked(cb.isChecked());
        cb2.setChecked(cb.isChecked());
        if (cb.isChecked()) {
            // Checking marks every list index true; for example, 12 songs give keys 0 to 11.
            // Unchecking clears the map, so no songs are checked.
            for (int i = 0; i < list.size(); i++) {
                adapter2.map.put(i, true);
            }
        } else {
            adapter2.map.clear();
        }
        setSelectNum();
        this.cb.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        cb2.setText(cb.isChecked() ? R.string.cancel : R.string.check_all);
        adapter2.notifyDataSetChanged();
    }

    /**
     * play manage.
     */
    private void manager() {
        // Toggles manage mode. Entering swaps in ManagerAdapter, hides play-all and favor in both
        // bars and shows the check boxes, the bottom bar and the count. Leaving reverses all of
        // this.
        if (!isManager) {
            isManager = true;
            if (adapter2 == null) {
                // The manage adapter is created once, so its map survives between entries. The map
                // is emptied on exit instead.
                adapter2 = new ManagerAdapter();
            }
            lv.setAdapter(adapter2);
            btnManager.setText(R.string.cancel);
            btnAllFavor.setVisibility(View.GONE);
            btnAllPlay.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);

            btnManager2.setText(R.string.cancel);
            btnAllFavor2.setVisibility(View.GONE);
            btnAllPlay2.setVisibility(View.GONE);
            cb2.setVisibility(View.VISIBLE);

            btnLayout.setVisibility(View.VISIBLE);
            tvSelectNum.setVisibility(View.VISIBLE);
            tvSelectNum2.setVisibility(View.VISIBLE);
            // Must come after the count labels become visible, because setSelectNum does nothing
            // while they are hidden.
            setSelectNum();
        } else {
            cb.setChecked(false);
            cb2.setChecked(false);
            // Clearing here means the next entry into manage mode starts with no songs checked.
            adapter2.map.clear();
            isManager = false;
            cb.setVisibility(View.GONE);
            btnManager.setText(R.string.Management);
            btnAllFavor.setVisibility(View.VISIBLE);
            btnAllPlay.setVisibility(View.VISIBLE);

            cb2.setVisibility(View.GONE);
            btnManager2.setText(R.string.Management);
            btnAllFavor2.setVisibility(View.VISIBLE);
            btnAllPlay2.setVisibility(View.VISIBLE);

            lv.setAdapter(adapter);
            btnLayout.setVisibility(View.GONE);
            tvSelectNum.setVisibility(View.GONE);
            tvSelectNum2.setVisibility(View.GONE);
        }
    }

    /**
     * Counts only true entries, so keys left false by toggling are ignored. It runs only while the
     * count label is visible, which is only in manage mode.
     */
    private void setSelectNum() {
        if (tvSelectNum.getVisibility() == View.VISIBLE) {
            int count = 0;
            for (Entry<Integer, Boolean> e : adapter2.map.entrySet()) {
                if (e.getValue().booleanValue()) {
                    count++;
                }
            }
            // The same count text goes to both the sticky bar and the header.
            tvSelectNum.setText("选择了" + count + "首");
            tvSelectNum2.setText("选择了" + count + "首");

            // The play button looks selected only when at least one song is checked.
            btnPlay.setSelected(count != 0 ? true : false);
        }
    }

    private void favor() {
        // Asks the user manager whether this singer id is a favorite under type code 3, then
        // labels both favor buttons to match.
        isFavor = IHTUserMng.getInstance().isFavorMedia(3, String.valueOf(id));
        btnAllFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
        btnAllFavor2.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
    }

    /**
     * add favor list
     */
    private void addFavor() {
    }

    /**
     * remove from favor list
     */
    private void removeFavor() {
        // Finds the stored favorite record under the same type code and id to get the favorId that
        // the remove request needs.
        HTFavorInfo info = IHTUserMng.getInstance().findFavor(3, String.valueOf(id));
        HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
        HTRequestExecutor.getInstance().start(builder.createRemoveRequest(info.favorId),
                new IHTRequestResult() {

                    @Override
                    public void onRequestSuccess(int arg0, Object arg1) {
                        // On success, mHandler shows the delete toast and calls updateFavor on the
                        // main thread.
                        mHandler.sendEmptyMessage(30583);
                    }

                    @Override
                    public void onRequestTimeout() {
                    }

                    @Override
                    public void onRequestError(int arg0, String arg1) {
                    }
                });
    }

    /**
     * True for "play all" requests and false when one song was picked. It is passed on to
     * playSong.
     */
    private boolean mIsPlayAll;
    private int mCurPosition;
    /**
     * Either the same object as list, or a separate list built by play() from the checked songs.
     */
    private List<HTSongInfo> playList;
    private List<HTSongInfo> list;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_PREPARE_PLAY_SONG:
                    // The play helper gets this handler and MESSAGE_START_PLAY, so it can post the
                    // start message itself after its dialog.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(
                                ActivitySearchSingerDetail.this, mHandler,
                                MESSAGE_START_PLAY);
                    }
                    // When no valid device is available, no dialog is shown and START_PLAY is sent
                    // at once with arg1 set to 0.
                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = 0;
                        msg.what = MESSAGE_START_PLAY;
                        mHandler.sendMessage(msg);
                    }
                    break;

                case MESSAGE_START_PLAY:
                    // Plays playList starting at mCurPosition, values set by whichever click sent
                    // the PREPARE message.
                    mPlayUtil.playSong(playList, mCurPosition, mIsPlayAll);
                    break;

                case MESSAGE_PREPARE_DNLD:
                    if (mDnldUtil == null) {
                        mDnldUtil = new MusicDownUtils(
                                ActivitySearchSingerDetail.this, mHandler,
                                MESSAGE_START_DNLD);
                    }
                    if (mDnldUtil.isDeviceValid()) {
                        mDnldUtil.showPlayDialog();
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = 0;
                        msg.what = MESSAGE_START_DNLD;
                        mHandler.sendMessage(msg);
                    }
                    break;

                case MESSAGE_START_DNLD:
                    // arg1 carries the choice from the download dialog, or 0 when the dialog was
                    // skipped. It is passed to startDnldMusic together with the popup's song.
                    int i = message.arg1;
                    if (mDnldUtil.startDnldMusic(info, null, i)) {
                        ToastSNS.show(ActivitySearchSingerDetail.this, R.string.waiting);
                    }
                    break;

                // Sent by removeFavor on success. It reports the removal and refreshes the
                // favorite state.
                case 30583:
                    ToastSNS.show(ActivitySearchSingerDetail.this, R.string.delete_success);
                    updateFavor();
                    break;

                case 34952:
                    ToastSNS.show(ActivitySearchSingerDetail.this, R.string.add_favor_success);
                    updateFavor();
                    break;

                case 8738:
                    ToastSNS.show(ActivitySearchSingerDetail.this, R.string.add_favor_success);
                    HTFavorRequestBuilder builder = new HTFavorRequestBuilder();
                    // Starts a favorites get request with no result callback.
                    HTRequestExecutor.getInstance().start(builder.createGetRequest(), null);
                    break;

                case 26214:
                    // Re-reads the singer's favorite state and relabels the favor buttons.
                    favor();
                    break;

            }
            return false;
        }
    });

    /**
     * Handles the song popup's buttons. Every action uses info, the song picked with the "more"
     * icon, and the popup closes after any button.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play: //play.
                    // Plays the whole list starting at the picked song's index.
                    mCurPosition = list.indexOf(info);
                    mIsPlayAll = false;
                    playList = list;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                    break;

                case R.id.btn_download: //download
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_DNLD);
                    break;

                // Despite the id's name, this adds the single picked song to favorites by passing
                // a one-element list to songFavor.
                case R.id.btn_cancle_favor: //add to favor.
                    if (info != null) {
                        ToastSNS.show(ActivitySearchSingerDetail.this, R.string.waiting);
                        List<HTSongInfo> tmpList = new ArrayList<HTSongInfo>();
                        tmpList.add(info);
                        songFavor(tmpList, 0);
                    } else {
                        ToastSNS.show(ActivitySearchSingerDetail.this, R.string.format_error);
                    }
                    break;

                case R.id.btn_share: //share
                    share();
                    break;

                case R.id.btn_add2songlist: //add song list
                    // Wraps the picked song in a one-element list so the same song-list window
                    // serves both single and bulk adds.
                    if (info != null) {
                        List<HTSongInfo> tmpList = new ArrayList<HTSongInfo>();
                        tmpList.add(info);
                        showSongList(tmpList);
                    } else {
                        ToastSNS.show(ActivitySearchSingerDetail.this, R.string.format_error);
                    }
                    break;
            }
            detailWindow.dismiss();
        }
    };

    /**
     * playList becomes the same object as list, so play() later must not clear it in place.
     */
    private void PlayAll() {
        mIsPlayAll = true;
        playList = list;
        mCurPosition = 0;
        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
    }

    private void play() {
        mIsPlayAll = true;
        // A new list is made when playList is null or is list itself, because clear() would
        // otherwise delete every song from list and from both adapters.
        if (playList == null || playList == list) {
            playList = new ArrayList<HTSongInfo>();
        }
        playList.clear();
        for (Entry<Integer, Boolean> entry : adapter2.map.entrySet()) {
            if (entry.getValue().booleanValue()) {
                playList.add(list.get(entry.getKey()));
            }
        }
        // Playback starts at the first checked song, in ascending index order from the TreeMap.
        mCurPosition = 0;
        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
    }
}
