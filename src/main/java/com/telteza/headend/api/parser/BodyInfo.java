/*
 * Holds a record with the type_id and type_name keys, plus a public list of nested media records.
 */
package com.telteza.headend.api.parser;

import java.util.ArrayList;
import java.util.List;

public class BodyInfo extends HotMediasInfo {


    /**
     * Starts empty, and nothing in this class fills it.
     */
    public List<HotMediasInfo> mListMediasInfo = new ArrayList<HotMediasInfo>();
    public BodyInfo(){
        super("type_id","type_name");
    }
    public String getType_id() {
        return get("type_id");
    }
    public String getType_name() {
        return get("type_name");
    }
}
