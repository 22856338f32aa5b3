/*
 * Holds at most one instance each of the history, favourite, song-menu and player models, plus a
 * music data model. Each enable method creates its model, and the getters return null until the
 * matching enable method has run.
 */
package com.telteza.soundbox.model;

/**
 * 描述: 所有Model的整合类
 */
public class MusicPageModel {
    HistoryModel mHistoryModel;
    FavorModel mFavorModel;
    SongMenuModel mSongmenuModel;
    MusicDataModel musicDataModel;
    PlayerModel mPlayerCtrlModel;

    public void enablePlayerModel(){
        if(mPlayerCtrlModel == null){
            mPlayerCtrlModel = new PlayerModel();
        }
    }

    public void enableHistoryModel(){
        if(mHistoryModel == null){
            mHistoryModel = new HistoryModel();
        }
    }

    public void enableFavorModel(){
        if(mFavorModel == null){
            mFavorModel = new FavorModel();
        }
    }

    public void enableSongmenuModel(){
        if(mSongmenuModel == null){
            mSongmenuModel = new SongMenuModel();
        }
    }
    /**
     * Sets the same field as enablePlayerModel, so calling either one, or both, yields a single
     * PlayerModel.
     */
    public void enablePlayerCtrlModel(){
        if(mPlayerCtrlModel==null){
            mPlayerCtrlModel=new PlayerModel();
        }
    }

    public void init(){

    }
    public void destory(){


    }
    public FavorModel getFavorModel(){
        return mFavorModel;
    }

    public void enableMusicDataModel() {
        // Unlike the other enable methods this always makes a new instance, dropping any page info
        // set on the previous one.
        musicDataModel = new MusicDataModel();
    }

    public MusicDataModel getMusicDataModel(){
        return musicDataModel;
    }

    public PlayerModel getmPlayerCtrlModel() {
        return mPlayerCtrlModel;
    }
}
