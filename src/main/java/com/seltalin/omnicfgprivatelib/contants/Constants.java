/*
 * Holds the library's timing and count values in static fields, so a single set of values is
 * shared across the whole process. Each field is written only through its setter and stays 0 until
 * that setter is called. The setters take no lock and do no checks, so a zero or negative value is
 * stored exactly as given.
 */
package com.seltalin.omnicfgprivatelib.contants;

/**
 * Process-wide timing values of the Omni config library, all in milliseconds except the counts
 * and the data length.
 */
public class Constants {

    /**
     * A static nested class, so its values are read and written without creating any instance.
     */
    public static class Threshold {

        private static int searchDeviceTime;
        private static int getDeviceIpTime;
        private static int totalApplyTime;
        private static int screenOffTimeout;
        /**
         * A data length, not a time.
         */
        private static int cmdDataLength;
        private static int applyRetryCount;
        private static int probeMinIntervalTime;
        private static int applyMinIntervalTime;
        private static int probeDevicePeriod;
        private static int serviceDiscoverPeriod;
        private static int updateTimeoutPeriod;
        private static int waitDeviceResponse;
        private static int connectOnlyApModeTime;
        private static int obtainIpWaitTime;
        // Pause before each send round of SmrtCfgSender
        private static int hybridDelayTime;

        public static void setSearchDeviceTime(int time) {
            searchDeviceTime = time;
        }

        public static void setGetDeviceIpTime(int time) {
            getDeviceIpTime = time;
        }

        public static void setTotalApplyTime(int time) {
            totalApplyTime = time;
        }

        public static void setScreenOffTimeout(int time) {
            screenOffTimeout = time;
        }

        public static void setCmdDataLength(int length) {
            cmdDataLength = length;
        }

        /**
         * A count, not milliseconds.
         */
        public static void setApplyRetryCount(int count) {
            applyRetryCount = count;
        }

        public static void setProbeMinIntervalTime(int time) {
            probeMinIntervalTime = time;
        }

        public static void setApplyMinIntervalTime(int time) {
            applyMinIntervalTime = time;
        }

        public static void setProbeDevicePeriod(int time) {
            probeDevicePeriod = time;
        }

        public static void setServiceDiscoverPeriod(int time) {
            serviceDiscoverPeriod = time;
        }

        public static void setUpdateTimeoutPeriod(int time) {
            updateTimeoutPeriod = time;
        }

        public static void setWaitDeviceResponse(int time) {
            waitDeviceResponse = time;
        }

        public static void setConnectOnlyApModeTime(int time) {
            connectOnlyApModeTime = time;
        }

        public static void setObtainIpWaitTime(int time) {
            obtainIpWaitTime = time;
        }

        public static void setHybridDelayTime(int time) {
            hybridDelayTime = time;
        }

        /**
         * Gives 0 when setHybridDelayTime has not yet been called.
         */
        public static int getHybridDelayTime() {
            return hybridDelayTime;
        }
    }
}
