/*
 * Read-only holder for a device's memory-card content, nested two levels deep. It has lists of
 * groups, each group holding channels with a name, a cnt and a cid. To walk it, loop over getLists
 * and then over each group's getChannels.
 */
package com.telteza.soundbox.bean;

import java.util.List;

/**
 * Memory-card content reported by a device: {"lists":[{"channels":[{"name","cnt","cid"}, ...]}, ...]}.
 */
public class DeviceTFFileListBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        /**
         * cnt and cid are primitive ints, so they stay 0 when never set, never null.
         */
        public static class ChannelsBean {
            private String name;
            private int cnt;
            private int cid;

            public String getName() {
                return name;
            }

            public int getCnt() {
                return cnt;
            }

            public int getCid() {
                return cid;
            }
        }
    }
}
