package com.telteza.headend.api.data;

import com.telteza.soundbox.bean.OfflineMsgItem;

import java.util.List;

/**
 * Reply of the user offline-audio list: {"list":[message, ...]}, the same reply OfflineMsgBean
 * reads, so its entries are OfflineMsgItem records.
 */
public class HTUserOfflineAudioBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends OfflineMsgItem {
    }
}
