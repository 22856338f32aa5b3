/*
 * Drives the app's Spotify screens, reached from the living-room speaker's tools page. A
 * CloudStandIn's SpotifyApis serves the catalogue, token issue, search and library, and the
 * speaker is linked through the relay and the cloud. Each test gets the tools activity through
 * openSpotify and AppHost.tools, waits for the home rows, then taps rows and popup menus. It then
 * checks SpotifyApis' counters and library, or what the speaker plays. Helpers find the top
 * fragment, pager pages and track-row edit popups. The playback test also binds
 * SpotifyMeidaService by hand and compares the WAV samples the speaker fetched with the
 * catalogue's file.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.SpotifyPlayer;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.server.SpotifyMeidaService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudStandIn;
import standin.cloud.SpotifyApis;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/** The Spotify screens from the tools page: sign-in and token refresh, browsing, search, playlist edits, playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SpotifyTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn living;
    /**
     * Set only by the playback test; tearDown destroys it only when it is non-null.
     */
    private PlayerService player;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        living.attachRelay(relay.getUrl());
        living.attachCloud(cloud);
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() throws Exception {
        if (player != null) {
            // its speaker player would go on taking the next test's status reports
            player.onDestroy();
        }
        living.stop();
        relay.stop();
        cloud.stop();
    }

    @Test
    public void signsInBrowsesAndRefreshesAnExpiredToken() throws Exception {
        Activity tools = AppHost.tools(openSpotify());
        View root = tools.getWindow().getDecorView();
        // signed in: the home page's rows fill from the service
        boolean ok = AppHost.waitFor(() -> findText(root, "Focus Tones") != null && findText(root, "My Mix") != null, 8000);
        assertTrue(ok);
        // A sign-in stores a refresh token and the user id listener, and it issues exactly one
        // token.
        assertNotNull(SpotifyShare.getInstance().getLocalRefreshToken());
        assertEquals("listener", SpotifyShare.getInstance().getLocalUserId());
        assertEquals(1, SpotifyApis.of(cloud).issued());

        // the token expires: the next call gets a new one and goes through
        SpotifyApis.of(cloud).expireTokens();
        root.findViewById(R.id.rb_browser).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Focus") != null, 8000));
        clickRow(findText(root, "Focus"));
        // issued() above 1 shows that a new token replaced the expired one during the Focus
        // request, which still opens the category page listing Focus Tones.
        assertTrue(AppHost.waitFor(() -> SpotifyApis.of(cloud).issued() > 1
                && fragments(tools) instanceof SpotifyCategoryPlaylistFragment && findText(root, "Focus Tones") != null, 8000));
        clickRow(findText(root, "Focus Tones"));
        // Opening the playlist lists its tracks, so later calls go through with the new token too.
        assertTrue(AppHost.waitFor(() -> findText(root, "Low Drift") != null && findText(root, "Evening Sine") != null, 8000));
    }

    @Test
    public void playsAListOnTheSpeakerFromThePhonesServerWithPauseAndNext() throws Exception {
        // the phone's Wi-Fi address, which the phone-side server gives the speaker, is this machine's
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Android creates the services the app binds: its player service and the Spotify service
        player = AppHost.startPlayerService();
        SpotifyMeidaService spotify = Robolectric.setupService(SpotifyMeidaService.class);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), SpotifyMeidaService.class);
        // Maps the bind intent to this service's binder, so the app's bindService connects to this
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), SpotifyMeidaService.class), spotify.onBind(bind));
        HtMainActivity home = openSpotify();
        View root = AppHost.tools(home).getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Focus Tones") != null, 8000));
        // the bind carries the user's token to the service
        bind.putExtra("access_token", SpotifyShare.getInstance().getLocalAccessToken());
        // Binding again, now with access_token, hands the signed-in user's token to the service;
        // the earlier onBind carried none.
        spotify.onBind(bind);
        List<PlayerEvent> events = new CopyOnWriteArrayList<>();
        // mPlayer is read by reflection to register a callback that records each playback event.
        // The list is a CopyOnWriteArrayList, so the polling lambdas can read it while events are
        // added.
        ReflectionHelpers.<SpotifyPlayer>getField(spotify, "mPlayer").addNotificationCallback(new Player.NotificationCallback() {
            @Override
            public void onPlaybackEvent(PlayerEvent event) {
                events.add(event);
            }

            @Override
            public void onPlaybackError(com.spotify.sdk.android.player.Error error) {
            }
        });
        clickRow(findText(root, "Focus Tones"));
        assertTrue(AppHost.waitFor(() -> findText(root, "Low Drift") != null, 8000));
        // Awaited before the track tap, so the play goes to a connected speaker.
        speakerLinked();
        clickRow(findText(root, "Low Drift"));
        // Compares samples past the 44-byte WAV header: the file the speaker fetched must hold the
        // same PCM as the catalogue's tr2 file. A null fetch compares unequal, so the poll simply
        // retries.
        assertTrue(AppHost.waitFor(() -> living.isPlaying() && Arrays.equals(pcm("tr2"), pcm(living.getFetched())), 10000));
        // The fetched bytes start with RIFF, so the speaker received a whole WAV file, header
        // included.
        assertEquals("RIFF", new String(living.getFetched(), 0, 4, "US-ASCII"));

        // the app's player: pause and play go to the phone's Spotify service as well as the speaker
        MusicPlayerActivity controls = AppHost.openPlayer(home);
        assertTrue(AppHost.waitFor(() -> "Low Drift".equals(text(controls.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));
        // Cleared before each click, so only the events that follow that click count.
        events.clear();
        controls.findViewById(R.id.btn_play).performClick();
        assertTrue(AppHost.waitFor(() -> events.contains(PlayerEvent.PAUSED), 5000));
        assertTrue(AppHost.waitFor(() -> !living.isPlaying(), 5000));
        // In the paused state btn_play reads as selected.
        assertTrue(AppHost.waitFor(() -> controls.findViewById(R.id.btn_play).isSelected(), 5000));
        events.clear();
        controls.findViewById(R.id.btn_play).performClick();
        assertTrue(AppHost.waitFor(() -> events.contains(PlayerEvent.PLAYING) && living.isPlaying(), 5000));

        // next: the speaker goes on to the list's next track, which the phone's service streams to it
        controls.findViewById(R.id.ibtn_forward).performClick();
        // Forward moves the speaker to Evening Sine, and its newly fetched samples must equal the
        // catalogue's tr4 file.
        assertTrue(AppHost.waitFor(() -> "Evening Sine".equals(living.getSongName())
                && Arrays.equals(pcm("tr4"), pcm(living.getFetched())), 10000));

        // Android destroys the service: the phone-side server's port is free again
        spotify.onDestroy();
        // Binding port 52820 with address reuse works only once the service's server has closed;
        // any IOException counts as still busy, and the poll tries again.
        assertTrue(AppHost.waitFor(() -> {
            try (ServerSocket again = new ServerSocket()) {
                again.setReuseAddress(true);
                again.bind(new InetSocketAddress(52820));
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void searchesOncePerKeyAndOpensAnArtistsTopTracks() throws Exception {
        Activity tools = AppHost.tools(openSpotify());
        View root = tools.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Focus Tones") != null, 8000));
        root.findViewById(R.id.iv_search).performClick();
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifySearchFragment
                && fragments(tools).getView() != null, 5000));
        View search = fragments(tools).getView();
        EditText word = (EditText) search.findViewById(R.id.et_search_word);
        word.setText("tone");
        // Enter is sent as a down and an up event, and searches() of 1 below shows that the pair
        // starts only one search.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppHost.waitFor(() -> findText(search, "Focus Tones") != null, 8000));
        assertEquals(1, SpotifyApis.of(cloud).searches());

        ((ViewPager) search.findViewById(R.id.vp_spotify)).setCurrentItem(1);
        assertTrue(AppHost.waitFor(() -> findText(search, "The Tone Makers") != null, 8000));
        clickRow(findText(search, "The Tone Makers"));
        // Tapping the artist opens a track page listing Morning Hum and Low Drift.
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyTrackFragment
                && findText(root, "Morning Hum") != null && findText(root, "Low Drift") != null, 8000));
    }

    @Test
    public void savesAddsToAndCreatesPlaylistsAndFollows() throws Exception {
        Activity tools = AppHost.tools(openSpotify());
        View root = tools.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Focus Tones") != null && findText(root, "My Mix") != null, 8000));
        clickRow(findText(root, "Focus Tones"));
        assertTrue(AppHost.waitFor(() -> findText(root, "Low Drift") != null, 8000));
        SpotifyApis service = SpotifyApis.of(cloud);

        // Save in Low Drift's edit menu puts tr2 into savedTracks.
        popup(root, R.id.btn_save);
        assertTrue(AppHost.waitFor(() -> service.inLibrary("savedTracks", "tr2"), 5000));

        // add to the user's playlist "My Mix" (pl3)
        View lists = popup(root, R.id.btn_saveplaylist);
        ListView rows = (ListView) lists.findViewById(R.id.lv);
        AppHost.idle();
        // idle lets the playlist list fill; row 0 is taken as My Mix, and clicking it must add tr2
        // to pl3.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(AppHost.waitFor(() -> service.playlistTracks("pl3").contains("tr2"), 5000));

        // a new playlist, which gets the track
        popup(root, R.id.btn_saveplaylist).findViewById(R.id.btn_add).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_song_name)).setText("Road Trip");
        name.findViewById(R.id.btn_confirm).performClick();
        // playlistNamed gives an object whose id field is passed to playlistTracks.
        assertTrue(AppHost.waitFor(() -> service.playlistNamed("Road Trip") != null
                && service.playlistTracks(service.playlistNamed("Road Trip").get("id").getAsString()).contains("tr2"), 5000));

        // follow the playlist shown
        follow(tools, "Follow");
        // The playlist open here is expected to appear as pl2 in followedPlaylists.
        assertTrue(AppHost.waitFor(() -> service.inLibrary("followedPlaylists", "pl2"), 5000));
    }

    @Test
    public void meTabListsTheLibraryAndEditsIt() throws Exception {
        Activity tools = AppHost.tools(openSpotify());
        View root = tools.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Focus Tones") != null, 8000));
        SpotifyApis service = SpotifyApis.of(cloud);
        root.findViewById(R.id.rb_user).performClick();
        // The user page is found among all fragments by type, because as a pager page it need not
        // be the last one added.
        View me = page(tools, SpotifyUserFragment.class);
        assertTrue(AppHost.waitFor(() -> findText(me, "My Mix") != null && findText(me, "listener") != null, 8000));
        AppHost.clickItem(findText(me, "My Mix"));
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyTrackFragment && findText(top(tools), "Morning Hum") != null, 8000));
        // Back returns to the user page, whose view me stays in use for the buttons below.
        back(tools);

        // saved tracks: one unsaved leaves the list, and the row that takes its place plays its own song
        me.findViewById(R.id.btn_songs).performClick();
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyUserBase && findText(top(tools), "Quiet Signal") != null, 8000));
        View songs = top(tools);
        ((View) findText(songs, "Quiet Signal").getParent().getParent()).findViewById(R.id.iv_edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_unsave).performClick();
        // Unsaving tr3 must remove it from the service and drop Quiet Signal from the list.
        assertTrue(AppHost.waitFor(() -> !service.inLibrary("savedTracks", "tr3") && findText(songs, "Quiet Signal") == null, 5000));
        speakerLinked();
        // The check below goes by song name, so a row still bound to the removed track would fail
        // it.
        clickRow(findText(songs, "Morning Hum"));
        assertTrue(AppHost.waitFor(() -> "Morning Hum".equals(living.getSongName()) && living.isPlaying(), 8000));
        back(tools);

        // saved albums: one opens its tracks, and is unsaved and saved again
        me.findViewById(R.id.btn_albums).performClick();
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyUserBase && findText(top(tools), "First Waves") != null, 8000));
        clickRow(findText(top(tools), "First Waves"));
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyTrackFragment && findText(top(tools), "Low Drift") != null, 8000));
        // On the album's page, Stop Following removes al1 from savedAlbums and Follow adds it
        // back.
        follow(tools, "Stop Following");
        assertTrue(AppHost.waitFor(() -> !service.inLibrary("savedAlbums", "al1"), 5000));
        follow(tools, "Follow");
        assertTrue(AppHost.waitFor(() -> service.inLibrary("savedAlbums", "al1"), 5000));
        back(tools);
        // Two backs: from the album's tracks to the albums list, then to the user page.
        back(tools);

        // followed artists: one opens its top tracks, and is unfollowed and followed again
        me.findViewById(R.id.btn_artist).performClick();
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyUserBase && findText(top(tools), "Sine Quartet") != null, 8000));
        clickRow(findText(top(tools), "Sine Quartet"));
        assertTrue(AppHost.waitFor(() -> fragments(tools) instanceof SpotifyTrackFragment && findText(top(tools), "Evening Sine") != null, 8000));
        // The same round trip for the artist ar2 in followedArtists.
        follow(tools, "Stop Following");
        assertTrue(AppHost.waitFor(() -> !service.inLibrary("followedArtists", "ar2"), 5000));
        // the user leaves before the answer comes
        follow(tools, "Follow");
        back(tools);
        // The library must still gain ar2 even though back ran right after Follow, and the list
        // page must be on top again.
        assertTrue(AppHost.waitFor(() -> service.inLibrary("followedArtists", "ar2") && fragments(tools) instanceof SpotifyUserBase, 5000));
    }

    private static View top(Activity tools) {
        // Throws a NullPointerException when no fragment is added, because fragments then returns
        // null.
        return fragments(tools).getView();
    }

    private static void back(Activity tools) {
        tools.onBackPressed();
        // idle runs the pending back-stack pop before the next lookup.
        AppHost.idle();
    }

    /** Opens the track page's more menu once it offers the entry (Follow or Stop Following) and taps it. */
    private static void follow(Activity tools, String entry) throws Exception {
        // A one-slot array lets the polled lambda pass the matching menu item out.
        TextView[] item = new TextView[1];
        assertTrue(AppHost.waitFor(() -> {
            // Each poll opens the menu afresh and dismisses it when the entry differs, so a later
            // poll sees the updated text.
            top(tools).findViewById(R.id.iv_more).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            item[0] = (TextView) menu.getContentView().findViewById(R.id.tv_follow);
            if (entry.equals(item[0].getText().toString().trim())) {
                return true;
            }
            menu.dismiss();
            return false;
        }, 5000));
        item[0].performClick();
    }

    /** The view of the pager page of the given type. */
    private static View page(Activity tools, Class<?> type) {
        // Returns the first fragment of the type, or null when none is added.
        for (Fragment f : ((FragmentActivity) tools).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Opens the edit menu of the track row "Low Drift", taps the button and returns the next popup's view. */
    private static View popup(View root, int button) {
        // The row is the title's grandparent, so this works only while Low Drift is shown under
        // root.
        View row = (View) findText(root, "Low Drift").getParent().getParent();
        row.findViewById(R.id.iv_edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // After the tap, the latest popup is whatever the button opened, or still the edit menu if
        // it opened nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The PCM of the catalogue's file for the track, or of a fetched WAV file. */
    private byte[] pcm(String track) throws Exception {
        // Downloads the catalogue file from the cloud's base URL; for example, tr2 gives
        // .../media/spotify-tr2.wav.
        return pcm(get(cloud.baseUrl() + "/media.provider.example/media/spotify-" + track + ".wav"));
    }

    private static byte[] pcm(byte[] wav) {
        // Null passes through as null; otherwise it keeps the bytes from offset 44, past the
        // standard WAV header.
        return wav == null ? null : Arrays.copyOfRange(wav, 44, wav.length);
    }

    /** Waits for the app's link to the speaker "Living room", which a track is played on. */
    private static void speakerLinked() throws Exception {
        // The device has to exist and checkConnection must also return true.
        assertTrue(AppHost.waitFor(() -> FplayDeviceMng.getInstance().getDeviceByDid(1001) != null
                && FplayDeviceMng.getInstance().getDeviceByDid(1001).checkConnection(), 8000));
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The fragment on top of the activity. */
    static Fragment fragments(Activity activity) {
        List<Fragment> all = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // An empty list gives null; otherwise the last fragment added is taken as the one on top.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Logs in, opens the speaker "Living room", its tools page and taps "Spotify"; returns the home screen. */
    private static HtMainActivity openSpotify() throws Exception {
        return AppHost.tapTool("demo", "demo123", "Spotify");
    }
}
