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

    /** The device of DevSonglistOrderParamBean, under this bean's name. */
    public static class DeviceBean extends DevSonglistOrderParamBean.DeviceBean {
        public DeviceBean(long id, String devid, int devtypeId) {
            super(id, devid, devtypeId);
        }
    }

    /**
     * The channel of DevSonglistOrderParamBean, but the constructor order is maxsong, devtype_id,
     * name, orderId, id.
     */
    public static class DevicechannelBean extends DevSonglistOrderParamBean.DevicechannelBean {
        public DevicechannelBean(int maxsong, int devtype_id, String name, int orderId, int id) {
            super(id, orderId, devtype_id, maxsong, name);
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
