/*
 * Checks three tools on the home tools page against the simulated speaker. The battery test sets
 * the speaker's charge, waits until device 1001 reports that charge to the app, and then reads it
 * from the dialog the Battery row opens. Other tests check that the device-name list dims the
 * window and restores it, that lull to sleep sends the chosen minutes and later a stop, and that
 * the motion page's buttons change the speaker's motion value.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.row;
import static com.telteza.soundbox.AppHost.tapTool;
import static com.telteza.soundbox.AppHost.text;
import static com.telteza.soundbox.AppHost.toolPage;
import static com.telteza.soundbox.AppHost.toolsPage;
import static com.telteza.soundbox.AppHost.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.fragment.OperateDevMotionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Battery (tool 18), lull to sleep (tool 23, 639/640) and the motion remote (tool 19, 631). */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest extends ToolsTestBase {

    @Test
    public void batteryShowsTheSpeakersCharge() throws Exception {
        // The simulated speaker will report 35, and the dialog is expected to show it as "35%".
        living.setBattery(35);
        HtMainActivity home = toolsPage("demo", "demo123");
        // the dialog shows the charge the speaker last reported
        assertTrue(AppHost.waitFor(() -> FplayDeviceMng.getInstance().getDeviceByDid(1001) != null
                && FplayDeviceMng.getInstance().getDeviceByDid(1001).mStatus.getPlayBatteryStatus() == 35, 8000));
        // The row is tapped only after the status holds 35, so the dialog cannot show an earlier
        // charge.
        clickRow(row((RecyclerView) tools(home).findViewById(R.id.recyclerview_func), "Battery"));
        AppHost.idle();
        // The battery dialog is the latest one shown, and its charge text lives under its main
        // layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("35%", text(dialog.findViewById(R.id.main), R.id.tv_electric));
    }

    @Test
    public void closingTheSpeakerListUndimsThePage() throws Exception {
        HtMainActivity home = toolsPage("demo", "demo123");
        View name = tools(home).findViewById(R.id.tv_dev_name);
        // The first tap on the device name opens the speaker list and sets the window alpha to
        // 0.6; the delta of 0 demands that exact value.
        name.performClick();
        assertEquals(0.6f, tools(home).getWindow().getAttributes().alpha, 0f);
        // a second tap on the name closes the list
        name.performClick();
        assertEquals(1f, tools(home).getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void lullStartsForTheChosenTimeAndStops() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Lull to sleep");
        // The option the test taps must be on screen first; after the tap the speaker is expected
        // to report 30 lull minutes.
        assertTrue(AppHost.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30分钟") != null, 5000));
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30分钟");
        assertTrue(AppHost.waitFor(() -> speaker.getLullMinutes() == 30, 5000));

        // a second tap asks the speaker again: the waiting dialog, then the one offering to stop
        clickRow(row((RecyclerView) tools(home).findViewById(R.id.recyclerview_func), "Lull to sleep"));
        // Only an AlertDialog with a visible positive button passes, so the waiting dialog shown
        // first is skipped.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isShown(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing that button stops the lull, which the speaker reports as 0 minutes.
        assertTrue(AppHost.waitFor(() -> speaker.getLullMinutes() == 0, 5000));
    }

    @Test
    public void motionRemoteMovesTheSpeaker() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Motion");
        View page = toolPage(home, OperateDevMotionFragment.class).getView();
        // Left is expected to send motion value 3 and leave the left button selected; the stop
        // control then sends 5.
        page.findViewById(R.id.btn_motion_left).performClick();
        assertTrue(AppHost.waitFor(() -> speaker.getMotion() == 3, 5000));
        assertTrue(page.findViewById(R.id.btn_motion_left).isSelected());
        page.findViewById(R.id.iv_motion_stop).performClick();
        assertTrue(AppHost.waitFor(() -> speaker.getMotion() == 5, 5000));
    }
}
