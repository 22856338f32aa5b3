/*
 * Tests ImpowerActivity, the sharing screen opened from the tools page, against a CloudStandIn on
 * a w360dp-h640dp screen. In the first test, demo searches for "gue", taps authorize on Guest's
 * row and confirms. The toast and guest's pending requests in the cloud are then checked. In the
 * second test, demo sends a request to uid 10002 through cloudGet, and guest, who then sees Demo's
 * request, confirms it. The test then checks the reloaded lists, the toast and demo's friend list.
 * confirmDialog and toastText read the app's own dialog and toast layouts by view id.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImpowerActivityTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void searchUserAndAskToShare() throws Exception {
        ImpowerActivity screen = openFromTools("demo", "demo123", "Share", ImpowerActivity.class);
        final View root = screen.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.et_search)).setText("gue");
        screen.findViewById(R.id.tv_search_txt).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Guest") != null, 15000));
        // The authorize button is looked up only within Guest's row, so another row's button
        // cannot be taken.
        View row = (View) findText(root, "Guest").getParent();
        clickRow(findText(row, screen.getString(R.string.authorize)));
        confirmDialog();
        // Waits for any toast, then compares its text with the request-sent message.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 15000));
        assertEquals(screen.getString(R.string.Authorize_request_send_success_wait_for_response), toastText());
        // Reads the requests from guest's side, which must list one from demo.
        assertTrue(cloudGet("guest", "guest123", "/api/queryfriendrequest").contains("\"username\":\"demo\""));
    }

    @Test
    public void acceptFriendRequest() throws Exception {
        // The request is sent as demo before guest opens the screen, so it is listed there as a
        // request from Demo.
        cloudGet("demo", "demo123", "/api/addfriend?uid=10002");
        ImpowerActivity screen = openFromTools("guest", "guest123", "Share", ImpowerActivity.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Demo") != null, 15000));
        View row = (View) findText(root, "Demo").getParent();
        clickRow(findText(row, screen.getString(R.string.confirm)));
        confirmDialog();
        // the request row goes, and Demo comes back in the friend list with a delete button
        // (the two lists reload in parallel)
        assertTrue(AppHost.waitFor(() -> findText(root, screen.getString(R.string.delete)) != null
                && findText(root, screen.getString(R.string.confirm)) == null, 15000));
        assertEquals(screen.getString(R.string.success), toastText());
        // Demo's friend list in the cloud must now include guest.
        assertTrue(cloudGet("demo", "demo123", "/api/queryallfriend").contains("\"username\":\"guest\""));
    }

    /** The app's toasts carry their own view (ToastSNS). */
    private static String toastText() {
        // The text is read from no_file_id inside the view the app sets on its toasts.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.no_file_id)).getText().toString();
    }

    private static void confirmDialog() throws Exception {
        // idle lets the confirm dialog show before it is read.
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tv_impower is the confirm button used for both the authorize and the accept dialogs.
        dialog.findViewById(R.id.tv_impower).performClick();
    }
}
