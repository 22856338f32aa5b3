package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.StartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        kitchen = new SpeakerStandIn("Kitchen", 1003, "00E04C000003");
        kitchen.start();
    }

    @After
    public void tearDown() {
        kitchen.stop();
        cloud.stop();
    }

    @Test
    public void bindingANearbySpeakerPutsItInMySpeakers() throws Exception {
        IHTPreferencesUser.getInstance().setUserAccount("demo");
        IHTPreferencesUser.getInstance().setUserPassword("demo123");
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                AppHost.nextStarted(splash, 8000)).setup().get();
        assertTrue(AppHost.waitFor(() -> find(main, MySpeakerFragment.class) != null
                && find(main, SpeakerFragment.class).getView() != null, 8000));
        // wait until the app has the user's list and has found the kitchen speaker on the LAN
        assertTrue(AppHost.waitFor(() -> hasText(find(main, MySpeakerFragment.class).getView(), "Living room"), 10000));

        find(main, SpeakerFragment.class).getView().findViewById(R.id.iv_device).performClick();
        assertTrue(AppHost.waitFor(() -> {
            Fragment other = find(main, OtherSpeakerFragment.class);
            if (other == null || other.getView() == null) {
                return false;
            }
            return hasText(other.getView(), "Kitchen");
        }, 10000));
        View other = find(main, OtherSpeakerFragment.class).getView();
        assertTrue(!hasText(other, "Living room"));
        other.findViewById(R.id.btn_binding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();

        // back to my speakers: the kitchen speaker is now listed there
        find(main, SpeakerFragment.class).getView().findViewById(R.id.iv_device).performClick();
        assertTrue(AppHost.waitFor(() -> hasText(find(main, MySpeakerFragment.class).getView(), "Kitchen"), 10000));
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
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
