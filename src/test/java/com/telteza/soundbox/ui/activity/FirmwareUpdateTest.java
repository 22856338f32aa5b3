/*
 * Drives a firmware update for the speaker "Living room" from its player screen under Robolectric.
 * setUp starts a CloudStandIn, resets the device links, starts a SpeakerStandIn and then a
 * PlayerService. tearDown destroys the service before it stops the speaker and the cloud. The one
 * test opens the device menu popup, taps "Update", presses the upgrade button in the dialog that
 * appears and records the highest value the progress bar reports. It then waits for the success
 * message and checks the firmware URL the speaker received. showing() finds a shown dialog by a
 * view it contains.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import standin.cloud.CloudStandIn;
import standin.speaker.PlayerPart;
import standin.speaker.SpeakerStandIn;

/** A firmware update from the player's device menu, its progress and result. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private CloudStandIn cloud;
    private PlayerService service;
    private SpeakerStandIn living;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        // Links are reset before the speaker and the service start, so the service starts against
        // this test's speaker.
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
    public void updateRunsToTheEndAndReportsSuccess() throws Exception {
        MusicPlayerActivity player = AppHost.openPlayer(AppHost.openHome("demo", "demo123", "Living room"));
        // Waits until the player is on did 1001, the id given to the SpeakerStandIn, so the menu
        // opened next belongs to that speaker.
        assertTrue(AppHost.waitFor(() -> player.getmDeviceId() == 1001, 5000));
        player.findViewById(R.id.iv_device_more).performClick();
        // The device menu is a PopupWindow, taken as the latest one recorded by the application
        // shadow; its "Update" row is tapped by its text.
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Update");
        assertTrue(AppHost.waitFor(() -> showing(R.id.btn_up) != null, 8000));
        // showing() returns the dialog, so the button is looked up inside it.
        showing(R.id.btn_up).findViewById(R.id.btn_up).performClick();

        assertTrue(AppHost.waitFor(() -> showing(R.id.numberbar) != null, 8000));
        // Starts at -1 so that an update that never reports progress fails the check for 100. The
        // listener is attached only after the bar appears, and accumulateAndGet with Math::max
        // keeps the highest value reported: reports of 40, 100 and 100 leave 100.
        AtomicInteger most = new AtomicInteger(-1);
        ((NumberProgressBar) showing(R.id.numberbar).findViewById(R.id.numberbar))
                .setOnProgressBarListener((current, max) -> most.accumulateAndGet(current, Math::max));
        // The message is compared with the string resource, and its text is read from the dialog's
        // decor view.
        assertTrue(AppHost.waitFor(() -> showing(R.id.tv_msg) != null
                && player.getString(R.string.DONE_UPDATE_SUCCESS_JUST_INJOY).equals(text(showing(R.id.tv_msg).getWindow().getDecorView(), R.id.tv_msg)), 10000));
        assertEquals(100, most.get());
        // The URL must end in the speaker's third constructor argument followed by "-1.1.0.bin".
        assertTrue(living.part(PlayerPart.class).getFirmwareUrl().endsWith("00E04C000001-1.1.0.bin"));
    }

    /** The shown dialog holding the view id, or null. */
    private static Dialog showing(int id) {
        // getShownDialogs can still list dialogs that were later dismissed, so isShowing filters
        // them out. The first match is returned, and null lets waitFor keep polling.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }
}
