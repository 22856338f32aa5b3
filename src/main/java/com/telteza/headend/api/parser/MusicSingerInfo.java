/*
 * Singer record filled either from raw JSON or from a search-result bean. Each parse sets only its
 * own subset of fields: JSON fills born, area, areaId and char1st, while the bean fills resource
 * and type; the rest keep earlier values.
 */
package com.telteza.headend.api.parser;

import com.telteza.soundbox.bean.SearchSingerBean;

import org.json.JSONObject;

public class MusicSingerInfo {

    public String id;
    public String born;
    public String area;
    public int areaId;
    public String char1st;
    public String name;
    public String headIcon;
    public int resource;
    public int type;
    
    public void parse(JSONObject o) {
        // The id is read as a long and turned into text, so a missing key yields "0".
        id = String.valueOf(o.optLong("id"));
        born = o.optString("born");
        areaId = o.optInt("area_id");
        area = o.optString("area");
        name = o.optString("name");
        headIcon = o.optString("head");
        char1st = o.optString("char");
    }
    
    @Override
    public String toString() {
        return "MusicSingerInfo [id=" + id + ", born=" + born + ", area="
                + area + ", areaId=" + areaId + ", char1st=" + char1st
                + ", name=" + name + ", headIcon=" + headIcon + "]";
    }

    /**
     * The bean already supplies the id as a string; born, area, areaId and char1st are not touched
     * here.
     */
    public void parse(SearchSingerBean.ResultBean resultBean) {
        name = resultBean.getSingerName();
        id = resultBean.getSingerId();
        headIcon = resultBean.getSingerImage();
        resource = resultBean.getResource();
        type = resultBean.getType();
    }
}
