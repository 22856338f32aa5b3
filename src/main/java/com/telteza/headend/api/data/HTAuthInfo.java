/*
 * Public holder for one authorization entry's id, name, icon, user name, time and type, with no
 * parsing of its own.
 */
package com.telteza.headend.api.data;

public class HTAuthInfo {
    public int id;
    public String name;
    public String icon;
    public String username;
    public String time;
    public int type;
}
