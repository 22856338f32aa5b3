package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.ui.fragment.SpeakerConnectTest.card;
import static com.telteza.soundbox.ui.fragment.SpeakerConnectTest.loginAsDemo;
import static com.telteza.soundbox.ui.fragment.SpeakerConnectTest.text;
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
import standin.speaker.SpeakerStandIn;

/** B2: the speaker cards show each speaker's state and play or pause it. */
@RunWith(RobolectricTestRunner.class)
public class MySpeakerFragmentTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        SpeakerConnectTest.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
    }

    @After
    public void tearDown() {
        livingRoom.stop();
        cloud.stop();
    }

    @Test
    public void cardShowsNowPlayingAndBatteryAndPlaysAndPauses() throws Exception {
        final MainActivity main = loginAsDemo();
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(card(main, "Living room"), R.id.tv_song_menu_name)), 15000));
        View living = card(main, "Living room");
        assertEquals("The Stand-ins", text(living, R.id.tv_song_info));
        assertEquals("100%", text(living, R.id.tv_electric));
        View bedroom = card(main, "Bedroom");
        assertEquals(View.VISIBLE, bedroom.findViewById(R.id.rl_dev_offonline).getVisibility());
        assertEquals(View.GONE, bedroom.findViewById(R.id.ll_dev_online).getVisibility());

        living.findViewById(R.id.iv_play).performClick();
        assertTrue(AppHost.waitFor(() -> livingRoom.isPlaying(), 5000));
        assertTrue(AppHost.waitFor(() -> card(main, "Living room").findViewById(R.id.iv_play).isSelected(), 5000));
        card(main, "Living room").findViewById(R.id.iv_play).performClick();
        assertTrue(AppHost.waitFor(() -> !livingRoom.isPlaying(), 5000));
    }
}
