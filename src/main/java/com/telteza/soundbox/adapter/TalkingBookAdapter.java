/*
 * Binds a list of TalkingBookBean items to a RecyclerView and shows each item's category name in
 * the tv_title view of an item_textview row. The adapter itself is the click listener for every
 * row. Binding stores the row's position as the view's tag, and a click reads that tag back and
 * passes it to the Callback given to setOnCallback, if one has been set.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.soundbox.bean.TalkingBookBean;
import com.telteza.soundbox.ui.R;

import java.util.List;

/**
 * Audio-book categories, one name per cell. A tap reports the position through Callback.
 */
public class TalkingBookAdapter extends RecyclerView.Adapter<TalkingBookAdapter.ViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<TalkingBookBean> mList;
    private Callback mCallback;

    public TalkingBookAdapter(Context context, List<TalkingBookBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent's layout params still apply to it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_textview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).getCategory_name());
        // The tag is set again on every bind because a recycled row gets a new position, and
        // onClick casts the tag back to int.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the view shows nothing instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // A click before setOnCallback has been called is dropped.
        if (mCallback != null) {
            mCallback.getBack((int) v.getTag());
        }
    }

    public void setOnCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void getBack(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
