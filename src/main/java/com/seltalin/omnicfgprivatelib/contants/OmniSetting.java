package com.seltalin.omnicfgprivatelib.contants;

/**
 * Process-wide settings of the Omni config library. The device mode is written into byte 1 of
 * every config packet.
 */
public class OmniSetting {

    private static int selectedSolution;
    private static int deviceMode;

    public static void setSelectedSolution(int solution) {
        selectedSolution = solution;
    }

    public static void setDeviceMode(int mode) {
        deviceMode = mode;
    }

    public static int getDeviceMode() {
        return deviceMode;
    }
}
