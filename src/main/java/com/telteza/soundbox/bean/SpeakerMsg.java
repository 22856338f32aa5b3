/*
 * A single speaker entry: its constructor marks it TYPE_MSG and sets text fields to empty strings,
 * not null.
 */
package com.telteza.soundbox.bean;

public class SpeakerMsg extends SpeakerBean {
    public SpeakerMsg() {
        type = SpeakerBean.TYPE_MSG;
    	deviceName= "";
    	isOnline= false;
    	      battary = 0;
    	curImagUrl="";
    	curSinger="";
    	curSong="";
       volume=0;
       img = "";
       isPlaying=false;
       did=0;
       isRemote = false;
    }

}
