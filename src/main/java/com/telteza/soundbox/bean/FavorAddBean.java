/*
 * Carries the data for a favourite entry and renders it as a brace-enclosed key=value string. In
 * that string, oid and remark appear only when set.
 */
package com.telteza.soundbox.bean;

public class FavorAddBean {
    public int type;
    public long mid;
    public String title;
    public String imgurl;
    public int oid;
    public String remark;
    public FavorAddBean() {
    }

    public FavorAddBean(int type, long mid, String title, String imgurl, int oid, String remark) {
        this.type = type;
        this.mid = mid;
        this.title = title;
        this.imgurl = imgurl;
        this.oid = oid;
        this.remark = remark;
    }

    /**
     * The output is not JSON, because strings are unquoted. For example, type 1, mid 5, title "a",
     * imgurl null, oid -1 and remark null give {type=1,mid=5,title=a,imgurl=null}. The no-argument
     * constructor leaves oid at 0, so oid is printed.
     */
    public String pause(){
        StringBuilder sb = new StringBuilder();
        sb.append("{type=").append(type).append(",mid=").append(mid).append(",title=").append(title).append(",imgurl=").append(imgurl);
        if (oid >= 0)
            sb.append(",oid=").append(oid);
        if(remark != null)
            sb.append(",remark=").append(remark);
        sb.append("}");
        return sb.toString();
    }
}
