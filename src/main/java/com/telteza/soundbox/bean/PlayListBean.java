/*
 * Carries a list of HTSongInfo songs together with five public integer fields (total, idx, offset,
 * seqid, rdx). All fields stay at 0 or null until a caller assigns them.
 */
package com.telteza.soundbox.bean;

import com.telteza.headend.api.data.HTSongInfo;

import java.util.List;

public class PlayListBean {
    public int total;
    public int idx;
    public int offset;
    public int seqid;
    public List<HTSongInfo> songs;
    public int rdx;
}
