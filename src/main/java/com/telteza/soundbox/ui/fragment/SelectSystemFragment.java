/*
 * Shows recommended media entries from a remote hot list as rows with a title and an icon, and
 * reports a tapped entry through OnCallBack. getData either fetches the list over HTTP or, when
 * the fragment arguments already hold the raw response under "list", parses that string
 * synchronously without a request. MyAdapter reads the same list object the fragment fills. Each
 * row's icon comes from the first RecommendItemList entry through PictureDownload, and finished
 * downloads are posted to mHandler, which paints the matching rows through setBitmap. onItemClick
 * decides whether a tap is reported as the row itself or as a song list reference built from its
 * first entry.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.PictureDownload;
import com.telteza.soundbox.widget.CircularImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 选择音乐
 */
public class SelectSystemFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lv;
    private String url;
    private List<MediaRecommendInfo> list;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select, container, false);
    }

    private MyAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv = (ListView) view.findViewById(R.id.lv);
        list = new ArrayList<>();
        // Runs before the adapter exists: the network branch touches the adapter only later,
        // inside runOnUiThread, and the cached branch checks the adapter for null.
        getData();
        adapter = new MyAdapter(list);
        lv.setAdapter(adapter);
        // getView reads mPicDownload, so this must happen before the ListView first lays out rows,
        // which occurs after onViewCreated returns.
        downPic();
        lv.setOnItemClickListener(this);
    }

    /**
     * 下载图片
     */
    private PictureDownload mPicDownload = null;

    public void downPic() {
        mPicDownload = new PictureDownload(3);
        mPicDownload.setOnPictureDownloadListener(new OnMediaPictureDownloadListener());
        mPicDownload.delayExec(300);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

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

    private boolean isMusicMenu;

    private void getData() {
        getArguments().getInt("type");
        // The arguments key "list" doubles as a response cache. After one successful fetch, every
        // later view creation with the same arguments takes the else branch and makes no request.
        if (getArguments().getString("list") == null) {
            // The language flag from LanguageUtils picks which hot list URL ApiUtils returns.
            OkHttpUtils.doGETRequest(ApiUtils.getHotListApi(LanguageUtils.isZh(getContext())), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response is parsed here. The shared list is refilled on the UI thread.
                    String result = response.body().string();
                    // Parses into a fresh list, so the list the adapter reads is changed only on
                    // the UI thread below.
                    final List<MediaRecommendInfo> infos = new ArrayList<>();
                    MusicParser.parseRecommendMediaList(result, infos);
                    // The raw response is cached before the activity check, so it is kept even
                    // when the fragment has already been detached.
                    getArguments().putString("list", result);
                    Activity activity = getActivity();
                    // A null activity means the fragment is no longer attached, so there is no UI
                    // thread to post to and the rows are left unchanged.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before addAll replaces the whole content, so a repeated
                            // fetch does not duplicate rows.
                            list.clear();
                            list.addAll(infos);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            List<MediaRecommendInfo> infos = new ArrayList<>();
            // Same parse as the network branch, but synchronous and on the calling thread, using
            // the cached response.
            MusicParser.parseRecommendMediaList(getArguments().getString("list"), infos);
            list.clear();
            list.addAll(infos);
            // the adapter is created after getData() on first view creation
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row with no recommend items is reported as it is, with the "type" int from the
        // arguments (0 if absent).
        if (list.get(position).RecommendItemList == null || list.get(position).RecommendItemList.size() == 0) {
            back.getBack(list.get(position), getArguments().getInt("type"));
        } else {
            // Only the first item decides; type "2" turns the tap into a song list reference.
            if ("2".equals(list.get(position).RecommendItemList.get(0).type)) {
                try {
                    MediaRecommendInfo.MediaRecommendItem item = list.get(position).RecommendItemList.get(0);
                    MediaRecommendInfo info = new MediaRecommendInfo();
                    // Example: sid "1234" gives id 1234 and the callback receives
                    // TYPE_FAVOR_SONGLIST (2). A sid that is not a decimal integer throws, the
                    // catch below swallows it, and the tap sends nothing.
                    info.id = Integer.parseInt(item.sid);
                    info.title = item.stitle;
                    back.getBack(info, TYPE_FAVOR_SONGLIST);
                } catch (Exception e) {
                }
            } else {
                // Rows whose first item has any other type are reported unchanged, with the
                // arguments' "type".
                back.getBack(list.get(position), getArguments().getInt("type"));
            }
        }

    }

    public interface OnCallBack {
        /**
         * recommendInfo is either a list row or, for song list taps, a new object holding only id
         * and title.
         */
        void getBack(MediaRecommendInfo recommendInfo, int type);
    }


    private class MyAdapter extends BaseAdapter {

        public MyAdapter(List<MediaRecommendInfo> list) {
            mList = list;
        }

        private List<MediaRecommendInfo> mList;
        /**
         * One holder for each inflated row view; it is never pruned and is what setBitmap scans.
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
                holder = (ViewHolder) convertView.getTag();
            } else {
                if (list == null)
                    list = new ArrayList<>();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                list.add(holder);
            }
            holder.getTvTitle().setText(mList.get(position).title);
            // The tag is set before the early return below, so a row without items still has a
            // current position and setBitmap cannot match it to a stale one.
            holder.getIvIcon().setTag(position);
            // The icon URL comes from entry 0 of RecommendItemList; a row without entries shows
            // the default icon.
            if (mList.get(position).RecommendItemList == null || mList.get(position).RecommendItemList.size() == 0) {
                holder.getIvIcon().setImageResource(R.drawable.icon_no_pic);
                return convertView;
            }
            // The download is keyed by position together with the first item's img URL.
            Bitmap bmp = mPicDownload.get(position, mList.get(position).RecommendItemList.get(0).img);
            if (null == bmp) {
                holder.getIvIcon().setImageResource(R.drawable.icon_no_pic);
                mPicDownload.add(position, mList.get(position).RecommendItemList.get(0).img);
            } else {
                holder.getIvIcon().setImageBitmap(bmp);
            }
            return convertView;
        }

        /**
         * Paints each holder whose icon tag equals position; rows reused for another position were
         * retagged in getView and are skipped.
         */
        public void setBitmap(int position, Bitmap bim) {
            for (ViewHolder holder : list) {
                int p = (int) holder.ivIcon.getTag();
                if (p == position)
                    holder.ivIcon.setImageBitmap(bim);
            }
        }

        private class ViewHolder {
            private View root;
            private TextView tvTitle;
            private CircularImage ivIcon;

            public ViewHolder(View v) {
                root = v;
            }

            public CircularImage getIvIcon() {
                // Looks up the view on first access and reuses it on later binds.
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
                // Hands the bitmap to mHandler so the views are touched on the handler's thread.
                mHandler.sendMessage(msg);
            } else {
                bmp.recycle();
            }
        }
    }

    private final int MESSAGE_VIEWHOLDER_RESETBMP = 0x101;

    /**
     * The no-argument constructor binds the handler to the Looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_VIEWHOLDER_RESETBMP:
                    Bitmap bmp = (Bitmap) msg.obj;
                    // Negative positions are ignored and their bitmap is not shown.
                    if (msg.arg1 >= 0) {
                        adapter.setBitmap(msg.arg1, bmp);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
