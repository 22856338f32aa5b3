/*
 * Favours four kinds of item from their own screens and then finds each in its tab on the
 * favourites screen. A station and an album are done from the content pages. A station, a singer
 * and a song are done through the hub and its player. Screens that the app asks to start are
 * opened with AppHost.start from the captured Intent. Before each new login, drain clears the
 * queue of start requests, so nextStarted does not pick up an older one. The speaker is used to
 * confirm that the station really plays.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/**
 * Favouring from the items' own screens, in the Chinese app (its radio and talking-book tabs list
 * the Ximalaya kinds the content pages offer): a station from the player, an album from its page,
 * a singer from the singer's song list, a song from that list's row menu; each shows in its tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-w360dp-h800dp")
public class FavouriteFromItemScreensTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;
    private PlayerService service;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
        service = AppHost.startPlayerService();
    }

    @After
    public void tearDown() {
        service.onDestroy();
        livingRoom.stop();
        cloud.stop();
    }

    private static String favourites() throws Exception {
        // Returns the demo user's favourites as raw JSON text, which the callers search with
        // contains.
        return cloudGet("demo", "demo123", "/api/getUserFavorite");
    }

    private static Activity open(Activity from, String text) throws Exception {
        View root = from.getWindow().getDecorView();
        // Waits up to 8000 ms for the text, and names it in the failure message. It then taps the
        // text and opens whatever screen the tap asked for.
        assertTrue(text, waitFor(() -> findText(root, text) != null, 8000));
        AppHost.tap(root, text);
        return AppHost.start(AppHost.nextStarted(from, 5000));
    }

    /** Forgets the screens started and not opened, so the next login sees its own. */
    private static void drain() {
        // The loop body is empty: each call removes one queued start request, and the loop stops
        // at null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }


    @Test
    public void favouredItemsShowInTheirTabs() throws Exception {
        // a station of the country list plays on the speaker; an album's page favours the album
        MusicContentActivity content = AppHost.openContentTab("demo", "demo123", R.id.rb_three);
        content.findViewById(R.id.btn_country_radio).performClick();
        ListView stations = (ListView) AppHost.openNext(content, RadioListActivity.class).findViewById(R.id.lv_simple);
        assertTrue(waitFor(() -> findText(stations, "Stand-in National Music") != null, 10000));
        AppHost.clickItem(findText(stations, "Stand-in National Music"));
        // Checks that the speaker itself is playing the station, not just the app's list.
        assertTrue(waitFor(() -> "Stand-in National Music".equals(livingRoom.getSongName()), 10000));

        AppHost.tap(content.getWindow().getDecorView(), "Talking books");
        AppHost.idle();
        // Opens the category row from the talking-books tab, then an album within it.
        Activity category = open(content, "有声书");
        Activity album = open(category, "The Quiet House");
        final Button favour = (Button) album.findViewById(R.id.btn_cancle_favor2);
        favour.performClick();
        // The button label switches to the cancel text once the album is favoured.
        assertTrue(waitFor(() -> album.getString(R.string.cancel_favor).equals(favour.getText().toString()), 5000));

        // the player favours the station it plays; a singer's song list favours the singer, and a song from its row menu
        drain();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        MusicPlayerActivity player = AppHost.openPlayer(hub);
        // Waits until the player page names the station and the favour button is visible.
        assertTrue(waitFor(() -> "Stand-in National Music".equals(AppHost.text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name))
                && player.findViewById(R.id.btn_favor).isShown(), 10000));
        player.findViewById(R.id.btn_favor).performClick();
        assertTrue(waitFor(() -> favourites().contains("Stand-in National Music"), 5000));

        Activity home = AppHost.hubPage(hub, "MusicContentActivity1");
        assertTrue(waitFor(() -> findText(home.getWindow().getDecorView(), "All singers") != null, 8000));
        AppHost.tap(home.getWindow().getDecorView(), "All singers");
        // Three screens deep: All singers, then Male singers, then Ben Ford's song list.
        Activity ben = open(open(AppHost.nextFromHub(hub, home), "Male singers"), "Ben Ford");
        ben.findViewById(R.id.btn_favor_album).performClick();
        // The singer's favour button shows the favoured state as selected.
        assertTrue(waitFor(() -> ben.findViewById(R.id.btn_favor_album).isSelected(), 8000));
        assertTrue(waitFor(() -> findText(ben.getWindow().getDecorView(), "Night Train") != null, 8000));
        View row = findText(ben.getWindow().getDecorView(), "Night Train");
        // Climbs from the song's title to the row that holds its menu button.
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        View favourSong = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_cancle_favor);
        assertTrue(favourSong.isShown());
        favourSong.performClick();
        assertTrue(waitFor(() -> favourites().contains("Night Train"), 5000));

        drain();
        MyCollectionActivity screen = AppHost.openFromTools("demo", "demo123", "Favourites", MyCollectionActivity.class);
        final View root = screen.getWindow().getDecorView();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_favor);
        // Expected titles by tab index; null means that tab is not checked. The tabs are visited
        // from last to first without smooth scrolling.
        String[] titles = {"Night Train", null, "Ben Ford", "Stand-in National Music", "The Quiet House"};
        for (int i = titles.length - 1; i >= 0; i--) {
            pager.setCurrentItem(i, false);
            final String title = titles[i];
            // A null title short-circuits, so no wait happens for that tab.
            assertTrue(i + ": " + title, title == null || waitFor(() -> findText(root, title) != null, 5000));
        }
    }
}
