/*
 * Shows a list of classification groups, each with a title and a grid of buttons. It returns the
 * title of the tapped button to the caller in the "tag_by_cw" extra and then finishes. onCreate
 * binds an empty list to the outer adapter. initData then starts a download pool and queues one
 * request for the tag API url. When the handler gets the response, it passes the body and the
 * shared list to MusicParser, relabels each entry and refreshes the view; the outer adapter then
 * builds one grid adapter per entry.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.headend.api.parser.AlbumItem;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.NoScrollGridView;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.ximalaya.api.parser.ContentClassifyInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GeDanClassifyActivity extends HTBaseActivity {

    private Activity mActivity = this;
    /**
     * Set to true by the first gotoDownloadData call and never cleared in this class, so later
     * calls queue nothing and return false.
     */
    private boolean mIsDownloading = false;
    private XDnldThreadPool mDnldThread = null;
    private Handler mHandler;
    private ListView lv;
    /**
     * Shared by the outer adapter and the download handler; both touch it on the main thread.
     */
    private List<ContentClassifyInfo> list;
    private ClassifyListAdapter adapter;
    private String url = ApiUtils.getTagApi();
     /**
      * Labels from R.array.music_menu_tag, given to list entries by position: entry 0 gets
      * tagType[0], entry 1 gets tagType[1], and so on.
      */
     private String[] tagType;

    /**
     * Caches the title and grid views of one recycled row; each getter runs findViewById only the
     * first time it is called.
     */
    class ViewHolder {

        private View root;
        private TextView tvObj;
        private NoScrollGridView gv;

        public ViewHolder(View root) {
            this.root = root;
        }

        public TextView getTvObj() {
            if (tvObj == null) {
                tvObj = (TextView) root.findViewById(R.id.tv_obj);
            }
            return tvObj;
        }

        public GridView getGridView() {
            if (gv == null) {
                gv = (NoScrollGridView) root.findViewById(R.id.gv);
            }
            return gv;
        }
    }

    private class ClassifyListAdapter extends BaseAdapter {

        private Context mContext;
        private List<ContentClassifyInfo> mList;
        /**
         * Grid adapters kept index-aligned with mList, so entry i's grid always uses
         * adapters.get(i).
         */
        private List<ClassifyGridAdapter> adapters;

        public ClassifyListAdapter(Context context, List<ContentClassifyInfo> list) {
            mContext = context;
            mList = list;
            adapters = new ArrayList<ClassifyGridAdapter>();
        }

        @Override
        public int getCount() {
            // Creates grid adapters for entries added since the last call and never removes any.
            // For example, after the handler grows mList from 0 to 3 entries, the next getCount
            // adds adapters for indices 0, 1 and 2. ListView asks for the count before it requests
            // rows, so getView can index adapters directly.
            if (mList.size() > adapters.size()) {
                for (int i = adapters.size(); i < mList.size(); i++) {
                    adapters.add(new ClassifyGridAdapter(mContext, mList.get(i).getList()));
                }

            }
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.content_classify_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.getTvObj().setText(mList.get(i).getObj());
            // Rebinding the adapter on every call makes a recycled row show the grid of its new
            // position instead of the one it last displayed.
            holder.getGridView().setAdapter(adapters.get(i));
            return view;
        }

        /**
         * One button per AlbumItem, labelled with its title; this adapter is also the click
         * listener of every button it inflates.
         */
        private class ClassifyGridAdapter extends BaseAdapter implements View.OnClickListener {

            private Context mContext;
            private List<AlbumItem> mList;

            class ViewHolder {

                private View root;
                private Button btn;

                public ViewHolder(View root) {
                    this.root = root;
                }

                public Button getButton() {
                    if (btn == null) {
                        btn = (Button) root.findViewById(R.id.btn_obj);
                    }
                    return btn;
                }
            }

            public ClassifyGridAdapter(Context context, List<AlbumItem> list) {
                mContext = context;
                mList = list;
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int i) {
                return mList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder = null;
                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.content_classify_grid_item, viewGroup, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);

                    // The listener is attached only once, when the view is inflated. The title is
                    // stored as the button's tag on every bind, so a recycled button reports its
                    // current item.
                    holder.getButton().setOnClickListener(this);
                }
                holder.getButton().setText(mList.get(i).getTitle());
                holder.getButton().setTag(mList.get(i).getTitle());
                return view;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns the tapped item's title with result code 0 and closes the screen;
                // getView sets the tag before a button can be clicked.
                intent.putExtra("tag_by_cw", view.getTag().toString());
                setResult(0, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_ge_dan_classify);
        tagType=getResources().getStringArray(R.array.music_menu_tag);
        setTitle(0, R.string.classify);
        list = new ArrayList<ContentClassifyInfo>();
        lv = (ListView) this.findViewById(R.id.lv);
        adapter = new ClassifyListAdapter(mActivity, list);
        lv.setAdapter(adapter);
        initData();
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    public void initData() {
        // The pool must exist before gotoDownloadData runs, because that method does nothing while
        // mDnldThread is null.
        ToastSNS.show(mActivity, R.string.waiting);
        mDnldThread = new XDnldThreadPool();
        mDnldThread.startTask();
        gotoDownloadData();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns true only when a task was queued, which needs the pool to exist and no download to
     * have started yet.
     */
    private boolean gotoDownloadData() {
        boolean ret = false;
        if (mDnldThread != null && !mIsDownloading) {
            mIsDownloading = true;
            // Created on the calling thread (the main thread, from onCreate), so handleMessage can
            // change the list and adapter directly.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Handles only what == 1 with a non-null body, read as a String; any
                            // other message leaves the list unchanged.
                            if (msg.obj != null) {
                                MusicParser.parseAlbumData((String) msg.obj, list, tagType);
                                int i = 0;
                                // Overwrites each entry's title with the label at the same index,
                                // in list order.
                                for (ContentClassifyInfo info : list) {
                                    info.setObj(tagType[i]);
                                    i++;
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            mDnldThread.addDownloadTask(mHandler,
                    url, 0,
                    1);

            ret = true;
        }

        return ret;
    }

}
