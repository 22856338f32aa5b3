/*
 * Holds a device's play queue of HTSongInfo items together with the current song and that song's
 * current resource. The list is exposed through getSonglist, can be replaced with setSonglist, and
 * the add, remove and lookup methods act on it in place. The current song can only be set to an
 * item already in the list, and the resource only to one that song contains, so the song must be
 * set first.
 */
package com.telteza.fplay.device;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DevicePlayList {
	/** 播放列表 */
	private List<HTSongInfo> Songlist = new ArrayList<HTSongInfo>();

	public List<HTSongInfo> getSonglist(){
		return Songlist;
	}
	public void setSonglist(List<HTSongInfo> list){
		Songlist = list;
	}
	
	/*
	 * 清空列表信息
	 */
	public void clearSonglist(){
		Songlist.clear();
	}
	
	public void removeSongInfo(HTSongInfo object){
		if(IsSonglistNull()) return;
		Songlist.remove(object);
	}
	
	public void removeSongInfo(int location){
		if(IsSonglistNull()) return;
		Songlist.remove(location);
	}
	
	public int getSonglistSize(){
		return Songlist.size();
	}
	
	/**
	 * Returns the head of the list, or null when it is empty.
	 */
	public HTSongInfo getSongInfo(){
		if(IsSonglistNull()) return null;
		return Songlist.get(0);
	}
	
	public HTSongInfo getSongInfo(int location){
		if(IsSonglistNull()) return null;
		if(location < 0 || location >= getSonglistSize()) return null;
		return Songlist.get(location);
	}
	
	public boolean IsSonglistNull(){
		return Songlist.size() == 0;
	}
	
	public void AddSongInfo(HTSongInfo object){
		Songlist.add(object);
	}
	
	public boolean InSonglist(HTSongInfo object){
		return Songlist.contains(object);
	}
	
	public void AddSongInfo(Collection<HTSongInfo> collection){
		Songlist.addAll(collection);
	}
	
	public void AddSongInfo(List<HTSongInfo> list){
		Songlist.addAll(list);
	}

	private HTSongInfo curSongInfo;			// 当前歌曲
	private MusicResourceInfo curresInfo;	// 当前资源
	
	public HTSongInfo getCurSongInfo(){
		return curSongInfo;
	}
	
	/**
	 * If the current song is no longer in the list, the first song becomes current and 0 is
	 * returned; -1 means there is no current song or the list is empty.
	 */
	public int getCurSongInfoIndex(){
		if(curSongInfo == null)return -1;
		if(IsSonglistNull())return -1;
		int index = Songlist.indexOf(curSongInfo);
		if(index == -1 ){
			curSongInfo = getSongInfo(0);
			index = 0;
		}
		return index;
	}
	
	public boolean setCurSongInfo(HTSongInfo object){
		if(IsSonglistNull()) return false;
		if(!InSonglist(object))return false;	
		curSongInfo = object;
		return true;
	} 
	
	public MusicResourceInfo getCurresInfo(){
		return curresInfo;
	}
	
	/**
	 * Any failed check leaves curresInfo unchanged and returns false.
	 */
	public boolean setCurresInfo(MusicResourceInfo curresInfo){
		if(IsSonglistNull()) return false;
		if(curSongInfo == null)return false;
		if(!InSonglist(curSongInfo))return false;
		if(curSongInfo.isEmpty()) return false;
		if(!curSongInfo.containsRes(curresInfo)) return false;
		this.curresInfo = curresInfo;
		return true;
	}
	
	@Override
	public String toString() {
		return "DevicePlayList [Songlist=" + Songlist.size() + "]";
	}
}
