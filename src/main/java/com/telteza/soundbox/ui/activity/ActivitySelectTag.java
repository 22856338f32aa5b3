/*
 * Lets the user pick at most six tags for a song menu, shown three to a row with check boxes.
 * init() reads the menu's current tags from the "songlist" extra into tags, then fetches every tag
 * from the tag API, sorts them and marks the chosen ones before filling list. ListAdapter draws
 * list and changes tags as boxes are clicked. The same tags list also drives the sort and the
 * counter label. finish() returns it as the "tag" string array extra.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telteza.headend.api.parser.UserSongMenuItem;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.TagBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivitySelectTag extends HTBaseActivity {

    private UserSongMenuItem item;
    private TextView tv;
    private ListView lv;
    /**
     * Filled in onCreate from the music_menu_tag array and indexed by MusicTag.type to give a
     * row's heading text.
     */
    private static String[] tagType;
    private ListAdapter adapter;

    /**
     * Row n shows entries 3n, 3n+1 and 3n+2 of list, one per check box.
     */
    private class ListAdapter extends BaseAdapter implements View.OnClickListener {

        private class ViewHolder {
            TextView tv;
            CheckBox cb1, cb2, cb3;
        }

        @Override
        public int getCount() {
            // Rounds up, so the last row can be partly filled: 7 tags give 2 + 1 = 3 rows, 6 tags
            // give exactly 2.
            return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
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
        public boolean isEmpty() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its holder and click listeners, so only the contents below are
            // rebound.
            if (null != convertView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(
                        R.layout.activity_aelect_tag_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.tv = (TextView) convertView.findViewById(R.id.textView1);
                holder.cb1 = (CheckBox) convertView.findViewById(R.id.btn_obj1);
                holder.cb2 = (CheckBox) convertView.findViewById(R.id.btn_obj2);
                holder.cb3 = (CheckBox) convertView.findViewById(R.id.btn_obj3);

                // All three boxes share one listener; the clicked box finds its MusicTag through
                // the view tag set in getView.
                holder.cb1.setOnClickListener(this);
                holder.cb2.setOnClickListener(this);
                holder.cb3.setOnClickListener(this);
            }
            // Only the row's first entry decides whether the type heading is shown above the row.
            if (list.get(position * 3).isShowText) {
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(tagType[list.get(position * 3).type]);
            } else {
                holder.tv.setVisibility(View.GONE);
            }
            holder.cb1.setText(list.get(position * 3).tag);
            holder.cb1.setChecked(list.get(position * 3).isCheck);
            holder.cb1.setTag(list.get(position * 3));
            // With 7 tags, row 2 holds only index 6, so the second and third boxes are hidden and
            // made unclickable. INVISIBLE rather than GONE keeps the first box in its column.
            if (position * 3 + 1 < list.size()) {
                holder.cb2.setVisibility(View.VISIBLE);
                holder.cb2.setText(list.get(position * 3 + 1).tag);
                holder.cb2.setChecked(list.get(position * 3 + 1).isCheck);
                holder.cb2.setTag(list.get(position * 3 + 1));
                holder.cb2.setClickable(true);
            } else {
                holder.cb2.setVisibility(View.INVISIBLE);
                holder.cb2.setClickable(false);
            }
            if (position * 3 + 2 < list.size()) {
                holder.cb3.setVisibility(View.VISIBLE);
                holder.cb3.setText(list.get(position * 3 + 2).tag);
                holder.cb3.setChecked(list.get(position * 3 + 2).isCheck);
                holder.cb3.setTag(list.get(position * 3 + 2));
                holder.cb3.setClickable(true);
            } else {
                holder.cb3.setVisibility(View.INVISIBLE);
                holder.cb3.setClickable(false);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // When onClick runs the box has already toggled, so isChecked() is the new state.
            CheckBox cb = (CheckBox) v;
            TagBean.MusicTag musicTag = (TagBean.MusicTag) v.getTag();

            //每个该管理器只能选择6个标签
            if (cb.isChecked()) {
                // Undoing a seventh check returns before isCheck is stored, so the bean stays
                // unchecked.
                if (tags.size() == 6) {
                    cb.setChecked(false);
                    Toast.makeText(getApplicationContext(), R.string.zuiduoxuanze1, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    tags.add(musicTag.tag);
                }
            } else {
                tags.remove(musicTag.tag);
            }
            setTagSum(tags.size());

            // The bean keeps the state so that recycled rows redraw each box correctly.
            musicTag.isCheck = cb.isChecked();
        }

    }

    /**
     * list holds every tag from the server in display order; tags holds the chosen tag names in
     * the order they were picked.
     */
    private List<TagBean.MusicTag> list;
    private List<String> tags;
    private static boolean[] tagFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }

        setContentView(R.layout.activity_select_tag);

        setTitle(0, R.string.tag);

        // tagType must be ready before the adapter draws any heading.
        tagType = getResources().getStringArray(R.array.music_menu_tag);
        tagFlag = new boolean[tagType.length];

        findView();
        init();
    }

    private void setTagSum(int size) {
        // Counter text is the zuiduoxuanze1 string, the count, then zuiduoxuanze2.
        tv.setText(getString(R.string.zuiduoxuanze1) + size + getString(R.string.zuiduoxuanze2));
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

    private void init() {
        item = new UserSongMenuItem();
        tags = new ArrayList<String>();

        // the menu being edited, as its simple JSON: its tags start checked
        String str = getIntent().getStringExtra("songlist");
        // Without a "songlist" extra, the counter label stays unset until the first click.
        if (null != str && !"".equals(str)) {
            item.parse(str);
            // Only a tag string longer than one character, and other than the text "null", is
            // split on commas.
            if (item.tag.length() > 1 && !"null".equals(item.tag)) {
                String[] s = item.tag.split(",");
                for (int i = 0; i < s.length; i++) {
                    tags.add(s[i]);
                }
            }
            setTagSum(tags.size());
        }
        // list and adapter exist before the request, so the response only has to append and
        // notify.
        list = new ArrayList<TagBean.MusicTag>();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        LogUtils.i(ActivitySelectTag.class, "init");
        // The OkHttp callback runs on a background thread. Sorting happens there, and list is
        // changed only in the runnable posted to the UI thread.
        OkHttpUtils.doGETRequest(ApiUtils.getTagApi(),
                new okhttp3.Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        final TagBean bean = new TagBean(str);
                        LogUtils.i(ActivitySelectTag.class, "1");
                        // Sorts by type ascending, but type 0 counts as the number of chosen tags.
                        // With 2 chosen, a type 0 tag sorts as 2, after type 1 and tied with type
                        // 2. The sort is stable, so ties keep server order.
                        Collections.sort(bean.tags, new Comparator() {

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                TagBean.MusicTag mt1 = (TagBean.MusicTag) lhs;
                                TagBean.MusicTag mt2 = (TagBean.MusicTag) rhs;
                                int type1 = mt1.type == 0 ? tags.size() : mt1.type;
                                int type2 = mt2.type == 0 ? tags.size() : mt2.type;
                                return type1 - type2;
                            }
                        });
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                for (TagBean.MusicTag t : bean.tags) {
                                    // A tag starts checked when its name is already in tags.
                                    t.isCheck = tags.contains(t.tag);
                                }
                                list.addAll(bean.tags);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    @Override
    void onServiceBinded() {
    }

    @Override
    public void finish() {

        Intent it = new Intent();
        String[] s = new String[tags.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = tags.get(i);
        }
        it.putExtra("tag", s);
        setResult(RESULT_CANCELED, it);

        super.finish();
    }

    private void findView() {
        tv = (TextView) findViewById(R.id.tv_tag_sum);
        lv = (ListView) findViewById(R.id.lv);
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}
