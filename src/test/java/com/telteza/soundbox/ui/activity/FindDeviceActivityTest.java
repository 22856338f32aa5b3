/*
 * Logs in as the demo user with a second speaker, "Kitchen" (id 1003), running. The test opens the
 * add-speaker search and binds the kitchen speaker. The main screen is paused and stopped while
 * the search screen is in front, and resumed once binding ends. The test then waits for the
 * kitchen speaker to join the speaker list.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MySpeakerFragment;
import com.telteza.soundbox.ui.fragment.SongBoxListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** Find a nearby speaker from the add-speaker page, bind it, and see it among my speakers. */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {

    private CloudStandIn cloud;
    private SpeakerStandIn kitchen;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        kitchen = new SpeakerStandIn("Kitchen", 1003, "00E04C000003");
        kitchen.start();
    }

    @After
    public void tearDown() {
        kitchen.stop();
        cloud.stop();
    }

    @Test
    public void findAndBindNearbySpeaker() throws Exception {
        ActivityController<MainActivity> mainController = AppHost.logIn("demo", "demo123");
        final MainActivity main = mainController.get();
        // "Living room" is already listed before the search, which shows that it is bound.
        assertTrue(AppHost.waitFor(() -> findText(view(main, MySpeakerFragment.class), "Living room") != null, 10000));

        android.view.View findButton = view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_finddev);
        AppHost.tapShown(findButton);
        Intent next = AppHost.nextStarted(main, 3000);
        assertEquals(FindDeviceActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is paused and stopped while the search screen covers it, as it would be
        // on a device.
        mainController.pause().stop();
        final FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> findText(find.findViewById(R.id.recycle), "Kitchen") != null, 10000));
        // The search lists only the kitchen speaker; the already bound "Living room" is left out.
        assertTrue(findText(find.findViewById(R.id.recycle), "Living room") == null);

        find.findViewById(R.id.btn_binding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The search screen finishes itself once the binding is confirmed.
        assertTrue(AppHost.waitFor(find::isFinishing, 8000));

        // The kitchen speaker is expected in the list only after the main screen comes back to the
        // front.
        mainController.restart().start().resume();
        assertTrue(AppHost.waitFor(() -> findText(view(main, MySpeakerFragment.class), "Kitchen") != null, 10000));
    }
}
