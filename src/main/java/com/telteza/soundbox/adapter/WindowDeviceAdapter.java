/*
 * Backs a list-style view with device entries, showing each device's name in its row. getView
 * reuses recycled row views and keeps their child views in a MyViewHolder stored as the row's tag,
 * so the lookups run only when a row is first inflated. Item ids are simply the positions.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class WindowDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<HTDeviceInfo> mList;
    private long did;

    public WindowDeviceAdapter(Context context, List<HTDeviceInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setUserDevice(long did) {
        this.did = did;
    }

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
        MyViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are cached; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.window_devs_item, parent, false);
            holder = new MyViewHolder();
            holder.ivDevMyFlag = (ImageView) convertView.findViewById(R.id.iv_dev_my_flag);
            holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
            holder.ivDevSelectedFlag = (ImageView) convertView.findViewById(R.id.iv_dev_selected_flag);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Only the name is refreshed per bind, so a reused row shows the device now at this
        // position.
        HTDeviceInfo deviceInfo = mList.get(position);
        holder.tvDevName.setText(deviceInfo.dname);
        return convertView;
    }

    /**
     * Caches the child views of one row so getView needs no findViewById when the row is reused.
     */
    private class MyViewHolder {
        ImageView ivDevMyFlag;
        TextView tvDevName;
        ImageView ivDevSelectedFlag;
    }
}
