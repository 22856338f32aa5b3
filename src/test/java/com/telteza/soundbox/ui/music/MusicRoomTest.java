/*
 * Opens the music room from the player's content button and checks that a song tapped there, a
 * song from the new-songs list, and a song link loaded by a music site's page each reach the
 * living-room speaker. setUp starts a fresh cloud and speaker, logs in and opens the player, then
 * starts the room and waits until its sections and entries have loaded. tearDown stops the speaker
 * and cloud. Every test reads the room through the room field and root().
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HTBaseActivity;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MusicContentActivity;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.ui.activity.MusicWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** The legacy content tabs from the player's content button: the music room and its music sites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MusicRoomTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;
    /**
     * The music room screen started in setUp; each test searches its window through root().
     */
    private Activity room;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        // The tests later ask what plays on 1001, the number given to this speaker.
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
        // a fresh start: no player screen open yet (other tests' players are never destroyed)
        ReflectionHelpers.setStaticField(HTBaseActivity.class, "comingCount", 0);
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        MusicPlayerActivity player = AppHost.openPlayer(hub);
        // The content button may not exist yet when the player opens, so the test polls for it
        // before clicking it.
        assertTrue(waitFor(() -> player.findViewById(R.id.btn_content) != null, 5000));
        player.findViewById(R.id.btn_content).performClick();
        room = AppHost.openNext(player, MusicContentActivity.class);
        // All four labels must be present (two section heads, a song and a site), so the catalogue
        // has loaded before any test taps.
        assertTrue(waitFor(() -> findText(root(), "New songs") != null && findText(root(), "Hot singers") != null
                && findText(root(), "Quiet Evening") != null && findText(root(), "百度音乐") != null, 8000));
    }

    @After
    public void tearDown() {
        livingRoom.stop();
        cloud.stop();
    }

    /**
     * Each call returns the decor view of the room opened in setUp, so findText and tap search the
     * whole window.
     */
    private View root() {
        return room.getWindow().getDecorView();
    }

    @Test
    public void musicRoomPlaysANewSongOnTheSpeaker() throws Exception {
        AppHost.tap(root(), "City Lights");
        // The speaker must report playback, and ContentHomeTest.playing must report the same title
        // for 1001.
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "City Lights".equals(ContentHomeTest.playing(1001)), 10000));
        // the screen's bottom bar follows the speaker
        assertTrue(waitFor(() -> "City Lights".equals(AppHost.text(root(), R.id.tv_bottom_name)), 10000));
    }

    @Test
    public void moreOfNewSongsListsThemAndPlaysOne() throws Exception {
        // the first section's "more": new songs (it opened a list page with no address)
        AppHost.tap(root().findViewById(R.id.ll_recommend_more), "More");
        // nextStarted gives the intent the room started within 5000 ms, and start brings that
        // screen up so its views can be searched.
        Activity more = AppHost.start(AppHost.nextStarted(room, 5000));
        View r = more.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(r, "Paper Moon") != null, 8000));
        AppHost.tap(r, "Paper Moon");
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Paper Moon".equals(ContentHomeTest.playing(1001)), 10000));
    }

    @Test
    public void musicSiteHandsTheSongItsPageLoadsToTheSpeaker() throws Exception {
        AppHost.tap(root(), "百度音乐");
        Intent next = AppHost.nextStarted(room, 5000);
        assertEquals(MusicWebviewActivity.class.getName(), next.getComponent().getClassName());
        // The site's id must travel under the extra key spelled recource_id.
        assertEquals("4098", next.getStringExtra("recource_id"));
        Activity site = AppHost.start(next);
        WebView web = site.findViewById(R.id.wv_music);
        // The site's page is requested as soon as the screen starts.
        assertEquals("http://music.baidu.com/", shadowOf(web).getLastLoadedUrl());
        // the host's WebView loads no page: the song's file is what the page would load
        String song = "http://zhangmenshiting.baidu.com/data2/music/123456/song.mp3";
        // Idle first so the screen has attached its WebViewClient before the test calls that
        // client directly.
        AppHost.idle();
        // Calling onLoadResource with the mp3 link acts out the page fetching a song file, which
        // the client must pass on to the speaker.
        shadowOf(web).getWebViewClient().onLoadResource(web, song);
        // The speaker's playing URL must be exactly the link given to the client.
        assertTrue(waitFor(() -> livingRoom.isPlaying() && song.equals(livingRoom.getPlayingUrl()), 10000));
    }
}
