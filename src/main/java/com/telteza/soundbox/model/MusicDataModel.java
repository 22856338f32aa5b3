/*
 * Fetches a song list for one song menu by choosing a request class from the menu's music source.
 * setPageInfo must be called with a non-null menu before getMusicData, since that call builds the
 * request and hands it the menu. getMusicData then runs the request and passes the list, or a
 * failure code and message, to onMusicDataResult.
 */
package com.telteza.soundbox.model;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicSource;
import com.telteza.headend.api.request.HTBaiduMusicRequest;
import com.telteza.headend.api.request.HTDuerMusicRequest;
import com.telteza.headend.api.request.HTMusicRequest;
import com.telteza.headend.api.request.HTXIAOHAIMusicRequest;
import com.telteza.headend.api.request.HTXmlyMusicRequest;
import com.telteza.headend.api.request.IHTMusicDataRequest;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.soundbox.utils.LogUtils;

import java.util.List;

public class MusicDataModel implements IMusicDataModel{
    IHTMusicDataRequest musicRequest;
    private HTSongMenuInfo mSongMenuInfo;


    @Override
    public void getMusicData(final onMusicDataResult listener) {
    musicRequest.doRequest(new IHTRequestResult() {
        @Override
        public void onRequestSuccess(int tag, Object ret) {
            if(listener != null){
                // The result is cast unchecked to a music data list, and the source reported is
                // the one the request was built with.
                listener.onMusicDataGet(musicRequest.getMusicSource(), (List<? extends IHTMusicData>) ret);
            }
        }

        @Override
        public void onRequestTimeout() {
            if(listener != null){
                // A timeout has no code of its own, so -1 is passed.
                listener.onTimeout(-1, "request timeout");
            }
        }

        @Override
        public void onRequestError(int code, String errordes) {
            if(listener != null){
                // Errors also go through onTimeout, with the server code and message, so listeners
                // handle both cases in one place.
                listener.onTimeout(code, errordes);
            }
        }
    });
    }

    @Override
    public void setPageInfo(HTSongMenuInfo songMenuInfo) {
         mSongMenuInfo=songMenuInfo;
        // A null menu is stored but leaves the previous request in place.
        if(mSongMenuInfo != null){
            int mediaSource = mSongMenuInfo.getSource();
            LogUtils.i(MusicDataModel.class, "source is " + mediaSource);
            // 根据媒体来源选择请求类型
            if(mediaSource == MusicSource.HITINGA){
                musicRequest=new HTMusicRequest(mediaSource);
            }else if(mediaSource == MusicSource.DUER){
                musicRequest=new HTDuerMusicRequest(mediaSource);
            }else if(mediaSource == MusicSource.XMLY){
                musicRequest=new HTXmlyMusicRequest(mediaSource);
            }else if(mediaSource == MusicSource.XIAMI){
                // XIAMI shares the Baidu request class with the group below and with any unknown
                // source, so only HITINGA, DUER, XMLY and VARIETYSOURCE get their own classes.
                musicRequest=new HTBaiduMusicRequest(mediaSource);
            }else if(mediaSource == MusicSource.VARIETYSOURCE){
                musicRequest=new HTXIAOHAIMusicRequest(mediaSource);
            }else if(mediaSource == MusicSource.BAIDU
                    || mediaSource == MusicSource.QQ
                    || mediaSource == MusicSource.KUWO
                    || mediaSource == MusicSource.WANGYI
                    || mediaSource == MusicSource.MIGU){
                musicRequest=new HTBaiduMusicRequest(mediaSource);
            }else{
                musicRequest=new HTBaiduMusicRequest(mediaSource);
            }
            musicRequest.setMusicListInfo(songMenuInfo);
        }
    }

    @Override
    public HTSongMenuInfo getPageInfo() {
        return mSongMenuInfo;
    }
public void resetRequestParamData(){
    // Only a HTXIAOHAIMusicRequest has list state to reset; other request types are left
    // untouched.
    if(musicRequest != null && musicRequest instanceof HTXIAOHAIMusicRequest){
        LogUtils.i(MusicDataModel.class,"重置请求数据了 page =1");
        ((HTXIAOHAIMusicRequest)musicRequest).resetRequestList();
    }
}
    public interface onMusicDataResult{
        void onMusicDataGet(int source, List<? extends IHTMusicData> list);
        void onTimeout(int code, String errdes);
    }

}
