/*
 * Holds a string-to-string record whose keys are fixed when it is built, and copies it to and from
 * org.json objects. Subclasses pass their own key list, and the no-argument constructor declares a
 * long list of media-item keys. Each declared key starts as an empty string, and each getter looks
 * up one key. copyValues, parseJsonString and toJsonString all walk the current key set in
 * insertion order, so they read and write only declared keys and keys later added through set.
 */
package com.telteza.headend.api.parser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class HotMediasInfo {

    /**
     * Typed as HashMap but always holds the LinkedHashMap from the constructor, so iteration
     * follows the order in which keys were first added.
     */
    private HashMap<String,String> fields;

    /**
     * Seeds every given name with an empty string. A duplicate name keeps a single entry, and zero
     * names gives a record whose JSON methods do nothing until set adds keys.
     */
    public HotMediasInfo(String ... fieldNames){
        fields = new LinkedHashMap<String,String>();
        for (int index = 0; index < fieldNames.length; index ++){
            fields.put(fieldNames[index],"");
        }
    }
    public HotMediasInfo(){
        this ( "digcount","detail_url","area_id","is_user_prio","label_new","pic_url","creator","version",
                "id","title","label_recommend","scores","order_one","timelong","description","order_three","year"
                ,"media_type_id","modify_time","viewcountstr","success_count","order_two","sec_title","status",
                "douban_link","class_str","actor_str","viewcount","hzpy","big_pic_url","totalCount","label_hot",
                "resource_id","detail_desc","revisor","vcweekly","edition_type_id","create_time","director_str",
                "vcweeklystr","failed_count");

    }
    /**
     * An undeclared name is added as a new key, and from then on copyValues, toJsonString and
     * parseJsonString include it.
     */
    public void set(String name,String value) {
        fields.put(name,value);
    }
    /**
     * Returns an empty string for a declared key that was never set, and null for a key that was
     * never declared.
     */
    protected String get(String name) {
        return fields.get(name);
    }
    /**
     * Checks whether the key is declared, not its content, so a declared key whose value is empty
     * still gives true.
     */
    public boolean containKey(String key){
        return fields.containsKey(key);
    }
    public  String getSuccess_count() {
        return get("success_count");
    }
    public  String getOrder_two() {
        return get("order_two");
    }
    public  String getSec_title() {
        return get("sec_title");
    }
    public  String getStatus() {
        return get("status");
    }
    public  String getDouban_link() {
        return get("douban_link");
    }
    public  String getClass_str() {
        return get("class_str");
    }
    public  String getActor_str() {
        return get("actor_str");
    }
    public  String getViewcount() { return get("viewcount"); }
    public  String getHzpy() {
        return get("hzpy");
    }
    public  String getBig_pic_url() {
        return get("big_pic_url");
    }
    public  String getTotalCount() {
        return get("totalCount");
    }
    public  String getDigcount() {
        return get("digcount");
    }
    public  String getDetail_url() {
        return get("detail_url");
    }
    public  String getArea_id() {
        return get("area_id");
    }
    public  String getIs_user_prio() {
        return get("is_user_prio");
    }
    public  String getLabel_new() {
        return get("label_new");
    }
    public  String getPic_url() {
        return get("pic_url");
    }
    public  String getcreator() {
        return get("creator");
    }
    public  String getVersion() {
        return get("version");
    }
    public  String getId() {
        return get("id");
    }
    public  String getTitle() {
        return get("title");
    }
    public  String getLabel_recommend() {
        return get("label_recommend");
    }
    public  String getScores() {
        return get("scores");
    }
    public  String getOrder_one() {
        return get("order_one");
    }
    public  String getTimelong() {
        return get("timelong");
    }
    public  String getDescription() {
        return get("description");
    }
    public  String getOrder_three() {
        return get("order_three");
    }
    public  String getYear() {
        return get("year");
    }
    public  String getMedia_type_id() {
        return get("media_type_id");
    }
    public  String getModify_time() {
        return get("modify_time");
    }
    public  String getViewcountstr() {
        return get("viewcountstr");
    }
    public  String getLabel_hot() {
        return get("label_hot");
    }
    public  String getResource_id() {
        return get("resource_id");
    }
    public  String getDetail_desc() {
        return get("detail_desc");
    }
    public  String getRevisor() {
        return get("revisor");
    }
    public  String getVcweekly() {
        return get("vcweekly");
    }
    public  String getEdition_type_id() {
        return get("edition_type_id");
    }
    public  String getCreate_time() {
        return get("create_time");
    }
    public  String getDirector_str() {
        return get("director_str");
    }
    public  String getVcweeklystr() {
        return get("vcweeklystr");
    }
    public  String getFailed_count() {
        return get("failed_count");
    }

    /**
     * Overwrites every declared key with optString, so a key missing from the JSON becomes an
     * empty string and extra JSON keys are ignored. A null argument throws as soon as any key is
     * declared.
     */
    public void copyValues(JSONObject jsonObject){
        Set<String> keys = fields.keySet();
        for(String key : keys){
            set(key,jsonObject.optString(key));
        }
    }

    /**
     * If a put throws, the keys already written are still returned as JSON text.
     */
    public String toJsonString(){
        JSONObject jsonObj = new JSONObject();
        try{
            Set<String> keys = fields.keySet();
            for(String key : keys){
                jsonObj.put(key,fields.get(key));
            }
        }
        catch (Exception err){
        }

        return jsonObj.toString();
    }
    /**
     * Unlike copyValues, keys missing from the JSON keep their current value, and text that is not
     * valid JSON leaves every field unchanged.
     */
    public void parseJsonString(String jsonString){
        try{
            JSONObject jsonObj = new JSONObject(jsonString);
            Set<String> keys = fields.keySet();
            for(String key : keys){
                String jsonValue = null;
                // getString throws for an absent key, and catching this for each key lets the
                // remaining keys still be read.
                try {
                    jsonValue = jsonObj.getString(key);
                }catch (Exception err){

                }
                if(jsonValue != null)
                    fields.put(key,jsonValue);
            }
        }
        catch (Exception err){
        }
    }

}
