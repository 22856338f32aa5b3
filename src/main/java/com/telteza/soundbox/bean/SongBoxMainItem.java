/*
 * Maps server function names to display string resources: getName walks a list and sets each
 * item's name id from its functionname, comparing case-insensitively.
 */
package com.telteza.soundbox.bean;

import com.telteza.soundbox.ui.R;

import java.util.List;

public class SongBoxMainItem {
    public String 	functionname;
    public String 	imgurl;
    public int	flag;
    public String	createtime;
    public String	updatetime;
    public int 	sysid;
    public int		timeRemain;
    /**
     * Holds a string resource id, not text, and stays R.string.none when functionname matches none
     * of the cases in getName.
     */
    public int		name =R.string.none;

    /**
     * Changes the items in place and returns nothing. A null functionname fails every
     * equalsIgnoreCase and keeps the current id. Example: "sdcard" and "SDCARD" both map to
     * song_box_main_sdcard.
     */
    public static final void getName(List<SongBoxMainItem> list){
        String _name;
        for (int i=0 ;i<list.size();i++){
            _name=list.get(i).functionname;
            if ("Attribute".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_attribute;
            }else if ("SDcard".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_sdcard;
            }else if ("Upgrade".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_update;
            }else if ("TIMER".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_timing;
            }else if ("CLOCK".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_clock;
            }else if ("Unbind".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_unbind;
            }else if ("Restire factory settings".equalsIgnoreCase(_name)){
                list.get(i).name= R.string.song_box_main_restire;
            }else if("Light".equalsIgnoreCase(_name)){
                list.get(i).name = R.string.song_box_main_light;
            }else if("Channel".equalsIgnoreCase(_name)){
                list.get(i).name = R.string.channel;
            }
        }
    }

}
