// Stand-in for FastBle 1.x (com.clj.fastble): why a BLE operation failed, written from this app's
// calls.
package com.clj.fastble.exception;

public class BleException {

    private final int mCode;
    private final String mDescription;

    public BleException(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "BleException{code=" + mCode + ", description='" + mDescription + "'}";
    }
}
