package com.telteza.soundbox.bean;

/**
 * Song content sent with a device song-list add request; it is stored on the server as the
 * channel entry content and read back as DevChannelContentBean.
 */
public class DevSonglistAddSongParamContentBean extends SongDetailBean {
}
