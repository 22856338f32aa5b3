/*
 * Opens the content page's list of song sheets in setUp and tests it in four ways: filtering by
 * category through the result of the classify screen, adding songs to the user's song menu in a
 * batch and one at a time, paging and favouring a newest sheet, and playing a song on the phone
 * instead of the speaker. Each test gets a fresh cloud and speaker, a bound PlayerService, and the
 * sheets screen already showing "Road Trip". roadTrip() walks from the newest list into that
 * sheet's detail screen, first favouring another sheet if asked. shows() scrolls the song list
 * until a song is on screen, because findText finds only rows that have views.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.player.PlayerService;
import com.telteza.soundbox.player.PlayerType;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.GeDanClassifyActivity;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;
import com.telteza.soundbox.ui.activity.MusicMenuDetailActivity;
import com.telteza.soundbox.ui.activity.NewHotActivity;
import com.telteza.soundbox.utils.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** Song sheets from the content page: by category, and the newest sheets down to a paged sheet played and favoured. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SongSheetTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;
    private Activity sheets;
    /**
     * Bound in setUp; the phone test reads its play binder and its inner media player.
     */
    private PlayerService service;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
        service = AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        View root = content.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "All song sheets") != null, 8000));
        AppHost.tap(root, "All song sheets");
        sheets = AppHost.nextFromHub(hub, content);
        // The sheet list must have loaded before any test uses sheets.
        assertTrue(waitFor(() -> findText(sheets.getWindow().getDecorView(), "Road Trip") != null, 8000));
    }

    @After
    public void tearDown() {
        livingRoom.stop();
        cloud.stop();
    }

    @Test
    public void categoryShowsItsSheets() throws Exception {
        // The category button must start the classify screen, which is checked next.
        sheets.findViewById(R.id.rl_kind).performClick();
        Intent next = AppHost.nextStarted(sheets, 5000);
        assertEquals(GeDanClassifyActivity.class.getName(), next.getComponent().getClassName());
        Activity classify = AppHost.start(next);
        View classifyRoot = classify.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(classifyRoot, "Night") != null, 8000));
        AppHost.tap(classifyRoot, "Night");
        // Picking a category ends the classify screen at once and hands the choice back as its
        // result.
        assertTrue(classify.isFinishing());
        // Robolectric does not pass results between activities by itself, so the test gives the
        // classify screen's result code and intent back to the sheets screen.
        shadowOf(sheets).receiveResult(next, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());

        View root = sheets.getWindow().getDecorView();
        // Filtering replaces the list: Fresh Picks appears and Road Trip, from the full list, is
        // gone.
        assertTrue(waitFor(() -> findText(root, "Fresh Picks") != null && findText(root, "Road Trip") == null, 8000));
        // The screen's title takes the chosen category's name.
        assertEquals("Night", ((TextView) sheets.findViewById(R.id.tv_title)).getText().toString());
        AppHost.tap(root, "Fresh Picks");
        Intent sheet = AppHost.nextStarted(sheets, 5000);
        assertEquals(MusicDataListActivity.class.getName(), sheet.getComponent().getClassName());
        // The sheet's JSON passed under musicinfo is only checked to contain p3.
        assertTrue(sheet.getStringExtra("musicinfo").contains("p3"));
    }

    /**
     * The walk to Road Trip without favouring anything first.
     */
    private Activity roadTrip() throws Exception {
        return roadTrip(false);
    }

    /** The newest sheets' "Road Trip", as its first page shows; first favours "Fresh Picks" from its row's menu when asked. */
    private Activity roadTrip(boolean favourNewest) throws Exception {
        // The newest button must open the newest-sheets screen, which is checked next.
        sheets.findViewById(R.id.tv_new).performClick();
        Activity newest = AppHost.start(AppHost.nextStarted(sheets, 5000));
        assertTrue(newest instanceof NewHotActivity);
        View newestRoot = newest.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(newestRoot, "Road Trip") != null && findText(newestRoot, "Fresh Picks") != null, 8000));
        if (favourNewest) {
            View row = findText(newestRoot, "Fresh Picks");
            // Climbs from the title to the row that holds the more button; this screen's id is
            // spelled ibtn_single_edite.
            while (row.findViewById(R.id.ibtn_single_edite) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.ibtn_single_edite).performClick();
            // The more menu is read from the screen's private window field.
            PopupWindow more = ReflectionHelpers.getField(newest, "window");
            more.getContentView().findViewById(R.id.btn_favor).performClick();
            // The favour only counts once the cloud's favourites list names the sheet.
            assertTrue(waitFor(() -> cloudGet("demo", "demo123", "/api/getUserFavorite").contains("Fresh Picks"), 8000));
        }
        AppHost.tap(newestRoot, "Road Trip");
        Activity detail = AppHost.start(AppHost.nextStarted(newest, 5000));
        assertTrue(detail instanceof MusicMenuDetailActivity);
        // Row 2 is the first song, after the list's two heads at rows 0 and 1.
        shows(detail, "Open Road", 2);
        return detail;
    }

    /** Scrolls the song list to a row (the list's two heads are 0 and 1) until the song shows. */
    private static void shows(Activity detail, String song, int row) throws Exception {
        // Only rows in view have views, so a song lower down must be scrolled to before findText
        // can see it.
        ListView songs = detail.findViewById(R.id.lv_song_list);
        assertTrue(song, waitFor(() -> {
            // The selection is set on every poll, so rows that load after an earlier attempt are
            // scrolled to as well.
            songs.setSelection(row);
            return findText(detail.getWindow().getDecorView(), song) != null;
        }, 8000));
    }

    /**
     * Fetches the cloud's copy of menu 5001 on each call, so every poll sees fresh state.
     */
    private static String menu() throws Exception {
        return cloudGet("demo", "demo123", "/api/getMusicListInfo?musicListId=5001");
    }

    @Test
    public void addsSongsToAUserSongMenu() throws Exception {
        // the user's song menus, as the app loads them after logging in
        assertTrue(waitFor(() -> {
            // A new list on each poll, so earlier results are not kept.
            List<HTSongMenuInfo> menus = new ArrayList<HTSongMenuInfo>();
            IHTUserMng.getInstance().getUserSongMenuList(menus);
            return !menus.isEmpty();
        }, 8000));
        Activity detail = roadTrip();
        View root = detail.getWindow().getDecorView();
        // several: manage, pick two, add, choose the menu
        detail.findViewById(R.id.btn_manager).performClick();
        // Rows 2 and 4 hold the first and third songs; each is scrolled into view before it is
        // picked.
        shows(detail, "Open Road", 2);
        AppHost.tap(root, "Open Road");
        shows(detail, "City Lights", 4);
        AppHost.tap(root, "City Lights");
        // The batch popups are private fields of the detail screen: managerWindow holds Add, and
        // addsWindow lists the menus.
        PopupWindow manager = ReflectionHelpers.getField(detail, "managerWindow");
        manager.getContentView().findViewById(R.id.btn_add).performClick();
        PopupWindow several = ReflectionHelpers.getField(detail, "addsWindow");
        assertTrue(several.isShowing());
        assertTrue(waitFor(() -> findText(several.getContentView(), "My songs") != null, 5000));
        AppHost.tap(several.getContentView(), "My songs");
        // Both picked songs must appear in the menu by id, and songId 4, which was not picked,
        // must not, so only the checked rows were sent.
        assertTrue(waitFor(() -> menu().contains("\"songId\":\"3\"") && menu().contains("\"songId\":\"8\""), 8000));
        assertFalse(menu().contains("\"songId\":\"4\""));

        // one: the row's menu, add to a song menu
        detail.findViewById(R.id.btn_manager).performClick();
        // Row 3 is the second song, the one not added in the batch.
        shows(detail, "Night Train", 3);
        View row = findText(root, "Night Train");
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        // The row's own menu is detailWindow, and addSongListWindow then lists the menus.
        PopupWindow more = ReflectionHelpers.getField(detail, "detailWindow");
        more.getContentView().findViewById(R.id.btn_add2songlist).performClick();
        PopupWindow one = ReflectionHelpers.getField(detail, "addSongListWindow");
        assertTrue(waitFor(() -> findText(one.getContentView(), "My songs") != null, 5000));
        AppHost.tap(one.getContentView(), "My songs");
        // The single add must put songId 4 into the same menu.
        assertTrue(waitFor(() -> menu().contains("\"songId\":\"4\""), 8000));
    }

    @Test
    public void newestSheetPagesPlaysAndIsFavoured() throws Exception {
        // Fresh Picks is favoured on the way in; the same cloud favourites list is checked for
        // Road Trip at the end.
        Activity detail = roadTrip(true);
        View root = detail.getWindow().getDecorView();
        ListView songs = detail.findViewById(R.id.lv_song_list);
        // the first page; the sheet's fourth song is on its second page, asked for when the list's
        // end shows (at once when the first page fits the screen, so it may be there already)
        assertTrue(waitFor(() -> songs.getCount() >= 2 + 3, 8000));
        assertTrue(waitFor(() -> {
            // Scrolling to the last row shows the list's end, which asks for the next page.
            songs.setSelection(songs.getCount() - 1);
            return findText(root, "Paper Moon") != null;
        }, 8000));
        // After paging there are exactly four songs, and Slow Tide must not show, so no page after
        // the second was loaded.
        assertEquals(2 + 4, songs.getCount());
        assertNull(findText(root, "Slow Tide"));

        AppHost.tap(root, "Paper Moon");
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Paper Moon".equals(ContentHomeTest.playing(1001)), 10000));

        // The view with id btn_cancle_favor is the favour toggle; after the click its text must
        // become the cancel_favor string.
        TextView favour = detail.findViewById(R.id.btn_cancle_favor);
        favour.performClick();
        assertTrue(waitFor(() -> detail.getString(R.string.cancel_favor).equals(favour.getText().toString()), 10000));
        // The cloud's favourites must now name this sheet as well.
        assertTrue(cloudGet("demo", "demo123", "/api/getUserFavorite").contains("Road Trip"));
    }

    @Test
    public void songPlaysOnThePhoneWhenThePhoneIsChosen() throws Exception {
        // Every media source reports a length of 2000 ms and no preparation delay, so the shadowed
        // player can reach the started state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity detail = roadTrip();
        View root = detail.getWindow().getDecorView();
        shows(detail, "Night Train", 3);
        View row = findText(root, "Night Train");
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        PopupWindow more = ReflectionHelpers.getField(detail, "detailWindow");
        // Play from the row's menu first asks where to play.
        more.getContentView().findViewById(R.id.btn_play).performClick();
        // the device list: the phone and the speakers
        assertTrue(waitFor(() -> {
            // The chooser is the latest popup the application showed; both entries must be listed
            // before one is chosen.
            View devices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            return findText(devices, "本机") != null && findText(devices, "Living room") != null;
        }, 5000));
        // Picking the first label must choose local playback, as the play-type check below shows.
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本机").performClick();

        // The play type and the current title both come from the service's play binder.
        assertTrue(waitFor(() -> service.mMusicPlayBinder.getPlayType() == PlayerType.MUSIC_PLAY_TYPE_LOCAL
                && "Night Train".equals(service.mMusicPlayBinder.getCurrentSongInfo().getTitle()), 8000));
        // The MediaPlayer sits two private fields deep: the service's mPlayer, then its
        // mMediaPLayer.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mPlayer"), "mMediaPLayer");
        assertTrue(waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED, 5000));
        // The expected source is the song's media link after OkHttpUtils.route rewrites it,
        // wrapped as Robolectric's DataSource so the two can be compared.
        assertEquals(DataSource.toDataSource(OkHttpUtils.route("http://media.provider.example/media/m4.wav")),
                shadowOf(player).getDataSource());
        // The speaker must stay silent when the phone is chosen.
        assertFalse(livingRoom.isPlaying());
    }
}
