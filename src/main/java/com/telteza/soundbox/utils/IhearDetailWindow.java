/*
 * A full-width pop-up that shows the given strings as rows in a ListView over a translucent dark
 * background. Row taps go straight to the caller's listener. The adapter reads the list passed to
 * the constructor each time it counts or binds rows.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

import java.util.List;

public class IhearDetailWindow extends PopupWindow {

    private Context mContext;
    private List<String> mList;


    public IhearDetailWindow(Context context, List<String> list, AdapterView.OnItemClickListener itemClick) {

        this.mContext = context;
        this.mList = list;

        //1.加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.simple_listview, null);
        //2.设置自己的长和宽
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //3.设置动画
        setAnimationStyle(R.style.popupwindow_style);
        //4.设置背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        //填充数据
        ListView lvInfo = (ListView) view.findViewById(R.id.lv_simple);
        MyAdapter mAdapter = new MyAdapter();
        lvInfo.setAdapter(mAdapter);

        // The listener receives the tapped row's position, which indexes the same list the adapter
        // shows.
        lvInfo.setOnItemClickListener(itemClick);

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows, so getItem and getView are never called on it.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are only stable while the list keeps its
            // order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call instead of reusing convertView.
            View v = View.inflate(mContext, R.layout.simple_textview, null);
            TextView tvInfo = (TextView) v.findViewById(R.id.tv_dev_name);
            tvInfo.setText(mList.get(position));
            return v;
        }
    }
}
