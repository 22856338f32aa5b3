/*
 * Searches from the hub's content page: waits for the hot words, taps a singer's name, and checks
 * the song tab of the result screen. The test plays one result on the speaker, switches to the
 * singer tab, and leaves the results screen. It then starts the recent-search screen and expects
 * the singer's name among the searches kept.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityLatelySearch;
import com.telteza.soundbox.ui.activity.ActivitySearch;
import com.telteza.soundbox.ui.activity.HtMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Search: hot words from the catalogue, the song, singer and sheet tabs, a result played on the speaker, recent searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest extends SpeakerTestBase {

    @Test
    public void hotWordSearchesAndPlaysAResult() throws Exception {
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        AppHost.tapShown(content.findViewById(R.id.fl_head_search));
        final Activity search = AppHost.nextFromHub(hub, content);
        final View root = search.getWindow().getDecorView();
        // Both hot words must show, so the search page's catalogue has loaded before the tap.
        assertTrue(waitFor(() -> findText(root, "Ben Ford") != null && findText(root, "Road Trip") != null, 8000));

        AppHost.tap(root, "Ben Ford");
        Intent next = AppHost.nextStarted(search, 5000);
        // Tapping a hot word must start the result screen rather than some other screen.
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
        final Activity results = AppHost.start(next);
        final View resultsRoot = results.getWindow().getDecorView();
        // songs of the singer on the song tab
        assertTrue(waitFor(() -> findText(resultsRoot, "Open Road") != null && findText(resultsRoot, "City Lights") != null, 8000));
        AppHost.tap(resultsRoot, "Night Train");
        // Playback counts only when the speaker plays and ContentHomeTest.playing reports this
        // title for 1001.
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Night Train".equals(ContentHomeTest.playing(1001)), 10000));
        // the singer tab
        ((android.view.ViewGroup) results.findViewById(R.id.group)).getChildAt(1).performClick();
        // findText searches the whole result window, so this passes once any view on it shows the
        // name.
        assertTrue(waitFor(() -> findText(resultsRoot, "Ben Ford") != null, 8000));

        // the search is kept among the recent searches
        results.onBackPressed();
        // The recent-search screen is started directly with the search screen as its context, not
        // through a tap.
        Activity lately = AppHost.start(new Intent(search, ActivityLatelySearch.class));
        // The name must be listed there, so the earlier search was stored.
        assertTrue(waitFor(() -> findText(lately.getWindow().getDecorView(), "Ben Ford") != null, 5000));
    }
}
