/*
 * Tests the song-sheet list page reached by tapping a sheet on the hub's content page, which
 * openSheet does for every test. The tests play a song, favourite the sheet, add ticked songs to a
 * speaker channel, share a song, and download one to the phone. Several steps read the page's
 * private popups and adapter by field name through ReflectionHelpers, so those names must match
 * the activity's fields. Cloud state is checked by calling the cloud's API as the demo user
 * through cloudGet and channel.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.utils.DownloadUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/** The song list page of a song sheet: play a song, favourite the list, add songs to a speaker channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MusicDataListTest extends SpeakerTestBase {

    /**
     * Binds the player and logs in anew on each call, then returns the screen the tapped sheet
     * opens.
     */
    private static Activity openSheet(String sheet) throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        View root = content.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, sheet) != null, 15000));
        AppHost.tap(root, sheet);
        return AppHost.nextFromHub(hub, content);
    }

    @Test
    public void playsASongAndFavouritesTheSheet() throws Exception {
        final Activity list = openSheet("Quiet Evening");
        final View root = list.getWindow().getDecorView();
        assertTrue(list instanceof MusicDataListActivity);
        assertTrue(waitFor(() -> findText(root, "Slow Tide") != null && findText(root, "Moonlit Bay") != null, 15000));

        AppHost.tap(root, "Slow Tide");
        // The tap must reach the speaker, with the device status for 1001 naming the same song.
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Slow Tide".equals(ContentHomeTest.playing(1001)), 15000));

        list.findViewById(R.id.btn_favor_album).performClick();
        // The button's selected state marks the sheet as favourited, and the cloud's favourites
        // must then name the sheet.
        assertTrue(waitFor(() -> list.findViewById(R.id.btn_favor_album).isSelected(), 15000));
        assertTrue(cloudGet("demo", "demo123", "/api/getUserFavorite").contains("Quiet Evening"));
        list.findViewById(R.id.btn_favor_album).performClick();
        assertTrue(waitFor(() -> !list.findViewById(R.id.btn_favor_album).isSelected(), 15000));
        assertFalse(cloudGet("demo", "demo123", "/api/getUserFavorite").contains("Quiet Evening"));
    }

    @Test
    public void addsSelectedSongsToASpeakerChannel() throws Exception {
        final Activity list = openSheet("Road Trip");
        final View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Night Train") != null, 15000));
        // tv_selector turns on selection mode, so the two taps that follow tick songs instead of
        // playing them.
        list.findViewById(R.id.tv_selector).performClick();
        AppHost.tap(root, "Night Train");
        AppHost.tap(root, "City Lights");
        // The selection popup is a private field, read by its name.
        PopupWindow selector = ReflectionHelpers.getField(list, "selectorWindow");
        selector.getContentView().findViewById(R.id.btn_add_song_list).performClick();
        PopupWindow menus = ReflectionHelpers.getField(list, "userSongMenuWindow");
        View menuRoot = menus.getContentView();
        // The channel menu fills from the cloud asynchronously, so the wait comes before any
        // lookup.
        assertTrue(waitFor(() -> findText(menuRoot, "Evening") != null, 15000));
        // Morning's delete button sits in the parent of its text. It must disappear before Evening
        // is picked, so deleting does not also add the songs.
        View morning = (View) findText(menuRoot, "Morning").getParent();
        AppHost.touch(morning.findViewById(R.id.ibtn_delete));
        assertTrue(waitFor(() -> findText(menuRoot, "Morning") == null, 5000));
        AppHost.touch(findText(menuRoot, "Evening"));
        // The channel's songs are read back for device 1001, channel 2, where the Evening choice
        // must have placed both ticked songs.
        String query = "{\"device\":{\"id\":1001},\"devicechannel\":{\"id\":2}}";
        assertTrue(waitFor(() -> channel(query).contains("Night Train") && channel(query).contains("City Lights"), 15000));
    }

    @Test
    public void sharesASong() throws Exception {
        final Activity list = openSheet("Quiet Evening");
        final View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Moonlit Bay") != null, 15000));
        View row = findText(root, "Moonlit Bay");
        // Climbs from the song's title to the row that holds its edit button.
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        // editWindow is a wrapper object. Its PopupWindow is fetched through its getWindow method.
        Object edit = ReflectionHelpers.getField(list, "editWindow");
        PopupWindow editWindow = ReflectionHelpers.callInstanceMethod(edit, "getWindow");
        editWindow.getContentView().findViewById(R.id.rl_share).performClick();
        PopupWindow share = ReflectionHelpers.getField(list, "shareWindow");
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.btn_share_qq).performClick();
        // The last share's parameters must give the song title as text and its media URL as
        // titleUrl.
        java.util.Map<String, Object> shared = cn.sharesdk.framework.ShareSDK.getLastShare();
        assertEquals("Moonlit Bay", shared.get("text"));
        assertEquals("http://media.provider.example/media/m7.wav", shared.get("titleUrl"));
        // Sharing also closes the share popup.
        assertFalse(share.isShowing());
    }

    @Test
    public void downloadsASongToThePhoneThroughTheDevicePicker() throws Exception {
        final Activity list = openSheet("Quiet Evening");
        final View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Silver Rain") != null, 15000));
        Object adapter = ReflectionHelpers.getField(list, "mAdapter");
        // Takes the first song of the adapter's loaded list, so it depends on the sheet's order.
        HTSongInfo song = (HTSongInfo) ReflectionHelpers.<java.util.List<?>>getField(adapter, "mSonglist").get(0);
        DownloadUtils download = new DownloadUtils();
        // The download is started directly on a new DownloadUtils, and its picker popup is read
        // from that object's mDnldUtil.
        download.download(list, song);
        // a speaker is online: the picker offers the phone and the speaker
        PopupWindow picker = ReflectionHelpers.getField(ReflectionHelpers.getField(download, "mDnldUtil"), "playWindow");
        assertTrue(picker.isShowing());
        assertTrue(findText(picker.getContentView(), "Living room") != null);
        // Tapping the 本机 entry must queue exactly one DownloadManager request.
        AppHost.tap(picker.getContentView(), "本机");
        AppHost.idle();
        DownloadManager dm = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        String url = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        // The request's URI goes through the cloud's base URL, with the media host as a path
        // segment: baseUrl + "/media.provider.example/media/m2.wav".
        assertEquals(cloud.baseUrl() + "/media.provider.example/media/m2.wav", url);
        // Opening that URL must serve the file with content type audio/wav.
        assertEquals("audio/wav", new java.net.URL(url).openConnection().getContentType());
    }

    /**
     * Posts the JSON query as the demo user and returns the response body as a String, so callers
     * can look for song titles in it.
     */
    private static String channel(String query) throws Exception {
        return AppHost.cloudPost("demo", "demo123", "/api/devicechannelsongquery", query);
    }
}
