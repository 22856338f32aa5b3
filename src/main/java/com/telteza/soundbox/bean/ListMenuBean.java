/*
 * Deprecated menu model: a title plus a list of sheet entries, each with id, name, image, type and
 * an int resource, all exposed through plain getters and setters.
 */
package com.telteza.soundbox.bean;

import java.util.List;

@Deprecated
public class ListMenuBean {


    private String title;

    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Has no constructor that takes arguments; each field keeps its default until a setter runs.
     */
    public static class ListBean {
        private String sheetId;
        private String sheetName;

        public String getSheetName() {
            return sheetName;
        }

        public void setSheetName(String sheetName) {
            this.sheetName = sheetName;
        }

        public int getResource() {
            return resource;
        }

        /**
         * This int overload of setSheetName writes resource, which getResource reads back, and
         * sheetName is left unchanged; no setter named for resource exists.
         */
        public void setSheetName(int resource) {
            this.resource = resource;
        }

        private int  resource;
        private String sheetImage;
        private int type;

        public String getSheetId() {
            return sheetId;
        }

        public void setSheetId(String sheetId) {
            this.sheetId = sheetId;
        }


        public String getSheetImage() {
            return sheetImage;
        }

        public void setSheetImage(String sheetImage) {
            this.sheetImage = sheetImage;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
