package com.seltalin.omnicfgprivatelib.utils;

/**
 * One device that answered a config run: the address it answered from and the text of its
 * answer.
 */
public class OmniCfgReceiver {

    private final String address;
    private final String data;

    public OmniCfgReceiver(String address, String data) {
        this.address = address;
        this.data = data;
    }

    public String getAddress() {
        return address;
    }

    public String getData() {
        return data;
    }
}
