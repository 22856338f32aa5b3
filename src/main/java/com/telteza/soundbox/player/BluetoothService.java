/*
 * Runs BLE provisioning as a bound service. scanAndConnect1 scans for a device whose advertised
 * name equals the requested one, connects, and reports service discovery through Callback; after
 * that, writeQueue and indicate queue GATT work that runs one operation at a time. Every system
 * callback is re-posted to a main-looper Handler, so the queue, mCurrent, mGatt and the indication
 * map are touched on the main thread as long as the public methods are called there too. Each
 * operation ends through finishOperation, its timeout or failOperations, and ending one starts the
 * next queued one.
 */
package com.telteza.soundbox.player;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Bound service for BLE Wi-Fi provisioning: finds a device by its advertised name, connects,
 * discovers its services, then runs characteristic writes and indication enables one at a time.
 * Every callback and result is delivered on the main thread.
 */
public class BluetoothService extends Service {

    /**
     * How long a scan may run without a name match, 10 s, before the attempt is reported as
     * failed.
     */
    private static final long SCAN_TIMEOUT = 10000;
    /**
     * How long one started operation may wait for its write or descriptor callback, 5 s, before it
     * fails with CODE_TIMEOUT and the queue moves on.
     */
    private static final long OPERATION_TIMEOUT = 5000;
    /**
     * The standard Client Characteristic Configuration descriptor; writing it is what turns
     * indications on at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Codes 1 to 5 are the ones this class puts into BleException itself. Failures reported
     * through finishOperation carry the raw GATT status as their code instead.
     */
    public static final int CODE_NOT_CONNECTED = 1;
    public static final int CODE_NOT_FOUND = 2;
    public static final int CODE_REJECTED = 3;
    public static final int CODE_TIMEOUT = 4;
    public static final int CODE_DISCONNECTED = 5;

    private final BluetoothBinder mBinder = new BluetoothBinder();
    /**
     * Every posted callback and both timeouts run on the main looper, which serialises them with
     * each other.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Operations waiting to start; the one in flight is held in mCurrent, not here.
     */
    private final Queue<Operation> mOperations = new ArrayDeque<>();
    /**
     * Callbacks for characteristics with indications enabled, keyed by characteristic UUID. A
     * later indicate on the same UUID replaces the earlier callback.
     */
    private final Map<UUID, BleCharacterCallback> mIndicateCallbacks = new HashMap<>();

    private BluetoothAdapter mAdapter;
    private Callback mCallback;
    private String mName;
    private boolean mScanning;
    private BluetoothGatt mGatt;
    /**
     * Set only after STATE_CONNECTED arrives with success, and cleared by connect and closeGatt;
     * start refuses work while it is false.
     */
    private boolean mConnected;
    /**
     * Held only for callers through getService and setService; operations look up characteristics
     * from mGatt by UUID instead.
     */
    private BluetoothGattService mService;
    private BluetoothGattCharacteristic mCharacteristic;
    /**
     * Defaults to 0, which is not PROPERTY_WRITE_NO_RESPONSE, so writes use a response until
     * setCharaProp says otherwise.
     */
    private int mCharaProp;
    /**
     * The operation awaiting its GATT callback, or null when idle. While it is non-null,
     * nextOperation starts nothing else.
     */
    private Operation mCurrent;

    /**
     * Returned from onBind so a bound client can call this service instance directly.
     */
    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Progress of scanAndConnect1, always called on the main thread. onStartScan comes first, then
     * any number of onScanning calls and onScanComplete; if a device matched, onConnecting
     * follows, then onServicesDiscovered or onConnectFail. onDisConnected is sent only when a link
     * that had reached STATE_CONNECTED drops.
     */
    public interface Callback {
        void onStartScan();

        void onScanning(ScanResult result);

        void onScanComplete();

        void onConnecting();

        void onConnectFail();

        void onDisConnected();

        void onServicesDiscovered();
    }

    /**
     * One queued GATT operation: a write when data is set, otherwise enabling indications.
     */
    private static class Operation {
        final String svcUuid;
        final String chrUuid;
        final byte[] data;
        final BleCharacterCallback callback;
        /**
         * Filled by start once the characteristic is found; the write, descriptor and timeout
         * paths match against its UUID.
         */
        BluetoothGattCharacteristic characteristic;

        Operation(String svcUuid, String chrUuid, byte[] data, BleCharacterCallback callback) {
            this.svcUuid = svcUuid;
            this.chrUuid = chrUuid;
            this.data = data;
            this.callback = callback;
        }

        /**
         * writeQueue turns a null payload into an empty array, so only indicate creates operations
         * with null data.
         */
        boolean isWrite() {
            return data != null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null on hardware without Bluetooth; scanAndConnect1 then reports only onConnectFail.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stops scanning, drops the connection, then fails every pending operation so no caller
        // waits forever. mCallback is cleared last, and runnables that were already posted then
        // fail their gatt == mGatt check because mGatt is null.
        stopScan();
        closeGatt();
        failOperations(CODE_DISCONNECTED, "service destroyed");
        mCallback = null;
        super.onDestroy();
    }

    /**
     * Replaces the listener. Passing null silences every Callback method, since each call site
     * checks for null.
     */
    public void setScanCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Drops any current connection, scans for a device advertising exactly this name and connects
     * to the first one found. Not found within SCAN_TIMEOUT ends in onScanComplete + onConnectFail.
     */
    public void scanAndConnect1(String name) {
        // Stored first so that scan results compare against the new name.
        mName = name;
        // Stopping, closing and failing before anything else means a second call cancels the first
        // attempt, and its queued operations receive CODE_DISCONNECTED.
        stopScan();
        closeGatt();
        failOperations(CODE_DISCONNECTED, "new connection started");
        // With no adapter, or one that is switched off, no scan starts, so onStartScan is never
        // sent and onConnectFail is sent on its own.
        if (mAdapter == null || !mAdapter.isEnabled()) {
            if (mCallback != null) {
                mCallback.onConnectFail();
            }
            return;
        }
        // mScanning gates both scan results and the scan timeout; stopScan clears it to turn
        // results that were already posted into no-ops.
        mScanning = true;
        if (mCallback != null) {
            mCallback.onStartScan();
        }
        // A false return means no scan started, and this is reported the same way as a timeout.
        if (!mAdapter.startLeScan(mLeScanCallback)) {
            mScanning = false;
            if (mCallback != null) {
                mCallback.onScanComplete();
                mCallback.onConnectFail();
            }
            return;
        }
        // Removed by stopScan when a match ends the scan early.
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT);
    }

    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public String getName() {
        return mName;
    }

    public BluetoothGattService getService() {
        return mService;
    }

    public void setService(BluetoothGattService service) {
        mService = service;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }

    /**
     * The property the writes use: PROPERTY_WRITE_NO_RESPONSE writes without response, anything
     * else (PROPERTY_WRITE = 8) writes with response.
     */
    public void setCharaProp(int charaProp) {
        // Affects only writes started after this call; an operation that is already in flight
        // keeps its write type.
        mCharaProp = charaProp;
    }

    /**
     * Queues a write of data to the characteristic; callback gets onSuccess once the device
     * acknowledged it, or onFailure.
     */
    public void writeQueue(String svcUuid, String chrUuid, byte[] data, BleCharacterCallback callback) {
        // A null payload becomes an empty array so the operation still counts as a write, and the
        // empty write is then sent as is.
        enqueue(new Operation(svcUuid, chrUuid, data == null ? new byte[0] : data, callback));
    }

    /**
     * Queues enabling indications on the characteristic; callback gets onSuccess for every value
     * the device indicates afterwards, or onFailure when enabling fails.
     */
    public void indicate(String svcUuid, String chrUuid, BleCharacterCallback callback) {
        enqueue(new Operation(svcUuid, chrUuid, null, callback));
    }

    private void enqueue(Operation op) {
        // Operations run strictly first in, first out, in call order.
        mOperations.offer(op);
        // The queue is started only when idle; otherwise finishOperation or the timeout picks this
        // operation up later.
        if (mCurrent == null) {
            nextOperation();
        }
    }

    private void nextOperation() {
        // Loops so that operations failing at start are reported at once and the next one is
        // tried. For example, with three operations queued while disconnected, all three get
        // CODE_NOT_CONNECTED in one pass and mCurrent stays null.
        while (mCurrent == null && !mOperations.isEmpty()) {
            Operation op = mOperations.poll();
            BleException error = start(op);
            if (error == null) {
                mCurrent = op;
                // Each started operation gets a 5 s window, and finishOperation removes the
                // pending timeout.
                mHandler.postDelayed(mOperationTimeout, OPERATION_TIMEOUT);
            } else if (op.callback != null) {
                op.callback.onFailure(error);
            }
        }
    }

    /**
     * Sends the operation to the device; returns why it could not be sent, or null.
     */
    private BleException start(Operation op) {
        // Operations started before the link is up fail here. Ones started after connecting but
        // before discovery finishes will not find their characteristic and fail with
        // CODE_NOT_FOUND.
        if (mGatt == null || !mConnected) {
            return new BleException(CODE_NOT_CONNECTED, "device not connected");
        }
        BluetoothGattCharacteristic c = findCharacteristic(op.svcUuid, op.chrUuid);
        if (c == null) {
            return new BleException(CODE_NOT_FOUND, "characteristic not found: " + op.chrUuid);
        }
        op.characteristic = c;
        if (op.isWrite()) {
            // The write type follows mCharaProp, not the characteristic's own properties; only
            // PROPERTY_WRITE_NO_RESPONSE selects a write without response.
            c.setWriteType(mCharaProp == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            c.setValue(op.data);
            // A false return means Android did not start the write, so no onCharacteristicWrite
            // will arrive and the operation fails now.
            if (!mGatt.writeCharacteristic(c)) {
                return new BleException(CODE_REJECTED, "write not started");
            }
            return null;
        }
        // Indications need both the local notification flag and a device-side descriptor write,
        // and a characteristic without the descriptor is treated as unable to indicate.
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !mGatt.setCharacteristicNotification(c, true)) {
            return new BleException(CODE_NOT_FOUND, "characteristic cannot indicate: " + op.chrUuid);
        }
        // Registered before the descriptor write so that indications sent right after enabling
        // already find their callback, and removed again if the write cannot start.
        mIndicateCallbacks.put(c.getUuid(), op.callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!mGatt.writeDescriptor(descriptor)) {
            mIndicateCallbacks.remove(c.getUuid());
            return new BleException(CODE_REJECTED, "indication enable not started");
        }
        return null;
    }

    /**
     * Assumes mGatt is non-null, which start checks first. A malformed UUID string makes
     * UUID.fromString throw IllegalArgumentException, which becomes null here so start reports
     * CODE_NOT_FOUND.
     */
    private BluetoothGattCharacteristic findCharacteristic(String svcUuid, String chrUuid) {
        try {
            BluetoothGattService service = mGatt.getService(UUID.fromString(svcUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(chrUuid));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Ends the current operation with the given GATT status and starts the next one.
     */
    private void finishOperation(int status) {
        // mCurrent is cleared before any callback runs, so a callback that queues new work starts
        // it at once through enqueue; the nextOperation call below then finds mCurrent set and
        // does nothing.
        Operation op = mCurrent;
        mCurrent = null;
        mHandler.removeCallbacks(mOperationTimeout);
        // A successful indication enable calls no callback here; its callback hears only from
        // later onCharacteristicChanged values. A failed enable is unregistered so that stray
        // values are not delivered.
        if (op.isWrite()) {
            if (op.callback != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    op.callback.onSuccess(op.characteristic);
                } else {
                    op.callback.onFailure(new BleException(status, "write failed"));
                }
            }
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            mIndicateCallbacks.remove(op.characteristic.getUuid());
            if (op.callback != null) {
                op.callback.onFailure(new BleException(status, "indication enable failed"));
            }
        }
        nextOperation();
    }

    private void failOperations(int code, String description) {
        // Clears the timeout first so it cannot fire for an operation that has already been failed
        // here.
        mHandler.removeCallbacks(mOperationTimeout);
        Operation current = mCurrent;
        mCurrent = null;
        if (current != null && current.callback != null) {
            current.callback.onFailure(new BleException(code, description));
        }
        // Drains the whole queue, calling onFailure once per operation with the same code and
        // text.
        while (!mOperations.isEmpty()) {
            Operation op = mOperations.poll();
            if (op.callback != null) {
                op.callback.onFailure(new BleException(code, description));
            }
        }
    }

    private void stopScan() {
        // Removes the timeout even when no scan is running, so a stale timeout cannot end a later
        // scan.
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanning) {
            mScanning = false;
            if (mAdapter != null) {
                mAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    private void connect(BluetoothDevice device) {
        if (mCallback != null) {
            mCallback.onConnecting();
        }
        // Cleared so that a drop before STATE_CONNECTED counts as onConnectFail, not
        // onDisConnected.
        mConnected = false;
        // autoConnect false asks for a direct connection attempt, and its events arrive on
        // mGattCallback.
        mGatt = device.connectGatt(this, false, mGattCallback);
        // connectGatt can return null; then nothing is pending, so the failure is reported at
        // once.
        if (mGatt == null && mCallback != null) {
            mCallback.onConnectFail();
        }
    }

    private void closeGatt() {
        mConnected = false;
        // Indication callbacks belong to one connection and are dropped with it; queued operations
        // are not touched here.
        mIndicateCallbacks.clear();
        if (mGatt != null) {
            // Disconnect, then close, releases the client. mGatt is set to null so events from the
            // old object fail the gatt == mGatt checks.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            // A scan already stopped by a match leaves mScanning false, so a late timeout does
            // nothing.
            if (mScanning) {
                stopScan();
                if (mCallback != null) {
                    mCallback.onScanComplete();
                    mCallback.onConnectFail();
                }
            }
        }
    };

    private final Runnable mOperationTimeout = new Runnable() {
        @Override
        public void run() {
            Operation op = mCurrent;
            if (op == null) {
                return;
            }
            mCurrent = null;
            if (!op.isWrite()) {
                mIndicateCallbacks.remove(op.characteristic.getUuid());
            }
            if (op.callback != null) {
                op.callback.onFailure(new BleException(CODE_TIMEOUT, "no answer from device"));
            }
            nextOperation();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Scan results arrive off the main thread and are re-posted; the parameters are final
            // so the posted runnable can use them.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Results posted before stopScan still run afterwards, and this check drops
                    // them.
                    if (!mScanning) {
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onScanning(new ScanResult(device, rssi, scanRecord));
                    }
                    // The advertised name must match exactly, including case; devices without a
                    // name never match.
                    if (mName != null && mName.equals(device.getName())) {
                        // Only the first match connects, because stopScan clears mScanning and
                        // later posted results return early.
                        stopScan();
                        if (mCallback != null) {
                            mCallback.onScanComplete();
                        }
                        connect(device);
                    }
                }
            });
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a closed or replaced BluetoothGatt are ignored, so a second
                    // scanAndConnect1 is not disturbed by the first link.
                    if (gatt != mGatt) {
                        return;
                    }
                    // A successful connect starts service discovery, and the caller hears
                    // onServicesDiscovered only after discovery finishes.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        mConnected = true;
                        if (!gatt.discoverServices()) {
                            closeGatt();
                            if (mCallback != null) {
                                mCallback.onConnectFail();
                            }
                        }
                    } else if (newState != BluetoothProfile.STATE_CONNECTING) {
                        // Reached for every state other than connecting, including STATE_CONNECTED
                        // with a failing status. wasConnected is read before closeGatt clears
                        // mConnected: a drop after a good connect reports onDisConnected, and a
                        // failed attempt reports onConnectFail.
                        boolean wasConnected = mConnected;
                        closeGatt();
                        failOperations(CODE_DISCONNECTED, "device disconnected");
                        if (mCallback != null) {
                            if (wasConnected) {
                                mCallback.onDisConnected();
                            } else {
                                mCallback.onConnectFail();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no listener set, the discovery result is dropped entirely.
                    if (gatt != mGatt || mCallback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mCallback.onServicesDiscovered();
                    } else {
                        // Failed discovery closes the link. An operation already in flight then
                        // ends by its timeout, and later ones fail at start with
                        // CODE_NOT_CONNECTED.
                        closeGatt();
                        mCallback.onConnectFail();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Matches on characteristic UUID, so a write callback for a different
                    // characteristic does not end the current operation.
                    if (gatt == mGatt && mCurrent != null && mCurrent.isWrite()
                            && mCurrent.characteristic.getUuid().equals(characteristic.getUuid())) {
                        finishOperation(status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
                                      final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The descriptor's owning characteristic identifies which indication enable
                    // has finished.
                    if (gatt == mGatt && mCurrent != null && !mCurrent.isWrite()
                            && mCurrent.characteristic.getUuid().equals(descriptor.getCharacteristic().getUuid())) {
                        finishOperation(status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The value is copied on the callback thread before posting, because the
            // characteristic object can change with the next indication before the main thread
            // runs.
            final byte[] raw = characteristic.getValue();
            final byte[] value = raw == null ? null : raw.clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up at delivery time, so indications that arrive after closeGatt
                    // cleared the map, or for a characteristic never enabled here, are dropped.
                    BleCharacterCallback callback = mIndicateCallbacks.get(characteristic.getUuid());
                    if (gatt == mGatt && callback != null) {
                        // The copied bytes are put back into the characteristic before onSuccess,
                        // so the callback reads this indication's value through getValue.
                        characteristic.setValue(value);
                        callback.onSuccess(characteristic);
                    }
                }
            });
        }
    };
}
