/*
 * Holds one recommendation group (id, title, description, count, style and group id) with an
 * ordered list of items. The group can be filled from several input shapes. parse(String) and
 * parse(JSONObject) read the "slists" layout that toJson writes. The MusicSong overload builds the
 * group from SDK song objects, parse1 reads an object with a "list" array, and parse2 reads a
 * top-level array of sheets. Every parse method appends to RecommendItemList and never clears it,
 * so parsing twice into one instance adds up items. Each method sets the item type as a numeric
 * string, which getSongType later turns into an int.
 */
package com.telteza.headend.api.parser;

import com.baidu.iot.sdk.model.MusicSong;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecommendInfo {

    public int id;
    public String title;
    public String desc;
    public String cnt;
    public int style;
    public int gid;

    public List<MediaRecommendItem> RecommendItemList;

    /**
     * Appends at the end, unlike parse(JSONObject), which inserts at the front.
     */
    public void addRecommendItem(MediaRecommendItem item){
        RecommendItemList.add(item);
    }

    /**
     * All numbers start at 0 and all strings at empty, so a group never parsed serializes as id
     * "0" with no items.
     */
    public MediaRecommendInfo(){
        RecommendItemList = new ArrayList<MediaRecommendItem>();
        id = 0;
        title = "";
        desc = "";
        cnt = "";
        style = 0;
        gid = 0;
        RecommendItemList.clear();
    }

    /**
     * Text that is not valid JSON prints a stack trace and leaves the object as it was.
     */
    public void parse(String jsonText) {
        try{
            JSONObject jsonObj = new JSONObject(jsonText);
            parse(jsonObj);
        }
        catch (Exception err){
            err.printStackTrace();
        }
    }
    /**
     * A null list leaves the object untouched. Otherwise the header fields are overwritten, style
     * becomes 1, and one item of type "1" is appended per song. singerName is not set, so
     * getSubTitle returns null for these items.
     */
    public void parse(List<MusicSong> musicSongs,String duerTitle,String duerDesc,int id) {
        if(musicSongs != null) {
            this.id = id;
            title = duerTitle;
            desc = duerDesc;
            cnt = "";
            this.style = 1;
            MediaRecommendItem media_item;
            for (int i = 0; i < musicSongs.size(); ++i) {
                media_item = new MediaRecommendItem();
                media_item.sid = musicSongs.get(i).id;
                media_item.stitle = musicSongs.get(i).name;
                media_item.img = musicSongs.get(i).head_image_url;
                media_item.type = "1";
                RecommendItemList.add(media_item);
            }
        }

    }
    /**
     * Only title and desc change here; id, cnt, style and gid keep their values. Items get type
     * "15".
     */
    public void parse1(JSONObject recommendObj) {
        com.telteza.soundbox.utils.LogUtils.i(MediaRecommendInfo.class, "recommedObj is " + recommendObj.toString());
        MediaRecommendItem media_item;
        title = recommendObj.optString("title");
        desc = "duer返回的歌曲";
        JSONArray jsonArraylist = recommendObj.optJSONArray("list");
        for(int i = 0; i < jsonArraylist.length(); ++i) {
            try {
                JSONObject itemObj = jsonArraylist.getJSONObject(i);

                media_item = new MediaRecommendItem();

                media_item.sid = itemObj.optString("id");
                media_item.stitle = itemObj.optString("name");
                media_item.img = itemObj.optString("head_image_url");
                media_item.type = "15";
                // If an element has no singer_name array, the throw happens before the add, so
                // that element is logged and skipped while the loop goes on to the next one.
                JSONArray singer_names = itemObj.getJSONArray("singer_name");
                for(int j = 0; j < singer_names.length(); ++j){
                    // Joins the singer names with a slash: ["A","B","C"] becomes "A/B/C". An empty
                    // array leaves singerName null.
                    if (j == 0) {
                        media_item.singerName = singer_names.getString(j);
                    } else {
                        media_item.singerName += "/" + singer_names.getString(j);
                    }
                }
                RecommendItemList.add(media_item);
                com.telteza.soundbox.utils.LogUtils.i(MediaRecommendInfo.class, title + "::" + media_item.stitle);
            }
            catch (JSONException e){
                e.printStackTrace();
                com.telteza.soundbox.utils.LogUtils.e(MediaRecommendInfo.class, "error 10" + e.getMessage());
            }
        }
    }

    /**
     * The header gets fixed title and description text, and style becomes 1. Each sheet becomes an
     * item of type "2" taken from sheet_id, name and pic.
     */
    public void parse2(String sheetsJson) {

        com.telteza.soundbox.utils.LogUtils.i(MediaRecommendInfo.class, "sheetJson is "+sheetsJson);
        MediaRecommendItem media_item ;
        try{
            JSONArray jsonArray = new JSONArray(sheetsJson);
            title = "歌单推荐";
            desc = "心情音乐推荐";
            style = 1;
            // The try surrounds the whole loop, so a bad element stops the parse while the items
            // added before it stay in the list.
            for (int i = 0; i <jsonArray.length(); i++){
                media_item = new MediaRecommendItem();
                JSONObject itemObj = jsonArray.getJSONObject(i);
                media_item.sid = itemObj.optString("sheet_id");
                media_item.stitle = itemObj.optString("name");
                media_item.img = itemObj.optString("pic");
                media_item.type = "2";
                RecommendItemList.add(media_item);
                com.telteza.soundbox.utils.LogUtils.i(MediaRecommendInfo.class, "歌单推荐:" + media_item.stitle + "::" + media_item.stitle);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
            com.telteza.soundbox.utils.LogUtils.e(MediaRecommendInfo.class, "error 00" + e.getMessage());
        }
    }

    /**
     * id, title, desc, cnt and slists are required; a missing key or a non-numeric id stops the
     * parse, and any fields and items set up to that point remain.
     */
    public void parse(JSONObject jsonObj) {
        try{
            id =  Integer.parseInt(jsonObj.getString("id"));
            title = jsonObj.getString("title");
            desc = jsonObj.getString("desc");
            cnt = jsonObj.getString("cnt");

            // style and gid are optional and keep their previous values when absent.
            if(jsonObj.has("style"))
                style =  Integer.parseInt(jsonObj.getString("style"));

            if(jsonObj.has("gid"))
                gid =  Integer.parseInt(jsonObj.getString("gid"));

            JSONArray itemArray = jsonObj.getJSONArray("slists");

            MediaRecommendItem media_item;
            for(int i = 0; i < itemArray.length(); ++i){
                media_item = new MediaRecommendItem();

                JSONObject itemObj = itemArray.getJSONObject(i);
                media_item.sid = itemObj.getString("sid");
                media_item.stitle = itemObj.getString("stitle");
                com.telteza.soundbox.utils.LogUtils.i(MediaRecommendInfo.class, title + "00" + media_item.stitle + "::" + media_item.stitle);

                // img is passed through ApiUtils.convertUrl only when present; otherwise it stays
                // null.
                if(itemObj.has("img"))
                    media_item.img = ApiUtils.convertUrl(itemObj.getString("img"));
                media_item.type = itemObj.getString("type");

                // Inserting at index 0 reverses the JSON order: [a, b, c] becomes [c, b, a]. So
                // parsing the output of toJson gives the items back in reverse.
                RecommendItemList.add(0, media_item);
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
    }

    /**
     * Writes the numbers as strings, matching parse, which reads them with getString and parseInt.
     * Each item keeps only sid, stitle, img and type, so singerName, source and songUrl are lost.
     * Returns null if anything throws.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = null;

        try{
            jsonObj = new JSONObject();

            jsonObj.put("id", Integer.toString(id));
            jsonObj.put("title", title);
            jsonObj.put("desc", desc);
            jsonObj.put("cnt", cnt);
            jsonObj.put("style", Integer.toString(style));
            jsonObj.put("gid", Integer.toString(gid));

            JSONArray itemArray = new JSONArray();
            for (MediaRecommendItem item_info : RecommendItemList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("sid", item_info.sid);
                itemObj.put("stitle", item_info.stitle);
                itemObj.put("img", item_info.img);
                itemObj.put("type", item_info.type);
                itemArray.put(itemObj);
            }
            jsonObj.put("slists", itemArray);
        }
        catch (Exception err){
            err.printStackTrace();
            jsonObj = null;
        }

        return jsonObj;
    }

    /**
     * An inner, non-static class, so each item holds a reference to the MediaRecommendInfo that
     * created it. It exposes an item through IHTMusicData.
     */
    public class MediaRecommendItem implements IHTMusicData {
        public String sid;
        public String stitle;
        public String img;
        public String type;
        public String singerName;
        public int source;
        public String songUrl;

        @Override
        public String toString() {
            return "MediaRecommendItem{" +
                    "sid='" + sid + '\'' +
                    ", stitle='" + stitle + '\'' +
                    ", img='" + img + '\'' +
                    ", type='" + type + '\'' +
                    ", singerName='" + singerName + '\'' +
                    ", source=" + source +
                    ", songUrl='" + songUrl + '\'' +
                    '}';
        }

        @Override
        public String getId() {
            return sid;
        }

        /**
         * Parses the type string, so "15" gives 15. A null or non-numeric type, possible with
         * items taken from JSON, throws NumberFormatException.
         */
        @Override
        public int getSongType() {
            return Integer.parseInt(type);
        }

        @Override
        public String getTitle() {
            return stitle;
        }

        @Override
        public String getSubTitle() {
            return singerName;
        }

        @Override
        public String getPoster() {
            return img;
        }

        /**
         * No code in this class sets songUrl or source, so callers must fill them or the getters
         * return null and 0.
         */
        @Override
        public String getResUrl() {
            return songUrl;
        }

        @Override
        public int getSource() {
            return source;
        }

        @Override
        public JSONObject toSimpleJson() {
            return null;
        }

        @Override
        public void parseSimpleJson(JSONObject object) {

        }

        @Override
        public String getTag() {
            return null;
        }

    }
}
