/*
 * Shows a list of recommended collections fetched from the server; the hot_or_new intent extra
 * picks both the title and which block of the response is shown. Tapping a row opens a detail page
 * for every item type except 1. A row's more button stores that row's item in the shared item
 * field and opens a popup whose favour and share actions read that field. The favour state is
 * captured when the popup opens and decides on tap whether to add or remove. The adapter reads the
 * list field directly, and the list is filled only on the UI thread after the download.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.ContentMoreWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHotActivity extends HTBaseActivity {

    private Activity mActivity = this;
    private ListView lv;
    private ShareWindow shareWindow;
    private ContentMoreWindow window;
    private List<MediaRecommendInfo.MediaRecommendItem> list;
    private ListAdapter adapter;
    /**
     * Item of the row whose more button was tapped last. showWindow, favor and showShareWindow all
     * act on it, so it must be set before the popup opens.
     */
    private MediaRecommendInfo.MediaRecommendItem item;
    /**
     * Favour state shown in the popup, captured when it opens; favor() combines it with a fresh
     * lookup.
     */
    private boolean isFavor;
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaRecommendInfo.MediaRecommendItem item = list.get(position);
            LogUtils.i(NewHotActivity.class, "Go to page :" + item.type);
            // Items of type 1 do nothing on tap. Any other type opens the detail page with the
            // item's image, title, id and type as extras.
            if (!item.type.equals(String.valueOf(1))) {
                Intent i = new Intent(mActivity, MusicMenuDetailActivity.class);
                i.putExtra("recommend_img", item.img);
                i.putExtra("recommend_title", item.stitle);
                i.putExtra("recommend_id", item.sid);
                i.putExtra("recommend_type", item.type);
                startActivity(i);
            }

        }
    };

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_new_hot);
        lv = (ListView) findViewById(R.id.lv_simple);
        initData();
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

    public void initData() {
        // Defaults to -1 when the extra is missing, which selects the hottest title.
        int type = getIntent().getIntExtra("hot_or_new", -1);
        // Extra 1 (GeDanActivity's newest button) shows the newest title; any other value shows
        // hottest.
        setTitle(0, type == 1 ? R.string.newest : R.string.hottest);
        list = new ArrayList<>();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        // The request starts after the adapter is attached, so the empty list shows until the
        // response arrives.
        download();
        lv.setOnItemClickListener(listener);
    }

    private void download() {
        OkHttpUtils.doGETRequest(ApiUtils.getSongListApi(), new okhttp3.Callback() {
            // A failed request leaves the list empty and shows no message.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject json = new JSONObject(result);
                    // The same extra is used as the index into rlist; for example, a value of 1
                    // parses the second object in the array.
                    int type = getIntent().getIntExtra("hot_or_new", -1);
                    final MediaRecommendInfo info = new MediaRecommendInfo();
                    JSONArray array = json.optJSONArray("rlist");
                    info.parse(array.optJSONObject(type));
                    // The list and the adapter must be changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(info.RecommendItemList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the popup once and reuses it, refreshing the title and favour state from item on
     * each show. item.type must be a decimal number, or parseInt throws.
     */
    public void showWindow() {
        if (window == null) {
            window = new ContentMoreWindow(mActivity, itemsOnClick);
        }
        window.setTitle(item.stitle);
        isFavor = IHTUserMng.getInstance().isFavorMedia(Integer.parseInt(item.type), item.sid);
        window.setFavor(isFavor);
        window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Play and download share one toast by falling through to the same case. After any
            // button, including an unmatched id, the popup is dismissed.
            switch (v.getId()) {
                //收藏
                case R.id.btn_favor:
                    favor();
                    break;
                //分享
                case R.id.btn_share:
                    showShareWindow();
                    break;
                //播放
                case R.id.btn_play:
                    //下载
                case R.id.btn_download:
                    ToastSNS.show(mActivity, mActivity.getResources().getString(R.string.text_nonsupport));
                    break;
            }
            window.dismiss();
        }
    };

    protected void favor() {
        // The state the window showed: a favourite is removed, any other item added.
        HTFavorInfo favorInfo = IHTUserMng.getInstance().findFavor(Integer.parseInt(item.type), item.sid);
        // If the item was shown as a favourite but no record is found now, the else branch adds
        // it.
        if (isFavor && favorInfo != null) {
            removeFavor(favorInfo);
        } else {
            addFavor(item);
        }
    }

    protected void showShareWindow() {
        // Created once and reused; the content is set again for the current item on each show.
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        shareWindow.setShareContent(item.img, item.stitle, item.img, 1);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    private class ListAdapter extends BaseAdapter implements View.OnClickListener {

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
            // A recycled row keeps its holder, click listener and hidden play icon from when it
            // was inflated, so only the bound data is set again below.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.recommend_more_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_recommend_img);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.ibtn_single_edite);
                holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv);
                holder.ivMore.setOnClickListener(this);
                holder.ivPlay.setVisibility(View.GONE);
            }
            // The tag is updated on every bind, so the more button's click reads the item of the
            // row now shown, not the one the view was first created for.
            holder.ivMore.setTag(list.get(position));
            holder.title.setText(list.get(position).stitle);
            Glide.with(mActivity).load(list.get(position).img).into(holder.image);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Stores the tapped row's item in the activity field before showWindow reads it.
            item = (MediaRecommendInfo.MediaRecommendItem) v.getTag();
            showWindow();
        }

        private class ViewHolder {
            ImageView image, ivPlay, ivMore;
            TextView title;
        }
    }
}
