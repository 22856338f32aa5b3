// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk.model;

/**
 * One song of the music catalogue.
 */
public class MusicSong {
    public String id;
    public String name;
    public String[] singer_name;
    public String[] composer;
    public String language;
    public String head_image_url;
    public String publish_time;
}
