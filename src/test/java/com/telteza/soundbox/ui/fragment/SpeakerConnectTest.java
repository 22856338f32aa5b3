/*
 * Checks how a speaker's card looks depending on whether the app reaches the speaker directly or
 * only through a RelayStandIn. setUp starts the cloud, then a relay on the next port, then
 * restarts the device links. Each test makes its own speaker, which tearDown stops only if one was
 * made. A card counts as shown once its Wi-Fi name reads StandIn-LAN.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.card;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/** The user's speakers are found on the LAN and through the relay and show in the list. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerConnectTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        // The relay listens on cloud.port() + 1, so a cloud on port 8080 would give a relay on
        // 8081.
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() throws Exception {
        if (speaker != null) {
            speaker.stop();
        }
        relay.stop();
        cloud.stop();
    }

    @Test
    public void speakerOnLanShowsOnlineThenOfflineWhenItGoes() throws Exception {
        speaker = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        speaker.start();
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        assertTrue(AppHost.waitFor(() -> "StandIn-LAN".equals(text(card(main, "Living room"), R.id.tv_wifiname_item)), 15000));
        // With a started speaker, the remote icon is INVISIBLE, so it is hidden but still keeps
        // its space.
        assertEquals(View.INVISIBLE, card(main, "Living room").findViewById(R.id.iv_remote).getVisibility());
        // After the speaker stops, the card must switch to the offline block within 10 seconds.
        speaker.stop();
        assertTrue(AppHost.waitFor(() -> card(main, "Living room").findViewById(R.id.rl_dev_offonline).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void speakerOnlyOnRelayShowsOnlineAndTakesCommands() throws Exception {
        speaker = new SpeakerStandIn("Bedroom", 1002, "00E04C000002");
        // This speaker is never started, only attached to the relay, so the relay is its one path
        // to the app; the test requires attachRelay to return true.
        assertTrue(speaker.attachRelay(relay.getUrl()));
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        assertTrue(AppHost.waitFor(() -> "StandIn-LAN".equals(text(card(main, "Bedroom"), R.id.tv_wifiname_item)), 15000));
        View card = card(main, "Bedroom");
        // Over the relay the remote icon is VISIBLE, and a play click still has to reach the
        // speaker.
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_remote).getVisibility());
        card.findViewById(R.id.iv_play).performClick();
        assertTrue(AppHost.waitFor(() -> speaker.isPlaying(), 5000));
    }
}
