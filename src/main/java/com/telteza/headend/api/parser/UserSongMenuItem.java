/*
 * User playlist satisfying IHTMusicData, with its own list of track items. parse fills the header
 * fields and appends one item per "musics" element, and toJson writes the same layout back with
 * ids as strings, so the two round-trip. Most interface methods return fixed values.
 */
package com.telteza.headend.api.parser;

import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.app.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSongMenuItem implements IHTMusicData {

    /**
     * Only parse appends to this list, so calling parse twice on one object accumulates items from
     * both calls.
     */
    public List<UserSongMenuMusicItem> mMusicItemList = new ArrayList<UserSongMenuMusicItem>();
    
    public int id = -1;
    public String name = "";
    public String desc = "";
    public String imgurl = "";
    public String tag = "";
    public String time = "";
    
    /**
     * Inner, non-static class: each item needs an enclosing UserSongMenuItem instance in order to
     * be created.
     */
    public class UserSongMenuMusicItem {
        public int id = -1;
        public String name = "";
        public String imgurl = "";
        public String singer = "";
    }

    public UserSongMenuItem() {
        mMusicItemList.clear();
    }
    
    /**
     * Text that is not valid JSON is ignored silently and nothing changes.
     */
    public void parse(String jsonText) {
        try {
            parse(new JSONObject(jsonText));
        } catch(Exception e) {
            
        }
    }
    
    public void parse(JSONObject jsonObj) {
        try {
            // The id is read as text and parsed, so a missing key gives "" and throws
            // NumberFormatException. The catch then stops parsing, leaving the remaining fields
            // and the items unread and id at -1.
            id = Integer.parseInt(jsonObj.optString("id"));
            name = jsonObj.optString("name");
            imgurl = jsonObj.optString("imgurl");
            desc = jsonObj.optString("desc");
            tag = jsonObj.optString("tag");
            time = jsonObj.optString("time");
            
            JSONArray itemArray = jsonObj.optJSONArray("musics");
            // A missing "musics" array makes optJSONArray return null, and the resulting exception
            // is caught after the header fields are already set.
            for (int i = 0; i < itemArray.length(); i++) {
                UserSongMenuMusicItem media_item = new UserSongMenuMusicItem();
                JSONObject itemObj = itemArray.optJSONObject(i);
                // A failing item id ends the loop; items added before it stay in the list.
                media_item.id = Integer.parseInt(itemObj.optString("id"));
                media_item.name = itemObj.optString("name");
                media_item.imgurl = ApiUtils.convertUrl(itemObj.optString("imgurl"));
                media_item.singer = itemObj.optString("singer");
                
                mMusicItemList.add(media_item);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ids are written as strings to match what parse expects. Any exception returns null instead
     * of a partial object.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("id", Integer.toString(id));
            jsonObj.put("name", name);
            jsonObj.put("desc", desc);
            jsonObj.put("imgurl", imgurl);
            jsonObj.put("tag", tag);
            jsonObj.put("time", time);
            
            JSONArray itemArray = new JSONArray();
            for (UserSongMenuMusicItem item_info : mMusicItemList) {
                JSONObject itemObj = new JSONObject();
                
                itemObj.put("id", Integer.toString(item_info.id));
                itemObj.put("name", item_info.name);
                itemObj.put("imgurl", item_info.imgurl);
                itemObj.put("singer", item_info.singer);
                
                itemArray.put(itemObj);
            }
            jsonObj.put("musics", itemArray);
        } catch(Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
                 
        return jsonObj;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public int getSongType() {
        // Reports the playlist type.
        return MusicType.TYPE_MPLIST; }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return "无";
    }

    @Override
    public String getPoster() {
        return imgurl;
    }

    @Override
    public String getResUrl() {
        return "";
    }

    @Override
    public int getSource() {
        // -1 is not one of the MusicSource codes.
        return -1;
    }

    @Override
    public JSONObject toSimpleJson() {
        // Always null; use toJson for a serialized form.
        return null;
    }

    @Override
    public void parseSimpleJson(JSONObject object) {

    }

    @Override
    public String getTag() {
        // Returns null; the parsed tag is reachable only through the public field.
        return null;
    }
}
