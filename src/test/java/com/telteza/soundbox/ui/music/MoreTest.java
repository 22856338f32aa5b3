package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityMoreMusicList;
import com.telteza.soundbox.ui.activity.HtMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** "See more" of a content section opens its full list, which plays on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoreTest {

    private CloudStandIn cloud;
    private SpeakerStandIn livingRoom;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
    }

    @After
    public void tearDown() {
        livingRoom.stop();
        cloud.stop();
    }

    @Test
    public void seeMoreOfNewSongsListsAndPlaysThem() throws Exception {
        AppHost.bindPlayer();
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        View root = content.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "New songs") != null, 8000));
        View section = findText(root, "New songs");
        while (section.findViewById(R.id.ll_recommend_more) == null && section.findViewById(R.id.ll_more) == null) {
            section = (View) section.getParent();
        }
        View more = section.findViewById(R.id.ll_recommend_more);
        (more != null ? more : section.findViewById(R.id.ll_more)).performClick();
        final Activity list = AppHost.nextFromHub(hub, content);
        assertTrue(list instanceof ActivityMoreMusicList);
        View lr = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(lr, "Silver Rain") != null, 8000));
        AppHost.tap(lr, "Silver Rain");
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "Silver Rain".equals(ContentHomeTest.playing(1001)), 10000));
    }
}
