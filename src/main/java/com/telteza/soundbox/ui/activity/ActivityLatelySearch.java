/*
 * Lists recent search terms kept in SharedPreferences, opens ActivitySearch for a tapped term, and
 * deletes a term when its cross icon is tapped. The history is stored as a JSON array of {"name":
 * term} objects; parse reads it into the in-memory list and toJson writes it back. onCreate builds
 * the list and adapter, then init loads the stored string and switches between the list and the
 * empty-state layout. Each deletion rewrites the whole stored array.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近搜索
 */

@Deprecated
public class ActivityLatelySearch extends HTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mLvHistory;
    private RelativeLayout rLayout;
    private TextView tvBack;
    private List<String> list;
    private LatelySearchAdapter adapter;
    /**
     * Name of the preferences file holding the history; SEARCH is the key of the JSON string
     * inside it.
     */
    public static final String LATELY_SEARCH = "layely_search_by_cw";
    public static final String SEARCH = "search_by_cw";

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    void onServiceBinded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lately_search);
        mLvHistory = (ListView) findViewById(R.id.lv);
        rLayout = (RelativeLayout) findViewById(R.id.relative);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        // The list and adapter must exist before init, which fills the list and notifies the
        // adapter.
        list = new ArrayList<>();
        adapter = new LatelySearchAdapter();
        mLvHistory.setAdapter(adapter);
        init();
        mLvHistory.setOnItemClickListener(this);
    }

    private void init() {

            SharedPreferences sp = getSharedPreferences(LATELY_SEARCH, MODE_PRIVATE);
        String string = sp.getString(SEARCH, "");
        // An empty string means nothing was stored and shows the empty-state layout; a stored
        // "[]", which toJson writes for an empty list, still counts as non-empty here.
        if (!"".equals(string)) {
            parse(string, list);
            adapter.notifyDataSetChanged();
            rLayout.setVisibility(View.GONE);
        } else {
            rLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty input leaves data untouched; otherwise data is cleared and refilled, entries
     * without a name give "", and if the string is not a JSON array data ends up empty.
     */
    public static void parse(String s, List<String> data) {

        if (null != s && !"".equals(s)) {
            data.clear();
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    data.add(jsonArray.optJSONObject(i).optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: terms a and b"c become [{"name":"a"},{"name":"b\"c"}], with JSONObject.quote
     * escaping the quote; an empty list gives "[]".
     */
    public static String toJson(List<String> data) {

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < data.size(); i++) {
            // Every entry but the last is followed by a comma.
            if (i != data.size() - 1) {
                sb.append("{\"name\":" + JSONObject.quote(data.get(i)) + "},");
            } else {
                sb.append("{\"name\":" + JSONObject.quote(data.get(i)) + "}");
            }
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page sessions are opened here and closed in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivitySearch.class);
        String search = list.get(position);
        intent.putExtra("search", search);
        startActivity(intent);

    }

    /**
     * Adapter over the outer list, and also the single click listener for every row's delete icon.
     */
    private class LatelySearchAdapter extends BaseAdapter implements View.OnClickListener {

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
            final LatelySearchAdapter.ViewHolder holder;
            // A recycled row already carries its holder as its tag, so views are looked up only
            // when a row is first inflated.
            if (convertView != null) {
                holder = (LatelySearchAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(ActivityLatelySearch.this).inflate(R.layout.lately_search_list_item, parent, false);
                holder = new LatelySearchAdapter.ViewHolder();

                holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_cuo);
                convertView.setTag(holder);
            }

            holder.tv.setText(list.get(position));

            // The row's position goes in the icon's tag because one listener serves all rows; it
            // is set on every bind since recycled rows change position.
            holder.iv.setTag(position);
            holder.iv.setOnClickListener(this);

            return convertView;
        }

        private class ViewHolder {
            public TextView tv;
            public ImageView iv;
        }

        @Override
        public void onClick(View v) {

            // Example: list [a, b, c] and a tap on row 1 leave [a, c], stored as
            // [{"name":"a"},{"name":"c"}].
            int position = (int) v.getTag();
            list.remove(position);
            String Json = toJson(list);

            SharedPreferences sp = getSharedPreferences(LATELY_SEARCH, MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(SEARCH, Json);
            // commit writes synchronously, so the stored history matches the list before the view
            // refreshes.
            edit.commit();
            adapter.notifyDataSetChanged();
        }
    }
}
