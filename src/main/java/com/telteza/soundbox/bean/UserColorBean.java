/*
 * Turns a comma-separated string of decimal integers into a list of ints and keeps the raw text;
 * any blank or non-numeric token throws NumberFormatException.
 */
package com.telteza.soundbox.bean;

import java.util.ArrayList;
import java.util.List;

public class UserColorBean {
    public int time;
    public List<Integer> list;
    public String json;

    public UserColorBean(String json) {
        this.json = json;
        String[] strs = json.split(",");
        list = new ArrayList<Integer>();
        for (int i = 0; i < strs.length; i++) {
            int color = Integer.parseInt(strs[i]);
            list.add(color);
        }
    }

    public UserColorBean() {
        json = "";
        list = new ArrayList<Integer>();
    }

}
