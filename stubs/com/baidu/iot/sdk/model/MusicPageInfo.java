// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk.model;

/**
 * Which page of a music query to ask for, or which page came back.
 */
public class MusicPageInfo {
    public int page;
    public int page_size;
}
