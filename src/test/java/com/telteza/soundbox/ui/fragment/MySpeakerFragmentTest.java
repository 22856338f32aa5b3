/*
 * Runs the speaker list screen end to end against a CloudStandIn, a RelayStandIn and two
 * SpeakerStandIn instances. setUp starts the cloud, then the relay, then both speakers, attaching
 * each speaker to the relay. It then logs in and waits until the list and the LAN both show the
 * two speakers. Each test drives the list through AppHost gestures and checks the result in three
 * places: the speakers' own state, the rows of the DragListView's RecyclerView, and the device
 * list the cloud returns to a fresh login. tearDown stops the speakers first, then the relay, then
 * the cloud.
 */
package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/** The speaker list (MySpeakerFragment), reached from the app's start with the saved account demo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MySpeakerFragmentTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn living;
    private SpeakerStandIn bedroom;
    private ActivityController<MainActivity> controller;
    /**
     * Each child of this RecyclerView is one card: either a single speaker or a group of speakers.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        // The relay listens on the port directly after the cloud's port.
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        // The numeric argument is the id that later checks compare against: 1001 for Living room
        // and 1002 for Bedroom, both for group ids and for the cloud's device ids.
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        bedroom = new SpeakerStandIn("Bedroom", 1002, "00E04C000002");
        for (SpeakerStandIn s : new SpeakerStandIn[] {living, bedroom}) {
            s.start();
            s.attachRelay(relay.getUrl());
        }
        controller = AppHost.logIn("demo", "demo123");
        rows = ((DragListView) controller.get().findViewById(R.id.dv_list)).getRecyclerView();
        // Passing null to nearLinks counts LAN connections in any group, so every test starts with
        // two separate cards and two reachable speakers.
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 2 && nearLinks(null) == 2, 10000));
    }

    @After
    public void tearDown() throws Exception {
        living.stop();
        bedroom.stop();
        relay.stop();
        cloud.stop();
    }

    @Test
    public void dragOneSpeakerOntoAnotherGroupsThemAndUngroupSplitsThem() throws Exception {
        // long press on the second card, move over the first, release (MotionEvents on the DragListView)
        AppHost.drag(controller.get().findViewById(R.id.dv_list), rows.getChildAt(1), rows.getChildAt(0));

        // Grouping puts both speakers under 1001, which is Living room's id; a card that shows
        // iv_switch is the group card.
        assertTrue(AppHost.waitFor(() -> living.getGroupId() == 1001 && bedroom.getGroupId() == 1001, 15000));
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 1 && isGroupCard(rows.getChildAt(0)), 15000));
        // relations() joins each device's relation config with one space, so "1001 1001" means
        // both cloud entries carry the group id.
        assertTrue(AppHost.waitFor(() -> "1001 1001".equals(relations()), 15000));
        // the speakers announce the group; the list loaded again when the user comes back keeps one card
        assertTrue(AppHost.waitFor(() -> nearLinks(1001) == 2, 15000));
        // Cycling the activity from pause through resume makes the fragment load the list again;
        // the checks below make sure the reloaded list still shows one group card.
        controller.pause().stop().restart().start().resume();
        // boxMannger is read by reflection, and its isUpdateDevice flag is polled until it is
        // false, so the row count below is read only after the reload has finished and never from
        // a list that is still updating.
        Object boxes = ReflectionHelpers.getField(AppHost.fragment(controller.get(), MySpeakerFragment.class), "boxMannger");
        assertTrue(AppHost.waitFor(() -> !ReflectionHelpers.<Boolean>getField(boxes, "isUpdateDevice"), 15000));
        AppHost.idle();
        assertTrue(rows.getChildCount() == 1 && isGroupCard(rows.getChildAt(0)));

        // ungroup: open the group's speakers, long press Bedroom; the dialog is as wide as the app's others, a finger takes Yes
        View show = rows.getChildAt(0).findViewById(R.id.iv_switch);
        // Tapping iv_switch expands the group card, and its members are then laid out as children
        // of R.id.layout.
        AppHost.tapShown(show);
        AppHost.idle();
        ViewGroup members = (ViewGroup) rows.getChildAt(0).findViewById(R.id.layout);
        assertEquals("Bedroom", ((TextView) members.getChildAt(1).findViewById(R.id.tv_dev_name)).getText().toString());
        // Holding the press for the system long-press timeout plus 200 ms makes it count as a long
        // press and not a tap.
        AppHost.press(members.getChildAt(1), ViewConfiguration.getLongPressTimeout() + 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The long press must open a dialog in place, and no activity may be started.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        TextView question = (TextView) dialog.findViewById(R.id.textView1);
        assertEquals("Take out of the group: Bedroom", question.getText().toString());
        // dp sizes are converted to pixels with the screen density, so the dialog must be at least
        // 280 dp wide and the Yes button at least 48 dp tall; touch then sends real touch events
        // to the button.
        float dp = question.getResources().getDisplayMetrics().density;
        assertTrue(dialog.getWindow().getDecorView().getWidth() >= 280 * dp);
        View yes = dialog.findViewById(R.id.btn_yes);
        assertTrue(yes.getHeight() >= 48 * dp);
        AppHost.touch(yes);

        // Taking Bedroom out of the group sets both group ids back to 0, so the list shows two
        // single cards and the cloud relations read "0 0".
        assertTrue(AppHost.waitFor(() -> living.getGroupId() == 0 && bedroom.getGroupId() == 0, 15000));
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 2
                && !isGroupCard(rows.getChildAt(0)) && !isGroupCard(rows.getChildAt(1)), 15000));
        assertTrue(AppHost.waitFor(() -> "0 0".equals(relations()), 15000));
    }

    @Test
    public void unbindRemovesTheSpeakerFromTheListAndTheCloud() throws Exception {
        // Bedroom's card is found by its name, not by its position; if no card matches, the first
        // card stays selected and the name assertion fails.
        View card = rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Bedroom".equals(name(rows.getChildAt(i)))) {
                card = rows.getChildAt(i);
            }
        }
        assertEquals("Bedroom", name(card));
        AppHost.tap(card, "Unbind");
        AppHost.idle();
        // Unbind asks for confirmation in an AlertDialog, and the positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 1, 15000));
        assertEquals("Living room", name(rows.getChildAt(0)));
        // The cloud is asked again, and it must now list only device 1001.
        JsonArray bound = cloudDevices();
        assertEquals(1, bound.size());
        assertEquals(1001, bound.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void singleCardVolumeBarShowsAndSetsTheSpeakerVolume() throws Exception {
        SeekBar bar = (SeekBar) AppHost.card(controller.get(), "Living room").findViewById(R.id.pb_volume);
        // the bar shows the speaker's volume (30); a tap at its middle sets the speaker to about half
        assertTrue(AppHost.waitFor(() -> bar.getProgress() == living.getVolume(), 10000));
        AppHost.touch(bar);
        assertTrue(AppHost.waitFor(() -> living.getVolume() >= 45 && living.getVolume() <= 55, 15000));
    }

    /**
     * Only a group card has the iv_switch toggle, so its presence is the test for a group.
     */
    private static boolean isGroupCard(View row) {
        return row.findViewById(R.id.iv_switch) != null;
    }

    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.tv_boxname_item)).getText().toString();
    }

    /** The speakers the app reaches on the LAN, of the given announced group if gid is not null. */
    private static int nearLinks(Integer gid) {
        int n = 0;
        for (FplayDevice d : FplayDeviceMng.getInstance().getDevicesList()) {
            if (d.getFnconnection() != null && (gid == null || d.getFnconnection().getGid() == gid)) {
                n++;
            }
        }
        return n;
    }

    /** The cloud's "relation" config of the user's devices, in list order. */
    private String relations() throws Exception {
        StringBuilder out = new StringBuilder();
        for (JsonElement d : cloudDevices()) {
            // Each device must carry a configs object with a relation entry; if either is missing,
            // this line throws.
            JsonObject configs = d.getAsJsonObject().getAsJsonObject("configs");
            out.append(out.length() == 0 ? "" : " ").append(configs.get("relation").getAsString());
        }
        return out.toString();
    }

    /** The user's devices as the cloud lists them now (a second login of the same account). */
    private JsonArray cloudDevices() throws Exception {
        return JsonParser.parseString(AppHost.cloudGet("demo", "demo123", "/api/userdeviceget"))
                .getAsJsonObject().getAsJsonArray("devices");
    }
}
