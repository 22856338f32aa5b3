/*
 * Renders chat messages from a MessageBean, putting the logged-in user's own messages in a
 * right-side layout and all others in a left-side one. Each message is drawn either as text or as
 * a voice bubble whose width grows with its duration and that carries an unread dot. Tapping a
 * voice bubble hides the dot, notifies the listener, and plays a wave animation. The single
 * animationDrawable field and mLastPosition keep track of which bubble was animated last, so a new
 * tap can stop it first. setBean must be called before the list is laid out, because the count and
 * every bind read bean directly.
 */
package com.telteza.soundbox.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.bean.MessageBean;
import com.telteza.soundbox.bean.MessageItem;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.LogUtils;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>
        implements View.OnClickListener{

    private  static final String TAG = "MessageAdapter";
    private Context mContext;

    /**
     * Adapter position of the voice message tapped last, or -1 when none; setmLastPosition lets
     * the caller reset it.
     */
    private int mLastPosition = -1;
    private  static  final int MESSAGE_START_ANIMATION = 0x20001;

    private MessageViewHolder mLastrRcordViewHolder = null;
    private   static  final  int RIGHT_USER = 1;
    private   static  final  int LEFT_USER = 2;

    /**
     * The wave animation started most recently; stopAnimationByPosition acts only on this one.
     */
    AnimationDrawable animationDrawable;
    MessageViewHolder clickedHolder;

    private OnItemClickListener listener;

    private MessageBean bean;

    /**
     * Replaces the whole data set and redraws every row.
     */
    public void setBean(MessageBean bean) {
        this.bean = bean;
        LogUtils.d(MessageAdapter.class,"size is "+bean.getList().size());
        notifyDataSetChanged();
    }

    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns RIGHT_USER when the message's uid equals the logged-in user's id and LEFT_USER
     * otherwise; a negative position gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (position>-1){
            long myUserId = IHTUserMng.getInstance().getUserId();
            if (myUserId == bean.getList().get(position).getUid()){
                type = RIGHT_USER;
            }else {
                type = LEFT_USER;
            }
        }
        return type;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than RIGHT_USER, including -1, gets the left layout.
        if (viewType == RIGHT_USER){
            return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycle_message_right, parent, false));
        }else {
            return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycle_message_left, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        MessageItem item = bean.getList().get(position);
        // Type 1 is text; every other type is drawn as a voice message.
        if (item.getType() == 1){
            //文字情况
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(item.getMessage());
            holder.tvVoice.setVisibility(View.GONE);
            holder.tvDuration.setVisibility(View.GONE);
            holder.ivRedCircle.setVisibility(View.GONE);
        }
        else {
            //语音情况
            holder.tvInfo.setVisibility(View.GONE);
            int duration;
            // Values above 50 are treated as milliseconds and rounded to whole seconds, e.g. 3400
            // becomes 3; smaller values are used as seconds, e.g. 12 stays 12.
            if (bean.getList().get(position).getDuration()>50){
                duration = Math.round((float)item.getDuration()/1000);
            }else {
                duration = (int)item.getDuration();
            }
            // Adds 10dp per second to a 60dp base and caps the result at 200dp: 3 s gives 90dp,
            // and 14 s or more gives 200dp.
            int width = duration * 10 + 60;

            if (width > 200){
                width = 200;
            }
            width = DensityUtil.dip2px(mContext,width);
            holder.tvVoice.setVisibility(View.VISIBLE);
            holder.tvVoice.getLayoutParams().width = width;
            holder.tvDuration.setVisibility(View.VISIBLE);
            // Shows a tab, the seconds and a double-quote mark, e.g. a tab followed by 3".
            holder.tvDuration.setText("\t"+duration+"\"");
            if (item.isHasRead()){
                holder.ivRedCircle.setVisibility(View.GONE);
            }else {
                holder.ivRedCircle.setVisibility(View.VISIBLE);
            }
        }

        // Own messages use the logged-in user's avatar URL, others use the item's headimg; both
        // fall back to the same placeholder icon.
        if(bean.getList().get(position).getUid() == IHTUserMng.getInstance().getUserId()){
            String url = IHTUserMng.getInstance().getHeadImg();
            Glide.with(mContext).load(url).placeholder(R.mipmap.icon_no_pic).error(R.mipmap.icon_no_pic).into(holder.ivIcon);
        }else{
            String url = item.getHeadimg();
            Glide.with(mContext).load(url).placeholder(R.mipmap.icon_no_pic).error(R.mipmap.icon_no_pic).into(holder.ivIcon);
        }

        // The holder itself is stored as the tag, so onClick reads the position at click time
        // instead of the position from bind time.
        holder.tvVoice.setTag(holder);
        holder.tvVoice.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return bean.getList().size();
    }

    @Override
    public void onClick(View v) {
      // Only the view changes here; the next bind sets the dot again from isHasRead.
      clickedHolder = (MessageViewHolder)v.getTag();
        clickedHolder.ivRedCircle.setVisibility(View.GONE);
        switch (v.getId()){
            case R.id.tv_voice:
                int position = clickedHolder.getAdapterPosition();
                if (listener != null){
                    MessageItem item = bean.getList().get(position);
                    // Only voice messages (type 2) reach the listener and the animation.
                    if (item.getType() == 2){
                        listener.onItemClick(position,item);
                        LogUtils.d(MessageAdapter.class, "h.getAdapterPosition()-->" + clickedHolder.getAdapterPosition() + " mLastPosition:-->" + mLastPosition);
                        // A repeat tap on the animated bubble only stops it; a tap on a different
                        // bubble stops the previous animation and starts a new one; the first tap
                        // just starts one.
                        if (mLastPosition != -1){
                            if (clickedHolder.getAdapterPosition() == mLastPosition) {
                                stopAnimationByPosition(mLastrRcordViewHolder, mLastPosition);
                            }else {
                                stopAnimationByPosition(mLastrRcordViewHolder, mLastPosition);
                                startAnimation(v, clickedHolder,position);
                            }
                        }
                        else {
                            startAnimation(v,  clickedHolder, position);
                        }
                        mLastPosition =clickedHolder.getAdapterPosition();
                    }
                }
                break;
        }
    }

    public void setmLastPosition(int mLastPosition){
    this.mLastPosition = mLastPosition;
}
    /**
     * Only logs MESSAGE_START_ANIMATION; returning false lets the Handler's own handleMessage run
     * as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_START_ANIMATION:
                    LogUtils.d(MessageAdapter.class, "startAnimation()---");
                    break;
            }
            return false;
        }
    });
    /**
     * Loads the wave drawable for the sender's side. Own messages get it in the left compound slot
     * (index 0) and others in the right slot (index 2), and the other slots are copied from
     * getCompoundDrawables, which orders them left, top, right, bottom.
     */
    private void startAnimation(View view,  MessageViewHolder h, int pos) {
        Log.d(TAG, "startAnimation: position is " + pos);
       animationDrawable = null;
        if(bean.getList().get(pos).getUid() == IHTUserMng.getInstance().getUserId()){
            animationDrawable = (AnimationDrawable) view.getResources().getDrawable(R.drawable.message_audio_right_wave);
            h.tvVoice.setCompoundDrawablesWithIntrinsicBounds(animationDrawable,h.tvVoice.getCompoundDrawables()[1],
                    h.tvVoice.getCompoundDrawables()[2],h.tvVoice.getCompoundDrawables()[3]);
        } else{
            animationDrawable = (AnimationDrawable) view.getResources().getDrawable(R.drawable.message_audio_left_wave);
            h.tvVoice.setCompoundDrawablesWithIntrinsicBounds(h.tvVoice.getCompoundDrawables()[0],h.tvVoice.getCompoundDrawables()[1],
                    animationDrawable,h.tvVoice.getCompoundDrawables()[3]);
        }
        animationDrawable.setVisible(true, true);
        animationDrawable.start();
    }


    /**
     * Stops whatever animationDrawable currently holds; viewHolder is not read, and pos appears
     * only in the log.
     */
    public void stopAnimationByPosition(MessageViewHolder viewHolder, int pos) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            Log.d(TAG, "stopAnimationByPosition: position is " + pos);

            animationDrawable.stop();
            animationDrawable.setVisible(true, true);
        } else {
            Log.d(TAG, "stopAnimationByPosition: no need stop animation");
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
       ImageView ivIcon,ivRedCircle;
        TextView tvDuration;
        TextView tvInfo;
       TextView tvVoice;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ivRedCircle = (ImageView)itemView.findViewById(R.id.iv_red_circle);
            tvDuration = (TextView)itemView.findViewById(R.id.tv_duration);
            tvInfo = (TextView)itemView.findViewById(R.id.tv_info);
            tvVoice = (TextView)itemView.findViewById(R.id.tv_voice);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface  OnItemClickListener{
        void onItemClick(int pos,MessageItem clickedItem);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
