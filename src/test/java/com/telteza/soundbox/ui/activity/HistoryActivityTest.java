/*
 * Exercises HistoryActivity against a CloudStandIn, checking both the rows on screen and the
 * history the cloud stores, read back through cloudGet. It runs on a tall w360dp-h1600dp screen.
 * Tests that play on a speaker call startLivingRoom, which starts a RelayStandIn and the speaker.
 * Other tests seed or trim the demo account's history through cloudGet before the screen opens.
 * Row actions go through rowMenu, which climbs from a title's text view to the row holding
 * ibtn_single_edit, clicks it and returns the content of the latest popup. Manage mode, tab
 * switching, clearing, favouring and downloading are each checked against the cloud, the speaker
 * or the DownloadManager shadow.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HistoryActivityTest {

    private CloudStandIn cloud;
    /**
     * relay and livingRoom stay null unless the test calls startLivingRoom.
     */
    private RelayStandIn relay;
    private SpeakerStandIn livingRoom;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new instance for each test, so livingRoom is non-null only if this test
        // started it. relay is set in the same call, so checking livingRoom covers both.
        if (livingRoom != null) {
            livingRoom.stop();
            relay.stop();
        }
        cloud.stop();
    }

    /** Starts the relay and the speaker "Living room" (did 1001) that a test plays on; tearDown stops them. */
    private SpeakerStandIn startLivingRoom() {
        // The relay listens on the port one above the cloud's.
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        // The speaker is attached to the cloud before it starts.
        livingRoom.attachCloud(cloud);
        livingRoom.start();
        // Links are restarted once the speaker is up, so the app connects to it.
        AppHost.restartDeviceLinks();
        return livingRoom;
    }

    /** The played songs are listed; a row's menu adds it to a song menu or removes it; "clear" empties the rest. */
    @Test
    public void historyListRemoveAndClear() throws Exception {
        HistoryActivity screen = openFromTools("demo", "demo123", "History", HistoryActivity.class);
        final View root = screen.getWindow().getDecorView();
        // Waits for the history to load from the cloud, then checks that the earlier song is
        // listed as well.
        assertTrue(AppHost.waitFor(() -> findText(root, "Third song") != null, 15000));
        assertTrue(findText(root, "First song") != null);

        // a played song goes into a song menu from its row menu
        rowMenu(root, "Third song").findViewById(R.id.rl_add_to_list).performClick();
        assertTrue(AppHost.waitFor(() -> latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.lv_song_list) != null, 15000));
        ListView menus = (ListView) latestPopup().getContentView().findViewById(R.id.lv_song_list);
        menus.performItemClick(null, 0, 0); // "My songs"
        // The song menu 5001 must then hold songId 102, the song added from the "Third song" row.
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", "/api/getMusicListInfo?musicListId=5001").contains("\"songId\":\"102\""), 15000));

        rowMenu(root, "Second song").findViewById(R.id.rl_delete).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Second song") == null, 15000));
        // The cloud's history is read directly, so a row removed only on screen would not pass.
        String left = cloudGet("demo", "demo123", "/api/userhistoryget");
        assertTrue(left, !left.contains("Second song") && left.contains("First song"));

        screen.findViewById(R.id.tv_sure).performClick();
        // idle lets the confirm dialog show before getLatestDialog reads it.
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvconfirm).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "First song") == null && findText(root, "Third song") == null, 15000));
        // No "song" anywhere in the response means every entry with "song" in its title was
        // cleared from the cloud.
        assertTrue(AppHost.waitFor(() -> !cloudGet("demo", "demo123", "/api/userhistoryget").contains("song"), 15000));
    }

    /**
     * A catalogue song played on the speaker from the hub shows in the history and plays again
     * from there; the other tabs open and take "clear".
     */
    @Test
    public void playedSongJoinsHistory() throws Exception {
        // Removes the history entries with ids 4001 to 4003 first. The check below then needs
        // "First song" to be absent.
        for (String id : new String[] {"4001", "4002", "4003"}) {
            cloudGet("demo", "demo123", "/api/userhistoryrm?id=" + id);
        }
        SpeakerStandIn speaker = startLivingRoom();
        AppHost.bindPlayer();
        HtMainActivity home = AppHost.toolsPage("demo", "demo123");
        // Opens the hub page named "MusicContentActivity1" from the tools page and taps a
        // catalogue song there.
        View content = AppHost.hubPage(home, "MusicContentActivity1").getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(content, "City Lights") != null, 15000));
        AppHost.tap(content, "City Lights");
        assertTrue(AppHost.waitFor(() -> speaker.isPlaying() && "City Lights".equals(speaker.getSongName()), 15000));

        // History is opened from its row in the tools page's recycler. openNext builds the
        // activity that the home page started.
        AppHost.clickRow(AppHost.row((RecyclerView) AppHost.tools(home).findViewById(R.id.recyclerview_func), "History"));
        HistoryActivity history = AppHost.openNext(home, HistoryActivity.class);
        final View root = history.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "City Lights") != null, 15000));
        assertTrue(findText(root, "First song") == null);
        AppHost.tap(root, "City Lights");
        // Replay is checked by the URL the speaker now plays, which must contain "/song8-".
        assertTrue(AppHost.waitFor(() -> speaker.getPlayingUrl().contains("/song8-"), 15000));

        // Both other tabs are tapped so each is loaded once before "clear" runs.
        AppHost.tap(root, history.getString(R.string.talking_book));
        AppHost.tap(root, history.getString(R.string.radio));
        AppHost.idle();
        history.findViewById(R.id.tv_sure).performClick();
        AppHost.idle();
        // The expected toast text is a literal and is read from the no_file_id view of the app's
        // own toast layout.
        assertEquals("无内容", AppHost.text(ShadowToast.getLatestToast().getView(), R.id.no_file_id));
    }

    /** On an English phone the second tab lists iHeart stations; its "play all" plays them on the speaker. */
    @Test
    public void playAllOnTheStationTabPlaysTheStation() throws Exception {
        // An entry of type 12 is seeded before the screen opens. It shows on the tab labelled with
        // talking_book.
        cloudGet("demo", "demo123", "/api/userhistoryadd?mid=7002&type=12&title=Stand-in+Pop+Wave");
        SpeakerStandIn speaker = startLivingRoom();
        HtMainActivity home = AppHost.tapTool("demo", "demo123", "History");
        HistoryActivity history = AppHost.openNext(home, HistoryActivity.class);
        final View root = history.getWindow().getDecorView();
        AppHost.tap(root, history.getString(R.string.talking_book));
        assertTrue(AppHost.waitFor(() -> findText(root, "Stand-in Pop Wave") != null, 15000));
        View page = (View) findText(root, "Stand-in Pop Wave").getParent();
        // Climbs from the title to the first ancestor that holds btn_playall, which is that tab's
        // page.
        while (page.findViewById(R.id.btn_playall) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.btn_playall).performClick();
        assertTrue(AppHost.waitFor(() -> "Stand-in Pop Wave".equals(speaker.getSongName()), 15000));
    }

    /** "Clear" on the radio tab also takes a played station that no longer loads, so the tab has fewer rows than entries. */
    @Test
    public void clearOnTheRadioTabTakesStationsThatNoLongerLoad() throws Exception {
        cloudGet("demo", "demo123", "/api/userhistoryadd?mid=9001&type=11&title=Stand-in+Local+News");
        // The entry with mid 9999 never shows as a row, so the tab has fewer rows than the cloud
        // has entries.
        cloudGet("demo", "demo123", "/api/userhistoryadd?mid=9999&type=11&title=Closed+station");
        HistoryActivity history = openFromTools("demo", "demo123", "History", HistoryActivity.class);
        final View root = history.getWindow().getDecorView();
        AppHost.tap(root, history.getString(R.string.radio));
        // Only the station that loads can be waited for on screen.
        assertTrue(AppHost.waitFor(() -> findText(root, "Stand-in Local News") != null, 15000));
        history.findViewById(R.id.tv_sure).performClick();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvconfirm).performClick();
        // Polled together: both entries gone from the cloud and the loaded row gone from the
        // screen.
        assertTrue(AppHost.waitFor(() -> {
            String left = cloudGet("demo", "demo123", "/api/userhistoryget");
            return !left.contains("Closed station") && !left.contains("Local News") && findText(root, "Stand-in Local News") == null;
        }, 15000));
    }

    /**
     * In "manage", the checked songs play from the first of them, not from a row whose menu was opened before;
     * the checked songs deleted stay gone when the tab is loaded again.
     */
    @Test
    public void manageModePlaysAndDeletesTheCheckedSongs() throws Exception {
        SpeakerStandIn speaker = startLivingRoom();
        HtMainActivity home = AppHost.tapTool("demo", "demo123", "History");
        HistoryActivity history = AppHost.openNext(home, HistoryActivity.class);
        final View root = history.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Third song") != null, 15000));
        // a row's menu opened and closed again
        rowMenu(root, "Third song");
        latestPopup().dismiss();

        // btn_edit_all enters manage mode. idle lets the changed rows settle before a title is
        // tapped to check it.
        root.findViewById(R.id.btn_edit_all).performClick();
        AppHost.idle();
        AppHost.tap(root, "First song");
        // In manage mode the latest popup is the action bar holding btn_play and btn_delete.
        latestPopup().getContentView().findViewById(R.id.btn_play).performClick();
        assertTrue(AppHost.waitFor(() -> "First song".equals(speaker.getSongName()), 15000));

        // Manage mode is entered again for the delete pass.
        root.findViewById(R.id.btn_edit_all).performClick();
        AppHost.idle();
        AppHost.tap(root, "Second song");
        latestPopup().getContentView().findViewById(R.id.btn_delete).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Second song") == null, 15000));
        // Switching to radio and back to music reloads the music tab. "Third song" returns while
        // "Second song" stays gone.
        AppHost.tap(root, history.getString(R.string.radio));
        AppHost.tap(root, history.getString(R.string.music));
        assertTrue(AppHost.waitFor(() -> findText(root, "Third song") != null, 5000));
        assertTrue(findText(root, "Second song") == null);
    }

    /** A played song favoured by touch in its row's window shows in My collection, opened from the tools page. */
    @Test
    public void favouredSongShowsInMyCollection() throws Exception {
        HtMainActivity home = AppHost.tapTool("demo", "demo123", "History");
        HistoryActivity history = AppHost.openNext(home, HistoryActivity.class);
        final View root = history.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Third song") != null, 15000));
        View row = (View) findText(root, "Third song").getParent();
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        // The edit button and the favour button are driven with AppHost.touch rather than
        // performClick.
        AppHost.touch(row.findViewById(R.id.ibtn_single_edit));
        AppHost.touch(latestPopup().getContentView().findViewById(R.id.btn_add_favor));
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", "/api/getUserFavorite").contains("Third song"), 15000));

        // Favourites is opened from the same tools page, so the result is read from
        // MyCollectionActivity.
        AppHost.clickRow(AppHost.row((RecyclerView) AppHost.tools(home).findViewById(R.id.recyclerview_func), "Favourites"));
        final View favourites = AppHost.openNext(home, MyCollectionActivity.class).getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(favourites, "Third song") != null, 5000));
    }

    /** A row's "download" (no speaker: to the phone) fetches that row's song, not the last row drawn. */
    @Test
    public void downloadTakesTheTappedRow() throws Exception {
        HistoryActivity screen = openFromTools("demo", "demo123", "History", HistoryActivity.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Third song") != null, 15000));
        // No speaker is started here, so the download goes to the phone's DownloadManager.
        rowMenu(root, "Second song").findViewById(R.id.btn_download).performClick();
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request must be queued.
        assertTrue(AppHost.waitFor(() -> downloads.getRequestCount() == 1, 15000));
        DownloadManager.Request request = null;
        // The request's id is not known, so ids 0 to 2 are tried and the loop stops at the first
        // request found.
        for (long id = 0; request == null && id < 3; id++) {
            request = downloads.getRequest(id);
        }
        String uri = shadowOf(request).getUri().toString();
        // The URI must carry "/song101-", the file of the tapped "Second song" row.
        assertTrue(uri, uri.contains("/song101-"));
    }

    /**
     * The most recent popup recorded by the application shadow, whether or not it is still
     * showing.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the row's menu (HistoryEditWindow) and returns its view. */
    private static View rowMenu(View root, String title) {
        // The title's text view sits inside the row, so parents are climbed until one holds the
        // row's edit button.
        View row = (View) findText(root, title).getParent();
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        return latestPopup().getContentView();
    }
}
