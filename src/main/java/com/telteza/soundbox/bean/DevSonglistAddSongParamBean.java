package com.telteza.soundbox.bean;

/**
 * Body of a request that adds one song to a device channel: device, channel and the song, whose
 * content is the JSON text of a DevSonglistAddSongParamContentBean.
 */
public class DevSonglistAddSongParamBean {
    private DeviceBean device;
    private DevicechannelBean devicechannel;
    private DevicechannelsongBean devicechannelsong;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setDevicechannel(DevicechannelBean devicechannel) {
        this.devicechannel = devicechannel;
    }

    public void setDevicechannelsong(DevicechannelsongBean devicechannelsong) {
        this.devicechannelsong = devicechannelsong;
    }

    public static class DeviceBean {
        private long id;
        private String devid;
        private int devtypeId;

        public DeviceBean(long id, String devid, int devtypeId) {
            this.id = id;
            this.devid = devid;
            this.devtypeId = devtypeId;
        }
    }

    /**
     * Same keys as the channel of DevSonglistOrderParamBean, but the constructor order is
     * maxsong, devtype_id, name, orderId, id.
     */
    public static class DevicechannelBean {
        private int maxsong;
        private int devtype_id;
        private String name;
        private int orderId;
        private int id;

        public DevicechannelBean(int maxsong, int devtype_id, String name, int orderId, int id) {
            this.maxsong = maxsong;
            this.devtype_id = devtype_id;
            this.name = name;
            this.orderId = orderId;
            this.id = id;
        }
    }

    /**
     * The song to add: its content as JSON text and the id of the target channel.
     */
    public static class DevicechannelsongBean {
        private String content;
        private int channelId;

        public DevicechannelsongBean(String content, int channelId) {
            this.content = content;
            this.channelId = channelId;
        }
    }
}
