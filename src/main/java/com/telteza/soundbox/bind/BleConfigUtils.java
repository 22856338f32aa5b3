/*
 * Sends a Wi-Fi SSID and password to a Bluetooth LE device found by the name in BLE_NAME.
 * startNetConfig builds the two text packets and then binds BluetoothService, or scans at once if
 * it is already bound. Once services are discovered, sendMessageToDevice picks the service and the
 * write and indicate characteristics by UUID and posts MESSAGE_SEND_DATA. The handler rebuilds the
 * packet queue and writes it chunk by chunk, rebooking itself while needCircleSendData is true,
 * which only the indicate callback clears. release stops the resending and unbinds the service.
 */
package com.telteza.soundbox.bind;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.telteza.soundbox.player.BluetoothService;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BleConfigUtils extends BaseConfigUtils{
    private static final String BLE_NAME = "bleconfig";
    private BluetoothService mBluetoothService;
    /**
     * Joined "ssid&&pass" text set by startNetConfig and handed to sendMessageToDevice when
     * services are discovered; the bytes actually written come from packge_ssid and
     * packge_password.
     */
    private  String msgSsidAndPsw;
    private Context mContext;

    /**
     * Binding is asynchronous, so the scan starts here and not in bindService.
     */
    private ServiceConnection mBluetoothServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((BluetoothService.BluetoothBinder) service).getService();
            // The callback is registered before scanAndConnect so that the later
            // onServicesDiscovered reaches this class and starts the send.
            mBluetoothService.setScanCallback(callback);
            LogUtils.d(BleConfigUtils.class,"onServiceConnected: connect device by name");
            scanAndConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(BleConfigUtils.class,"disconnected service ");
            // Clearing the reference makes the next LinkDeviceByName bind again instead of calling
            // into a dead service.
            mBluetoothService = null;
        }
    };

    public BleConfigUtils(Context context){
        mContext=context;
    }

    @Override
    public void initNetConfig(Context context) {
        mContext=context;
    }

    @Override
    public boolean startNetConfig(String ssid, String pass){
        // The packets must be built before the link starts, because the handler reads packge_ssid
        // and packge_password when it sends. The method returns true at once; the real outcome
        // only shows up in the asynchronous callbacks.
        setPackgeSsidAndPsw(ssid, pass);
        setMsgSsidAndPsw(ssid + "&&" + pass);
        LinkDeviceByName(BLE_NAME);
        return  true;
    }

    @Override
    public void notifyConfigResult() {
    }

    @Override
    public void release() {
        // The flag is cleared so that no handler run books another round, the round already booked
        // is removed, and then the service is unbound.
        needCircleSendData = false;
        mHandler.removeMessages(MESSAGE_SEND_DATA);
        unbindService();
    }

    public void setMsgSsidAndPsw(String msgSsidAndPsw) {
        this.msgSsidAndPsw = msgSsidAndPsw;
    }

    private void unbindService() {
        LogUtils.d(BleConfigUtils.class,"解绑蓝牙设备");
        // Context.unbindService throws IllegalArgumentException when the connection is not bound,
        // so release and reScanBLEDev can both call this without checking first.
        try {
            mContext.unbindService(mBluetoothServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindService() {
        Intent bindIntent = new Intent(mContext, BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if needed; the scan only follows once
        // onServiceConnected runs.
        mContext.bindService(bindIntent, mBluetoothServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.d(BleConfigUtils.class,"bindService::intent");
    }


    private void scanAndConnect() {
        mBluetoothService.scanAndConnect1(BLE_NAME);
    }

    /**
     * Only onServicesDiscovered acts; the other callbacks just log, so a failed connect or a
     * disconnect starts no retry.
     */
    private BluetoothService.Callback callback = new BluetoothService.Callback() {
        @Override
        public void onStartScan() {
            LogUtils.d(BleConfigUtils.class,"开始扫描");
        }

        @Override
        public void onScanning(ScanResult result) {
            LogUtils.d(BleConfigUtils.class,"扫描中");
        }

        @Override
        public void onScanComplete() {
            LogUtils.d(BleConfigUtils.class,"扫描完成");
        }

        @Override
        public void onConnecting() {
            LogUtils.d(BleConfigUtils.class,"正在连接");
        }

        @Override
        public void onConnectFail() {
            LogUtils.e(BleConfigUtils.class,"连接失败");
        }

        @Override
        public void onDisConnected() {
            LogUtils.d(BleConfigUtils.class,"连接断开");
        }

        @Override
        public void onServicesDiscovered() {
            LogUtils.d(BleConfigUtils.class,"发现设备 准备发送消息");
            // Sending waits until GATT services are known, since the characteristics are looked up
            // from them.
            sendMessageToDevice(msgSsidAndPsw);
        }
    };

    @TargetApi(18)
    private void sendMessageToDevice(String msgSsidAndPsw) {

        BluetoothGatt gatt = mBluetoothService.getGatt();
        if (gatt == null) {
            // Without a GATT handle nothing is written and no retry is booked.
            LogUtils.e(BleConfigUtils.class,"gatt is null " + mBluetoothService.getName() + " ::" + mBluetoothService.getService());
            return;
        }
        //校验特征值
        List<BluetoothGattService> services = gatt.getServices();
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                UUID uuid = services.get(i).getUuid();
                LogUtils.i(BleConfigUtils.class,"uuid " + uuid.toString());
                // UUID.toString gives the form xxxxxxxx-xxxx-..., so characters 4 to 7 are the
                // last four hex digits of the first group; for
                // 0000fee7-0000-1000-8000-00805f9b34fb, substring(4, 8) is "fee7".
                String subString = uuid.toString().substring(4, 7);
                LogUtils.i(BleConfigUtils.class,"subString " + subString);
                boolean result_fee7 = uuid.toString().substring(4, 8).equalsIgnoreCase("fee7");
                // If several services match, the last one in the list wins.
                if (result_fee7) {
                    service = services.get(i);
                }
            }
            if (service == null) {
                LogUtils.e(BleConfigUtils.class,"fee7 service is null reScanBLEDev");
                // With no matching service, the device is reached again by rebinding, which leads
                // back through onServiceConnected to a new scan.
                reScanBLEDev();
            } else {
                mBluetoothService.setService(service);
                // The service is stored in BluetoothService and read back from it, so the
                // characteristics come from the object that service holds.
                List<BluetoothGattCharacteristic> characteristics1 = mBluetoothService.getService().getCharacteristics();
                for (int i = 0; i < characteristics1.size(); i++) {
                    UUID chatacter_uuid = characteristics1.get(i).getUuid();
                    LogUtils.i(BleConfigUtils.class,"uuid " + chatacter_uuid.toString());
                    String subString = chatacter_uuid.toString().substring(4, 8);
                    LogUtils.i(BleConfigUtils.class,"subString " + subString);
                    boolean result_isWriteUuid = chatacter_uuid.toString().substring(4, 8).equalsIgnoreCase("fec7");
                    boolean result_isNotifyUuid = chatacter_uuid.toString().substring(4, 8).equalsIgnoreCase("fec8");
                    boolean result_isconfig_result_uuid = chatacter_uuid.toString().substring(4, 8).equalsIgnoreCase("fec9");
                    // A match on "fec7" becomes the write target and a match on "fec8" the
                    // indicate source; later matches replace earlier ones.
                    if (result_isWriteUuid) {
                        characteristic_write = characteristics1.get(i);
                    }
                    if (result_isNotifyUuid) {
                        characteristic_indicate = characteristics1.get(i);
                    }

                }
                if (characteristic_write == null) {
                    LogUtils.e(BleConfigUtils.class,"fec7" + " chracteristic_write is null");
                } else {
                    // BluetoothService is told which characteristic to write and that it is
                    // written with PROPERTY_WRITE.
                    mBluetoothService.setCharacteristic(characteristic_write);
                    mBluetoothService.setCharaProp(BluetoothGattCharacteristic.PROPERTY_WRITE);
                    // resend until the device acknowledges ("recived" on fec8)
                    if (characteristic_indicate != null) {
                        // Resending is armed only when an indicate characteristic exists, because
                        // the acknowledgement that stops it can only arrive there.
                        needCircleSendData = true;
                        indicate();
                    }
                    // The first round is always sent at once; without an indicate characteristic
                    // it is sent a single time.
                    mHandler.sendEmptyMessage(MESSAGE_SEND_DATA);
                }
            }

        } else {
            LogUtils.e(BleConfigUtils.class,"ble services is null");
        }
    }

    /**
     * Tears down the binding and binds again so the whole scan, connect and discover path runs
     * once more.
     */
    private void reScanBLEDev() {
        LogUtils.e(BleConfigUtils.class,"没有找到fee7 service,已经重新扫描");
        unbindService();
        mBluetoothService = null;
        bindService();
    }

    private void LinkDeviceByName(String blueId) {
        LogUtils.d(BleConfigUtils.class,"link device by blue name " + blueId);
        if (TextUtils.isEmpty(blueId)) {
            LogUtils.e(BleConfigUtils.class,"蓝牙名字为空");
            return;
        }
        if (mBluetoothService == null) {
            LogUtils.d(BleConfigUtils.class,"bindService");
            bindService();
        } else {
            LogUtils.d(BleConfigUtils.class,"connect device by name");
            scanAndConnect();
        }
    }


    /**
     * Cached GATT service and characteristics; sendMessageToDevice fills them in, and
     * sendData2DevByBLE_Queue and indicate read them.
     */
    BluetoothGattService service = null;
    BluetoothGattCharacteristic characteristic_write = null;
    BluetoothGattCharacteristic characteristic_indicate = null;
    private final int MESSAGE_SEND_DATA=10086;
    /**
     * Shared between the handler, which reads it to decide on another round, and the indicate
     * callback, which sets or clears it.
     */
    boolean needCircleSendData=false;
    /**
     * A Handler built without a Looper uses the Looper of the thread that creates this object, so
     * the writes and resend timers run on that thread.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_SEND_DATA:
                    // The queue is dropped and rebuilt each round, so every round sends the full
                    // SSID packet and then the password packet, with no chunks left over from a
                    // round that failed.
                    myQueue=null;
                    SaveDataInQueue(packge_ssid);
                    SaveDataInQueue(packge_password);
                    // Only the first chunk is sent here; the rest are chained from the write
                    // callback.
                    sendData2DevByBLE_Queue();
                    // The flag is read just after the round starts, so a round is booked 12000 ms
                    // later unless the acknowledgement has already arrived.
                    if (needCircleSendData){
                        LogUtils.i(BleConfigUtils.class,"没有收到设备的recived,重新发送wifi和密码");
                        ToastSNS.show(mContext,"2s内设备没有收到wifi,已重新发送");
                        Message message=mHandler.obtainMessage();
                        message.what=MESSAGE_SEND_DATA;
                        mHandler.sendMessageDelayed(message,12000);
                    }else {
                        LogUtils.i(BleConfigUtils.class,"收到设备的recived");
                        mHandler.removeMessages(MESSAGE_SEND_DATA);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * FIFO of byte chunks, each at most 20 bytes: the SSID chunks first, then the password chunks.
     */
    Queue<byte[]> myQueue;
    private String packge_ssid;
    private String packge_password;
    private void setPackgeSsidAndPsw(String ssid, String password) {
        LogUtils.i(BleConfigUtils.class,"wifi is " + ssid.getBytes().length + "psw is " + password.getBytes().length);
        // The length is the byte count in the platform's default charset, zero-padded to two
        // digits; ssid "home" gives "#u04#home" and password "abc12345" gives "#p08#abc12345". A
        // length of 100 or more prints three digits.
        packge_ssid = "#u" + String.format("%02d", ssid.getBytes().length) + "#" + ssid;
        packge_password = "#p" + String.format("%02d", password.getBytes().length) + "#" + password;
        LogUtils.i(BleConfigUtils.class,"分包发送字符串" + packge_ssid);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void sendData2DevByBLE_Queue() {
        if (myQueue != null) {
            byte[] pollData = myQueue.poll();
            if (pollData != null) {
                LogUtils.i(BleConfigUtils.class,"pollData length is " + pollData.length);
                mBluetoothService.writeQueue(
                        characteristic_write.getService().getUuid().toString(),
                        characteristic_write.getUuid().toString(),
                        pollData,
                        new BleCharacterCallback() {
                            @Override
                            public void onFailure(BleException exception) {
                                LogUtils.i(BleConfigUtils.class,"send message to device is eror\n exception is " +
                                        exception.getDescription()+
                                        ":"+
                                        exception.getCode());
                                LogUtils.sendError2umeng("ble 配网发送wifi和密码失败"+exception.getDescription()+exception.getCode(),mContext);
                                // While resending is armed, a failed write is also fixed by the
                                // next round, so the error is only logged as a final failure when
                                // no resend will follow.
                                if (!needCircleSendData){
                                    LogUtils.e(BleConfigUtils.class,"发送WiFi和密码失败: "+exception.getCode()+exception.getDescription());
                                }
                            }

                            @Override
                            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                                LogUtils.i(BleConfigUtils.class,"send message to device is success " + "  " + characteristic.getValue().length);
                                ToastSNS.show(mContext, "分包发送wifi和密码成功");
                                LogUtils.sendError2umeng("ble 配网发送wifi和密码成功 ", mContext);
                                // The next chunk is posted 200 ms after the previous write
                                // succeeds, not right away.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendData2DevByBLE_Queue();
                                    }
                                },200);
                            }
                        });
            } else {
                LogUtils.i(BleConfigUtils.class,"queue is null send data success");
            }
        }
    }

    /**
     * Converts the text with the default charset and appends it to myQueue, creating the queue if
     * it is null. Data longer than 20 bytes is split; 20 bytes or fewer, including an empty
     * string, go in as one array.
     */
    private void SaveDataInQueue(String msgSsidOrPsw) {
        if (myQueue==null){
            myQueue = new ArrayDeque<>();
        }
        byte[] bs = msgSsidOrPsw.getBytes();
        int dataLen = bs.length;
        //最大包长度是BLE发送字节数
        int ServerBufferSize = 20;
        if ( dataLen > ServerBufferSize) {
            LogUtils.i(BleConfigUtils.class,"开始分包");
            // For 45 bytes, offsets 0, 20 and 40 give chunks of 20, 20 and 5 bytes; exactly 40
            // bytes gives two chunks of 20.
            for (int offset = 0; offset < dataLen; offset += ServerBufferSize) {
                byte[] byte20;
                if (dataLen - offset < ServerBufferSize) {
                    byte20 = new byte[dataLen - offset];
                } else {
                    byte20 = new byte[ServerBufferSize];
                }
                System.arraycopy(bs, offset, byte20, 0, byte20.length);
                LogUtils.i(BleConfigUtils.class,"分包!!");
                myQueue.offer(byte20);
            }
        } else {
            myQueue.offer(bs);
        }
    }


    @Deprecated
    @TargetApi(18)
    private void indicate() {
        // Subscribes to indications on the indicate characteristic. Each value is decoded with the
        // default charset and compared with "recived", ignoring case. A match clears
        // needCircleSendData, which stops the handler rebooking; any other value sets it again.
        LogUtils.i(BleConfigUtils.class,"indicate() service uuid is "
                + characteristic_indicate.getService().getUuid().toString() +
                "characteruuid is " +
                characteristic_indicate.getUuid().toString());
        mBluetoothService.indicate(characteristic_indicate.getService().getUuid().toString(),
                characteristic_indicate.getUuid().toString(),
                new BleCharacterCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        LogUtils.i(BleConfigUtils.class,"indicate() data length onsuccess:" + characteristic.getValue().length);
                        LogUtils.i(BleConfigUtils.class,"indicate() onsuccess:" + new String(characteristic.getValue()));
                        String DevMessage = new String(characteristic.getValue());
                        boolean compare = "recived".equalsIgnoreCase(DevMessage);
                        if (compare) {
                            needCircleSendData=false;
                            ToastSNS.show(mContext, "设备接收到WiFi信息");
                        } else {
                            needCircleSendData=true;
                        }
                    }
                    @Override
                    public void onFailure(BleException exception) {
                        // A failed subscription is only logged, so needCircleSendData stays true
                        // and rounds keep being booked until release.
                        LogUtils.i(BleConfigUtils.class,"indicate() onsuccess:" + exception.getDescription());
                    }
                });
    }




}
