/*
 * Drives the bottom playback bar of an Activity. The constructor looks up the poster, title,
 * subtitle, play-state, menu and progress views, and routes clicks from the play button, the bar
 * label and the menu to one shared listener. setSongInfo acts only when the song id changes: it
 * asks ImageUtils for the image and names through a callback, then returns to the UI thread
 * through the Activity before touching views. lastSongid and lastUrl remember what is shown, so
 * repeated updates for the same song or poster do no work.
 */
package com.telteza.soundbox.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.player.PlayerStatus;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicContentActivity;
import com.telteza.soundbox.ui.view.HorizonProgressView;
import com.telteza.soundbox.utils.ImageUtils;

/**
 * description:播放底部
 */

public class BottomViewHolder {
    //控件
    ImageView ivPoster;
    TextView tvTitle;
    TextView tvSubTitle;
    ImageView playState;
    ImageView ivMenu;
    HorizonProgressView playprogress;
    /**
     * Id of the song whose info was last requested; starts as "0" before any song is shown.
     */
    private String lastSongid = "0";
    /**
     * Poster URL last handed to Glide; it is set inside the UI-thread runnable, after the load has
     * been started.
     */
    String lastUrl = "";
    private Activity mContext;
    /**
     * itemView must contain all the looked-up ids. One listener gets clicks from three views, so
     * it has to tell them apart by the clicked View.
     */
    public BottomViewHolder(Activity context,View itemView, View.OnClickListener listener) {
        this.mContext=context;
        ivPoster = (ImageView) itemView.findViewById(R.id.iv_bottom_icon);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_bottom_name);
        tvSubTitle = (TextView) itemView.findViewById(R.id.tv_bottom_info);
        playState = (ImageView) itemView.findViewById(R.id.iv_bottom_play);
        ivMenu = (ImageView) itemView.findViewById(R.id.iv_bottom_menu);
        View ivBottom = itemView.findViewById(R.id.player_label);
        playprogress = (HorizonProgressView) itemView.findViewById(R.id.play_progress);
        playState.setOnClickListener(listener);
        ivBottom.setOnClickListener(listener);
        ivMenu.setOnClickListener(listener);
    }
    public void setSongInfo(final IHTMusicData data) {
        // TextUtils.equals also accepts null ids, so a song with a null id is compared without
        // throwing.
        if (!TextUtils.equals(lastSongid, data.getId())) {
            // The id is recorded before the callback returns, so a failed lookup is not retried
            // while the same song stays current.
            lastSongid=data.getId();
            //歌曲图片处理

            ImageUtils.getImg(data.getId(), data.getSongType(), data.getSource(), new ImageUtils.OnCallback() {
                @Override
                public void onFailure(String imgUrl) {
                    // On failure, the song's own title and subtitle are shown, with null replaced
                    // by an empty string; the poster is left as it was.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTitle.setText(data.getTitle() == null ? "" : data.getTitle());
                            tvSubTitle.setText(data.getSubTitle() == null ? "" : data.getSubTitle());
                        }
                    });
                }

                @Override
                public void onRespons(final String name, final String singName, final String imgUrl, String songUrl) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setPoster posts its own runnable, and runOnUiThread runs it at once
                            // when already on the UI thread, so the load starts right here.
                            setPoster(imgUrl);
                            // Text changes only for a non-empty name that differs from what is
                            // shown, which keeps earlier text when the lookup returns blanks.
                            if (!TextUtils.isEmpty(name) && !tvTitle.getText().equals(name))
                                tvTitle.setText(name);
                            if (!TextUtils.isEmpty(singName) && !tvSubTitle.getText().equals(singName))
                                tvSubTitle.setText(singName);
                        }
                    });
                }
            });

        }




    }

    /**
     * When hosted by MusicContentActivity, the status is forwarded to it first; the button is then
     * selected only for PLAYER_STAT_PLAYING, and every other status clears it.
     */
    public void setStatus(PlayerStatus playstatus) {
        if(mContext instanceof MusicContentActivity) {
            MusicContentActivity musicContentActivity = (MusicContentActivity) mContext;
             musicContentActivity.setPlayState(playstatus);
        }
        playState.setSelected(playstatus== PlayerStatus.PLAYER_STAT_PLAYING ?true:false);
    }

    public  void  setPoster(final  String url) {
        // A null URL, or the one already shown, does nothing.
        if (url != null && !lastUrl.equals(url)) {
            // Skips starting a Glide load for an Activity that has already been destroyed.
            if (!mContext.isDestroyed()) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(url).into(ivPoster);
                        lastUrl = url;
                    }
                });
            }
        }

    }

    /**
     * Passes the value straight to HorizonProgressView without range checks.
     */
    public void setProgress(int progress) {
        playprogress.setProgress(progress);
    }

    public void setSongSingerName(String name) {

    }
}
