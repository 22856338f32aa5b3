/*
 * Drives the speaker's power controls from the app. Factory reset is reached from the player's
 * device menu; child lock and shutdown are reached from the tools grid. Each test starts a cloud,
 * rebuilds the device links, brings up the "Living room" speaker and starts the player service,
 * and tearDown stops them again. Every effect is checked on the speaker's PlayerPart, or in the
 * cloud's device list, after a wait of up to 15000 ms.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import standin.speaker.PlayerPart;
import standin.speaker.SpeakerStandIn;

/** Factory reset from the player's device menu; child lock and shutdown from the tools page. */
@RunWith(RobolectricTestRunner.class)
public class DevicePowerTest {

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
    public void factoryResetResetsTheSpeakerAndUnbindsIt() throws Exception {
        // The player must be bound to speaker 1001 before its device menu acts on that speaker.
        MusicPlayerActivity player = AppHost.openPlayer(AppHost.openHome("demo", "demo123", "Living room"));
        assertTrue(AppHost.waitFor(() -> player.getmDeviceId() == 1001, 15000));
        player.findViewById(R.id.iv_device_more).performClick();
        AppHost.tap(popup(), "Factory reset");
        // The reset must reach the speaker exactly once. Afterwards the cloud's device list for
        // the demo user must no longer include id 1001.
        assertTrue(AppHost.waitFor(() -> power.getResets() == 1, 15000));
        assertTrue(AppHost.waitFor(() -> !AppHost.cloudGet("demo", "demo123", "/api/userdeviceget").contains("\"id\":1001"), 15000));
    }

    @Test
    public void childLockLocksAndUnlocksAndShutdownPowersOff() throws Exception {
        HtMainActivity home = AppHost.openHome("demo", "demo123", "Living room");
        home.findViewById(R.id.rb_tool).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(home.getWindow().getDecorView(), "Device info") != null, 15000));
        // the power tools are the last of the grid: scroll to them
        View row = AppHost.findText(home.getWindow().getDecorView(), "Device info");
        // Climbs to the grid's direct child so that its parent, the RecyclerView, can be scrolled.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView grid = (RecyclerView) row.getParent();
        // Scrolls to the last item. The power tools are only laid out once they are on screen.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(home.getWindow().getDecorView(), "Child lock") != null, 5000));

        AppHost.clickRow(AppHost.findText(home.getWindow().getDecorView(), "Child lock"));
        // popup() is fetched again before each click, since it always returns the latest popup.
        // mode_1 locks and mode_2 unlocks.
        popup().findViewById(R.id.tv_mode_1).performClick();
        assertTrue(AppHost.waitFor(() -> power.isChildLocked(), 15000));
        popup().findViewById(R.id.tv_mode_2).performClick();
        assertTrue(AppHost.waitFor(() -> !power.isChildLocked(), 15000));

        AppHost.clickRow(AppHost.findText(home.getWindow().getDecorView(), "Shut down"));
        ((Switch) ShadowDialog.getLatestDialog().findViewById(R.id.switchbutton)).setChecked(true);
        assertTrue(AppHost.waitFor(() -> power.isPoweredOff(), 15000));
        // The dialog closes by itself, and the speaker must then have stopped playing.
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        assertFalse(living.isPlaying());
    }

    private static View popup() {
        // If no popup has been opened yet, w is null and getContentView throws.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }
}
