/*
 * Holds one page of song sheets and lets each sheet act as IHTMusicData, so sheets can sit where
 * music items are expected. Each entry maps its sheet fields onto the interface getters. It
 * round-trips through a simple JSON form: toSimpleJson fills an HTSongMenuInfo from the fields and
 * returns that object's JSON, while parseSimpleJson reads id, title, poster, musicsource and type
 * back into the fields.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.IHTMusicData;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of song sheets: {"data":{"lists":[{"sheetId","sheetName","sheetImage","source","type"},
 * ...]}}.
 */
public class SheetListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * One sheet. As IHTMusicData its id is the sheet id, its title the sheet name and its
         * poster the sheet image; a sheet has no play url of its own, so getResUrl() is "".
         */
        public static class ListsBean implements IHTMusicData {
            private String sheetId;
            private String sheetName;
            private String sheetImage;
            private int source;
            private int type;

            public String getSheetId() {
                return sheetId;
            }

            public String getSheetName() {
                return sheetName;
            }

            public String getSheetImage() {
                return sheetImage;
            }

            public int getSource() {
                return source;
            }

            public int getType() {
                return type;
            }

            @Override
            public String getId() {
                return sheetId;
            }

            @Override
            public String getTitle() {
                return sheetName;
            }

            /**
             * Returns an empty string rather than null, so callers that print or compare the
             * subtitle always get a value.
             */
            @Override
            public String getSubTitle() {
                return "";
            }

            @Override
            public String getResUrl() {
                return "";
            }

            /**
             * Returns null, unlike the empty string from getSubTitle and getResUrl, so callers
             * must null-check the tag before using it.
             */
            @Override
            public String getTag() {
                return null;
            }

            @Override
            public String getPoster() {
                return sheetImage;
            }

            /**
             * The interface song type is the sheet's own type field, passed through unchanged.
             */
            @Override
            public int getSongType() {
                return type;
            }

            /**
             * The same simple JSON as the HTSongMenuInfo the sheet screens build from a sheet.
             */
            @Override
            public JSONObject toSimpleJson() {
                // A fresh HTSongMenuInfo is built on each call, so the JSON keys are whatever that
                // class writes; source is handed over through setSource.
                HTSongMenuInfo info = new HTSongMenuInfo();
                info.setId(sheetId);
                info.setTitle(sheetName);
                info.setPoster(sheetImage);
                info.setSource(source);
                info.setType(type);
                return info.toSimpleJson();
            }

            /**
             * Reads the keys written by toSimpleJson().
             */
            @Override
            public void parseSimpleJson(JSONObject jsonObj) {
                // optString and optInt fall back to "" and 0 for missing keys, so an object
                // without musicsource, for example, leaves source at 0 instead of throwing. Every
                // field is overwritten, including with those defaults.
                sheetId = jsonObj.optString("id");
                sheetName = jsonObj.optString("title");
                sheetImage = jsonObj.optString("poster");
                source = jsonObj.optInt("musicsource");
                type = jsonObj.optInt("type");
            }

            /**
             * Unlike the IHTMusicData getters, this prints the raw sheet field names and values.
             */
            @Override
            public String toString() {
                return "ListsBean{" +
                        "sheetId='" + sheetId + '\'' +
                        ", sheetName='" + sheetName + '\'' +
                        ", sheetImage='" + sheetImage + '\'' +
                        ", source=" + source +
                        ", type=" + type +
                        '}';
            }
        }
    }
}
