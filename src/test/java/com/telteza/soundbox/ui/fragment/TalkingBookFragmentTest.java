/*
 * Drives the talking-book flow through AppHost and checks what the livingRoom speaker inherited
 * from SpeakerTestBase ends up playing. It opens the content page, taps the 有声书 row, opens an
 * album from the category's tag tabs, and checks the album's paged track list. It then plays
 * tracks three ways in a fixed order: all tracks, one track, and a ticked selection. Each check
 * polls with AppHost.waitFor, because loading and playback finish asynchronously and each play
 * replaces the queue left by the one before.
 */
package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicContentActivity;
import com.telteza.soundbox.ui.activity.TalkingBookDetailActivity;
import com.telteza.soundbox.ui.activity.TalkingBookListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


/** Talking books: categories, tag tabs, an album's tracks from the content page's talking-book tab; play on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TalkingBookFragmentTest extends SpeakerTestBase {

    @Test
    public void albumOfACategoryTagPlaysOnTheSpeaker() throws Exception {
        // Opens the content page with the demo credentials and the rb_music tab. Text is then
        // looked up from the window's decor view, so popups laid over the page are not searched.
        final MusicContentActivity content = AppHost.openContentTab("demo", "demo123", R.id.rb_music);
        final View page = content.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(page, "有声书") != null, 10000));
        // The 有声书 row must show while no row with the text 音乐 does, which checks which tab's rows
        // the page lists.
        assertNull(AppHost.findText(page, "音乐"));
        AppHost.clickRow(AppHost.findText(page, "有声书"));
        TalkingBookListActivity category = AppHost.openNext(content, TalkingBookListActivity.class);
        final View tabs = category.getWindow().getDecorView();
        // Waits until the tag tabs have loaded this album before touching it.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(tabs, "The Quiet House") != null, 10000));
        AppHost.touch(AppHost.findText(tabs, "The Quiet House"));
        TalkingBookDetailActivity album = AppHost.openNext(category, TalkingBookDetailActivity.class);
        final View tracks = album.getWindow().getDecorView();
        // two header rows, then the album's first page of tracks; scrolling to the end loads the next page
        final ListView list = (ListView) album.findViewById(R.id.lv_song_list);
        // 22 rows means 2 header rows plus the 20 tracks of the first page. Selecting the last row
        // loads the next page, and 27 rows (2 + 25) shows that the second page added 5 tracks.
        assertTrue(AppHost.waitFor(() -> list.getCount() == 2 + 20, 10000));
        list.setSelection(list.getCount() - 1);
        assertTrue(AppHost.waitFor(() -> list.getCount() == 2 + 25, 10000));
        // Row 2 is the first track after the headers. Scrolling back lays out the early track rows
        // so their texts can be found.
        list.setSelection(2);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(tracks, "The Quiet House 2") != null, 10000));
        // all: the loaded tracks from the first on
        album.findViewById(R.id.btn_play_all2).performClick();
        // Play-all queues every loaded track, so the queue holds 25 names and starts at track 1,
        // not at the row shown on screen.
        assertTrue(AppHost.waitFor(() -> livingRoom.getSongNames().size() == 25, 10000));
        assertEquals("The Quiet House 1", livingRoom.getSongName());
        // one
        AppHost.touch(AppHost.findText(tracks, "The Quiet House 2"));
        assertTrue(AppHost.waitFor(() -> "The Quiet House 2".equals(livingRoom.getSongName()), 10000));

        // a selection: manage, tick two tracks, play them from the manage window
        album.findViewById(R.id.btn_manager2).performClick();
        list.setSelection(2);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(tracks, "The Quiet House 5") != null, 5000));
        AppHost.touch(AppHost.findText(tracks, "The Quiet House 3"));
        AppHost.touch(AppHost.findText(tracks, "The Quiet House 5"));
        // The play button is not in the activity's view tree. It is in the latest popup the app
        // has shown, which is the manage window opened above.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_play).performClick();
        // The queue must equal exactly the two ticked tracks in list order, replacing the 25
        // queued by play-all.
        assertTrue(AppHost.waitFor(() -> Arrays.asList("The Quiet House 3", "The Quiet House 5").equals(livingRoom.getSongNames()), 10000));
    }
}
