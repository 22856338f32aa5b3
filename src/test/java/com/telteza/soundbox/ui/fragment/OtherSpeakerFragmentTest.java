/*
 * Checks binding a speaker that the app finds on the LAN but that is not yet the user's. setUp
 * starts a CloudStandIn and a Kitchen SpeakerStandIn, then restarts the app's device links. The
 * test logs in and waits for MySpeakerFragment to list the user's speakers. It then taps
 * SpeakerFragment's iv_device to flip to OtherSpeakerFragment, binds Kitchen through the confirm
 * dialog, and flips back to find Kitchen in MySpeakerFragment.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.fragment;
import static com.telteza.soundbox.AppHost.view;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** Other speakers: flip to the nearby speakers that are not the user's and bind one. */
@RunWith(RobolectricTestRunner.class)
public class OtherSpeakerFragmentTest {

    private CloudStandIn cloud;
    private SpeakerStandIn kitchen;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        // The id 1003 differs from the user's own speakers, so Kitchen appears only among the
        // other speakers until it is bound.
        kitchen = new SpeakerStandIn("Kitchen", 1003, "00E04C000003");
        kitchen.start();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() {
        kitchen.stop();
        cloud.stop();
    }

    @Test
    public void bindingANearbySpeakerPutsItInMySpeakers() throws Exception {
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        // Both fragments must exist, with SpeakerFragment having a view, before iv_device can be
        // clicked.
        assertTrue(AppHost.waitFor(() -> fragment(main, MySpeakerFragment.class) != null
                && view(main, SpeakerFragment.class) != null, 8000));
        // wait until the app has the user's list and has found the kitchen speaker on the LAN
        assertTrue(AppHost.waitFor(() -> findText(view(main, MySpeakerFragment.class), "Living room") != null, 10000));

        view(main, SpeakerFragment.class).findViewById(R.id.iv_device).performClick();
        // After the flip, OtherSpeakerFragment may exist but have no view yet, so the poll returns
        // false until a view exists that shows Kitchen.
        assertTrue(AppHost.waitFor(() -> {
            Fragment other = fragment(main, OtherSpeakerFragment.class);
            if (other == null || other.getView() == null) {
                return false;
            }
            return findText(other.getView(), "Kitchen") != null;
        }, 10000));
        View other = view(main, OtherSpeakerFragment.class);
        // Living room is already bound to the user, so it must not appear among the other
        // speakers.
        assertTrue(findText(other, "Living room") == null);
        other.findViewById(R.id.btn_binding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Binding asks for confirmation in a dialog, and btn_yes confirms it.
        dialog.findViewById(R.id.btn_yes).performClick();

        // back to my speakers: the kitchen speaker is now listed there
        view(main, SpeakerFragment.class).findViewById(R.id.iv_device).performClick();
        assertTrue(AppHost.waitFor(() -> findText(view(main, MySpeakerFragment.class), "Kitchen") != null, 10000));
    }
}
