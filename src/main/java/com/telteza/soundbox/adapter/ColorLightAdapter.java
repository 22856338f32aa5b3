/*
 * Shows a grid of color images, one per drawable id in the given list. The adapter itself is the
 * touch and click listener of every cell. A touch darkens the image until release, and a click
 * reads the position stored in the view's tag and passes it to the CallBack.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telteza.soundbox.ui.R;

import java.util.List;

/**
 * Grid of light color presets: one image per drawable id. A tap reports the cell's position
 * through CallBack; a pressed cell is shown darker.
 */
public class ColorLightAdapter extends RecyclerView.Adapter<ColorLightAdapter.ViewHolder>
        implements View.OnTouchListener, View.OnClickListener {

    private Context mContext;
    private List<Integer> list;
    private CallBack back;

    public ColorLightAdapter(Context context, List<Integer> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.circle, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // List entries are drawable resource ids.
        holder.iv.setImageResource(list.get(position));
        // The tag holds the position at bind time; onClick reads it back.
        holder.iv.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A negative offset darkens the image while the finger is down.
                changeLight((ImageView) v, -50);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Offset 0 restores the original colors on release or cancel.
                changeLight((ImageView) v, 0);
                break;
        }
        // Not consumed, so the click still fires.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (back != null) {
            // With no CallBack set, taps are ignored.
            back.onClick((int) v.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            // Listeners are set once per holder, not on each bind.
            iv.setOnTouchListener(ColorLightAdapter.this);
            iv.setOnClickListener(ColorLightAdapter.this);
        }
    }

    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        // Identity matrix with the offset in the last column of the red, green and blue rows; e.g.
        // a red value of 200 becomes 150 at -50, results clamp to 0..255, and alpha is untouched.
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void setOnCallBack(CallBack back) {
        this.back = back;
    }

    public interface CallBack {
        void onClick(int position);
    }
}
