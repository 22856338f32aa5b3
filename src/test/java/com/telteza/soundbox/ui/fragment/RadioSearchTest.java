/*
 * Checks the search screen's radio and talking-book result tabs inside HtMainActivity. searchPage
 * opens the search box of the MusicContentActivity1 page in the hub. search types a word and sends
 * Enter as key down and key up. tab clicks a result tab by its index among the children of
 * R.id.group: 4 is radio and 3 is talking books. Each item found is tapped, and livingRoom's song
 * name confirms that it played. Both tests call bindPlayer before openHub.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The search screen's radio and talking-book tabs: a station found and played, an album found, opened and played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RadioSearchTest extends SpeakerTestBase {

    /** Types the word on the content page's search screen and opens the results. */
    private static Activity search(HtMainActivity hub, Activity searchPage, String word) throws Exception {
        EditText field = (EditText) searchPage.findViewById(R.id.et_search_word);
        field.setText(word);
        // Enter is sent as a full key press, down and then up, so that typing the word submits the
        // search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // nextFromHub returns the activity that the hub opened on top of searchPage, which here is
        // the results page.
        return AppHost.nextFromHub(hub, searchPage);
    }

    private static Activity searchPage(HtMainActivity hub) throws Exception {
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        AppHost.tapShown(content.findViewById(R.id.fl_head_search));
        return AppHost.nextFromHub(hub, content);
    }

    private static View tab(Activity results, int index) {
        ((ViewGroup) results.findViewById(R.id.group)).getChildAt(index).performClick();
        AppHost.idle();
        return results.getWindow().getDecorView();
    }

    @Test
    public void findsAStationAndAnAlbumAndPlaysThem() throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity searchPage = searchPage(hub);

        // outside Chinese the radio tab lists iHeart's stations; a tap plays one on the speaker
        Activity results = search(hub, searchPage, "hits");
        View radio = tab(results, 4);
        assertTrue(waitFor(() -> findText(radio, "Stand-in Hits FM") != null, 10000));
        AppHost.clickItem(findText(radio, "Stand-in Hits FM"));
        assertTrue(waitFor(() -> "Stand-in Hits FM".equals(livingRoom.getSongName()), 10000));
        // Going back returns to the same search page, which the second search reuses.
        results.onBackPressed();

        // the talking-book tab finds an album; it opens on its tracks, and a track plays
        results = search(hub, searchPage, "quiet");
        View books = tab(results, 3);
        assertTrue(waitFor(() -> findText(books, "The Quiet House") != null, 10000));
        AppHost.tap(books, "The Quiet House");
        // Tapping an album opens MusicDataListActivity on the album's tracks.
        Activity album = AppHost.nextFromHub(hub, results);
        assertTrue(album instanceof MusicDataListActivity);
        View tracks = album.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(tracks, "The Quiet House 2") != null, 10000));
        AppHost.tap(tracks, "The Quiet House 2");
        assertTrue(waitFor(() -> "The Quiet House 2".equals(livingRoom.getSongName()), 10000));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void inChineseTheRadioTabSearchesXimalaya() throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity results = search(hub, searchPage(hub), "Beijing");
        View radio = tab(results, 4);
        assertTrue(waitFor(() -> findText(radio, "Beijing Story Radio") != null, 10000));
        AppHost.clickItem(findText(radio, "Beijing Story Radio"));
        assertTrue(waitFor(() -> "Beijing Story Radio".equals(livingRoom.getSongName()), 10000));
    }
}
