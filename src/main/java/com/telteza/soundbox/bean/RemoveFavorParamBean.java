package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Body of a favourite removal request: {"ids":[...]}.
 */
public class RemoveFavorParamBean {
    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
