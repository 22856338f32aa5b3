/*
 * Checks that the speaker's alarm and standby popups show in the app and that their buttons answer
 * the speaker. Each test starts a cloud, rebuilds the device links, brings up the "Living room"
 * speaker and starts the player service. tearDown undoes these in reverse order, and the service
 * goes first. The speaker's PlayerPart raises each event and records how it was ended. The test
 * drives it first from the home page and then from the player.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import standin.speaker.PlayerPart;
import standin.speaker.SpeakerStandIn;

/** The alarm and standby popup on the home page and on the player. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPopupTest {

    private CloudStandIn cloud;
    private PlayerService service;
    private SpeakerStandIn living;
    private PlayerPart power;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        // The same part raises the alarm or standby event and records the close value, the nap
        // count and whether an event is still raised.
        power = living.part(PlayerPart.class);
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
    public void alarmAndStandbyPopupsAnswerTheSpeaker() throws Exception {
        HtMainActivity home = AppHost.openHome("demo", "demo123", "Living room");
        power.raise("alarm");
        assertTrue(AppHost.waitFor(() -> shown() != null, 8000));
        shown().findViewById(R.id.btn_close).performClick();
        assertTrue(AppHost.waitFor(() -> !power.isRaised(), 5000));
        // The close button must end the alarm with 16. The standby close below must end it with
        // 15, so the two can be told apart.
        assertEquals(16, power.getEndedBy());
        assertTrue(AppHost.waitFor(() -> shown() == null, 5000));

        MusicPlayerActivity player = AppHost.openPlayer(home);
        // The player has to be bound to speaker 1001 before the next alarm is raised.
        assertTrue(AppHost.waitFor(() -> player.getmDeviceId() == 1001, 5000));
        power.raise("alarm");
        assertTrue(AppHost.waitFor(() -> shown() != null, 8000));
        shown().findViewById(R.id.btn_nap).performClick();
        // A nap is counted once and also clears the raised alarm.
        assertTrue(AppHost.waitFor(() -> power.getNaps() == 1 && !power.isRaised(), 5000));

        power.raise("standby");
        assertTrue(AppHost.waitFor(() -> shown() != null, 8000));
        shown().findViewById(R.id.iv_close_alarm).performClick();
        assertTrue(AppHost.waitFor(() -> !power.isRaised(), 5000));
        assertEquals(15, power.getEndedBy());
    }

    /**
     * Returns the latest dialog only if it is showing and holds the popup's gif view. Any other
     * dialog, or a dismissed one, gives null.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.iv_gif_window) != null ? d : null;
    }
}
