/*
 * Shows a list of popular singers, filled by a network request, and lets the user open a singer's
 * detail page or act on one row through a bottom popup. `initData` wires the `ListView` to
 * `ListAdapter` and starts two requests. `getData` fills the shared `list` on the UI thread.
 * `initProtalData` only replaces the screen title. A tap on a row starts `SingerDetailActivity`
 * with that row's name, image and id. A tap on a row's edit button stores that row in the shared
 * `item` field, which `showWindow` and `showShareWindow` then read to fill the favor/share popups.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telteza.headend.api.parser.MediaRecommendInfo;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.ProtalBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.FavorOtherEditWindow;
import com.telteza.soundbox.ui.window.ShareWindow;
import com.telteza.soundbox.utils.LanguageUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SingerMoreActivity extends HTBaseActivity  implements  AdapterView.OnItemClickListener{

    /**
     * Kept so anonymous callbacks and the inner adapter can reach the activity, where `this` would
     * mean the inner object.
     */
    private Activity mActivity = this;
    private ListView lv;
    /**
     * Backing data for `ListAdapter`. It is only changed inside `runOnUiThread`, followed by
     * `notifyDataSetChanged`, as `ListView` needs adapter data to change on the main thread.
     */
    private List<MediaRecommendInfo.MediaRecommendItem> list;
    private ListAdapter adapter;
    private FavorOtherEditWindow window;
    /**
     * The row whose edit button was tapped last, set in `ListAdapter.onClick`. `showWindow` and
     * `showShareWindow` read it, so they depend on a button tap having set it first.
     */
    private MediaRecommendInfo.MediaRecommendItem item;
    /**
     * Favorite state of `item`, looked up again each time `showWindow` runs.
     */
    private boolean isFavor;
    private ShareWindow shareWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_list);
        // Translucent status bar on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_singer_more);
        // Must be found before `initData`, which attaches the adapter to it.
        lv = (ListView) findViewById(R.id.lv);
        // Resource title shown until `initProtalData` gets a response carrying its own title.
        setTitle(0,R.string.hot_singers);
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

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    void onServiceBinded() {

    }

    /**
     * `list` and `adapter` are created before the requests start, so the `getData` callback always
     * finds a non-null list to add to. The two requests run at the same time, and either may
     * finish first.
     */
    public void initData(){
        list = new ArrayList<>();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        getData();

        initProtalData(1);
    }

    /**
     * Builds the URL by appending the page number to the base URL, e.g. pageIndex 1 gives base +
     * "1". A network failure, a Gson parse error or a null bean leaves the title as it was.
     */
    private void initProtalData(final int pageIndex) {
        String urlProtal = HTApi.HT_HOT_SINGERLIST.musicUrl()+pageIndex;
        OkHttpUtils.doGETRequest(urlProtal, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread; only the parsing and title
                // update are posted to the UI thread.
                final String json = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        ProtalBean bean;
                        try {
                            bean = gson.fromJson(json, ProtalBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (bean == null) {
                            return;
                        }
                        // Replaces the resource title set in `onCreate`.
                        setTitle(0,bean.getTitle());
                        if (bean.getRlist() != null) {
                            bean.getRlist().getSlists();
                        }
                    }
                });
            }
        });

    }

    @Deprecated
    private void getData() {
        // Chooses the endpoint by whether the device language is Chinese.
        String getHotSingerApi = ApiUtils.getHotSingerApi(LanguageUtils.isZh(getApplicationContext()));
        OkHttpUtils.doGETRequest(getHotSingerApi, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // `optJSONArray` gives null when "rlist" is absent, in which case nothing is
                    // added and the list stays empty. Only the first entry of the array is parsed.
                    JSONArray rlist = jsonObject.optJSONArray("rlist");
                    if (rlist != null) {
                        JSONObject firstRecommend = rlist.optJSONObject(0);
                        final MediaRecommendInfo info = new MediaRecommendInfo();
                        info.parse(firstRecommend);
                        // `list` is changed only on the UI thread, so the adapter never sees it
                        // change between layouts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.addAll(info.RecommendItemList);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Malformed JSON leaves the list empty; the screen shows no rows and no error.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reads rows straight from the outer `list`. It also acts as the one click listener shared by
     * every row's edit button.
     */
    private class ListAdapter extends  BaseAdapter implements View.OnClickListener {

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
            // Row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycling: a new row is inflated and its button wired once, and its `ViewHolder` is
            // kept in the view tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.favor_img_list_item, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_song_img);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_song_menu_name);
                viewHolder.ib = (ImageButton) convertView.findViewById(R.id.ibtn_single_edit);
                viewHolder.ib.setOnClickListener(this);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tag is reset on every bind, so a recycled button points at the item it shows
            // now, not the one it was created for.
            viewHolder.ib.setTag(list.get(position));
            viewHolder.tv.setText(list.get(position).stitle);
            // Glide shows `icon_no_pic` while loading and also when the image fails.
            Glide.with(mActivity)
                    .load(list.get(position).img)
                    .error(R.drawable.icon_no_pic)
                    .placeholder(R.drawable.icon_no_pic)
                    .crossFade()
                    .into(viewHolder.iv);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Recovers the row from the tag set in `getView`.
            item = (MediaRecommendInfo.MediaRecommendItem) v.getTag();
            showWindow();
        }

        private class ViewHolder{
            ImageView iv;
            TextView tv;
            ImageButton ib;
        }
    }

    /**
     * Passes the row's title, image and id to the detail screen. The id is put as a `Long` extra
     * under "singer_id".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity,SingerDetailActivity.class);
        intent.putExtra("singer",list.get(position).stitle);
        intent.putExtra("singer_img", list.get(position).img);
        intent.putExtra("singer_id", Long.valueOf(list.get(position).sid));
        startActivity(intent);
    }

    /**
     * The popup is built on first use and reused after that. Title and favor state are refreshed
     * from `item` on every call. `item.type` is parsed with `Integer.parseInt`, which throws
     * `NumberFormatException` for a non-numeric value. The popup is anchored to `R.id.main` at the
     * bottom centre.
     */
    public void showWindow(){
        if(window == null){
            window = new FavorOtherEditWindow(mActivity, itemsOnClick);
        }
        window.setTitle(item.stitle);
        isFavor = IHTUserMng.getInstance().isFavorMedia(Integer.parseInt(item.type), item.sid);
        window.setFavorStatus(isFavor);
        window.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Popup button handler. After any button, including unknown ids, the popup is dismissed.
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
                default:
                    break;
            }
            window.dismiss();
        }
    };

    protected void favor() {
        boolean isFavor = this.isFavor;
    }

    /**
     * The share popup is created once and refilled from `item` on each call. The image is passed
     * for both the first and third arguments.
     */
    protected void showShareWindow() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(mActivity);
        }
        shareWindow.setShareContent(item.img,item.stitle,item.img,1);
        shareWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
