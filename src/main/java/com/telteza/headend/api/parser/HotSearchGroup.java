/*
 * Holds a record with only the id and full_name keys; the other inherited getters return null.
 */
package com.telteza.headend.api.parser;

public class HotSearchGroup extends HotMediasInfo{

    public HotSearchGroup() {
        super("id", "full_name");
    }
    @Override
    public String getId() {
        return get("id");
    }

    public String getFullName() {
        return get("full_name");
    }
}
