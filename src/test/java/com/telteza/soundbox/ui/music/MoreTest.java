/*
 * Checks the see-more links of the hub's content page. seeMore climbs from a section's title to
 * the view holding its More link, taps it, and returns the screen the hub opens, which each test
 * checks by type and then uses. carouselItem searches the page's view tree for the carousel
 * picture at a given position. The ad test checks the intent that picture's click sends, reading
 * its extras without opening the ad page.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityAdsPage;
import com.telteza.soundbox.ui.activity.ActivityMoreMusicList;
import com.telteza.soundbox.ui.activity.MusicMenuMoreActivity;
import com.telteza.soundbox.ui.activity.HtMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** "See more" of a content section opens its full list, which plays on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoreTest extends SpeakerTestBase {

    @Test
    public void seeMoreOfNewSongsListsAndPlaysThem() throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        final Activity list = seeMore(hub, content, "New songs");
        // The New songs section opens the plain music list screen, which then plays a tapped song.
        assertTrue(list instanceof ActivityMoreMusicList);
        View listRoot = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(listRoot, "Silver Rain") != null, 15000));
        AppHost.tap(listRoot, "Silver Rain");
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Silver Rain".equals(ContentHomeTest.playing(1001)), 15000));
    }

    @Test
    public void seeMoreOfSongSheetsAndTheCarouselAd() throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        Activity sheets = seeMore(hub, content, "Song sheets");
        // The Song sheets section opens a different screen type, which lists the sheets.
        assertTrue(sheets instanceof MusicMenuMoreActivity);
        View sheetsRoot = sheets.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(sheetsRoot, "Road Trip") != null, 15000));

        // the carousel's third picture is the ad
        View root = content.getWindow().getDecorView();
        // Position 2, counted from zero, is the third picture.
        assertTrue(waitFor(() -> carouselItem(root, 2) != null, 15000));
        carouselItem(root, 2).performClick();
        Intent ad = AppHost.nextFromHubIntent(hub, content);
        assertEquals(ActivityAdsPage.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://media.provider.example/ads/spring.html", ad.getStringExtra("adsUrl"));
        assertEquals("Spring offer", ad.getStringExtra("adsName"));
    }

    /**
     * Depth-first search for the first view whose Integer tag equals pos, that holds an iv_pic and
     * that has a click listener. The listener check skips views that carry the tag but cannot be
     * clicked. It returns null when nothing matches, so it can be polled.
     */
    private static View carouselItem(View v, int pos) {
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == pos && v.findViewById(R.id.iv_pic) != null
                && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = carouselItem(((android.view.ViewGroup) v).getChildAt(i), pos);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the "see more" of the content section under the title and builds the screen it opens. */
    private static Activity seeMore(HtMainActivity hub, Activity content, String title) throws Exception {
        View root = content.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, title) != null, 15000));
        View section = findText(root, title);
        // Climbs parent by parent from the title to the first ancestor that contains either More
        // link id.
        while (section.findViewById(R.id.ll_recommend_more) == null && section.findViewById(R.id.ll_more) == null) {
            section = (View) section.getParent();
        }
        View more = section.findViewById(R.id.ll_recommend_more);
        // ll_recommend_more is preferred when a section holds both ids. The tap targets the "More"
        // text inside the link.
        AppHost.tap(more != null ? more : section.findViewById(R.id.ll_more), "More");
        return AppHost.nextFromHub(hub, content);
    }
}
