/*
 * Exercises the favourites screen with the demo account against a CloudStandIn, a RelayStandIn and
 * one SpeakerStandIn. Each test opens MyCollectionActivity through openFromTools, moves its
 * ViewPager to a page and waits for text to appear in the window's decor view. setUp starts the
 * cloud first, because the relay's port is derived from the cloud's port, then the speaker, and
 * only then restarts the app's device links. tearDown stops the three in reverse order. Checks
 * read both the screen and the cloud's favourite lists through cloudGet. openTalkingBookManage is
 * shared by two tests to reach the talking-book manage popup.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.FavorSongs;
import com.telteza.soundbox.ui.fragment.FavorTalkingBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyCollectionActivityTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        // The relay listens one port above the cloud, so a cloud on 8080 puts the relay on 8081.
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        // The did 1001 given here is the one the tests later look up through
        // FplayDeviceMng.getDeviceByDid to read the playing song's name.
        speaker = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        speaker.start();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
        relay.stop();
        cloud.stop();
    }

    /** Each tab lists its kind; a song plays on the speaker; one song ticked and removed leaves the songs. */
    @Test
    public void favouritesShowPlayAndGo() throws Exception {
        final MyCollectionActivity screen = openFromTools("demo", "demo123", "Favourites", MyCollectionActivity.class);
        final View root = screen.getWindow().getDecorView();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_favor);
        // titles[i] is the text expected on page i, from "First song" on page 0 to "Bedtime
        // stories" on page 4.
        String[] titles = {"First song", "Road songs", "Ada Stone", "Night radio", "Bedtime stories"};
        // Pages are visited from 4 down to 0 without smooth scrolling, waiting up to 5000 ms on
        // each. The title is the assert message, so a failure names the page that stayed empty.
        for (int i = titles.length - 1; i >= 0; i--) {
            pager.setCurrentItem(i, false);
            final String title = titles[i];
            assertTrue(title, AppHost.waitFor(() -> findText(root, title) != null, 5000));
        }

        FavorSongs songs = null;
        // The loop keeps the last FavorSongs among the manager's fragments; the pager may hold
        // fragments of other kinds.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            songs = f instanceof FavorSongs ? (FavorSongs) f : songs;
        }
        // Touching the row is expected to start playback. The wait passes only when the device
        // status reports the song's name and the speaker reports that it is playing.
        AppHost.touch(findText(songs.mList, "First song"));
        final FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(1001);
        assertTrue(AppHost.waitFor(() -> "First song".equals(dev.mStatus.getSongInfo().name) && speaker.isPlaying(), 8000));

        AppHost.touch(screen.findViewById(R.id.tv_sure)); // multi-select
        final FavorSongs favourites = songs;
        // favouritesShowPlayAndGo copies songs into the final local favourites so the lambda can
        // read it. The multi-select popup may appear after a delay, so its window is polled rather
        // than checked once.
        assertTrue(AppHost.waitFor(() -> favourites.favorSongWindow != null && favourites.favorSongWindow.isShowing(), 5000));
        // The tick is the btn_selector inside the parent of the row's title text view.
        final CheckBox tick = (CheckBox) ((View) findText(songs.mList, "First song").getParent()).findViewById(R.id.btn_selector);
        AppHost.touch(tick); // the row's tick
        assertTrue(tick.isChecked());
        // Cancelling favour on the ticked row must reach the cloud first and then drop the row
        // from the screen. "Road songs" remaining in the other favourite list shows the removal is
        // limited to the ticked entry.
        AppHost.touch(songs.favorSongWindow.getContentView().findViewById(R.id.btn_cancle_favor));
        assertTrue(AppHost.waitFor(() -> !cloudGet("demo", "demo123", "/api/getUserFavorite").contains("First song"), 5000));
        assertTrue(AppHost.waitFor(() -> findText(root, "First song") == null, 5000));
        assertTrue(cloudGet("demo", "demo123", "/api/userfavoriteget").contains("Road songs"));
    }

    /** A radio row's own menu unfavours that row; the talking-book tab enters its manage mode. */
    @Test
    public void radioRowMenuAndTalkingBookManage() throws Exception {
        final MyCollectionActivity screen = openFromTools("demo", "demo123", "Favourites", MyCollectionActivity.class);
        final View root = screen.getWindow().getDecorView();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_favor);
        // Page 3 is the radio page.
        pager.setCurrentItem(3, false);
        assertTrue(AppHost.waitFor(() -> findText(root, "Morning radio") != null, 5000));
        View row = findText(root, "Morning radio");
        // The loop climbs parents from the title text view until it reaches a view that holds
        // ibtn_single_edit, which is that row's own menu button.
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        // The row menu is a popup window, so it is reached through the application shadow's latest
        // popup rather than the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_cancle_favor).performClick();
        assertTrue(AppHost.waitFor(() -> !cloudGet("demo", "demo123", "/api/userfavoriteget").contains("Morning radio"), 5000));
        // "Night radio" staying on the list shows that only the row whose menu was used lost its
        // favour.
        assertTrue(cloudGet("demo", "demo123", "/api/userfavoriteget").contains("Night radio"));

        FavorTalkingBook books = openTalkingBookManage(screen, pager, root);
    }

    /** Shows the talking-book page and opens its manage popup. */
    private static FavorTalkingBook openTalkingBookManage(MyCollectionActivity screen, ViewPager pager, View root)
            throws Exception {
        // Page 4 holds the talking books, and its title must be shown before the fragment is
        // searched for.
        pager.setCurrentItem(4, false);
        assertTrue(AppHost.waitFor(() -> findText(root, "Bedtime stories") != null, 5000));
        FavorTalkingBook books = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // As for the songs, the last FavorTalkingBook among the fragments is kept.
            books = f instanceof FavorTalkingBook ? (FavorTalkingBook) f : books;
        }
        books.getView().findViewById(R.id.btn_edit_all).performClick();
        // The popup is checked at once, without waiting, so the click must show it synchronously.
        assertTrue(books.window != null && books.window.isShowing());
        return books;
    }

    /** After the talking-book manage popup was opened, a page switch leaves the talking books in their list. */
    @Test
    public void talkingBooksStayAfterPageSwitch() throws Exception {
        final MyCollectionActivity screen = openFromTools("demo", "demo123", "Favourites", MyCollectionActivity.class);
        final View root = screen.getWindow().getDecorView();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_favor);
        FavorTalkingBook books = openTalkingBookManage(screen, pager, root);

        // Switching to page 3 and back to page 4 is the page switch under test.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(4, false);
        final FavorTalkingBook shown = books;
        // shown is the final copy of books that the lambda needs. The list must show a talking
        // book again and must not hold a song title from another tab.
        assertTrue(AppHost.waitFor(() -> findText(shown.mList, "Bedtime stories") != null, 5000));
        assertTrue(findText(shown.mList, "Road songs") == null);
    }

    /** A favourite singer's row menu plays the singer's songs on the speaker. */
    @Test
    public void favouriteSingerPlays() throws Exception {
        final MyCollectionActivity screen = openFromTools("demo", "demo123", "Favourites", MyCollectionActivity.class);
        final View root = screen.getWindow().getDecorView();
        ((ViewPager) screen.findViewById(R.id.vp_favor)).setCurrentItem(2, false);
        assertTrue(AppHost.waitFor(() -> findText(root, "Ada Stone") != null, 5000));
        View row = findText(root, "Ada Stone");
        // Same climb as for the radio row: stop at the ancestor that carries the row's menu
        // button.
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_play).performClick();
        // Only the speaker's playing state is checked here, with up to 8000 ms allowed for the
        // command to arrive.
        assertTrue(AppHost.waitFor(speaker::isPlaying, 8000));
    }
}
