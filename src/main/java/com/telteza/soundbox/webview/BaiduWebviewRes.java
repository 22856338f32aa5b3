/*
 * Site helper that turns artist pages and song-list requests into paged list fetches. An artist
 * page seen in history yields its id, which fills the artist song-list API template at offset 0. A
 * song-list request seen in history or among loaded resources has its offset read from the query
 * and is fetched again. MusicResHelper sends each fetch and passes the reply to parseMusicList,
 * which inserts the songs into mSongList at that offset.
 */
package com.telteza.soundbox.webview;

import android.util.Log;

public class BaiduWebviewRes extends IHTWebviewHelper {
    private static final String TAG = "BaiduWebviewRes";
    /**
     * Format arguments are the artist id, the offset and a millisecond timestamp, which makes each
     * request URL distinct.
     */
    private final String ARTIST_LIST_URL =
           "http://musicapi.qianqian.com/v1/restserver/ting?from=webapp_music&method=baidu.ting.artist.getSongList&format=jsonp&callback=&limits=20&order=2&tinguid=%s&offset=%d&s_protocol=&_=%d";
    private final String BILL_BORAD =
            "http://musicapi.qianqian.com/v1/restserver/ting?from=webapp_music&method=baidu.ting.billboard.billList&format=jsonp&callback=&type=1&size=20&offset=%d&s_protocol=&_=%ld";
    private final String ARTIST_PAGE = "http://music.baidu.com/artist/";
    private final String ARTIST_FILTER = "http://musicapi.qianqian.com/v1/restserver/ting?from=webapp_music&method=baidu.ting.artist.getSongList";

    @Override
    String getWebviewSourceUrl() {
        return "http://music.baidu.com/";
    }

    @Override
    int filterMusicResource(String res) {
        // 0 equals ResourceType.MUSIC_URL, so URLs with the track-data prefix become playable
        // tracks; anything unmatched stays -1 (NONE).
        int typeRes = -1;
        if(res.startsWith("http://zhangmenshiting.baidu.com/data2/music"))
        {
            typeRes = 0;
        }
        else if(res.startsWith(ARTIST_FILTER))
        {
            Log.d(TAG,"Find:SonglistRequest");
            typeRes = ResourceType.MUSIC_LIST;
        }
        return typeRes;
    }

    @Override
    void onWebHistory(String url) {
        String resouceUrl = null;
        // The length check makes sure something follows the artist prefix, so an empty id is never
        // formatted.
        if(url.startsWith(ARTIST_PAGE) && url.length()>ARTIST_PAGE.length())
        {
           try {
               // The artist id is the rest of the path with every slash removed: ".../artist/123/"
               // gives "123".
               String ting_uid = url.substring(ARTIST_PAGE.length()).replace("/","");
               Log.d(TAG,"ID is"+ting_uid);
               resouceUrl = String.format(ARTIST_LIST_URL,ting_uid,0,System.currentTimeMillis());
               Log.d(TAG,"ResourceUrl:"+resouceUrl);
               MusicResHelper.SearchMusicResource(resouceUrl,0,this);
           }catch (IndexOutOfBoundsException e){
             e.printStackTrace();
           }
        }
        else if(url.startsWith(ARTIST_FILTER))
        {
            // Example: a query holding "&offset=20&s_protocol=" is cut after "offset=" to
            // "20&s_protocol=...", then cut again before the next '&', leaving "20" as the page
            // offset.
            int index = url.indexOf("offset");
            if(index > 0)
            {
                String offset;
                offset = url.substring(index+"offset=".length());
                index = offset.indexOf("&");

                offset = offset.substring(0,index);
                Log.d(TAG,"ResourceUrl:"+url+" offset:"+offset);
                MusicResHelper.SearchMusicResource(url.replace("artist_getSongList",""),Integer.valueOf(offset),this);
            }
        }
        else
            Log.d(TAG,"Not Match"+url);

    }

    @Override
    public void parseMusicList(int offset, String songlist) {
        Log.d(TAG,"ParseBaiduResource");
       WebMusicSong.parseBaiduMusic(offset,songlist,mSongList);
    }
}
