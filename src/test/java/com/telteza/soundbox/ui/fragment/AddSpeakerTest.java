/*
 * Drives the add-speaker flow end to end under Robolectric for six setup routes: direct connection
 * to the speaker's access point, a sound made by the cloud, smartconfig, omni, BLE, and a sound
 * the phone plays through HelloJni. setUp starts the cloud, points soundbox.lan at AP, creates the
 * Kitchen SpeakerStandIn and binds the app's BluetoothService. Each test starts the speaker in a
 * setup mode, fakes the phone's Wi-Fi with wifi, logs in, opens the add page, then calls
 * typeWifiAndStart and bindWhenFound. Both helpers read the shared password field, so a test that
 * changes it must do so before typeWifiAndStart.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.example.hellojni.HelloJni;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.BluetoothService;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.utils.MusicPlayerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;
import java.util.UUID;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/**
 * Adding a new speaker from the add button: Wi-Fi details typed in the app reach the speaker
 * (the stand-in "Kitchen" in setup mode at the access point's address), it shows up on the LAN
 * with a new timestamp, and the user binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSpeakerTest {

    private static final String AP = "127.0.0.2";
    /**
     * Kitchen's devid: accessPointMode looks the device up by it with GetDeviceByDevid and also
     * uses it as the BSSID of the speaker's own network.
     */
    private static final String KITCHEN = "00E04C000003";
    /** The home network's access point. */
    private static final String HOME = "aa:bb:cc:dd:ee:01";

    /**
     * The cloud and kitchen are created fresh in setUp and stopped in tearDown, so no test sees
     * another's speaker state.
     */
    private CloudStandIn cloud;
    private SpeakerStandIn kitchen;
    /**
     * Set by logIn and read by every later helper, so logIn must run before typeWifiAndStart and
     * bindWhenFound.
     */
    private MainActivity main;
    /** The home network's password the user types. */
    private String password = "secret123";

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        // The LAN address is set before the speaker is created and the device links restart, and
        // tearDown leaves it set.
        System.setProperty("soundbox.lan", AP);
        // Only created here; each test picks the setup mode by how it calls startInSetupMode.
        kitchen = new SpeakerStandIn("Kitchen", 1003, KITCHEN);
        AppHost.restartDeviceLinks();
        // the host binds the app's BluetoothService as Android would
        BluetoothService ble = Robolectric.buildService(BluetoothService.class).create().get();
        // Registering the binder for this intent means the app's bindService for BluetoothService
        // receives ble's binder; Robolectric does not bind services on its own.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), BluetoothService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class), ble.onBind(null));
        // Android gates Wi-Fi scan results and BLE scanning behind location permission, so both
        // are granted before any test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The speaker is stopped before the cloud it may still be talking to.
        kitchen.stop();
        cloud.stop();
        // soundbox.lan stays set: a sender the app left running keeps to loopback
    }

    @Test
    public void accessPointMode() throws Exception {
        // No route argument; bindWhenFound later expects the speaker to report "ap" as how it was
        // provisioned.
        kitchen.startInSetupMode(InetAddress.getByName(AP));
        // the phone is on the speaker's own access point (its BSSID is the speaker's devid)
        wifi("Kitchen-setup", KITCHEN);
        logIn();
        // A long click opens SelectConfigModeFragment to choose a route; the plain clicks in other
        // tests go straight to BindFragment.
        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_netconfig).performLongClick();
        assertTrue(AppHost.waitFor(() -> view(main, SelectConfigModeFragment.class) != null, 3000));
        view(main, SelectConfigModeFragment.class).findViewById(R.id.tv_direct_connection).performClick();
        // the app reaches the speaker at the access point's address before it sends the details
        assertTrue(AppHost.waitFor(() -> {
            // The device, or its connection, may not exist yet on early polls, hence both null
            // checks before the server IP is compared.
            FplayDevice d = FplayDeviceMng.getInstance().GetDeviceByDevid(KITCHEN);
            return d != null && d.getFnconnection() != null && AP.equals(d.getFnconnection().getServerIp());
        }, 10000));
        typeWifiAndStart();
        bindWhenFound("ap");
    }

    @Test
    public void serverMadeSound() throws Exception {
        // The "sound" route with the cloud making the sound, as opposed to phonePlayedSound where
        // the phone plays it.
        kitchen.startInSetupMode(InetAddress.getByName(AP), "sound");
        wifi("Home", HOME);
        // Changed before typeWifiAndStart, so the typed password, the URL check and bindWhenFound
        // all use "lantern#77".
        password = "lantern#77";
        // Gives every data source a 2000 ms duration and no preparation delay, so the shadow
        // player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        logIn();
        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_netconfig).performClick();
        typeWifiAndStart();
        // the phone loops the sound the cloud made for these details
        final MediaPlayer player = MusicPlayerUtils.getInstence().getPlayer();
        assertTrue(AppHost.waitFor(() -> player.isPlaying(), 10000));
        assertTrue(player.isLooping());
        // The expected source is the soundbox.cloud base plus the wave path with the details
        // URL-encoded: "#" becomes "%23", so "lantern#77" appears as "lantern%2377".
        assertEquals(DataSource.toDataSource(System.getProperty("soundbox.cloud")
                + "/tdevice.soundbox.example/api/wave?wifiName=Home&wifiPwd=lantern%2377"), shadowOf(player).getDataSource());
        // The speaker is handed the same SSID and password the sound carries, which lets it join
        // the home network and be found.
        kitchen.hearSound("Home", password);
        bindWhenFound("sound");
        // Once the speaker is bound, the looping sound must have stopped.
        assertFalse(player.isPlaying());
    }

    @Test
    public void smartConfig() throws Exception {
        kitchen.startInSetupMode(InetAddress.getByName(AP), "smartconfig");
        wifi("Home", HOME);
        logIn();
        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_netconfig).performClick();
        typeWifiAndStart();
        bindWhenFound("smartconfig");
    }

    @Test
    public void omniSmartLink() throws Exception {
        kitchen.startInSetupMode(InetAddress.getByName(AP), "omni");
        wifi("Home", HOME);
        logIn();
        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_netconfig).performClick();
        typeWifiAndStart();
        bindWhenFound("omni");
    }

    @Test
    public void bluetoothLowEnergy() throws Exception {
        kitchen.startInSetupMode(InetAddress.getByName(AP), "ble");
        wifi("Home", HOME);
        logIn();
        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_netconfig).performClick();
        typeWifiAndStart();
        // the speaker's BLE side on the host's GATT: found by its name, service fee7 with fec7 to
        // write to and fec8 to indicate from
        final ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // The app's LE scan must have registered exactly one callback, because the result below
        // goes to getSingleLeScanCallback.
        assertTrue(AppHost.waitFor(() -> adapter.getLeScanCallbacks().size() == 1, 5000));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:E0:4C:00:00:03");
        shadowOf(device).setName("bleconfig");
        // A scan result with RSSI -50 and an empty scan record; the name set above is what the app
        // matches on.
        adapter.getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        // Finding the device makes the app open a GATT connection; the test waits until one
        // exists.
        assertTrue(AppHost.waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty(), 5000));
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic ack = new BluetoothGattCharacteristic(UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration Descriptor; the app enables
        // indications by writing it, which the check after the wait reads back.
        ack.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(ack);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(ack);
        // The app's own callback is kept so that the wrapper below can forward each event to it.
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // A one-element array so the anonymous callback can flag the acknowledgement to the test
        // thread.
        final boolean[] acknowledged = new boolean[1];
        // The wrapper stands between the shadow GATT and the app: it passes most events straight
        // on, and on writes plays the speaker's side.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Each write must fit in 20 bytes, the default BLE payload (MTU 23 minus 3 header
                // bytes), so the app has to chunk the details.
                assertTrue(c.getValue().length <= 20);
                // The speaker gets every chunk and returns null until it has a reply; a reply is
                // delivered as an indication on ack, only after the app has seen its write
                // complete.
                byte[] answer = kitchen.bleWrite(c.getValue());
                app.onCharacteristicWrite(g, c, status);
                if (answer != null) {
                    ack.setValue(answer);
                    app.onCharacteristicChanged(g, ack);
                    acknowledged[0] = true;
                }
            }
        });
        // Reporting the connection as up starts the app's service discovery through the forwarded
        // callbacks.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(AppHost.waitFor(() -> acknowledged[0], 10000));
        // the app listens for the acknowledgement
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, ack.getDescriptors().get(0).getValue());
        bindWhenFound("ble");
    }

    @Test
    public void phonePlayedSound() throws Exception {
        kitchen.startInSetupMode(InetAddress.getByName(AP), "sound");
        wifi("Home", HOME);
        logIn();
        // Long click, then the sound button, routes setup to the sound the phone plays.
        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_netconfig).performLongClick();
        assertTrue(AppHost.waitFor(() -> view(main, SelectConfigModeFragment.class) != null, 3000));
        view(main, SelectConfigModeFragment.class).findViewById(R.id.btn_soundconfig).performClick();
        typeWifiAndStart();
        // HelloJni.last() holds what the app last played; the message is SSID, "@", then password,
        // here "Home" and the default "secret123".
        assertTrue(AppHost.waitFor(() -> HelloJni.last() != null && "Home@secret123".equals(HelloJni.last().getMessage()), 5000));
        // The sound is expected to be set for 20000 ms.
        assertEquals(20000, HelloJni.last().getDurationMs());
        kitchen.hearSound("Home", "secret123");
        bindWhenFound("sound");
        // After binding, the last played message has been cleared to null.
        assertEquals(null, HelloJni.last().getMessage());
    }

    /** The phone on the home network "Home" (2.4 GHz) with the given BSSID. */
    private void wifi(String ssid, String bssid) {
        // The SSID and BSSID come from the caller, so accessPointMode puts the phone on
        // "Kitchen-setup" while other tests use "Home".
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // 2437 MHz lies in the 2.4 GHz band.
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setNetworkId(1);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setDhcpInfo(new DhcpInfo());
        // A single scan result matching the connection info: empty capabilities string, RSSI -40,
        // 2437 MHz.
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ssid, bssid, "", -40, 2437)));
    }

    private void logIn() throws Exception {
        main = AppHost.logIn("demo", "demo123").get();
        // Waiting for "Living room" in MySpeakerFragment makes sure the speaker list has loaded
        // before a test presses the add button.
        assertTrue(AppHost.waitFor(() -> findText(view(main, MySpeakerFragment.class), "Living room") != null, 10000));
    }

    /** Types the home network's name and password on the add page and starts. */
    private void typeWifiAndStart() throws Exception {
        // Both the long-click and plain-click paths end on BindFragment; the SSID typed is always
        // "Home", even when the phone sits on the speaker's access point.
        assertTrue(AppHost.waitFor(() -> view(main, BindFragment.class) != null, 3000));
        final View bind = view(main, BindFragment.class);
        ((EditText) bind.findViewById(R.id.et_wifi_ssid)).setText("Home");
        ((EditText) bind.findViewById(R.id.et_wifi_pwd)).setText(password);
        bind.findViewById(R.id.btn_oneKeyBind).performClick();
    }

    /** Waits for the speaker to show up on the LAN, binds it and sees it in my speakers. */
    private void bindWhenFound(String heardBy) throws Exception {
        final View bind = view(main, BindFragment.class);
        // Page index 2 of vp_bind is the found-device page this waits for, allowing up to 60
        // seconds for the speaker to appear.
        final ViewPager pages = (ViewPager) bind.findViewById(R.id.vp_bind);
        assertTrue(AppHost.waitFor(() -> pages.getCurrentItem() == 2, 60000));
        // The speaker must have received exactly what was typed, and the route label passed in
        // must match how it says it was set up.
        assertEquals("Home", kitchen.getWifiSsid());
        assertEquals(password, kitchen.getWifiPassword());
        assertEquals(heardBy, kitchen.getProvisionedBy());
        // the speaker found is the one on the home network, not at its access point's address
        assertTrue(AppHost.text(bind, R.id.tv_device_info).contains("IP address: 127.0.0.1\n"));
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> view(main, BindFragment.class) == null, 8000));
        // Flows that started with a long click leave SelectConfigModeFragment on top after
        // binding, so its back button is pressed before the list is checked.
        if (view(main, SelectConfigModeFragment.class) != null) {
            view(main, SelectConfigModeFragment.class).findViewById(R.id.ibtn_back).performClick();
        }
        assertTrue(AppHost.waitFor(() -> findText(view(main, MySpeakerFragment.class), "Kitchen") != null, 10000));
    }
}
