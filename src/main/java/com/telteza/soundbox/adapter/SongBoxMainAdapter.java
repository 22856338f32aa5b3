/*
 * Lists the main function entries, each with a name, a Glide-loaded icon and an optional marker
 * image. The entry whose functionname is "TIMER" also shows a countdown while the sleep timer is
 * on. A click passes the entry's functionname to MainCallBack. updateTimeRemain sets the sleep
 * flag from the sign of the value, writes the value into the TIMER entry and redraws every row.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.soundbox.bean.SongBoxMainItem;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class SongBoxMainAdapter extends RecyclerView.Adapter<SongBoxMainAdapter.ViewHolder>
							implements View.OnClickListener{

	private Context mContext;
	private List<SongBoxMainItem> list;
	private MainCallBack back;
	private boolean isSleepOn;

	public SongBoxMainAdapter(Context context, List<SongBoxMainItem> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_song_box_main, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// A flag of 0 hides the marker image; any other value shows it.
		holder.ivR.setVisibility(list.get(position).flag == 0 ? View.GONE :View.VISIBLE);
		holder.tv.setText(list.get(position).name);
		LogUtils.i(SongBoxMainAdapter.class, "image  "+list.get(position).imgurl);
		if (list.get(position).imgurl.startsWith("http://") || list.get(position).imgurl.startsWith("https://")) {
			Glide.with(mContext).load(list.get(position).imgurl).into(holder.iv);
		}else{
			Glide.with(mContext).load("http://"+list.get(position).imgurl).into(holder.iv);
		}
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
		// In every other case the text is set to GONE, so a recycled holder does not keep an old
		// countdown.
		if (isSleepOn && list.get(position).functionname.equalsIgnoreCase("TIMER")) {
			holder.tvTimeleft.setVisibility(View.VISIBLE);
			holder.tvTimeleft.setText(timeFormat(list.get(position).timeRemain));
		}else{
			holder.tvTimeleft.setVisibility(View.GONE);
		}
	}

	private String timeFormat(int timeRemain) {
		String result="";
		// Zero or negative values give an empty string.
		if (timeRemain>0) {
			// Seconds become milliseconds and are formatted in GMT so no local offset shifts them.
			// Minutes wrap at 60 and whole hours come first: 125 gives "02:05", 3725 gives "1:02:05".
			SimpleDateFormat format=new SimpleDateFormat("mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			result=(timeRemain>=3600 ? (timeRemain/3600)+":" : "")+format.format((timeRemain*1000));
		}
		return result;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		TextView tv;
		ImageView iv,ivR;
		TextView tvTimeleft;
		public ViewHolder(View itemView) {
			super(itemView);
			tv=(TextView) itemView.findViewById(R.id.textView1);
			iv=(ImageView) itemView.findViewById(R.id.iv);
			ivR=(ImageView) itemView.findViewById(R.id.iv_r);
			tvTimeleft=(TextView) itemView.findViewById(R.id.tv_timeleft);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The tag was set to the bound position in onBindViewHolder.
		int position=(int) v.getTag();
		if (back!=null) {
			back.onItemClick(list.get(position).functionname);
		}
	}
	
	public void setOnItemClick(MainCallBack back){
		this.back=back;
	}
	
	public interface MainCallBack{
		public void onItemClick(String functionName);
	}
	
	public void updateTimeRemain(int timeleft){
		// Negative values turn the countdown off. Zero or more turns it on, and the value is still
		// stored in the TIMER entry.
		if (timeleft<0) {
			isSleepOn=false;
		}else{
			isSleepOn=true;
		}
		LogUtils.d(SongBoxMainAdapter.class, "notify time remain :"+timeleft);
		notifyTimerChange(timeleft);
	}
	
	public void notifyTimerChange(int timeleft){
		// Only the first entry named "TIMER" (case ignored) is updated. If there is none, the rows
		// are still redrawn unchanged.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).functionname.equalsIgnoreCase("TIMER")) {
				LogUtils.d(SongBoxMainAdapter.class, "find timer index");
				list.get(i).timeRemain=timeleft;
				break;
			}
		}
		notifyDataSetChanged();
	}

}
