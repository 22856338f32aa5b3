package com.telteza.soundbox.bean;

/**
 * Body of a request that removes one song from a device channel: device, channel,
 * devicechannelsongid and songId. Same keys as DevSonglistOrderParamBean without newidx.
 */
public class DevSonglistDeleteSongParamBean {
    private DeviceBean device;
    private DevicechannelBean devicechannel;
    private int devicechannelsongid;
    private String songId;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setDevicechannel(DevicechannelBean devicechannel) {
        this.devicechannel = devicechannel;
    }

    public void setDevicechannelsongid(int devicechannelsongid) {
        this.devicechannelsongid = devicechannelsongid;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    /** The device of DevSonglistOrderParamBean, under this bean's name. */
    public static class DeviceBean extends DevSonglistOrderParamBean.DeviceBean {
        public DeviceBean(long id, String devid, int devtypeId) {
            super(id, devid, devtypeId);
        }
    }

    /** The channel of DevSonglistOrderParamBean, under this bean's name. */
    public static class DevicechannelBean extends DevSonglistOrderParamBean.DevicechannelBean {
        public DevicechannelBean(int id, int orderId, int devtype_id, int maxsong, String name) {
            super(id, orderId, devtype_id, maxsong, name);
        }
    }
}
