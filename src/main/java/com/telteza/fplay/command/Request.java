/*
 * Builds one JSON command per public method, each tagged with an integer "action" code plus that
 * command's fields, and hands it to the attached Sender together with the device id held in did. A
 * caller first sets the sender with setSender and the target with setDid, then calls the cmd
 * methods. Each method starts a new JSONObject, so no state is shared between calls except mSender
 * and did. When no sender is attached, every command is built and then dropped. Most exceptions
 * are caught locally, so callers get no failure signal. cmdAddPlaylist is the only method that
 * splits its input into several sends.
 */
package com.telteza.fplay.command;

import android.graphics.Color;
import android.util.Log;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据action的的不同，可以进行不同的操作
 */
public class Request {
    /**
     * Stays null until setSender is called; every cmd method checks it and skips the send when it
     * is null, so commands issued earlier are lost without error.
     */
    private Sender mSender = null;
    /**
     * Used as the modulus that decides where cmdAddPlaylist ends each batch of songs.
     */
    private static final int MAX_REQUEST_NUM = 2;

    /**
     * Passed as the routing target with every SendData call and stays 0 until setDid runs.
     * cmdGroup and cmdRemoveGroup put their own did parameter in the payload but still route with
     * this field.
     */
    protected long did = 0;



    /**
     * Replaces any earlier sender; commands already sent are unaffected, and later calls go
     * through the new one.
     */
    public void setSender(Sender s) {
        mSender = s;
    }

    /**
     * Wraps the song in a one-element list and delegates, so the payload has the same "songs"
     * array shape as the list form.
     */
    public void cmdPlayMusic(HTSongInfo song){
        try{
            List<HTSongInfo> songList = new ArrayList<>();
            songList.add(song);
            cmdPlayMusic(songList);
        }catch (Exception e){

        }
    }

    /**
     * Serializes each song with toSimpleJson in list order into "songs" with action 0. An empty
     * list still sends an empty array. A null list or element throws inside the try and is
     * swallowed, so nothing is sent.
     */
    public void cmdPlayMusic(List<HTSongInfo> songList){
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for(HTSongInfo song : songList){
                jsonArray.put(song.toSimpleJson());
            }
            jsonObj.put("songs", jsonArray);
            jsonObj.put("action", 0);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        }catch (Exception e){

        }
    }


    /**
     * Action 10 with a bare "channel" field; cmdPlayByIndexInChannel uses the same action code but
     * sends "channelno", "sourcemode" and "curidx" instead.
     */
    public void cmdChannelPaly(int channel){
        try{
            JSONObject o = new JSONObject();
            o.put("action", 10);
            o.put("channel", channel);

            if(mSender != null){
                mSender.SendData(o, did);
            }
        }catch (Exception e){

        }

    }

    public void cmdChannelRefresh() {
        try{
            JSONObject o = new JSONObject();
            o.put("action", 11);
            if(mSender != null){
                mSender.SendData(o, did);
            }
        }catch (Exception e){

        }
    }


    /**
     * Splits each packed ARGB int into R, G and B with the Android Color helpers and drops alpha;
     * for example 0xFF336699 becomes {"R":51,"G":102,"B":153}. List order is kept in "rgbs".
     * Action 627 is also used by cmdChildLock, with an "on" field.
     */
    public void cmdUserColors(int time, List<Integer> colors){
        try {
            JSONObject o = new JSONObject();
            o.put("action", 627);
            o.put("time", time);
            JSONArray a = new JSONArray();
            for (int i = 0; i < colors.size(); i++) {
                int color = colors.get(i);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                JSONObject o2 = new JSONObject();
                o2.put("R", r);
                o2.put("G", g);
                o2.put("B", b);
                a.put(o2);
            }
            o.put("rgbs", a);

            if (mSender != null) {
                mSender.SendData(o, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * A clockIndex of 0 or more selects action 609 and includes that index; a negative value
     * selects 603 and omits it. "duration", "timezone" and "type" are fixed constants whatever the
     * arguments are. isEnable is sent as 1 or 0.
     */
    public void cmdStartClock(String time, String url, String name, int[] repeatTime, int startSecond, int endSecond, boolean isEnable, int clockIndex) {
        try {
            JSONObject jsonObj = new JSONObject();
            if(clockIndex >=0){
                jsonObj.put("action", 609);
                jsonObj.put("clockIndex", clockIndex);
            }else{
                jsonObj.put("action", 603);
            }

            jsonObj.put("url", url);
            jsonObj.put("time", time);
            jsonObj.put("duration", 40);
            jsonObj.put("timezone", 44);
            jsonObj.put("start", startSecond);
            jsonObj.put("end", endSecond);
            jsonObj.put("enable", isEnable ? 1:0);
            jsonObj.put("type", 1);
            jsonObj.put("songname", name);
            List<Integer> clocks = new ArrayList<>();
            JSONArray a = new JSONArray();
            // Copies repeatTime into "repeat" in order; a null array throws here before the log
            // and the send, and the exception is swallowed.
            for (int i = 0; i < repeatTime.length; i++) {
                a.put(repeatTime[i]);
            }
            jsonObj.put("repeat", a);
            LogUtils.d(Request.class, "clock add :" + jsonObj.toString());

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * Sends delayTime as "time" and type as "on" under action 611, both unchanged.
     */
    public void cmdTiming(long delayTime, int type) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 611);
            jsonObj.put("time", delayTime);
            jsonObj.put("on", type);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * Action 15 with no fields.
     */
    public void cmdWakeUp() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 15);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        }catch (Exception e){

        }
    }
    /**
     * Action 605 with no fields.
     */
    public void cmdShowClock() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 605);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * 向当前播放列表末尾添加列表
     */
    public void cmdAddPlaylist(List<IHTMusicData> songList){
        // Unlike the other methods, this one can send several action 203 messages for one call,
        // each with its own "songs" array. An empty list sends nothing at all.
        try{
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int size = songList.size();
            for(int i = 0;i<size;i++){
                LogUtils.d(Request.class, "203 songlist is " + songList.get(i).toString());
                IHTMusicData songInfo = songList.get(i);
                JSONObject jsonObject =songInfo.toSimpleJson();
                LogUtils.d(Request.class, "jsonText is " + jsonObj.toString());
                jsonArray.put(jsonObject);
                // A batch is flushed when i is a multiple of MAX_REQUEST_NUM or is the last index.
                // With 5 songs, i=0 sends [s0], i=2 sends [s1,s2] and i=4 sends [s3,s4]; with 4
                // songs the sends are [s0], [s1,s2] and [s3].
                if(i%MAX_REQUEST_NUM == 0 || i == size -1){
                    jsonObj.put("songs", jsonArray);
                    jsonObj.put("action", 203);
                    if(mSender != null){
                        mSender.SendData(jsonObj, did);
                    }
                    // Fresh objects are needed after each flush so the next batch starts empty and
                    // does not change a message that was already handed to the sender.
                    jsonObj = new JSONObject();
                    jsonArray = new JSONArray();
                }
            }

        }catch (Exception e){
            // A failure partway through the list stops the loop, but batches already sent stay
            // sent.
            e.printStackTrace();
        }

    }

    /**
     * Action 619 with no fields. Unlike the silent handlers, failures here are printed.
     */
    public void cmdFactoryReset(){
        try{
            JSONObject o = new JSONObject();
            o.put("action", 619);
            if(mSender != null){
                mSender.SendData(o,   did);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 下载作用命令
     */
    public void cmdDownloadMedia(HTSongInfo inSoninfo, MusicResourceInfo inResourceinfo) {
        // A null song sends nothing. A null resource uses the plain toSimpleJson, and otherwise
        // the resource-aware overload is used. The result is a one-element "songs" array under
        // action 301.
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (inSoninfo != null) {
                if (inResourceinfo == null) {
                    jsonArray.put(inSoninfo.toSimpleJson());
                } else {
                    jsonArray.put(inSoninfo.toSimpleJson(inResourceinfo));
                }
                jsonObj.put("action", 301);
                jsonObj.put("songs", jsonArray);

                if (mSender != null) {
                    mSender.SendData(jsonObj, did);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 通知查询下载列表
     *
     */
    public void cmdQueryDownloadList(){
        // Action 303 with no fields.
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 303);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        }catch (Exception e){

        }

    }

    /**
     * Action 13 with no fields; cmdSetLanguage uses action 12 to set the value.
     */
    public void cmdQueryLanguage(){

        try {
            JSONObject o = new JSONObject();
            o.put("action", 13);
            if(mSender != null){
                mSender.SendData(o,  did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cmdQueryLocalFileList(){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 405);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知查询本地列表
     *
     */
    public void cmdQueryLocalList(int offset, int channel) {
        // An offset of -1 returns before anything is built or sent.
        if (offset == -1)
            return;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 401);
            jsonObj.put("offset", offset);
            jsonObj.put("channel", channel);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because -1 returns early, the offset check below always passes and "offset" is always
     * written. An offset of 2 also writes the payload to the "BOXLOCAL" Android log tag.
     */
    @Deprecated
    public void cmdQueryLocalList(int offset) {
        if (offset == -1)
            return;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 401);
            if (offset != -1) {
                jsonObj.put("offset", offset);
            }
            LogUtils.d(Request.class, "401+ offset:" + offset);
            if(2 == offset){
                Log.d("BOXLOCAL", "jsonObj = " + jsonObj.toString());
            }

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends action 401 with only "path" and has no offset guard, so it always reaches the sender
     * check.
     */
    @Deprecated
    public void cmdQueryLocalList(String path){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 401);
            jsonObj.put("path", path);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same -1 early return as the other offset variants, then action 401 with both "offset" and
     * "path".
     */
    @Deprecated
    public void cmdQueryLocalList(int offset, String path) {
        if (offset == -1)
            return;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 401);

            if (offset != -1) {
                jsonObj.put("offset", offset);
            }
            if(2 == offset){
                Log.d("BOXLOCAL", "jsonObj = " + jsonObj.toString());
            }
            jsonObj.put("path", path);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only the song's id field goes into the payload under action 403. A null song throws, the
     * error is printed and nothing is sent.
     */
    public void cmdRemLocallist(HTSongInfo inSoninfo) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 403);
            jsonObj.put("id", inSoninfo.id);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除当前播放列表里的歌曲
     *
     * @param rmidxs
     *            歌曲的idx
     */
    public void cmdRemPlaylist(String rmidxs) {
        // rmidxs is sent unchanged as a string field, not as a JSON array.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("rmidxs", rmidxs);
            jsonObj.put("action", 205);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Action 101 with no fields.
     */
    public void cmdRequestPosition() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 101);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The log line runs before the sender check, so it appears even when nothing is sent.
     * cmdChannelShow sends the same action 103.
     */
    public void cmdRequestStatus() {
        LogUtils.zk(Request.class,"send action 103");

        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 103);
            if(mSender!=null)
                mSender.SendData(jsonObj, did);
        }catch(Exception e){
            e.printStackTrace();
    	}
    }

    /**
     * Action 3 with no fields.
     */
    public void cmdStopMedia() {

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 3);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 2 with no fields.
     */
    public void cmdPauseMedia() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 2);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 1 with no fields.
     */
    public void cmdPlayMedia() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 1);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes progress unchanged as "position" under action 7, with no range check.
     */
    public void cmdSeekMedia(int progress) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 7);
            jsonObj.put("position", progress);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes value unchanged as "volume" under action 6; no clamping is done here.
     */
    public void cmdSetVolume(int value) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 6);
            jsonObj.put("volume", value);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes inPlaymode unchanged as "playmode" under action 8.
     */
    public void cmdSetPlayMode(int inPlaymode) {

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 8);
            jsonObj.put("playmode", inPlaymode);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same action 10 as cmdChannelPaly, but with three fields instead of "channel".
     */
    public void cmdPlayByIndexInChannel(int channelno, int curidx,int Sourcemode) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 10);
            jsonObj.put("channelno", channelno);
            jsonObj.put("sourcemode", Sourcemode);
            jsonObj.put("curidx", curidx);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The debug log is written only when a sender is present, right before the send.
     */
    public void cmdPlayByIndex(int index) {

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 9);
            jsonObj.put("idx", index);
            if (mSender != null) {
                Log.d("xwk_text", "action 9index is " + index);
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 4 with no fields.
     */
    public void cmdPlayNext() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 4);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 5 with no fields.
     */
    public void cmdPlayPrev() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 5);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 803 with no fields.
     */
    public void cmdRequestBind() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 803);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 610 with no fields.
     */
    public void cmdUpdate() {
        try {
            JSONObject o = new JSONObject();
            o.put("action", 610);
            if(mSender != null){
                mSender.SendData(o,  did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes freq unchanged under action 3004; cmdQueryFreq reads it back with 3006.
     */
    public void cmdUpdateFreq(int freq) {
        try {
            JSONObject o = new JSONObject();
            o.put("action", 3004);
            o.put("freq", freq);
            if(mSender != null){
                mSender.SendData(o,  did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 3006 with no fields.
     */
    public void cmdQueryFreq() {

        try {
            JSONObject o = new JSONObject();
            o.put("action", 3006);
            if(mSender != null){
                mSender.SendData(o,  did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Action 201 without "offset". This is the only method that logs an error when mSender is
     * null.
     */
    @Deprecated
    public void cmdQueryPlayList() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 201);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }else{
                Log.e("xwk_text","msender是空");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only JSONException is caught, so a runtime exception thrown by SendData reaches the caller,
     * unlike in the methods that catch Exception.
     */
    public void cmdQueryPlayList(int offset) {

        LogUtils.zk(Request.class, "cmdQueryPlaylist  offset is " + offset);
        JSONObject object = new JSONObject();
        try {
            object.put("action", 201);
            object.put("offset", offset);
            if (mSender != null) {
                mSender.SendData(object, did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 801 with no fields.
     */
    public void cmdQueryDeviceInfo() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 801);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 601 carrying the url unchanged. Only JSONException is caught, so failures inside
     * SendData propagate.
     */
    public void cmdUpdateFirmware(String downloadUrl) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 601);
            object.put("url", downloadUrl);
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the boolean to 1 or 0 under a capitalized "On" key, while actions 625, 627 and 639 use
     * a lowercase "on".
     */
    public void cmdSwichLight(boolean isLightOn) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 621);
            if (isLightOn) {
                object.put("On", 1);
            } else {
                object.put("On", 0);
            }
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All five values are sent unchanged under action 623, with no range checks.
     */
    public void cmdAdjustColor(int r,int g,int b,int fk,int bk ){
        try {
            JSONObject object = new JSONObject();
            object.put("action", 623);
            object.put("R", r);
            object.put("G", g);
            object.put("B", b);
            object.put("FK", fk);
            object.put("BK", bk);
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A null data value leaves the key out instead of sending it.
     */
    public void cmdChLightMode(int type, String data) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 614);
            object.put("type", type);
            if (data != null) {
                object.put("data", data);
            }
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "timeIndex" is the literal string "[0]" here, whereas cmdRemoveTimer sends a real JSON array
     * under the same key and action 615.
     */
    public void cmdCancleTimer() {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 615);
            object.put("timeIndex","[0]");
            LogUtils.d(Request.class, "cmd cancle timer" + object.toString());
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 625 with no fields; cmdRequesetLight uses the same action with an "on" field.
     */
    @Deprecated
    public void cmdSearchLight() {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 625);

            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (Exception e) {

        }
    }

    /**
     * Action 624 with no "minute" field; the overload below adds it.
     */
    public void cmdRequestShutdownBox(){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 624);
            if (mSender !=null){
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same action 624 with shutDelay sent as "minute". cmdLightMode also uses 624, with "type" and
     * "data".
     */
    public void cmdRequestShutdownBox(int shutDelay){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 624);
            jsonObj.put("minute", shutDelay);
            if (mSender !=null){
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Action 625 with the on value passed unchanged.
     */
    public void cmdRequesetLight(int on){
        try{
            JSONObject object = new JSONObject();
            object.put("action", 625);
            object.put("on", on);
           if (mSender != null) {
               mSender.SendData(object, did);
           }
        }catch (Exception e){

        }
    }

    /**
     * Shares action 627 with cmdUserColors but sends only "on".
     */
    public void cmdChildLock(int on){
        try{
            JSONObject object = new JSONObject();
            object.put("action", 627);
            object.put("on", on);
            if (mSender != null) {
                mSender.SendData(object, did);
            }
        }catch (Exception e){

        }
    }
    /**
     * Action 639 with state as "on" and time as "minute".
     */
    public void cmdShutDownOperate(int state, int time){
        try{
            JSONObject object = new JSONObject();
            object.put("action", 639);
            object.put("on", state);
            object.put("minute", time);
            if (mSender !=null) {
                mSender.SendData(object, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * Action 907 carrying the url unchanged.
     */
    public void cmdAudioEffect(String url){
        try{
            JSONObject object = new JSONObject();
            object.put("action", 907);
            object.put("url", url);
            if (mSender != null) {
                mSender.SendData(object, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * Action 624 with "type" and an optional "data", which is left out when null.
     */
    @Deprecated
    public void cmdLightMode(int type,String data){
        try{
            JSONObject object = new JSONObject();
            object.put("action", 624);
            object.put("type", type);
           if(data != null){
               object.put("data", data);
           }
            if (mSender != null) {
                mSender.SendData(object, did);
            }
        }catch (Exception e){

        }
    }

    /**
     * Action 2000 with no fields.
     */
    public void cmdAmazonAuthority(){
           try{
               JSONObject object = new JSONObject();
               object.put("action", 2000);
               if (mSender != null) {
                   mSender.SendData(object, did);
               }
           }catch (Exception e){

           }
    }
    /**
     * Parses the response string and forwards it as is, with no action added. Malformed JSON
     * throws before the send and is swallowed.
     */
    public void cmdSendMessageFromAmazon(String response){
            try{
                JSONObject object = new JSONObject(response);
                if(mSender != null){
                    mSender.SendData(object, did);
                }

            }catch (Exception e){

            }
    }
    /**
     * Copies the clock indexes into a "clockIndex" array under action 607; a null array is
     * swallowed and nothing is sent.
     */
    public void cmdRemoveClock(int[] clocks){
            try{
                JSONObject object = new JSONObject();
                object.put("action", 607);
                JSONArray array = new JSONArray();
                for(int i = 0;i<clocks.length;i++){
                    array.put(clocks[i]);
                }
                object.put("clockIndex",array);

                if(mSender != null)
                mSender.SendData(object,  did);
            }catch (Exception e){

            }
    }

    /**
     * Sends the timer indexes as a JSON array under "timeIndex" with action 615.
     */
    public void cmdRemoveTimer(int[] timerIndex) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 615);
            JSONArray array = new JSONArray();
            for(int i = 0;i<timerIndex.length;i++){
                array.put(timerIndex[i]);
            }
            object.put("timeIndex",array);
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (Exception e) {

        }
    }

    /**
     * Action 16 with no fields. Only JSONException is caught here.
     */
    public void cmdCloseTimer() {
        JSONObject object = new JSONObject();
        try {
            object.put("action",16);

            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Action 631 with motion passed unchanged.
     */
    public void cmdMotionRequest(int motion) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 631);
            jsonObj.put("motion", motion);

            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Action 632 with no fields.
     */
    public void cmdTakeNap(){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", 632);
            if (mSender != null) {
                mSender.SendData(jsonObj, did);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Action 613 with no fields.
     */
    public void cmdQueryTimer() {
        try {
            JSONObject object = new JSONObject();
            object.put("action", 613);
            if(mSender != null)
                mSender.SendData(object,  did);
        } catch (Exception e) {

        }
    }
    /**
     * "Mode" is fixed at 2; ssid and password are passed unchanged under action 901.
     */
    public void cmdConfigNetwork(String ssid,String pass){
            try{
                JSONObject object = new JSONObject();
                object.put("action",901);
                object.put("Mode",2);
                object.put("ssid",ssid);
                object.put("password",pass);
                if(mSender != null)
                    mSender.SendData(object,  did);
            }catch (Exception e){
               e.printStackTrace();
            }

    }

    /**
     * Action 630 with type, port and status passed unchanged.
     */
    public void cmdCtrlRecord(int type,int port,int status){
        try{
            JSONObject object = new JSONObject();
            object.put("action",630);
            object.put("type",type);
            object.put("port",port);
            object.put("status",status);
            if(mSender != null)
                mSender.SendData(object,did);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes effect for every command sent after this call, including the routing in cmdGroup and
     * cmdRemoveGroup.
     */
    public void setDid(long did) {
        this.did = did;

    }

    /**
     * Action 701 with pwd sent as "password".
     */
    public void cmdChangeWifiPwd(String pwd) {
        try{
            JSONObject object = new JSONObject();
            object.put("action",701);
            object.put("password",pwd);
            if(mSender != null){
                mSender.SendData(object,did);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The did parameter shadows the field. The parameter goes into the payload as "did", while
     * this.did picks where the message is sent, so the two can differ.
     */
    public void cmdGroup(String ip, long port, long gid, String name, long did) {
        try{

            JSONObject object = new JSONObject();

            object.put("action",861);
            object.put("sip",ip);
            object.put("sport",port);
            object.put("gid",gid);
            object.put("gname",name);
            object.put("did",did);
            LogUtils.d(Request.class,"json " + object.toString());
            if(mSender != null){
                mSender.SendData(object,this.did);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * As in cmdGroup, the payload names the parameter did while routing uses the field this.did.
     */
    public void cmdRemoveGroup(long did) {
        try {
            JSONObject object = new JSONObject();
            object.put("action",862);
            object.put("did",did);
            if(mSender != null){
                mSender.SendData(object,this.did);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Passes langid unchanged under action 12.
     */
    public void cmdSetLanguage(int langid){

        try {
            JSONObject object = new JSONObject();
            object.put("action",12);
            object.put("langid",langid);

            if(mSender != null){
                mSender.SendData(object,did);
            }
        }catch (Exception e){

            e.printStackTrace();
        }


    }

    /**
     * Sends the same action 103 as cmdRequestStatus, without its log line.
     */
    public void cmdChannelShow() {
        try{
            JSONObject o = new JSONObject();
            o.put("action", 103);
            if(mSender != null){
                mSender.SendData(o,   did);
            }
        }catch (Exception e){

        }
    }

    /**
     * Maps 0 to "R", 1 to "LR" and 2 to "L". Any other value, such as 5 or -1, falls back to "LR".
     */
    public void cmdChangeSoundChannel(int channel){
        try{
            JSONObject o = new JSONObject();
            o.put("action", 703);
            String ch;
            switch (channel) {
                case 0:
                    ch = "R";
                    break;
                case 1:
                    ch= "LR";
                    break;
                case 2:
                    ch = "L";
                    break;

                default:
                    ch = "LR";
                    break;
            }
            o.put("soundchannel", ch);
            if(mSender != null){
                mSender.SendData(o,   did);
            }
        }catch (Exception e){

        }

    }

    /**
     * Action 704 with no fields.
     */
    public void cmdTrackShow(){
        try {
            JSONObject o = new JSONObject();
            o.put("action", 704);
            if(mSender != null){
                mSender.SendData(o,  did);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Action 809 with no fields. The object is built outside the try, and only JSONException is
     * caught.
     */
    public void cmdQueryDeviceAttribute(){
        JSONObject o = new JSONObject();
        try {
            o.put("action", 809);
            if(mSender != null){
                mSender.SendData(o,  did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
