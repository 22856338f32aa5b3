package com.seltalin.omisupport.contants;

/**
 * Default values for Constants.Threshold, in milliseconds except the counts and the data length.
 */
public class DefaultThreshold {

    public int getSearchDeviceTime() {
        return 60000;
    }

    public int getGetDeviceIpTime() {
        return 30000;
    }

    public int getTotalApplyTime() {
        return 120000;
    }

    public int getScreenOffTimeout() {
        return 600000;
    }

    public int getCmdDataLength() {
        return 128;
    }

    public int getApplyRetryCount() {
        return 3;
    }

    public int getProbeMinIntervalTime() {
        return 100;
    }

    public int getApplyMinIntervalTime() {
        return 100;
    }

    public int getProbeDevicePeriod() {
        return 1000;
    }

    public int getServiceDiscoverPeriod() {
        return 3000;
    }

    public int getUpdateTimeoutPeriod() {
        return 5000;
    }

    public int getWaitDeviceResponse() {
        return 3000;
    }

    public int getConnectOnlyApModeTime() {
        return 30000;
    }

    public int getObtainIpWaitTime() {
        return 10000;
    }

    // Pause before each send round of the hybrid (probe + smart-config) sender
    public int getHIBIRD_TIME() {
        return 100;
    }
}
