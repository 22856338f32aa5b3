/*
 * Builds a provisioning payload from an SSID and password, computes an 8-bit CRC over it, and
 * hands both to a prober and a second sender that share the same bytes. Callers use getInstance,
 * then init, then startSender, which starts one worker thread. The worker repeatedly pauses for
 * the configured delay, calls the prober's send, then the second sender's send, until stopSender
 * clears the running flag and joins it. stopSender also drops both senders and the singleton, so
 * the next getInstance creates a fresh object that needs init again.
 */
package com.seltalin.omnicfgprivatelib.utils;

import android.net.wifi.WifiManager;

import com.seltalin.omnicfgprivatelib.contants.Constants;
import com.seltalin.omnicfgprivatelib.contants.OmniSetting;
import com.seltalin.omnicfgprivatelib.system.DebugMessage;

class SmrtCfgSender implements Runnable {

    /**
     * stopSender sets this back to null, so getInstance afterwards returns a new object, not the
     * stopped one.
     */
    public static SmrtCfgSender instance = null;

    private static final int SENDER_PORT = 4208;

    private Thread thread;
    /**
     * Written by the caller thread and read by the worker loop, so it is volatile for the worker
     * to see the stop.
     */
    private volatile boolean running;
    /**
     * Makes repeated startSender or stopSender calls no-ops, so only one worker thread exists at a
     * time.
     */
    private boolean started;

    private SmrtCfgProber prober;
    private SmrtCfgSisoSender sisoSender;

    private SmrtCfgSender() {
    }

    public static SmrtCfgSender getInstance() {
        if (instance == null) {
            instance = new SmrtCfgSender();
        }
        return instance;
    }

    /**
     * Must run before startSender; if it has not, the worker loop still runs but both send steps
     * are skipped because the senders are null.
     */
    public void init(WifiManager wifiManager, String applySsid, String applyPass) {
        byte byteData[] = createConfigData(applySsid, applyPass);
        int crcValue = getCrc8(byteData, byteData.length);
        prober = new SmrtCfgProber(wifiManager, byteData, crcValue);
        sisoSender = new SmrtCfgSisoSender(byteData, crcValue);
    }

    // Layout: total length, device mode, ssid length, ssid, password length, password
    private byte[] createConfigData(String applySsid, String applyPass) {
        byte[] byteSsid = applySsid.getBytes();
        byte[] bytePass = applyPass.getBytes();
        int ssidLength = byteSsid.length;
        int pwLength = bytePass.length;
        // Four header bytes plus both strings: SSID "ab" and password "xyz" give a 9-byte array
        // laid out as 9, mode, 2, 'a', 'b', 3, 'x', 'y', 'z'.
        byte byteData[] = new byte[ssidLength + pwLength + 4];
        int index = 0;
        // Each length is cast to a byte, so only its low 8 bits are kept.
        byteData[index++] = (byte) (byteData.length);
        byteData[index++] = (byte) OmniSetting.getDeviceMode();
        byteData[index++] = (byte) ssidLength;
        for (byte eachbyte : byteSsid) {
            byteData[index++] = eachbyte;
        }
        byteData[index++] = (byte) pwLength;
        for (byte eachbyte : bytePass) {
            byteData[index++] = eachbyte;
        }
        return byteData;
    }

    /**
     * Runs a 16-bit shift register: each byte is XORed into the high byte, then eight left shifts
     * follow, and 0x8380 is XORed in whenever bit 15 is set before a shift.
     */
    private int getCrc8(byte[] byteData, int dataLen) {
        int index, rCRC = 0;
        for (index = 0; index < dataLen; index++) {
            // The 0xFFFF mask strips the sign extension of negative bytes, so 0x80 contributes
            // 0x8000 rather than 0xFFFF8000.
            rCRC ^= (0xFFFF & (byteData[index] << 8));
            for (int i = 0; i < 8; i++) {
                if ((0x8000 & rCRC) != 0) {
                    rCRC ^= (0x8380);
                }
                rCRC <<= 1;
            }
        }
        // Returns bits 8 to 15 of the register; bits shifted above bit 15 never feed back, and an
        // empty array yields 0.
        rCRC = ((rCRC >> 8) & 0xFF);
        DebugMessage.getInstance().debug("Crc = " + rCRC, 1);
        return rCRC;
    }

    public void startSender() {
        if (!started) {
            startThread();
            started = true;
        }
    }

    public void stopSender() {
        if (started) {
            stopThread();
            if (prober != null) {
                prober = null;
            }
            if (sisoSender != null) {
                sisoSender.stop();
                sisoSender = null;
            }
            if (instance != null) {
                instance = null;
            }
            started = false;
        }
    }

    private void startThread() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    private void stopThread() {
        running = false;
        if (thread != null) {
            boolean retry = true;
            while (retry) {
                try {
                    // The join is retried after an interrupt; it returns only once the worker
                    // finishes its current sleep-and-send cycle and sees running as false.
                    thread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        // Read once when the thread starts, so later changes to the delay take effect only on the
        // next start; zero skips the pause.
        int threshold = Constants.Threshold.getHybridDelayTime();
        while (running) {
            try {
                if (threshold != 0) {
                    Thread.sleep(threshold);
                }
                sendNotifyProbe();
                sendSmartConfigPacket();
            } catch (InterruptedException e) {
                // An interrupt only ends the current pause; the loop keeps going until running is
                // false.
                e.printStackTrace();
            }
        }
    }

    private void sendNotifyProbe() {
        if (prober != null) {
            prober.send();
        }
    }

    private void sendSmartConfigPacket() {
        if (sisoSender != null) {
            sisoSender.send();
        }
    }
}
