/*
 * Holds a response with a return code ret, a count cnt and a list of AppItem entries, each
 * describing one app by id, type, name, description, image url and Android package. Fields are
 * public and also exposed through getters, and toString prints the list through each AppItem's own
 * toString.
 */
package com.telteza.soundbox.bean;

import java.util.List;

public class AppBean {

    public int ret;
    public int cnt;
    public List<AppItem> lists;

    public int getRet() {
        return ret;
    }

    public int getCnt() {
        return cnt;
    }

    public List<AppItem> getLists() {
        return lists;
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "ret=" + ret +
                ", cnt=" + cnt +
                ", lists=" + lists +
                '}';
    }

    /**
     * A non-static inner class, so each AppItem instance is bound to an enclosing AppBean.
     */
    public class AppItem {
        public int sysid;
        public int type;
        public String orderid;
        public String appname;
        public String appdesc;
        public String imgurl;
        public String androidpackage;

        @Override
        public String toString() {
            return "AppItem{" +
                    "sysid=" + sysid +
                    ", appname='" + appname + '\'' +
                    ", appdesc='" + appdesc + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", orderid='" + orderid + '\'' +
                    ", androidpackage='" + androidpackage + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
