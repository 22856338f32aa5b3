/*
 * Holds one update-package entry with a download url, a force flag, a start and end date and other
 * fields, all filled through setters. Its natural order, from compareTo, puts entries with a
 * larger sw first, so sorting a list of them brings the highest sw to the front.
 */
package com.telteza.soundbox.bean;

public class ApkItem implements Comparable<ApkItem> {

    private String ch;
    private int sw;
    private String minsw;
    private String url;
    private boolean isforce;
    private String startdate;
    private String enddate;

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public String getMinsw() {
        return minsw;
    }

    public void setMinsw(String minsw) {
        this.minsw = minsw;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isforce() {
        return isforce;
    }

    public void setIsforce(boolean isforce) {
        this.isforce = isforce;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    @Override
    public String toString() {
        return "ApkItem{" +
                "ch='" + ch + '\'' +
                ", sw=" + sw +
                ", minsw='" + minsw + '\'' +
                ", url='" + url + '\'' +
                ", isforce=" + isforce +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                '}';
    }

    @Override
    public int compareTo(ApkItem another) {
        // The arguments are swapped to get descending sw order: with this.sw 3 and another.sw 5,
        // Integer.compare(5, 3) is positive, so this item sorts after the other. Equal sw values
        // compare as 0.
        return Integer.compare(another.sw, sw);
    }
}
