/*
 * Shows MenuAndListBean rows, each with a title and a round icon, and hands a tapped row to
 * whatever OnCallBack was registered. onViewCreated creates the shared list, wraps that same list
 * object in MyAdapter, and starts a PictureDownload. getView asks the downloader for each row's
 * bitmap and queues a download when there is none yet. Finished downloads come back through
 * OnMediaPictureDownloadListener and are posted to mHandler, which repaints the matching row
 * through MyAdapter.setBitmap. Because the adapter holds the fragment's own list, a change to that
 * list shows only after notifyDataSetChanged.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.parser.UserSongMenuItem;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择歌单
 */
public class SelectSongListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private String url;
    private ListView lv;
    private List<MenuAndListBean> list;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private MyAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv = (ListView) view.findViewById(R.id.lv);
        // The list must exist before MyAdapter is built, because the adapter keeps this reference
        // rather than a copy.
        list = new ArrayList<>();
        getData();
        adapter = new MyAdapter(list);
        lv.setAdapter(adapter);
        // getView reads mPicDownload, so downPic must run before the ListView lays out rows; that
        // layout happens after onViewCreated returns, so calling it here is early enough.
        downPic();
        lv.setOnItemClickListener(this);
        Log.i("SelectSongListFragment", "onViewCreated");
    }


    /**
     * 下载图片
     */
    private PictureDownload mPicDownload = null;

    public void downPic() {
        mPicDownload = new PictureDownload(3);
        // The listener is an inner class, so its callbacks reach this fragment's mHandler.
        mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
        mPicDownload.delayExec(300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the visible rows, so each asks the downloader again for bitmaps that may have
        // arrived while the fragment was paused.
        adapter.notifyDataSetChanged();
    }

    /**
     * Type codes a receiver of getBack can compare against; this class itself forwards whatever
     * int the arguments hold under "type".
     */
    public static final int TYPE_FAVOR_SONGS = 1;
    public static final int TYPE_FAVOR_SONGLIST = 2;
    public static final int TYPE_FAVOR_SINGERS = 3;
    public static final int TYPE_FAVOR_RADIO = 4;
    public static final int TYPE_FAVOR_TALKINGBOOK = 5;
    public static final int TYPE_SYSTEM = 10;

    private OnCallBack back;

    public void setOnCallBackListener(OnCallBack back) {
        this.back = back;
    }

    private void getData() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The creator must put an int under "type" in the arguments; Bundle.getInt returns 0 when
        // the key is absent. The row passed is the list entry at the tapped position.
        back.getBack(list.get(position), getArguments().getInt("type"));
    }

    public interface OnCallBack {
        void getBack(MenuAndListBean recommendInfo, int type);
    }

    /**
     * A non-static inner class, so an instance can only be created through a fragment instance
     * (fragment.new MenuAndListBean()).
     */
    public class MenuAndListBean {
        public int type;
        public String name;
        public String id;
        public String img;

        /**
         * Marks the bean with type 0 and turns the numeric id into text, e.g. id 42 becomes "42".
         */
        public void pause(UserSongMenuItem info) {
            type = 0;
            name = info.name;
            id = String.valueOf(info.id);
            img = info.imgurl;
        }

        /**
         * Marks the bean with type 1; the media id is already a string and is copied as is.
         */
        public void pause(HTFavorInfo info) {
            type = 1;
            name = info.title;
            id = info.mediaId;
            img = info.imgUrl;
        }
    }


    private class MyAdapter extends BaseAdapter {

        public MyAdapter(List<MenuAndListBean> list) {
            mList = list;
        }

        private List<MenuAndListBean> mList;
        /**
         * Holds one entry for each row view this adapter inflated; holders are never removed, and
         * setBitmap searches this list.
         */
        private List<ViewHolder> list;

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
            ViewHolder holder = null;
            if (convertView != null) {
                // A recycled row already carries its holder in its tag, so its child views are not
                // looked up again.
                holder = (ViewHolder) convertView.getTag();
            } else {
                if (list == null)
                    list = new ArrayList<>();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                list.add(holder);
            }
            holder.getTvTitle().setText(mList.get(position).name);
            // Tags the icon with the position it now shows. Example: a row view that showed
            // position 2 and is reused for position 14 gets tag 14, so a late bitmap for position
            // 2 no longer lands on it.
            holder.getIvIcon().setTag(position);
            Bitmap bmp = mPicDownload.get(position, mList.get(position).img);
            // When no bitmap is available, the placeholder is shown and the position and URL are
            // queued for download.
            if (null == bmp) {
                holder.getIvIcon().setImageResource(R.drawable.icon_no_pic);
                mPicDownload.add(position, mList.get(position).img);
            } else {
                holder.getIvIcon().setImageBitmap(bmp);
            }
            return convertView;
        }

        /**
         * Paints every holder whose icon tag equals position. Only row views currently bound to
         * that position match, because getView retags each row view when it is reused.
         */
        public void setBitmap(int position, Bitmap bim) {
            for (ViewHolder holder : list) {
                int p = (int) holder.ivIcon.getTag();
                if (p == position)
                    holder.ivIcon.setImageBitmap(bim);
            }
        }

        /**
         * Looks up its child views on the first getter call and keeps them for later binds.
         */
        private class ViewHolder {
            private View root;
            private TextView tvTitle;
            private CircularImage ivIcon;

            public ViewHolder(View v) {
                root = v;
            }

            public CircularImage getIvIcon() {
                if (ivIcon == null) ivIcon = (CircularImage) root.findViewById(R.id.cimg);
                return ivIcon;
            }

            public TextView getTvTitle() {
                if (tvTitle == null) tvTitle = (TextView) root.findViewById(R.id.tv_title);
                return tvTitle;
            }
        }
    }

    /**
     * 图片下载监听
     */
    public class OnMediaPictureDownloadListener implements PictureDownload.OnPictureDownloadListener {

        @Override
        public void onPictureDownload(Integer position, Bitmap bmp) {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = MESSAGE_VIEWHOLDER_RESETBMP;
                msg.arg1 = position; // 下标
                msg.obj = bmp;
                // Posting the result moves the bitmap from the downloader's callback to mHandler's
                // thread, where views may be changed.
                mHandler.sendMessage(msg);
            } else {
                bmp.recycle();
            }
        }
    }

    private final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;

    /**
     * Built with the no-argument constructor, so it runs messages on the Looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_VIEWHOLDER_RESETBMP:
                    Bitmap bmp = (Bitmap) msg.obj;
                    // A negative position matches no row, so the bitmap is not applied.
                    if (msg.arg1 >= 0) {
                        adapter.setBitmap(msg.arg1, bmp);
                        // Re-runs getView for the visible rows after the direct paint.
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
