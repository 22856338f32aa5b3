/*
 * Shows the segments of an absolute path as a breadcrumb. notifyData splits the path into
 * segments, and tapping a segment rebuilds the path up to it and reports it through OnTagListener;
 * tapping the last segment, the folder already shown, does nothing.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class SDTagAdapter extends RecyclerView.Adapter<SDTagAdapter.SDTagViewHolder>
        implements View.OnClickListener{

    private Context mContext;
    private OnTagListener listener;
    private String[] paths;
    private String path;

    public SDTagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SDTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SDTagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_sd_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(SDTagViewHolder holder, int position) {
        holder.tv.setText(paths[position]);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.length;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int position = (int) v.getTag();
            // The last segment is the folder already shown, so it is not reported.
            if (position == paths.length-1)
                return;
            // For segments {"music", "rock", "live"}, tapping index 1 builds "/music/rock".
            String path = "/";
            for (int i=0; i<= position; i++) {
                if (position == i)
                    path += paths[i];
                else
                    path += paths[i] + "/";
            }
            listener.onTagClick(path);
        }
    }

    public void notifyData(String path) {
        this.path = path;
        // The root path shows no segments at all.
        if ("/".equals(path)) {
            paths = null;
        } else {
            // A path like "/music/rock" splits into "", "music", "rock", and the leading empty
            // part is skipped. If the split yields one part or fewer, paths keeps its previous
            // value.
            String[] p = path.split("/");
            if (p.length > 1) {
                paths = new String[p.length - 1];
                for (int i = 1; i < p.length; i++)
                    paths[i - 1] = p[i];
            }
        }
        notifyDataSetChanged();
    }

    public void setOnTagListener(OnTagListener listener) {

        this.listener = listener;
    }

    public class SDTagViewHolder extends RecyclerView.ViewHolder{
        TextView tv;

        public SDTagViewHolder(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.textView1);
        }
    }

    public interface OnTagListener {
        void onTagClick(String path);
    }
}
