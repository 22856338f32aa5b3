/*
 * Holds one music item behind IHTMusicData, filled either from a compact JSON object selected by
 * its type number or from one of three search-result beans. All strings start empty and the ints
 * at -1, so an item never filled reports type and source -1. The beans set type 1 for songs, 2 for
 * song lists and 3 for singers, and these match the parseSimpleJson cases that read song, sheet
 * and singer keys. No method in this class sets id_ or tag, so they stay -1 and empty unless
 * callers assign them.
 */
package com.telteza.headend.api.parser;

import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.bean.SearchSingerResultBean;
import com.telteza.soundbox.bean.SearchSongResultBean;
import com.telteza.soundbox.bean.SearchSonglistResultBean;

import org.json.JSONObject;

public class MusicContentInfo implements IHTMusicData {
    public String id;
    public int id_;
    public int resource;
    public int type;
    public String imageUrl;
    public String title;
    public String subTitle;
    public String resUrl;
    public String tag;
    public MusicContentInfo(){
        id = "";
        id_ = -1;
        resource = -1;
        type = -1;
        imageUrl = "";
        title = "";
        subTitle = "";
        resUrl = "";
        tag = "";
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getSongType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getPoster() {
        return imageUrl;
    }

    @Override
    public String getResUrl() {
        return resUrl;
    }

    @Override
    public int getSource() {
        return resource;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JSONObject toSimpleJson() {
        return null;
    }

    /**
     * resource and type come from optInt, so missing keys give 0. The local variables resource,
     * type and id shadow the fields, which is why the fields are written through this.
     */
    @Override
    public void parseSimpleJson(JSONObject object) {
        int resource = object.optInt("resource");
        int type = object.optInt("type");
        String url;
        String singerName;
        String singerId;
        String singerImage;
        String songId;
        String songImage;
        String songName;
        String sheetId;
        String sheetImage;
        String sheetName;

        String description;
        String htmlUrl;
        int id;
        String image;
        String name;
        int resourceType;


        this.resource = resource;
        this.type = type;
        // An unknown type, such as 0 or 6, updates only resource and type. Every case overwrites
        // only its own fields, so case 2, for example, keeps the subTitle and resUrl left from
        // earlier data. optString turns each missing key into an empty string.
        switch (type){
            case 1:
                singerName = object.optString("singerName");
                songId = object.optString("songId");
                songImage = object.optString("songImage");
                songName = object.optString("songName");
                url = object.optString("songUrl");
                this.title = songName;
                this.subTitle = singerName;
                this.id = songId;
                this.imageUrl = songImage;
                this.resUrl = url;
                break;
            case 2:
                sheetId = object.optString("sheetId");
                sheetImage = object.optString("sheetImage");
                sheetName = object.optString("sheetName");
                this.id = sheetId;
                this.title = sheetName;
                this.imageUrl = sheetImage;
                break;
            // Puts the singer name into subTitle and leaves title as it was, unlike
            // parseSearchSingerBean, which puts it into title.
            case 3:
                singerId = object.optString("singerId");
                singerImage = object.optString("singerImage");
                singerName = object.optString("singerName");
                url = object.optString("url");
                this.id = singerId;
                this.subTitle = singerName;
                this.imageUrl = singerImage;
                this.resUrl = url;
                break;
            // The numeric id becomes a string: 42 becomes "42", and a missing id becomes "0".
            case 4:
                name = object.optString("name");
                url = object.optString("url");
                image = object.optString("image");
                id = object.optInt("id");
                this.id = id + "";
                this.title = name;
                this.resUrl = url;
                this.imageUrl = image;
                break;
            case 5:
                description = object.optString("description");
                htmlUrl = object.optString("htmlUrl");
                id = object.optInt("id");
                image = object.optString("image");
                name = object.optString("name");
                resourceType = object.optInt("resourceType");
                // Reassigns only the local type after this.type has already been stored, so the
                // field stays 5.
                type = object.optInt("type");

                this.id = id + "";
                this.title = name;
                this.subTitle = description;
                this.resUrl = htmlUrl;
                this.imageUrl = image;
                break;
        }
    }

    @Override
    public String toString() {
        return "MusicContentInfo{" +
                "id='" + id + '\'' +
                ", id_=" + id_ +
                ", resource=" + resource +
                ", type=" + type +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
    /**
     * Overwrites every field that parseSimpleJson case 1 sets, taking them from the bean.
     */
    public void parseSearchSongbean(SearchSongResultBean.ListBean bean){
        this.id = bean.getSong_id();
        this.resource = bean.getResource();
        this.type = 1;
        this.imageUrl = bean.getSong_image();
        this.title = bean.getSong_name();
        this.subTitle = bean.getSingername();
        this.resUrl = bean.getSong_url();
    }
    /**
     * Stores the first letter in subTitle and leaves resUrl from any earlier fill.
     */
    public void parseSearchSingerBean(SearchSingerResultBean.ListBean bean) {
        this.id = bean.getSinger_id();
        this.resource = bean.getResource();
        this.type = 3;
        this.imageUrl = bean.getSinger_image();
        this.title = bean.getSinger_name();
        this.subTitle = bean.getFirst_letter();
    }
    /**
     * Stores the description in subTitle and leaves resUrl from any earlier fill.
     */
    public void parseSearchSonglistBean(SearchSonglistResultBean.ListBean bean) {
        this.id = bean.getSheet_id();
        this.resource = bean.getResource();
        this.type = 2;
        this.imageUrl = bean.getSheet_image();
        this.title = bean.getSheet_name();
        this.subTitle = bean.getDescription();
    }
}
