package com.telteza.soundbox.bean;

/**
 * The song stored as the "content" JSON text of a device channel entry.
 */
public class DevChannelContentBean extends SongDetailBean {
}
