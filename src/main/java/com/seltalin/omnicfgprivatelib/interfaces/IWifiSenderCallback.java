/*
 * Receives the outcome of an Omni config run as separate success and failure notifications. The
 * shown sender calls only three of them: onConfigDeviceSuccess followed by onUpdateProbeInfo for
 * each newly answering device, and onConfigAllDevicesFailed when Wi-Fi drops while sending.
 */
package com.seltalin.omnicfgprivatelib.interfaces;

import com.seltalin.omnicfgprivatelib.utils.OmniCfgReceiver;

import java.util.ArrayList;

/**
 * Results of an Omni config run, reported on the UI thread of the activity given to OmniCfgSender.
 */
public interface IWifiSenderCallback {

    void onApplyWifiConfigFailed();

    void onApplyWifiConfigSuccess();

    void onAuthDevicePassFailed(boolean b);

    void onAuthDevicePassSuccess();

    void onChangeDevicePassFailed();

    void onChangeDevicePassSuccess();

    void onConfigAllDevicesFailed(String reason);

    void onConfigAllDevicesSuccess();

    /**
     * Called once per answering address per run, just before onUpdateProbeInfo.
     */
    void onConfigDeviceSuccess(OmniCfgReceiver receiver);

    void onConfigInDirectModeFailed(String reason);

    void onConfigInDirectModeSuccess();

    void onGetDeviceAddressFailed();

    void onGetDeviceAddressSuccess(String address);

    void onGetDeviceStatusFailed();

    void onGetDeviceStatusSuccess(String status);

    void onGetProbeInfoFailed();

    void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> receivers);

    void onSetChangePassSuccess();

    void onSetDevicePassSuccess();

    void onSetNonceSuccess(int nonce, boolean b);

    void onSetWifiInfoSuccess();

    void onShowApplyFailMessage(int code, String message);

    /**
     * The list is a copy taken when the device was added, so later finds do not change it.
     */
    void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> receivers);
}
