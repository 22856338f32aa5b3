/*
 * Plain mutable holder with public name, logo and long id fields, no logic.
 */
package com.telteza.soundbox.bean;

public class XmlRadioBean {
    public String name;
    public String logo;
    public long id;
}
