/*
 * Holds a named category with a list of id/name items. The list is built from an array of labels
 * or parsed from JSON with "name" and "items", and toJson writes it back in that same shape.
 */
package com.telteza.headend.api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicCategoryInfo {

    public String name;

    public List<MusicCategoryItemInfo> CategoryItemList;

    public class MusicCategoryItemInfo {
        public String id;
        public String name;
    }

    public MusicCategoryInfo(){
        CategoryItemList = new ArrayList<MusicCategoryItemInfo>();
        name = "";
        CategoryItemList.clear();
    }

    /**
     * Each label becomes both the id and the name: {"Pop", "Rock"} gives two items, each with id
     * equal to name. A null array throws.
     */
    public MusicCategoryInfo(String category_name, String[] item_name_list){
        CategoryItemList = new ArrayList<MusicCategoryItemInfo>();
        name = category_name;
        CategoryItemList.clear();
        for (int i = 0; i < item_name_list.length; ++i){
            MusicCategoryItemInfo item_info = new MusicCategoryItemInfo();
            item_info.id = item_name_list[i];
            item_info.name = item_name_list[i];
            CategoryItemList.add(item_info);
        }
    }

    /**
     * Text that is not valid JSON prints a stack trace and leaves the category unchanged.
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
     * Appends to the existing list without clearing it. A missing key or bad element stops the
     * loop, and the items added before it stay.
     */
    public void parse(JSONObject jsonObj) {
        try{
            name = jsonObj.getString("name");
            JSONArray itemArray = jsonObj.getJSONArray("items");

            for(int i = 0; i < itemArray.length(); ++i){
                MusicCategoryItemInfo item_info = new MusicCategoryItemInfo();
                JSONObject itemObj = itemArray.getJSONObject(i);
                item_info.id = itemObj.getString("id");
                item_info.name = itemObj.getString("name");
                CategoryItemList.add(item_info);
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
    }
    /**
     * Returns null if building the JSON throws, so callers must check for null before using the
     * result.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = null;

        try{
            jsonObj = new JSONObject();

            jsonObj.put("name", name);

            JSONArray itemArray = new JSONArray();
            for (MusicCategoryItemInfo item_info : CategoryItemList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", item_info.id);
                itemObj.put("name", item_info.name);
                itemArray.put(itemObj);
            }
            jsonObj.put("items", itemArray);
        }
        catch (Exception err){
            err.printStackTrace();
            jsonObj = null;
        }

        return jsonObj;
    }
}
