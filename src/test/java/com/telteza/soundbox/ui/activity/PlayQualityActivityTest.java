/*
 * Checks that the play quality chosen on its own screen decides which file a speaker is given.
 * Setup and teardown follow the same order as the other speaker tests: cloud, relay on the next
 * port, speaker, then device links restarted. After picking the 320 option, the test leaves the
 * screen and plays the first history entry. It then reads the URL the SpeakerStandIn received.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlayQualityActivityTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        speaker = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        speaker.start();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
        relay.stop();
        cloud.stop();
    }

    /** The quality picked is the file the speaker is given for a song played afterwards. */
    @Test
    public void pickedQualityIsPlayed() throws Exception {
        PlayQualityActivity quality = openFromTools("demo", "demo123", "Play quality", PlayQualityActivity.class);
        // The choice takes effect on the click itself; the activity is finished before any song
        // plays, so the choice must outlive the screen.
        quality.findViewById(R.id.rb_320).performClick();
        quality.finish();

        // HistoryActivity is built directly rather than through navigation, and its list must load
        // "First song" before a row is clicked.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final View root = history.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "First song") != null, 5000));
        ListView songs = (ListView) root.findViewById(R.id.lv_song_list);
        // Position 0 is the first list row; no row view is passed, so the list's item-click
        // listener alone handles it.
        songs.performItemClick(null, 0, 0);
        final FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(1001);
        assertTrue(AppHost.waitFor(() -> "First song".equals(dev.mStatus.getSongInfo().name) && speaker.isPlaying(), 8000));
        String url = speaker.getPlayingUrl();
        // The URL must carry the "-320" file for song100, matching the rb_320 choice. The URL is
        // the assert message, so a failure shows what was actually sent.
        assertTrue(url, url.contains("song100-320"));
    }
}
