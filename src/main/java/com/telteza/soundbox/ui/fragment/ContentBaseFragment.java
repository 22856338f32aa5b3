/*
 * Lists the albums of one category page by page, each row showing a cover, name and intro, and
 * opens an album's detail screen on tap. onCreateView sets up the list and starts an
 * XDnldThreadPool; onActivityCreated then requests page 0. Results come back to mHandler, which
 * parses them into mTagInfo and refreshes the adapter; binding the last row posts a delayed
 * message that requests the next page. isDownloading keeps at most one request in flight, and
 * mIsEof stops paging after a short or failed page. onDestroyView stops the pool and nulls the
 * shared state, which the handler and adapter check.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.TalkingBookDetailActivity;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.ui.window.TalkingBookMoreWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.parser.XmlyAlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is told to accept the constructor that takes arguments; the category name and id are kept
 * only in fields, not in an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ContentBaseFragment extends Fragment {
    /**
     * Handler message that advances mCurPageNum and requests the next page.
     */
    protected static final int MESSAGE_CONTINUE_DOWNLOAD = 0x100;
    /**
     * A page that returns fewer than 20 albums is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private int mCurPageNum = 0;
    private boolean mIsEof = false;
    /**
     * True from sending a page request until its result or failure is handled; goDownOnePage sends
     * nothing while it is set.
     */
    private boolean isDownloading = false;
    private RadioAdapter mAdpater;
    private ShareWindow shareWindow;
    private List<XmlyAlbumInfo> mTagInfo;
    private String mCategroyID = null;
    private String mCategroyName = null;
    /**
     * Row index recorded by OnSingleEditClick and read by showWindow and share to pick the album.
     */
    private int mCurrposition;
    private XDnldThreadPool mDnldThread;
    private TalkingBookMoreWindow bookMoreWindow;


    public ContentBaseFragment(String categroy_name, String categroy_id) {
        mCategroyID = categroy_id;
        mCategroyName = categroy_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_list_view, null);
        ListView lvRadio = (ListView) view.findViewById(R.id.lv_simple);
        mTagInfo = new ArrayList<>();
        // The pool is started here and stopped in onDestroyView, so each view lifetime gets its
        // own pool.
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
        mAdpater = new RadioAdapter(getActivity());
        lvRadio.setAdapter(mAdpater);
        lvRadio.setOnItemClickListener(new TagItemClick());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulling these fields makes late handler messages harmless: goDownOnePage returns when
        // mDnldThread is null, and the result branch skips mTagInfo and mAdpater when they are
        // null.
        if (mTagInfo != null) {
            mTagInfo.clear();
            mTagInfo = null;
        }
        if (mDnldThread != null) {
            mDnldThread.stopTask();
            mDnldThread = null;
        }
        if (mAdpater != null) {
            mAdpater = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the view, the adapter and the pool exist.
        initData();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // The 36865 branch parses obj as JSON into a fresh list; for example a
                        // page of 20 albums leaves mIsEof false while a page of 13 sets it, and in
                        // both cases the albums are appended before the list refreshes.
                        case 36865:
                            isDownloading = false;
                            String txt_json = (String) msg.obj;
                            List<XmlyAlbumInfo> info= new ArrayList<>();
                            MusicParser.parseXmlyAlbumList(txt_json,info);
                            if (info.size() < PAGE_SIZE) {
                                mIsEof = true;
                            }
                            if (mTagInfo != null && info.size() > 0)
                                mTagInfo.addAll(info);

                            if (mAdpater != null)
                                mAdpater.notifyDataSetChanged();
                            break;

                        // The 36866 branch ends paging by setting mIsEof, so no further page is
                        // requested after a failure.
                        case 36866:
                            Log.e("xwk_text", "album down failed");
                            isDownloading = false;
                            mIsEof = true;
                            break;
                    }
                    break;

                case MESSAGE_CONTINUE_DOWNLOAD:
                    // The page number is bumped before the call so goDownOnePage asks the API for
                    // the following page.
                    ++mCurPageNum;
                    goDownOnePage();
                    break;
            }
        }
    };


    /**
     * Public entry that resets paging to page 0 and requests it.
     */
    public void initData() {
        mCurPageNum = 0;
        mIsEof = false;
        goDownOnePage();
    }

    private void goDownOnePage() {
        // Nothing is sent after the last page, after onDestroyView, or while a request is still
        // pending.
        if (mIsEof || mDnldThread == null || isDownloading)
            return;
        isDownloading = true;
        mDnldThread.addDownloadTask(mHandler, ApiUtils.getXmlyAlbumListApi(mCategroyID, mCategroyName, mCurPageNum), mCurPageNum, 1);

    }

    private void showWindow() {
        // The more-actions window is built once on first use and then reused, with itemsOnClick
        // handling its buttons.
        if (bookMoreWindow == null) {
            bookMoreWindow = new TalkingBookMoreWindow(getActivity(), itemsOnClick);
        }
        bookMoreWindow.setTitle(mTagInfo.get(mCurrposition).getName());
        bookMoreWindow.showAtLocation(getView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    class TagItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the album's track list, the talking-book album page, with the album's id,
            // name, intro and cover.
            XmlyAlbumInfo info = mTagInfo.get(position);
            Intent intent = new Intent(getContext(), TalkingBookDetailActivity.class);
            LogUtils.i(ContentBaseFragment.class, "onclick item title is " + info.getName());
            intent.putExtra("xmly_album_id", info.getID());
            intent.putExtra("xmly_album_name", info.getName());
            intent.putExtra("xmly_album_intro", info.getAlbumIntro());
            intent.putExtra("xmly_album_img", info.getMiddleCoverUrl());
            startActivity(intent);

        }

    }

    /**
     * Records which row's edit button was tapped, using the holder that getView stores as the
     * button's tag.
     */
    class OnSingleEditClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            mCurrposition = holder.position;
        }
    }

    private void share() {
        // The share window is created once; its content is set from the album at mCurrposition on
        // each call.
        if (shareWindow == null) {
            shareWindow = new ShareWindow(getActivity());
        }
        XmlyAlbumInfo info = mTagInfo.get(mCurrposition);
        shareWindow.setShareContent(
                info.getName(), info.getName(), info.getMiddleCoverUrl(), 1);
        // The window is anchored to the activity's view with id main, so the hosting activity's
        // layout must contain that view.
        shareWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    class RadioAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ViewHolder holder;

        private List<ViewHolder> mViewHolders = new ArrayList<>();

        public RadioAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 once onDestroyView has nulled mTagInfo, so the list shows no rows.
            return mTagInfo != null ? mTagInfo.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mTagInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.song_img_list_item, null);

                // 获得控件
                holder.tagImg = (ImageView) convertView.findViewById(R.id.iv_song_img);
                holder.tagName = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                holder.tagInfo = (TextView) convertView.findViewById(R.id.tv_song_infor);
                holder.singleEdit = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                holder.singleEdit.setOnClickListener(new OnSingleEditClick());
                holder.singleEdit.setVisibility(View.GONE);

                // 给converView设置标签
                convertView.setTag(holder);
                mViewHolders.add(holder);
            } else {
                // A recycled row reuses the holder stored in its tag, so the findViewById lookups
                // run once per row view.
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置Item中控件的显示
            holder.position = position;
            holder.singleEdit.setTag(holder);
            // The edit button stays hidden on every row.
            holder.singleEdit.setVisibility(View.GONE);
            XmlyAlbumInfo info = mTagInfo.get(position);
            String coverUrl = info.getMiddleCoverUrl();

            // Glide loads the cover when the album has a cover URL, otherwise the placeholder.
            if (coverUrl != null) {
                Glide.with(getActivity()).load(coverUrl)
                        .error(R.drawable.icon_no_pic)
                        .placeholder(R.drawable.icon_no_pic)
                        .into(holder.tagImg);
            } else {
                Glide.with(getActivity()).load(R.drawable.icon_no_pic).into(holder.tagImg);
            }
            holder.tagName.setText(mTagInfo.get(position).getName());
            holder.tagInfo.setText(mTagInfo.get(position).getAlbumIntro());

            // 滑到最后一项时延时加载下一页
            if (!mIsEof && !isDownloading && position >= mTagInfo.size() - 1) {
                // Removing pending triggers before posting collapses repeated binds of the last
                // row within 200 ms into one request for the next page.
                mHandler.removeMessages(MESSAGE_CONTINUE_DOWNLOAD);
                // The MESSAGE_CONTINUE_DOWNLOAD branch of mHandler then requests the next page;
                // for example with 20 albums loaded, binding row 19 triggers the request for page
                // 1.
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONTINUE_DOWNLOAD, 200);
            }

            return convertView;
        }

    }

    /**
     * Click handler for the buttons of TalkingBookMoreWindow: btn_share opens the share window,
     * other ids do nothing, and the more window is dismissed after any click.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_share:
                    share();
                    break;

                default:
                    break;
            }
            bookMoreWindow.dismiss();
        }
    };


    /**
     * Per-row views plus the row's list position, which stays -1 until getView binds it.
     */
    class ViewHolder {
        ImageView tagImg;
        TextView tagName;
        TextView tagInfo;
        ImageButton singleEdit;
        int position = -1;

    }
}
