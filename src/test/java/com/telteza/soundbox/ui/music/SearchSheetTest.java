/*
 * Searches the hot word "Road Trip" from the hub's content page, then uses the results screen's
 * tab bar to reach the song-sheet and talking-book tabs. open() clicks a tab by index, taps a
 * named entry on it and starts the list screen that entry launches. The sheet's list must show a
 * song, and the talking book's list must play a chosen tale on the living-room speaker supplied by
 * SpeakerTestBase.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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


/** Search's song-sheet and talking-book tabs, each down to its list's page and a song on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchSheetTest extends SpeakerTestBase {

    /** Opens the result of a tab (its index in the tab bar) and returns the list page it starts. */
    private static Activity open(Activity results, int tab, String title) throws Exception {
        ((ViewGroup) results.findViewById(R.id.group)).getChildAt(tab).performClick();
        // Titles are searched only inside the view pager that holds the tab pages.
        View root = results.findViewById(R.id.viewpager);
        // The title is also the assertion message, so a timeout names the entry that never
        // appeared.
        assertTrue(title, waitFor(() -> findText(root, title) != null, 8000));
        AppHost.tap(root, title);
        Intent next = AppHost.nextStarted(results, 5000);
        // An entry on either tab must open the same list screen class.
        assertEquals(MusicDataListActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    @Test
    public void sheetAndTalkingBookTabsOpenTheirLists() throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        // The content page is taken from the hub's pages by its key MusicContentActivity1.
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        AppHost.tapShown(content.findViewById(R.id.fl_head_search));
        Activity search = AppHost.nextFromHub(hub, content);
        View searchRoot = search.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(searchRoot, "Road Trip") != null, 8000));
        AppHost.tap(searchRoot, "Road Trip");
        Activity results = AppHost.start(AppHost.nextStarted(search, 5000));

        // Index 2 is the sheet tab and index 3 the talking-book tab, counting from 0 in the tab
        // bar.
        Activity sheet = open(results, 2, "Road Trip");
        View root = sheet.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Night Train") != null, 8000));

        Activity book = open(results, 3, "Road Trip Tales");
        View bookRoot = book.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(bookRoot, "Tale One: The Bridge") != null, 8000));
        // The second tale is tapped rather than the first, so the check shows that the tapped row
        // plays and not just the list's first one.
        AppHost.tap(bookRoot, "Tale Two: The Ferry");
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Tale Two: The Ferry".equals(ContentHomeTest.playing(1001)), 10000));
    }
}
