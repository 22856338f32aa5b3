/*
 * Walks the catalogue screens from the hub's content page down to a playing song. setUp starts the
 * cloud, restarts the device links, starts the Living room speaker, binds the player and opens the
 * hub, then waits for the Top lists tile. open taps a text and returns the screen it opens. plays
 * taps a song and waits until the speaker plays a song with that title. Each test chains these
 * calls, so every step acts on the screen the previous step returned.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** The catalogue screens from the content page's tiles: top lists, singers, song sheets, each down to a song on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CatalogueTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;
    private HtMainActivity hub;
    private Activity content;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
        AppHost.bindPlayer();
        hub = AppHost.openHub("demo", "demo123");
        content = AppHost.hubPage(hub, "MusicContentActivity1");
        // Tests begin only after the content page has loaded its catalogue tiles.
        assertTrue(waitFor(() -> findText(content.getWindow().getDecorView(), "Top lists") != null, 8000));
    }

    @After
    public void tearDown() {
        livingRoom.stop();
        cloud.stop();
    }

    /** Taps text on the screen once it shows and returns the screen that opens. */
    private Activity open(Activity from, String text) throws Exception {
        View root = from.getWindow().getDecorView();
        // The text is the assertion message, so a failure names the item that never appeared.
        assertTrue(text, waitFor(() -> findText(root, text) != null, 8000));
        AppHost.tap(root, text);
        // The content page lives inside the hub, so the screen it opens is taken from the hub. Any
        // other screen's started intent is built with AppHost.start.
        return from == content ? AppHost.nextFromHub(hub, content) : AppHost.start(AppHost.nextStarted(from, 5000));
    }

    private void plays(Activity list, String song) throws Exception {
        View root = list.getWindow().getDecorView();
        assertTrue(song, waitFor(() -> findText(root, song) != null, 8000));
        AppHost.tap(root, song);
        // Both must hold: the speaker reports playing, and the device manager's status for id 1001
        // carries the song's title.
        assertTrue(waitFor(() -> livingRoom.isPlaying() && song.equals(ContentHomeTest.playing(1001)), 10000));
    }

    @Test
    public void topListPlaysARankedSong() throws Exception {
        Activity tops = open(content, "Top lists");
        // A ranked row's text combines the rank, the song and the singer.
        Activity rank = open(tops, "1.Night Train - Ben Ford");
        plays(rank, "Green Valley");
    }

    @Test
    public void singerCategoryListsItsSingersAndTheirSongs() throws Exception {
        Activity singers = open(content, "All singers");
        assertTrue(waitFor(() -> findText(singers.getWindow().getDecorView(), "The Echoes") != null, 8000));
        Activity male = open(singers, "Male singers");
        // The category screen is titled "Male", not with the tab text "Male singers" that opened
        // it.
        assertEquals("Male", AppHost.text(male.getWindow().getDecorView(), R.id.tv_title));
        Activity ben = open(male, "Ben Ford");
        plays(ben, "Night Train");
    }

    @Test
    public void songSheetGridOpensASheetAndPlaysASong() throws Exception {
        Activity sheets = open(content, "All song sheets");
        Activity trip = open(sheets, "Road Trip");
        plays(trip, "Open Road");
    }
}
