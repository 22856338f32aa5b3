/*
 * Shows singer search results in a list and opens a singer's music list when a row is tapped. Two
 * sources feed the same list: an optional JSON string in the fragment arguments, parsed at
 * start-up, and a paged GET request whose Gson-decoded result page is appended on the UI thread. A
 * per-row "more" button stores the tapped singer in the shared info field and opens a popup
 * offering favourite and share actions for it. The favourite state read when that popup opens,
 * held in isFavor, decides whether favor() adds or removes.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telteza.headend.api.parser.MusicSingerInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.SearchSingerBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LogUtils;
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

public class SingerSearchFragment extends Fragment {
    private RelativeLayout rLayout;
    private ListView lv;
    /**
     * Backing data for SongSearchAdapter; row positions index straight into this list, and it is
     * only changed on the UI thread.
     */
    private List<MusicSingerInfo> list;
    private SongSearchAdapter adapter;

    /**
     * Singer last chosen through a row's "more" button; showMoreWindow, showShareWindow and the
     * favourite actions all read it, so it must be set before any of them runs.
     */
    private MusicSingerInfo info;
    private FavorOtherEditWindow moreWindow;
    private ShareWindow shareWindow;
    /**
     * Favourite state captured each time the popup opens, so favor() acts on what the popup showed
     * rather than querying again.
     */
    private boolean isFavor;

    /**
     * Both handled message codes show a toast and then refresh favourite state; returning false
     * leaves any other handling to the Handler itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 30583: {
                    ToastSNS.show(getActivity(), R.string.delete_success);
                    updateFavor();
                }
                break;
                case 34952:
                    ToastSNS.show(getActivity(), R.string.add_favor_success);
                    updateFavor();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private String SearchWord;
    /**
     * Next result page to request; it starts at 1 and only grows, because parse(List) advances it
     * after each page it appends.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.song_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
    }

    private void findView(View view) {
        rLayout = (RelativeLayout) view.findViewById(R.id.relative);
        lv = (ListView) view.findViewById(R.id.lv);
    }

    /**
     * The list must exist before either data source fills it, and the adapter is attached first so
     * that both paths can notify it.
     */
    private void init() {
        list = new ArrayList<MusicSingerInfo>();
        adapter = new SongSearchAdapter();
        lv.setAdapter(adapter);

        // Requires arguments to have been set on this fragment; the "json" key itself may be
        // missing.
        String json = getArguments().getString("json");
        LogUtils.i(SingerSearchFragment.class, "json is " + json);
        if (json != null) {
            notifyDataSetChanged(json);
        }
        // Runs even when seed JSON was given, so network results are appended after the seeded
        // rows; SearchWord must be set through setSearchWord before the view is created.
        initData(page);

        lv.setOnItemClickListener(listener);

    }

    /**
     * Replaces the whole list with the rows in json; calls made before init() created the adapter
     * are ignored.
     */
    @Deprecated
    public void notifyDataSetChanged(String json) {
        if (adapter != null) {
            list.clear();
            parse(json);
            adapter.notifyDataSetChanged();
            // rLayout serves as the empty-state view: it is shown only when no singer is left in
            // the list.
            if (list.size() != 0) {
                rLayout.setVisibility(View.GONE);
            } else {
                rLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the "list" array and appends one MusicSingerInfo per entry; malformed JSON is logged,
     * and rows added before the error stay in the list.
     */
    private void parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                MusicSingerInfo info = new MusicSingerInfo();
                info.parse(item);
                list.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is used directly as the list index, matching the adapter's getItem.
            MusicSingerInfo musicSingerInfo = list.get(position);
            Intent intent = new Intent(getActivity(), MusicDataListActivity.class);

            HTSongMenuInfo info = new HTSongMenuInfo();
            info.setSource(musicSingerInfo.resource);
            info.setType(musicSingerInfo.type);
            info.setId(musicSingerInfo.id);
            info.setTitle(musicSingerInfo.name);
            info.setPoster(musicSingerInfo.headIcon);
            // The singer is repackaged as menu info whose source, type, id, title and poster come
            // from the singer, and is passed to the next activity as a JSON string extra.
            intent.putExtra("musicinfo", info.toSimpleJson().toString());
            startActivity(intent);
        }
    };

    private class SongSearchAdapter extends BaseAdapter {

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

        /**
         * Uses the view-holder pattern: views are looked up and the click listener attached only
         * when a row is inflated, while recycled rows just rebind their data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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
                // The "more" button is hidden when a row is created and nothing here shows it
                // again.
                holder.ivMore.setVisibility(View.GONE);
            }

            // Refreshed on every bind because a recycled row may now stand for a different
            // position; moreListener reads this tag.
            holder.ivMore.setTag(position);
            holder.tvName.setText(list.get(position).name);
            // The same drawable serves as placeholder while loading and as fallback on failure.
            Glide.with(getActivity()).load(list.get(position).headIcon).error(R.drawable.icon_no_pic).placeholder(R.drawable.icon_no_pic).into(holder.ivIcon);
            return convertView;
        }

        private View.OnClickListener moreListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                info = list.get(position);
                showMoreWindow();
            }
        };

        /**
         * The popup is built once and reused; only its favourite status and title change per
         * singer.
         */
        protected void showMoreWindow() {
            if (moreWindow == null) {
                moreWindow = new FavorOtherEditWindow(getActivity(), itemsOnClick);
            }
            // Favourite state is looked up by media type 3 and the singer id as a string.
            isFavor = IHTUserMng.getInstance().isFavorMedia(3, String.valueOf(info.id));
            moreWindow.setFavorStatus(isFavor);
            moreWindow.setTitle(info.name);
            // The popup is anchored to the activity's R.id.main view at the bottom centre.
            moreWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }

        private class ViewHolder {
            CircularImage ivIcon;
            TextView tvName;
            ImageView ivMore;
        }
    }

    /**
     * Every button in the popup closes it after its action, including ids that match neither case.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle_favor:
                    favor();
                    break;
                case R.id.btn_share:

                    showShareWindow();
                    break;
            }
            moreWindow.dismiss();
        }
    };

    /**
     * Chooses the action from the state captured when the popup opened: a singer that was a
     * favourite is removed, otherwise added.
     */
    protected void favor() {

        if (isFavor) {
            removeFavor();
        } else {
            addFavor();
        }
    }

    /**
     * The share popup is created once and reused; the singer's head icon is passed as both the
     * first and third content argument.
     */
    protected void showShareWindow() {

        if (shareWindow == null) {
            shareWindow = new ShareWindow(getActivity());
        }
        shareWindow.setShareContent(info.headIcon, info.name, info.headIcon, 1);
        shareWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void addFavor() {
    }

    private void removeFavor() {
    }


    private void updateFavor() {
    }

    public void setSearchWord(String searchWord) {
        SearchWord = searchWord;
    }

    /**
     * Builds the search URL for search type 3 with the given page as a query value, then fetches
     * it asynchronously.
     */
    public void initData(int page) {
        String api = ApiUtils.search(SearchWord, 3);
        api = XLanvitiaCom.checkUrlKeyValue(api, "page", page + "");
        LogUtils.i(SingerSearchFragment.class, "api " + api);
        OkHttpUtils.doGETRequest(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the finished string is
                // handed to the UI thread.
                final String txtJson = response.body().string();
                // A fragment detached while the request was running has no activity, so the result
                // is dropped.
                if (SingerSearchFragment.this.getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                SearchSingerBean bean = gson.fromJson(txtJson, SearchSingerBean.class);
                                List<SearchSingerBean.ResultBean> mListData = bean.getResult();
                                // Appends rather than replaces, so successive pages accumulate in
                                // the list.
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
            }
        });
    }

    /**
     * Converts each Gson result row into a MusicSingerInfo in server order; an empty page adds no
     * rows.
     */
    private void parse(List<SearchSingerBean.ResultBean> mListData) {
        for (int i = 0; i < mListData.size(); i++) {
            MusicSingerInfo info = new MusicSingerInfo();
            info.parse(mListData.get(i));
            list.add(info);
        }
        // one parsed result page, whatever its row count
        page++;
    }
}
