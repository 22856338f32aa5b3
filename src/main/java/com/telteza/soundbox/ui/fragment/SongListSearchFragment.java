/*
 * Lists song-sheet search results and opens a detail screen for a tapped row. After the view is
 * created, init fills the shared list from an optional "json" argument and then requests a page of
 * results over HTTP. The argument path (parse(String)) and the network path (Gson into
 * SearchSheetBean, then parse(List)) both add MusicSongListInfo entries to that list, which the
 * inner adapter reads. The empty-state layout rLayout is then shown only when the list is empty. A
 * row's more button stores the row in info and opens a popup, whose share button reads info.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.parser.MusicSongListInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SearchSheetBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.telteza.soundbox.widget.CircularImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListSearchFragment extends Fragment {

    private ListView lv;
    private ShareWindow shareWindow;
    /**
     * Backing data for the adapter, both parse methods and the click listeners; it is created in
     * init, so it stays null until the view has been created.
     */
    private List<MusicSongListInfo> list;
    /**
     * Row last picked through the more button; showMoreWindow and showShareWindow read it, so it
     * must be set by moreListener before either runs.
     */
    private MusicSongListInfo info;
    private FavorOtherEditWindow moreWindow;
    /**
     * Favor state of info, refreshed each time showMoreWindow opens; the handler uses it to choose
     * its toast text.
     */
    private boolean isFavor;
    /**
     * Any message shows delete_success when isFavor is true, otherwise add_favor_success;
     * returning false leaves the message unconsumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ToastSNS.show(getActivity(), isFavor ? R.string.delete_success : R.string.add_favor_success);
            return false;
        }
    });

    private SongListSearchAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.song_search_fragment, container, false);
    }

    /**
     * The position indexes list directly, since the ListView has no header rows. Source, type, id,
     * title and poster are copied into an HTSongMenuInfo and passed as JSON under the "musicinfo"
     * extra.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), MusicDataListActivity.class);
            HTSongMenuInfo infos = new HTSongMenuInfo();
            infos.setSource(list.get(position).resource);
            infos.setType(list.get(position).type);
            infos.setId(list.get(position).id);
            infos.setTitle(list.get(position).title);
            infos.setPoster(list.get(position).poster);
            intent.putExtra("musicinfo", infos.toSimpleJson().toString());
            startActivity(intent);

        }
    };

    private RelativeLayout rLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
    }

    private void init() {
        list = new ArrayList<MusicSongListInfo>();
        adapter = new SongListSearchAdapter();
        lv.setAdapter(adapter);
        // getArguments() must be non-null here, but the "json" entry is optional; initData still
        // runs afterwards, so network results are added after any entries from the argument.
        String parse = getArguments().getString("json");
        if (parse != null) {
            notifyDataSetChanged(parse);
        }
        initData(page);
        lv.setOnItemClickListener(listener);
    }

    /**
     * Replaces the list rather than appending, because it clears first; before init has created
     * the adapter it does nothing.
     */
    public void notifyDataSetChanged(String json) {
        if (adapter != null) {
            list.clear();
            parse(json);
            adapter.notifyDataSetChanged();
            if (this.list.size() != 0) {
                rLayout.setVisibility(View.GONE);
            } else {
                rLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expects an object holding a "list" array and parses each element into a MusicSongListInfo.
     * If a JSONException is thrown, it is logged, and entries added before the error stay in the
     * list.
     */
    private void parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray ja = jo.optJSONArray("list");
            for (int i = 0; i < ja.length(); i++) {
                jo = ja.optJSONObject(i);
                MusicSongListInfo info = new MusicSongListInfo();
                info.parse(jo);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void findView(View view) {
        rLayout = ((RelativeLayout) view.findViewById(R.id.relative));
        lv = ((ListView) view.findViewById(R.id.lv));
    }

    /**
     * The ShareWindow is created once and reused; each call refreshes its content from info and
     * anchors it at the bottom centre of the activity's R.id.main view.
     */
    protected void showShareWindow() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(getActivity());
        }
        shareWindow.setShareContent(info.poster, info.title, info.poster, 1);
        shareWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void favor() {


    }

    private String SearchWord; // 搜索词

    /**
     * Must be called before initData, because the request URL is built from this value.
     */
    public void setSearchWord(String searchWord) {
        this.SearchWord = searchWord;
    }

    /**
     * Starts at 1 and is raised by one for each parsed result, so a first response of 20 results
     * leaves it at 21; the initData parameter of the same name hides this field.
     */
    private int page = 1;

    /**
     * Builds the search URL with type 2 and sets its "page" query parameter. The OkHttp callbacks
     * run off the main thread, so list and view changes are posted with runOnUiThread, and both
     * callbacks return early when the fragment has no activity.
     */
    public void initData(final int page) {
        String url = ApiUtils.search(SearchWord, 2);
        url = XLanvitiaCom.checkUrlKeyValue(url, "page", page + "");
        OkHttpUtils.doGETRequest(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Without a response the list keeps its current entries, and rLayout is shown
                // when there are none.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() != 0) {
                            rLayout.setVisibility(View.GONE);
                        } else {
                            rLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before the activity check, since
                // string() performs I/O that must not run on the UI thread.
                final String txtJson = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            // A malformed body throws JsonSyntaxException, which is caught, so the
                            // list and rLayout stay as they were; a valid response is appended
                            // without clearing earlier entries.
                            SearchSheetBean bean = gson.fromJson(txtJson, SearchSheetBean.class);
                            List<SearchSheetBean.ResultBean> mListData = bean.getResult();
                            parse(mListData);
                            adapter.notifyDataSetChanged();
                            if (list.size() != 0) {
                                rLayout.setVisibility(View.GONE);
                            } else {
                                rLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends one MusicSongListInfo per result and advances page once per result, so the count of
     * parsed rows drives the page counter.
     */
    private void parse(List<SearchSheetBean.ResultBean> mListData) {
        for (int i = 0; i < mListData.size(); i++) {
            MusicSongListInfo infos = new MusicSongListInfo();
            infos.parse(mListData.get(i));
            list.add(infos);
            page++;
        }
    }


    /**
     * Reads the fragment's list directly, so every change to list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private class SongListSearchAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored as the view's tag, so findViewById and
            // listener setup happen only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.singer_search_fragment_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.ivIcon = (CircularImage) convertView.findViewById(R.id.civ_icon);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.ivMore.setOnClickListener(moreListener);
                holder.ivMore.setVisibility(View.GONE);
            }

            // The position is re-tagged on every bind, because a recycled view can show a
            // different row than the one it was inflated for.
            holder.ivMore.setTag(position);
            holder.tvName.setText(list.get(position).title);
            // Glide shows icon_no_pic both while the poster loads and when loading fails.
            Glide.with(getActivity()).load(list.get(position).poster)
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .into(holder.ivIcon);
            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            CircularImage ivIcon;
            ImageView ivMore;
        }


        private View.OnClickListener moreListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the row position set in getView, which selects the entry from
                // list.
                int tag = (int) v.getTag();
                info = list.get(tag);
                showMoreWindow();
            }
        };

        /**
         * Handles the popup buttons and dismisses the popup after any click, including IDs that
         * match no case.
         */
        private View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancle_favor:
                        favor();
                        break;
                    case R.id.btn_share:
                        showShareWindow();
                        break;
                    default:
                        break;
                }
                moreWindow.dismiss();
            }
        };

        /**
         * The popup is created once and reused. Each call re-reads the favor state from IHTUserMng
         * for media type 2 and the row id as a string, before setting the title and showing the
         * popup.
         */
        protected void showMoreWindow() {
            if (moreWindow == null) {
                moreWindow = new FavorOtherEditWindow(getActivity(), itemsOnClick);
            }
            isFavor = IHTUserMng.getInstance().isFavorMedia(2, String.valueOf(info.id));
            moreWindow.setFavorStatus(isFavor);
            moreWindow.setTitle(info.title);
            moreWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
