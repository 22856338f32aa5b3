/*
 * Checks the mini player bar at the bottom of TopListActivity against a running SpeakerStandIn and
 * PlayerService. setUp and tearDown match those of the player tests, with the service destroyed
 * before the speaker and cloud stop. The bar must show the speaker's current song and singer, and
 * its play button must start the speaker and turn selected. Its menu popup lists the playlist, and
 * a tapped row moves the speaker to that index. Its label starts MusicPlayerActivity. list()
 * returns the latest popup's content only while that popup is showing.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** The mini player at the bottom of the music pages. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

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
    public void miniPlayerShowsTheSongPlaysAndOpensThePlayer() throws Exception {
        // the top lists, as the home page's content page opens them
        HtMainActivity home = AppHost.openHome("demo", "demo123", "Living room");
        // The top lists are built from an intent whose context is the home page, and AppHost.setUp
        // runs them.
        TopListActivity content = AppHost.setUp(Robolectric.buildActivity(TopListActivity.class, new Intent(home, TopListActivity.class)));

        // Waits for the bar to show the speaker's current song before reading the singer.
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(content.getWindow().getDecorView(), R.id.tv_bottom_name)), 8000));
        assertEquals("The Stand-ins", text(content.getWindow().getDecorView(), R.id.tv_bottom_info));
        AppHost.tapShown(content.findViewById(R.id.iv_bottom_play));
        assertTrue(AppHost.waitFor(() -> living.isPlaying(), 5000));
        // On this bar the play button turns selected once the speaker is playing.
        assertTrue(AppHost.waitFor(() -> content.findViewById(R.id.iv_bottom_play).isSelected(), 5000));

        AppHost.tapShown(content.findViewById(R.id.iv_bottom_menu));
        assertTrue(AppHost.waitFor(() -> list() != null && AppHost.findText(list(), "Blue River") != null, 5000));
        AppHost.clickRow(AppHost.findText(list(), "Blue River"));
        // "Blue River" is index 1, counting "Morning Light" as 0.
        assertTrue(AppHost.waitFor(() -> living.getIdx() == 1, 5000));

        AppHost.tapShown(content.findViewById(R.id.player_label));
        // The label must start MusicPlayerActivity within 3000 ms.
        assertEquals(MusicPlayerActivity.class.getName(), AppHost.nextStarted(content, 3000).getComponent().getClassName());
    }

    private static View list() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null when no popup exists or the latest has been dismissed, so waitFor keeps
        // polling.
        return w == null || !w.isShowing() ? null : w.getContentView();
    }
}
