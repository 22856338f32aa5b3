package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.headend.preferences.IHTPreferencesUser;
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
        IHTPreferencesUser.getInstance().setUserAccount("demo");
        IHTPreferencesUser.getInstance().setUserPassword("demo123");
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ActivityController<MainActivity> mainController =
                Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted(splash, 8000)).setup();
        final MainActivity main = mainController.get();
        assertTrue(AppHost.waitFor(() -> hasText(view(main, MySpeakerFragment.class), "Living room"), 10000));

        view(main, SongBoxListFragment.class).findViewById(R.id.iv_add_box_finddev).performClick();
        Intent next = AppHost.nextStarted(main, 3000);
        assertEquals(FindDeviceActivity.class.getName(), next.getComponent().getClassName());
        mainController.pause().stop();
        final FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> hasText(find.findViewById(R.id.recycle), "Kitchen"), 10000));
        assertTrue(!hasText(find.findViewById(R.id.recycle), "Living room"));

        find.findViewById(R.id.btn_binding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(AppHost.waitFor(find::isFinishing, 8000));

        mainController.restart().start().resume();
        assertTrue(AppHost.waitFor(() -> hasText(view(main, MySpeakerFragment.class), "Kitchen"), 10000));
    }

    private static View view(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
