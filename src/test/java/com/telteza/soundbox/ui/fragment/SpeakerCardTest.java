/*
 * Drives MainActivity through AppHost against a CloudStandIn and two SpeakerStandIn speakers, and
 * checks what each speaker card shows and that its play, next and previous buttons reach the
 * speaker. setUp starts the cloud, restarts the device links and starts only the living-room
 * speaker, so the bedroom speaker stays offline unless a test starts it. tearDown stops all three.
 * Card text and speaker state change asynchronously, so each check polls with AppHost.waitFor
 * under a timeout in milliseconds.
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
import standin.speaker.SpeakerStandIn;

/** The speaker cards show each speaker's state and play or pause it. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerCardTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;
    private SpeakerStandIn bedroom;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
        // Built but not started here: the first test relies on this card being offline, and the
        // group test starts it itself.
        bedroom = new SpeakerStandIn("Bedroom", 1002, "00E04C000002");
    }

    @After
    public void tearDown() {
        livingRoom.stop();
        bedroom.stop();
        cloud.stop();
    }

    @Test
    public void cardShowsNowPlayingAndBatteryAndPlaysAndPauses() throws Exception {
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        // card(...) is called inside the lambda, so each poll reads the card view shown at that
        // moment rather than one fetched before the list filled.
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(card(main, "Living room"), R.id.tv_song_menu_name)), 15000));
        View living = card(main, "Living room");
        assertEquals("The Stand-ins", text(living, R.id.tv_song_info));
        assertEquals("100%", text(living, R.id.tv_electric));
        View bedroom = card(main, "Bedroom");
        // Bedroom was never started, so its card shows the offline block and hides the online
        // block.
        assertEquals(View.VISIBLE, bedroom.findViewById(R.id.rl_dev_offonline).getVisibility());
        assertEquals(View.GONE, bedroom.findViewById(R.id.ll_dev_online).getVisibility());

        // The speaker's own isPlaying is checked before the card's selected state, so the command
        // has to reach the speaker and not only change the UI.
        living.findViewById(R.id.iv_play).performClick();
        assertTrue(AppHost.waitFor(() -> livingRoom.isPlaying(), 5000));
        assertTrue(AppHost.waitFor(() -> card(main, "Living room").findViewById(R.id.iv_play).isSelected(), 5000));
        // The card is fetched again instead of reusing living, so the click lands on the view
        // shown for that card now.
        card(main, "Living room").findViewById(R.id.iv_play).performClick();
        assertTrue(AppHost.waitFor(() -> !livingRoom.isPlaying(), 5000));
    }

    @Test
    public void groupCardStepsToNextAndPreviousSong() throws Exception {
        // Started here so that both cards are online before they are grouped.
        bedroom.start();
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(card(main, "Living room"), R.id.tv_song_menu_name))
                && "Morning Light".equals(text(card(main, "Bedroom"), R.id.tv_song_menu_name)), 15000));
        // Dragging Bedroom's card onto Living room's inside dv_list should group them, and both
        // speakers then report group id 1001, the living-room speaker's id.
        AppHost.drag(main.findViewById(R.id.dv_list), card(main, "Bedroom"), card(main, "Living room"));
        assertTrue(AppHost.waitFor(() -> livingRoom.getGroupId() == 1001 && bedroom.getGroupId() == 1001, 5000));
        // The grouped row is taken as shown once iv_next exists somewhere in the activity.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.iv_next) != null, 10000));

        main.findViewById(R.id.iv_next).performClick();
        // Next moves the living-room speaker's index from 0 to 1 and the row title to Blue River;
        // previous brings it back to 0 and Morning Light.
        assertTrue(AppHost.waitFor(() -> livingRoom.getIdx() == 1, 5000));
        assertTrue(AppHost.waitFor(() -> "Blue River".equals(text(groupRow(main), R.id.tv_song_menu_name)), 5000));
        main.findViewById(R.id.iv_pre).performClick();
        assertTrue(AppHost.waitFor(() -> livingRoom.getIdx() == 0, 5000));
        assertTrue(AppHost.waitFor(() -> "Morning Light".equals(text(groupRow(main), R.id.tv_song_menu_name)), 5000));
    }

    /** The list row of the group card (the one with next/previous). */
    private static View groupRow(MainActivity main) {
        // Climbs from the next button through its parents to the view whose parent is the
        // RecyclerView, which is the list row itself; it returns null if there is no such
        // ancestor.
        View view = main.findViewById(R.id.iv_next);
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
