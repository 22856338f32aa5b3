/*
 * Finds one radio by running a name search, then converts the result whose ID equals the given
 * radio_id into an HTSongInfo. If nothing matches or parsing fails, getSongInfo returns null.
 */
package com.telteza.ximalaya.api;

import android.content.Context;

import com.telteza.headend.api.IHTAPIBase;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;

import java.util.ArrayList;
import java.util.List;

public class IHTAPIXmlyRadioInfo extends IHTAPIBase {
    
    private HTSongInfo mSongInfo = null;
    /**
     * "-1" stands for no ID. The match in parse rejects it explicitly, so with "-1" no result is
     * ever chosen.
     */
    private String mRadioID = "-1";
    private String mRadioName = null;
    
    public IHTAPIXmlyRadioInfo(Context context, String radio_name, String radio_id){
        super(context, ApiUtils.getXmlySearchRadioApi(radio_name, 0), null);
        mRadioID = radio_id;
        mRadioName = radio_name;
    }

    @Override
    protected void parse(String text) {
        try {
            List<XmlyRadioInfo> radioList = new ArrayList<XmlyRadioInfo>();
            MusicParser.parseXmlyRadioList(text, radioList);
            for (int i = 0; i < radioList.size(); i++) {
                // The first result with a matching ID wins. The break ignores later duplicates
                // with the same ID.
                if (!mRadioID.equals("-1") && mRadioID.equals(radioList.get(i).getID())) {    
                    mSongInfo = new HTSongInfo();
                    radioList.get(i).toMusicSongInfo(mSongInfo);
                    break;
                }
            }
        } catch (Exception e) {
    
        }
    }
    
    public HTSongInfo getSongInfo() {
        return mSongInfo;
    }
}
