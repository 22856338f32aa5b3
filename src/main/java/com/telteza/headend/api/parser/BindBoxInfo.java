/*
 * Holds a record with only the name and stbid keys; the other inherited getters return null.
 */
package com.telteza.headend.api.parser;

public class BindBoxInfo extends HotMediasInfo{
    public BindBoxInfo(){
        super("name","stbid");
    }
    public  String getName() {
        return get("name");
    }
    public  String getStbid() {
        return get("stbid");
    }
}
