/*
 * Binds a list of speaker devices into rows that show the device name, a battery percentage with a
 * colour-coded progress bar, a Wi-Fi strength icon and a bind or rebind button. A parallel list of
 * DrawableBean objects caches, per row index, the progress drawable and the battery level it was
 * picked for, so a drawable is loaded again only when that level changes. getItemCount rebuilds
 * that cache whenever its size differs from the device list, and binding depends on this having
 * run first so every bound position has a cache entry. Button clicks carry the row position in the
 * view tag and go to the registered OnOtherSpeakerItemClick.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.soundbox.bean.DrawableBean;
import com.telteza.soundbox.bean.OtherSpeakerBean;
import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OtherSpeakerAdapter extends RecyclerView.Adapter<OtherSpeakerAdapter.OtherSpeakerViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<OtherSpeakerBean> mList;
    private OnOtherSpeakerItemClick click;
    /**
     * Index-aligned with mList; entry i holds the drawable last used for row i and the battery
     * value it was chosen for.
     */
    private List<DrawableBean> drawables;

    public OtherSpeakerAdapter(Context context, List<OtherSpeakerBean> list) {
        mContext = context;
        mList = list;
        drawables = new ArrayList<>();
    }

    @Override
    public OtherSpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherSpeakerViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_fragment_other_speaker, parent, false));
    }

    @Override
    public void onBindViewHolder(OtherSpeakerViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).device.getName());
        // Values outside 0–100 are shown as 0%, e.g. a reported 120 displays "0%".
        int battery = mList.get(position).battery <= 100 && mList.get(position).battery >= 0 ? mList.get(position).battery : 0;
        holder.tvEle.setText(battery + "%");
        // Wi-Fi buckets: 24 and below low, 25–49 medium, 50–74 high, 75–100 highest, above 100
        // low.
        if (mList.get(position).wifi < 25)
            holder.ivWifi.setImageResource(R.drawable.icon_white_wifi_signal_l);
        else if (mList.get(position).wifi < 50)
            holder.ivWifi.setImageResource(R.drawable.icon_white_wifi_signal_m);
        else if (mList.get(position).wifi < 75)
            holder.ivWifi.setImageResource(R.drawable.icon_white_wifi_signal_h);
        else if (mList.get(position).wifi <= 100)
            holder.ivWifi.setImageResource(R.drawable.icon_white_wifi_siganl_sh);
        else
            holder.ivWifi.setImageResource(R.drawable.icon_white_wifi_signal_l);
        // The thresholds use the unclamped battery: above 50 picks progressbar_horizontal_2, 21–50
        // picks progressbar_horizontal_1, and 20 or less picks progressbar_horizontal_3, so 35
        // gives horizontal_1.
        if (drawables.get(position).drawable == null) {
            drawables.get(position).battery = mList.get(position).battery;
            if (mList.get(position).battery > 50)
                drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_2);
            else if (mList.get(position).battery > 20)
                drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_1);
            else
                drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_3);
        } else if (mList.get(position).battery != drawables.get(position).battery) {
            // Reached only when the cached level differs from the current one, so rebinding an
            // unchanged row reuses its existing drawable object.
            drawables.get(position).battery = mList.get(position).battery;
            if (mList.get(position).battery > 50)
                drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_2);
            else if (mList.get(position).battery > 20)
                drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_1);
            else
                drawables.get(position).drawable = mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_3);
        }
        holder.pb.setProgressDrawable(drawables.get(position).drawable);
        // Same 0–100 clamp as the text, so the bar is empty for out-of-range values.
        holder.pb.setProgress(mList.get(position).battery <= 100 && mList.get(position).battery >= 0 ? mList.get(position).battery : 0);
        FplayDevice device = mList.get(position).device;
        // A uid of zero or less counts as unbound and shows the binding label; any positive uid
        // shows rebind.
        holder.btnBinding.setText(device.getUid() <= 0 ? R.string.binding : R.string.rebind);
        // onClick reads this tag back to find the row.
        holder.btnBinding.setTag(position);
        holder.btnBinding.setOnClickListener(this);
    }

    public void setOnOtherSpeakerItemClick(OnOtherSpeakerItemClick click) {
        this.click = click;
    }

    @Override
    public int getItemCount() {
        // Any size change discards every cached drawable, not only those for new rows, so all rows
        // reload their drawables on their next bind.
        if (mList.size() != drawables.size()) {
            drawables.clear();
            for (int i = 0; i < mList.size(); i++) {
                drawables.add(new DrawableBean());
            }
        }
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as a missing tag or a position past the end of the list, is
        // swallowed and the click does nothing.
        try {
            int position = (int) v.getTag();
            // Both uid cases forward the same position; the callback runs only when a listener has
            // been set.
            if (click != null && mList.get(position).device.getUid() <= 0) {
                click.onItemClick(position);
            } else if (click != null && mList.get(position).device.getUid() > 0) {
                click.onItemClick(position);
            }
        } catch (Exception e) {

        }
    }

    public class OtherSpeakerViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ProgressBar pb;
        TextView tvEle;
        ImageView ivWifi;
        Button btnBinding;

        public OtherSpeakerViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_dev_name);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_electric);
            tvEle = (TextView) itemView.findViewById(R.id.tv_electric);
            ivWifi = (ImageView) itemView.findViewById(R.id.iv_wifi);
            btnBinding = (Button) itemView.findViewById(R.id.btn_binding);

        }
    }

    /**
     * Receives the list position of the row whose bind button was tapped.
     */
    public interface OnOtherSpeakerItemClick {

        void onItemClick(int pos);
    }
}
