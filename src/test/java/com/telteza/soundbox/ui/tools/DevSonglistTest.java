/*
 * Exercises the speaker's channel song-list screen against the test cloud and device 1001. The
 * first test swipes the "Sunrise Walk" row to open its menu and deletes the song, then checks in a
 * freshly built screen that the cloud no longer lists it, and finally plays a row and checks the
 * speaker's current title. The second test drags the third row to the top and checks the new order
 * on screen, in the cloud through channel() and in a fresh screen. It then copies two selected
 * songs to the "Evening" channel and switches the list to that channel. channel() logs in on its
 * own and returns the cloud's raw reply, so order checks compare substring positions.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static com.telteza.soundbox.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityDevSonglist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The speaker's channel song lists (tool 7): the cloud's list, delete by the row's menu, play from a row, reorder, copy to another channel. */
@RunWith(RobolectricTestRunner.class)
public class DevSonglistTest extends ToolsTestBase {

    @Test
    public void listsDeletesAndPlaysChannelSongs() throws Exception {
        ActivityDevSonglist screen = openFromTools("demo", "demo123", "Channel songs", ActivityDevSonglist.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Coffee Steam") != null, 15000));

        ListView list = (ListView) screen.findViewById(R.id.slideAndDragListView);
        // The title text sits inside nested layouts, so the loop climbs parents until it reaches
        // the list's direct child, the row whose position and menu are needed.
        View first = (View) findText(root, "Sunrise Walk").getParent();
        while (first.getParent() != list) {
            first = (View) first.getParent();
        }
        // Touch y is the row's vertical centre in list coordinates; a row with top 120 and height
        // 80 gives 160.
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward swipe within that row, from x 300 through x 200 to x 50 as down, two moves
        // and up, opens the row's slide menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y, 0));
        AppHost.idle();
        ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Sunrise Walk") == null, 15000));
        // A second screen built from scratch loads the list again from the cloud, so the absence
        // of "Sunrise Walk" there shows the deletion was stored and not only dropped from the
        // first screen.
        View again = Robolectric.buildActivity(ActivityDevSonglist.class).setup().get().getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(again, "Coffee Steam") != null, 15000));
        assertNull(findText(again, "Sunrise Walk"));

        // Position 1 is clicked on the first screen's list; after the deletion the test expects
        // that row to start "Open Window" on the speaker.
        int open = 1;
        list.performItemClick(list.getChildAt(open), open, open);
        assertTrue(AppHost.waitFor(() -> living.isPlaying()
                && "Open Window".equals(FplayDeviceMng.getInstance().getDeviceByDid(1001).mStatus.getSongInfo().getTitle()), 15000));
    }

    @Test
    public void reordersAndCopiesToAnotherChannel() throws Exception {
        ActivityDevSonglist screen = openFromTools("demo", "demo123", "Channel songs", ActivityDevSonglist.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Open Window") != null, 15000));
        ListView list = (ListView) screen.findViewById(R.id.slideAndDragListView);

        // a finger holds the third row, then drags it onto the first
        View third = list.getChildAt(2);
        View top = list.getChildAt(0);
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, third.getTop() + third.getHeight() / 2f, 0));
        // The down is held past the system long-press timeout, with a 200 ms margin, before the
        // move, which is what starts the row drag.
        AppHost.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        // The move and the up keep the original down time and use the current clock, so they form
        // one gesture that ends on the first row's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, top.getTop() + top.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, top.getTop() + top.getHeight() / 2f, 0));
        assertTrue(AppHost.waitFor(() -> "Open Window".equals(text(list.getChildAt(0), R.id.tv_title)), 15000));
        // The cloud's reply for channel 1 must list "Open Window" before "Sunrise Walk", compared
        // by their first positions in the raw text.
        assertTrue(AppHost.waitFor(() -> {
            String morning = channel(1);
            return morning.contains("Open Window") && morning.indexOf("Open Window") < morning.indexOf("Sunrise Walk");
        }, 15000));
        final ListView again = (ListView) Robolectric.buildActivity(ActivityDevSonglist.class).setup().get()
                .findViewById(R.id.slideAndDragListView);
        // A fresh screen with exactly three rows in the new order shows that the reorder was saved
        // in the cloud.
        assertTrue(AppHost.waitFor(() -> again.getChildCount() == 3, 15000));
        assertEquals("Open Window", text(again.getChildAt(0), R.id.tv_title));
        assertEquals("Sunrise Walk", text(again.getChildAt(1), R.id.tv_title));

        // several songs picked, then "add to song menu" and the channel "Evening"
        screen.findViewById(R.id.iv_song_box_setting2).performClick();
        // The setting button tapped above puts the list into selection, so the two item clicks
        // that follow pick rows 1 and 2.
        AppHost.idle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppHost.idle();
        // The latest popup after the selection holds the action buttons; its add button opens a
        // second popup that lists the channels.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_add_song_list).performClick();
        AppHost.idle();
        View channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.waitFor(() -> findText(channels, "Evening") != null, 15000));
        findText(channels, "Evening").performClick();
        // Channel 2 in the cloud must now hold both copied songs; the test treats id 2 as
        // "Evening".
        assertTrue(AppHost.waitFor(() -> channel(2).contains("Sunrise Walk") && channel(2).contains("Coffee Steam"), 15000));

        // the channel "Evening" now holds its song and the two copied
        screen.findViewById(R.id.iv_song_box_setting).performClick();
        // The other setting button opens the channel chooser, and picking "Evening" reloads the
        // list for that channel.
        AppHost.idle();
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.waitFor(() -> findText(shown, "Evening") != null, 15000));
        findText(shown, "Evening").performClick();
        // "Evening" must show its own song "Lamplight" plus the two copies, and not "Open Window"
        // from the first channel.
        assertTrue(AppHost.waitFor(() -> findText(root, "Lamplight") != null && findText(root, "Coffee Steam") != null
                && findText(root, "Sunrise Walk") != null && findText(root, "Open Window") == null, 15000));
    }

    /** The cloud's song list of Living room's channel, as the app queries it. */
    private String channel(int id) throws Exception {
        // The cloud's base URL comes from the soundbox.cloud system property.
        String base = System.getProperty("soundbox.cloud");
        // The login posts form data; reading its Set-Cookie header sends that request and yields
        // the session cookie the query needs.
        HttpURLConnection login = (HttpURLConnection) new URL(base + "/api/userlogin").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("username=demo&password=demo123".getBytes(StandardCharsets.UTF_8));
        // The query posts JSON naming device 1001 and the channel; id 2 gives
        // {"device":{"id":1001},"devicechannel":{"id":2}}.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/devicechannelsongquery").openConnection();
        c.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie"));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"device\":{\"id\":1001},\"devicechannel\":{\"id\":" + id + "}}")
                .getBytes(StandardCharsets.UTF_8));
        // The whole body is returned as UTF-8 text without parsing.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
