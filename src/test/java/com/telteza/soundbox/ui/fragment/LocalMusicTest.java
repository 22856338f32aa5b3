/*
 * Tests the phone's own songs on the device list's "Music" tab. setUp starts the cloud, a relay on
 * the next port and the "Living room" speaker attached to both, writes two files to a temporary
 * folder and installs PhoneMediaStore under the MediaStore authority so the app's audio queries
 * list them. Each test opens the tab with openMusicTab and then plays a song on the phone, pushes
 * one to the speaker through the phone's HTTP and media servers and compares the bytes it fetched,
 * or checks that a file with no extension hides none of the songs listed after it.
 * PhoneMediaStore.files is static and rebuilt in setUp, so tests may add files before opening the
 * tab.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.card;
import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvitia.dlna.HomeSharedUpnpService;
import com.lanvitia.httpserver.HttpServerServiceImpl;
import com.lanvitia.mediaserver.MediaServerServiceImpl;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.LocalMusicFile;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.utils.MusicPlayerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.LocalDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/** The phone's music (the speaker list's "Music" tab) and its media server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LocalMusicTest {

    /**
     * The folder and its files are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn living;
    private File song;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        // The relay takes the port right after the cloud's.
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        living.attachRelay(relay.getUrl());
        living.attachCloud(cloud);
        // the phone's songs: two audio files in its MediaStore
        song = folder.newFile("Morning.mp3");
        Files.write(song.toPath(), "ID3 the phone's morning song".getBytes("UTF-8"));
        File other = folder.newFile("Evening.wav");
        Files.write(other.toPath(), "RIFF the phone's evening song".getBytes("UTF-8"));
        // A new list each time, so files added by one test never reach the next.
        PhoneMediaStore.files = new ArrayList<>();
        PhoneMediaStore.files.add(song);
        PhoneMediaStore.files.add(other);
        // "media" is MediaStore's authority, so the app's MediaStore.Audio queries and file opens
        // land on PhoneMediaStore.
        Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        LocalMusicFile.getInstance().exit();
    }

    @After
    public void tearDown() throws Exception {
        living.stop();
        relay.stop();
        cloud.stop();
    }

    @Test
    public void listsThePhonesSongsAndPlaysOneOnThePhone() throws Exception {
        // A 2000 ms duration with no preparation delay lets the shadow player reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        View page = openMusicTab();
        assertTrue(AppHost.waitFor(() -> findText(page, "Evening") != null, 5000));
        clickRow(findText(page, "Morning"));
        // Picking the phone's own entry in the play dialog plays locally rather than on a speaker.
        chooseInPlayDialog("本机");
        MediaPlayer player = MusicPlayerUtils.getInstence().getPlayer();
        assertTrue(AppHost.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED, 5000));
        // Local playback uses the file's path as the data source, and the speaker fetched nothing.
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(player).getDataSource());
        assertNull(living.getFetched());
    }

    @Test
    public void songPushedToASpeakerIsFetchedFromThePhonesMediaServer() throws Exception {
        // the phone's Wi-Fi address here is loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        // Android creates the services the app binds
        host(HttpServerServiceImpl.class);
        AndroidUpnpService upnp = (AndroidUpnpService) host(HomeSharedUpnpService.class);
        host(MediaServerServiceImpl.class);

        View page = openMusicTab();
        // The push needs the app's connection to the speaker, so the test also waits for
        // fnConnected.
        assertTrue(AppHost.waitFor(() -> findText(page, "Morning") != null && fnConnected(), 8000));
        AppHost.touch(findText(page, "Morning"));
        chooseInPlayDialog("Living room");
        byte[] expected = Files.readAllBytes(song.toPath());
        assertTrue(AppHost.waitFor(() -> living.getFetched() != null, 8000));
        // The speaker must have fetched the file byte for byte.
        assertArrayEquals(expected, living.getFetched());
        // the media server is announced over UPnP
        assertTrue(upnp.getRegistry().getDevices().stream().anyMatch(d -> d instanceof LocalDevice
                && ((LocalDevice) d).getType().contains("MediaServer")));
    }

    @Test
    public void aFileWithNoExtensionHidesNoSongAfterIt() throws Exception {
        File memo = folder.newFile("Voice memo");
        Files.write(memo.toPath(), "a memo without an extension".getBytes("UTF-8"));
        // Put first, the memo gets id 1 and shifts Morning and Evening to ids 2 and 3; having no
        // dot, its title is the whole name.
        PhoneMediaStore.files.add(0, memo);
        View page = openMusicTab();
        assertTrue(AppHost.waitFor(() -> findText(page, "Morning") != null && findText(page, "Evening") != null, 5000));
    }

    private View openMusicTab() throws Exception {
        MainActivity main = AppHost.logIn("demo", "demo123").get();
        assertTrue(AppHost.waitFor(() -> card(main, "Living room") != null, 8000));
        // the header hides the "Music" tab on this page: a swipe shows the phone's songs
        ViewPager pages = (ViewPager) AppHost.view(main, SongBoxListFragment.class).findViewById(R.id.viewpager);
        // Page 1 is the "Music" tab.
        pages.setCurrentItem(1);
        // The swipe has finished when the pager has scrolled one full page width.
        assertTrue(AppHost.waitDrawn(main.getWindow().getDecorView(), () -> pages.getScrollX() == pages.getWidth(), 5000));
        return main.getWindow().getDecorView();
    }

    private static boolean fnConnected() {
        // 1001 is the id the Living room speaker was created with.
        FplayDevice dev = FplayDeviceMng.getInstance().GetDeviceByID(1001);
        return dev != null && dev.getFnconnection() != null;
    }

    private static void chooseInPlayDialog(String target) throws Exception {
        // Idling lets the play dialog's popup appear; the second idle lets the touch take effect
        // before the caller checks.
        AppHost.idle();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.waitFor(() -> findText(dialog, target) != null, 3000));
        AppHost.touch(findText(dialog, target));
        AppHost.idle();
    }

    /** Creates the service and answers the app's binds of it with its binder, as Android does; returns the binder. */
    private static IBinder host(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        // The same intent is passed to onBind and used as the key for the app's later binds.
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        return binder;
    }

    /** The phone's MediaStore: its audio table lists the files the test put there (ids from 1). */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp fills it before
         * the provider is set up.
         */
        static List<File> files;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; any requested column not handled below is
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Other URIs get an empty cursor with the same columns.
            if (!uri.getPath().startsWith("/external/audio/media")) {
                return cursor;
            }
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                String name = f.getName();
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        // Ids are the list index plus one, which openFile reverses.
                        case MediaStore.Audio.Media._ID: row[c] = i + 1; break;
                        // The title is the name up to its first dot: "Morning.mp3" gives
                        // "Morning", "a.b.mp3" gives "a", and "Voice memo" keeps its whole name.
                        case MediaStore.Audio.Media.TITLE: row[c] = name.contains(".") ? name.substring(0, name.indexOf('.')) : name; break;
                        case MediaStore.Audio.Media.ARTIST: row[c] = "Me"; break;
                        case MediaStore.Audio.Media.DATA: row[c] = f.getPath(); break;
                        case MediaStore.Audio.Media.DURATION: row[c] = 2000; break;
                        case MediaStore.Audio.Media.SIZE: row[c] = f.length(); break;
                        // Anything not ending in ".mp3" is reported as audio/wav, including a file
                        // with no extension.
                        case MediaStore.Audio.Media.MIME_TYPE: row[c] = name.endsWith(".mp3") ? "audio/mpeg" : "audio/wav"; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the 1-based id: ".../3" opens files.get(2); a non-numeric
            // segment throws NumberFormatException and an id out of range throws
            // IndexOutOfBoundsException.
            int id = Integer.parseInt(uri.getLastPathSegment());
            return ParcelFileDescriptor.open(files.get(id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Writes do nothing here: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
