/*
 * Drives MusicPlayerActivity for the speaker "Living room" (did 1001) and checks each action on
 * both the screen and the SpeakerStandIn. setUp starts the cloud, resets the device links, starts
 * the speaker and then the PlayerService. tearDown destroys the service before stopping the
 * speaker and cloud. The first test covers play and pause, next and previous, seeking, play mode
 * and the volume key. The second plays a row from the playlist popup and clears the list. The
 * third checks that the popup adds earlier songs once, when scrolled up from a song deep in a
 * 40-song list. list() and seek() reach the popup and replay a finger drag on the SeekBar.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** The player of a speaker opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    private CloudStandIn cloud;
    private PlayerService service;
    private SpeakerStandIn living;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        service = AppHost.startPlayerService();
    }

    @After
    public void tearDown() {
        // the service's speaker player would go on taking the next test's status reports
        service.onDestroy();
        living.stop();
        cloud.stop();
    }

    @Test
    public void playerShowsTheSongAndDrivesTheSpeaker() throws Exception {
        MusicPlayerActivity player = AppHost.openPlayer(AppHost.openHome("demo", "demo123", "Living room"));
        // Song name and singer are read from inside the vp_player pager.
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));
        assertEquals("The Stand-ins", text(player.findViewById(R.id.vp_player), R.id.tv_song_singer));
        // The title shows the speaker's name.
        assertEquals("Living room", text(player.getWindow().getDecorView(), R.id.tv_title));

        AppHost.tapShown(player.findViewById(R.id.btn_play));
        assertTrue(AppHost.waitFor(() -> living.isPlaying(), 5000));
        // On this screen btn_play is not selected while playing and turns selected when paused.
        assertTrue(AppHost.waitFor(() -> !player.findViewById(R.id.btn_play).isSelected(), 5000));
        AppHost.tapShown(player.findViewById(R.id.btn_play));
        assertTrue(AppHost.waitFor(() -> !living.isPlaying(), 5000));
        assertTrue(AppHost.waitFor(() -> player.findViewById(R.id.btn_play).isSelected(), 5000));

        AppHost.tapShown(player.findViewById(R.id.ibtn_forward));
        assertTrue(AppHost.waitFor(() -> "Blue River".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));
        AppHost.tapShown(player.findViewById(R.id.ibtn_back));
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));

        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_play_progress);
        // A 50 percent drag.
        MusicPlayerActivityTest.seek(bar, 50);
        // A position of at least 90 s, with the label at 01:30 to 01:39, holds for a first song
        // 180 to 199 seconds long.
        assertTrue(AppHost.waitFor(() -> living.getPosition() >= 90, 5000));
        assertTrue(AppHost.waitFor(() -> text(player.getWindow().getDecorView(), R.id.tv_played_time).startsWith("01:3"), 5000));

        AppHost.tapShown(player.findViewById(R.id.ibtn_play_mode));
        // Any mode other than 1 passes, since the mode after one tap is not pinned.
        assertTrue(AppHost.waitFor(() -> living.getPlaymode() != 1, 5000));

        // before is a local so that the lambda can capture it.
        int before = living.getVolume();
        // The volume-up key is sent to the activity, which must raise the speaker's volume.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(AppHost.waitFor(() -> living.getVolume() > before, 5000));
    }

    @Test
    public void playListPlaysARowAndClears() throws Exception {
        MusicPlayerActivity player = AppHost.openPlayer(AppHost.openHome("demo", "demo123", "Living room"));
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));

        AppHost.tapShown(player.findViewById(R.id.ibtn_menu));
        assertTrue(AppHost.waitFor(() -> list() != null && AppHost.findText(list(), "Quiet Harbour") != null, 5000));
        AppHost.clickRow(AppHost.findText(list(), "Quiet Harbour"));
        // "Quiet Harbour" is index 2, the third of the three songs.
        assertTrue(AppHost.waitFor(() -> living.getIdx() == 2 && living.isPlaying(), 5000));
        assertTrue(AppHost.waitFor(() -> "Quiet Harbour".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));

        AppHost.tapShown(player.findViewById(R.id.ibtn_menu));
        assertTrue(AppHost.waitFor(() -> list() != null && list().isShown(), 5000));
        // tv_empty clears the list, and the clear waits for a confirm dialog.
        list().findViewById(R.id.tv_empty).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The playlist is still 3 long while the dialog is open, so nothing is cleared before
        // "Yes".
        assertEquals(3, living.getPlaylistSize());
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(AppHost.waitFor(() -> living.getPlaylistSize() == 0, 5000));
    }

    @Test
    public void playListScrolledUpShowsEachSongOnce() throws Exception {
        MusicPlayerActivity player = AppHost.openPlayer(AppHost.openHome("demo", "demo123", "Living room"));
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));
        // the speaker's list grows to 40 songs, and the 26th plays
        FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(1001);
        List<IHTMusicData> more = new ArrayList<IHTMusicData>();
        // i from 4 to 40 adds 37 songs, with ids 904 to 940 and names "Song 4" to "Song 40", to
        // the 3 already listed, for 40 in all.
        for (int i = 4; i <= 40; i++) {
            HTSongInfo song = new HTSongInfo();
            song.parse(new JSONObject("{\"id\":\"" + (900 + i) + "\",\"type\":1,\"name\":\"Song " + i
                    + "\",\"singer\":\"The Stand-ins\",\"posters\":\"\",\"source\":5,\"res\":[{\"url\":"
                    + "\"http://127.0.0.1/standin/" + (900 + i) + ".mp3\",\"fmt\":\"mp3\",\"duration\":200}]}"));
            more.add(song);
        }
        dev.cmdAddPlaylist(more);
        assertTrue(AppHost.waitFor(() -> living.getPlaylistSize() == 40, 5000));
        // Index 25 counts from 0, so it is the 26th song, "Song 26".
        dev.cmdPlayByIndex(25);
        assertTrue(AppHost.waitFor(() -> "Song 26".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));

        // the menu shows the songs from the 26th on; scrolling back up past its top loads the ten before
        AppHost.tapShown(player.findViewById(R.id.ibtn_menu));
        assertTrue(AppHost.waitFor(() -> list() != null && AppHost.findText(list(), "Song 26") != null, 5000));
        RecyclerView rows = (RecyclerView) list().findViewById(R.id.recycle);
        // The row count is taken before scrolling, so the load of earlier songs can be seen as
        // growth.
        int shown = rows.getAdapter().getItemCount();
        rows.scrollBy(0, 200);
        // Scrolling down 200 and then up 400 carries the list past its top, which loads earlier
        // songs.
        rows.scrollBy(0, -400);
        // The list held songs 26 to 40 (15 rows), and the ten before add songs 16 to 25, giving
        // 25. A song added twice would make more than 25.
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getItemCount() > shown, 5000));
        // songs 16 to 40, each once
        assertEquals(25, rows.getAdapter().getItemCount());
    }

    private static View list() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null || !w.isShowing() ? null : w.getContentView();
    }

    /** Drags the bar to the percent as a finger does. */
    static void seek(SeekBar bar, int percent) {
        // The listener is read from the bar's shadow, since SeekBar offers no getter for it.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // The bar is moved and the listener is told, with fromUser true, as a drag reports it.
        bar.setProgress(percent);
        l.onProgressChanged(bar, percent, true);
        // The full start, change and stop sequence is replayed in that order.
        l.onStopTrackingTouch(bar);
    }
}
