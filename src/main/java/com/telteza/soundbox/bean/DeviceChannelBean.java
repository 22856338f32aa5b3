/*
 * Holds one device channel's type id, id, image, song limit, name, order id and song-list url, all
 * set at construction and changeable through setters; toString prints every field.
 */
package com.telteza.soundbox.bean;

public class DeviceChannelBean {

    private int devtypeId;
    private int id;
    private String image;
    private int maxsong;
    private String name;
    private int orderId;
    private String songlisturl;

    /**
     * The argument order differs from field order, with maxsong before image, so new
     * DeviceChannelBean(1, 2, 30, img, name, 4, url) sets maxsong 30 and image img. Swapping
     * maxsong with image fails to compile, but swapping id with devtypeId, or maxsong with
     * orderId, compiles silently.
     */
    public DeviceChannelBean(int devtypeId, int id, int maxsong, String image, String name, int orderId, String songlisturl) {
        this.devtypeId = devtypeId;
        this.id = id;
        this.maxsong = maxsong;
        this.image = image;
        this.name = name;
        this.orderId = orderId;
        this.songlisturl = songlisturl;
    }

    public int getDevtypeId() {
        return devtypeId;
    }

    public void setDevtypeId(int devtypeId) {
        this.devtypeId = devtypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMaxsong() {
        return maxsong;
    }

    public void setMaxsong(int maxsong) {
        this.maxsong = maxsong;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getSonglisturl() {
        return songlisturl;
    }

    public void setSonglisturl(String songlisturl) {
        this.songlisturl = songlisturl;
    }

    @Override
    public String toString() {
        return "DeviceChannelBean{" +
                "devtypeId=" + devtypeId +
                ", id=" + id +
                ", image='" + image + '\'' +
                ", maxsong=" + maxsong +
                ", name='" + name + '\'' +
                ", orderId=" + orderId +
                ", songlisturl='" + songlisturl + '\'' +
                '}';
    }
}
