/*
 * Holder that bundles the favourite, music-data and player views of one music page, so a single
 * object can pass them to other code through its getters and setters.
 */
package com.telteza.soundbox.view;

public class MusicPageView {
    IFavorView mFavorView;
    IMusicDataView mMusicDataView;
    IPlayerView mPlayerView;

    public void setFavorView(IFavorView favorView){
        mFavorView = favorView;
    }

    public IFavorView getFavorView(){
        return mFavorView;
    }

    /**
     * Clears only the favourite view; the music-data and player references remain set.
     */
    public void destory(){
        mFavorView= null;
    }

    public void setMusicDataView(IMusicDataView musicDataView) {
        this.mMusicDataView = musicDataView;
    }

    public IMusicDataView getMusicDataView() {
        return mMusicDataView;
    }

    public IPlayerView getmPlayerView() {
        return mPlayerView;
    }

    public void setmPlayerView(IPlayerView mPlayerView) {
        this.mPlayerView = mPlayerView;
    }
}
