/*
 * Holds sheet search results as one flat result list, each entry carrying a sheet's id, name,
 * image, resource and type. Unlike SheetListBean's entries, these do not implement IHTMusicData,
 * and the int field is named resource rather than source.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Sheet search reply: {"result":[sheet, ...]}.
 */
public class SearchSheetBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String sheetId;
        private String sheetName;
        private String sheetImage;
        private int resource;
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

        public int getResource() {
            return resource;
        }

        public int getType() {
            return type;
        }
    }
}
