package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.HTDevRequestMannager;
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
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/** B1: the user's speakers are found on the LAN and through the relay and show in the list. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerConnectTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        restartDeviceLinks();
    }

    /**
     * The app starts its device links once per process, but Robolectric empties every looper's
     * queue between tests, which ends the relay link's periodic hello and ping: start them anew.
     */
    static void restartDeviceLinks() {
        try {
            FplayDeviceMng.getInstance().release();
        } catch (IllegalArgumentException e) {
            // its network receiver was registered with an earlier test's application
        }
        FplayDeviceMng.getInstance().init(RuntimeEnvironment.getApplication());
        HTDevRequestMannager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        if (speaker != null) {
            speaker.stop();
        }
        relay.stop();
        cloud.stop();
    }

    @Test
    public void speakerOnLanShowsOnlineThenOfflineWhenItGoes() throws Exception {
        speaker = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        speaker.start();
        final MainActivity main = loginAsDemo();
        assertTrue(AppHost.waitFor(() -> "StandIn-LAN".equals(text(card(main, "Living room"), R.id.tv_wifiname_item)), 15000));
        assertEquals(View.INVISIBLE, card(main, "Living room").findViewById(R.id.iv_remote).getVisibility());
        speaker.stop();
        assertTrue(AppHost.waitFor(() -> card(main, "Living room").findViewById(R.id.rl_dev_offonline).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void speakerOnlyOnRelayShowsOnlineAndTakesCommands() throws Exception {
        speaker = new SpeakerStandIn("Bedroom", 1002, "00E04C000002");
        assertTrue(speaker.attachRelay(relay.getUrl()));
        final MainActivity main = loginAsDemo();
        assertTrue(AppHost.waitFor(() -> "StandIn-LAN".equals(text(card(main, "Bedroom"), R.id.tv_wifiname_item)), 15000));
        View card = card(main, "Bedroom");
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_remote).getVisibility());
        card.findViewById(R.id.iv_play).performClick();
        assertTrue(AppHost.waitFor(() -> speaker.isPlaying(), 5000));
    }

    static MainActivity loginAsDemo() throws Exception {
        IHTPreferencesUser.getInstance().setUserAccount("demo");
        IHTPreferencesUser.getInstance().setUserPassword("demo123");
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = AppHost.nextStarted(splash, 8000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The speaker card (R.id.box) whose name line reads name, or null. */
    static View card(Activity activity, String name) {
        return find(activity.getWindow().getDecorView(), name);
    }

    private static View find(View view, String name) {
        if (view.getId() == R.id.box) {
            TextView title = (TextView) view.findViewById(R.id.tv_boxname_item);
            return title != null && name.contentEquals(title.getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View card, int id) {
        return card == null ? null : String.valueOf(((TextView) card.findViewById(id)).getText());
    }
}
