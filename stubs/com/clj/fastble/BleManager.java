// Stand-in for FastBle 1.x (com.clj.fastble): the Bluetooth switch, written from this app's calls.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Reports and switches the default Bluetooth adapter on or off, doing nothing when the device has
 * none.
 */
public class BleManager {

    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;

    public BleManager(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }

    public void disableBluetooth() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }
}
