/*
 * Shows a list of colour sets, one CircleColorsView per UserColorBean, followed by one extra
 * "more" icon cell at position list.size(). Both holder kinds register the adapter itself as their
 * touch and click listener. A press darkens the pressed view until it is released or cancelled. A
 * click reads the position stored in the view's tag and passes it to the optional CallBack.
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

import com.telteza.soundbox.bean.UserColorBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.CircleColorsView;

import java.util.List;

public class ShadeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements View.OnTouchListener,View.OnClickListener{
	
	private Context mContext;
	private List<UserColorBean> list;
	private CallBack back;

	public ShadeAdapter(Context context, List<UserColorBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// View type 0 is a colour-set cell; any other type gets the circle layout with the "more"
		// icon.
		if (viewType==0) {
			View v=LayoutInflater.from(mContext).inflate(R.layout.color_item, parent, false);
			holder=new ViewHolder(v);
		}else {
			View v=LayoutInflater.from(mContext).inflate(R.layout.circle, parent, false);
			holder=new ViewHolder2(v);
			
		}
		return holder;
	}
	
	
	
	@Override
	public int getItemViewType(int position) {
		// the extra last position shows the "more" button
		return position==list.size()?1:0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			ViewHolder holder2=(ViewHolder) holder;
			holder2.cv.setColors(list.get(position).list);
			// The tag carries the bound position to onClick, and rebinding a reused holder
			// overwrites it.
			holder2.cv.setTag(position);
		}else {
			ViewHolder2 holder2=(ViewHolder2) holder;
			holder2.iv.setImageResource(R.drawable.icon_light_bg_more);
			holder2.iv.setTag(position);
		}
	}

	@Override
	public int getItemCount() {
		// One slot beyond the data holds the "more" cell, so an empty list still shows exactly one
		// item.
		return list.size()+1;
	}
	
	/**
	 * Subtracts 50 from each colour channel on press and restores it on up or cancel. Returning
	 * false leaves the event unconsumed, so the click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeLight((ImageView)v, -50);
			break;
		case MotionEvent.ACTION_UP:
			changeLight((ImageView)v, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			changeLight((ImageView)v, 0);
			break;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (back!=null) {
			// The "more" cell reports position list.size(), which lets the callback tell it apart
			// from a colour set.
			int position=(int) v.getTag();
			back.onClick(position);
		}
	}
	
	public class ViewHolder2 extends RecyclerView.ViewHolder{
		ImageView iv;
		public ViewHolder2(View itemView) {
			super(itemView);
			iv=(ImageView) itemView.findViewById(R.id.iv);
			iv.setOnTouchListener(ShadeAdapter.this);
			iv.setOnClickListener(ShadeAdapter.this);
		}
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		CircleColorsView cv;
		public ViewHolder(View itemView) {
			super(itemView);
			cv=(CircleColorsView) itemView.findViewById(R.id.color);
			cv.setOnTouchListener(ShadeAdapter.this);
			cv.setOnClickListener(ShadeAdapter.this);
		}
	}
	
	/**
	 * Builds an identity colour matrix that adds brightness to the red, green and blue offsets and
	 * leaves alpha alone. For example, -50 turns a channel of 200 into 150, and 0 restores the
	 * original look.
	 */
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
	
	/**
	 * If no callback is set, clicks do nothing.
	 */
	public void setOnCallBack(CallBack back) {
		this.back=back;
	}
	
	public interface CallBack{
		public void onClick(int position);
	}
	
}
