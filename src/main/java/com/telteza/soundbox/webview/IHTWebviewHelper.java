/*
 * Base for the per-site helpers that MusicWebviewR consults. Subclasses give the start page and
 * classify each loaded resource URL as a ResourceType code. They may also rewrite navigation URLs,
 * react to history entries and parse fetched song lists into mSongList. The defaults leave URLs
 * unchanged and do nothing.
 */
package com.telteza.soundbox.webview;

import com.telteza.soundbox.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class IHTWebviewHelper {
    /**
     * Filled by parseMusicList overrides; BaiduWebviewRes inserts each fetched page at its offset,
     * so list positions follow page offsets.
     */
    protected List<WebMusicSong> mSongList = new LinkedList<>();

    abstract String getWebviewSourceUrl();

    /**
     * 用于过滤从WEBVIEW加载的数据
     */
    abstract int filterMusicResource(String res);

    /**
     * 重新加载地址
     */
    String reloadUrl(String url)
    {
        LogUtils.i(IHTWebviewHelper.class,"Reload:"+url);
        return url;
    }

    String getSourceTitle()
    {
        return "来自第三方音乐";
    }
    /**
     * Fixed id given to every captured track; MusicWebviewR stores it as the text "100" in
     * HTSongInfo.id.
     */
    int getId(String url)
    {
        return 100;
    }

    String getFormat(String url)
    {
        return ".mp3";
    }

    void onWebHistory(String url)
    {

    }

    /**
     * 歌曲列表时调用
     */
    public void parseMusicList(int offset, String songlist){

    }

    public boolean onSongClicked(String url){
        return false;
    }

    public int indexOfSong(String url){
        return -1;
    }
}
