/*
 * Groups a device, one of its channels, a channel-song id, a new index and a song id into one
 * parameter object filled through setters. The device and the channel are nested static classes
 * with full constructors, so they can be built without an outer instance and then attached with
 * setDevice and setDevicechannel.
 */
package com.telteza.soundbox.bean;

public class DevSonglistOrderParamBean {



    private DeviceBean device;
    private DevicechannelBean devicechannel;
    private int devicechannelsongid;
    private int newidx;
    private String songId;


    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public DevicechannelBean getDevicechannel() {
        return devicechannel;
    }

    public void setDevicechannel(DevicechannelBean devicechannel) {
        this.devicechannel = devicechannel;
    }

    public int getDevicechannelsongid() {
        return devicechannelsongid;
    }

    public void setDevicechannelsongid(int devicechannelsongid) {
        this.devicechannelsongid = devicechannelsongid;
    }

    public int getNewidx() {
        return newidx;
    }

    public void setNewidx(int newidx) {
        this.newidx = newidx;
    }

    /**
     * A separate type from the top-level DeviceBean and from the nested DeviceBean of
     * DevSonglistQueryParamBean, despite the shared name, so values cannot pass between them
     * without copying.
     */
    public static class DeviceBean {

        private long id;
        private String devid;
        private int devtypeId;

        /**
         * This is the only constructor, so every instance is built with all three values.
         */
        public DeviceBean(long id, String devid, int devtypeId) {
            this.id = id;
            this.devid = devid;
            this.devtypeId = devtypeId;
        }

        public long getId() {
            return id;
        }

        /**
         * Takes an int while id is a long, so ids beyond the int range can be set only through the
         * constructor.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getDevid() {
            return devid;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }

        public int getDevtypeId() {
            return devtypeId;
        }

        public void setDevtypeId(int devtypeId) {
            this.devtypeId = devtypeId;
        }
    }

    /**
     * The same shape as the nested DevicechannelBean of DevSonglistQueryParamBean, but a distinct
     * type; the field here is devtype_id, while DeviceBean uses devtypeId.
     */
    public static class DevicechannelBean {

        private int id;
        private int orderId;
        private int devtype_id;
        private int maxsong;
        private String name;

        /**
         * The arguments follow field order: id, orderId, devtype_id, maxsong, name.
         */
        public DevicechannelBean(int id, int orderId, int devtype_id, int maxsong, String name) {
            this.id = id;
            this.orderId = orderId;
            this.devtype_id = devtype_id;
            this.maxsong = maxsong;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDevtype_id() {
            return devtype_id;
        }

        public void setDevtype_id(int devtype_id) {
            this.devtype_id = devtype_id;
        }

        public int getMaxsong() {
            return maxsong;
        }

        public void setMaxsong(int maxsong) {
            this.maxsong = maxsong;
        }
    }
}
