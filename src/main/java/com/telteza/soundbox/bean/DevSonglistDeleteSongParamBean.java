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

    public static class DevicechannelBean {
        private int id;
        private int orderId;
        private int devtype_id;
        private int maxsong;
        private String name;

        public DevicechannelBean(int id, int orderId, int devtype_id, int maxsong, String name) {
            this.id = id;
            this.orderId = orderId;
            this.devtype_id = devtype_id;
            this.maxsong = maxsong;
            this.name = name;
        }
    }
}
