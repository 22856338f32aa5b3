/*
 * Read-only holder for a device channel's songs. Each entry pairs a channelsongid with content
 * that is itself JSON text, which is parsed separately into a DevChannelContentBean.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Songs of a device channel: {"ret":0, "contents":[{"channelsongid", "content": song JSON text}, ...]}.
 */
public class DevChannelBean {
    /**
     * ret is the server's result code, returned unchanged by getRet.
     */
    private int ret;
    private List<ContentsBean> contents;

    public int getRet() {
        return ret;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private String channelsongid;
        private String content;

        public String getChannelsongid() {
            return channelsongid;
        }

        public String getContent() {
            return content;
        }
    }
}
