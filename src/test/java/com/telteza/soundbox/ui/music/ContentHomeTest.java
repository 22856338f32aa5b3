/*
 * Covers the hub's content page: channel tabs and sections filled from the cloud catalogue, and a
 * tapped song reaching the speaker while the hub's player widgets follow. It also covers a failed
 * load offering a retry that works once the cloud is back, and the hub restoring its selected page
 * through HTApplication. The static playing helper reads the current song title for a device id
 * from FplayDeviceMng, and the other music tests reuse it.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityContent;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.ui.activity.SearchSongsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The hub's content page: channel tabs and sections from the cloud catalogue; a song plays on the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContentHomeTest extends SpeakerTestBase {

    /**
     * Returns null when the device, its status or its song info is missing, so it can be polled
     * inside waitFor before playback starts.
     */
    static String playing(int did) {
        FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(did);
        return dev == null || dev.mStatus == null || dev.mStatus.getSongInfo() == null ? null : dev.mStatus.getSongInfo().getTitle();
    }

    @Test
    public void contentPageListsChannelsAndPlaysASongOnTheSpeaker() throws Exception {
        AppHost.bindPlayer();
        final HtMainActivity hub = AppHost.openHub("demo", "demo123");
        final Activity content = AppHost.hubPage(hub, "MusicContentActivity1");
        // All three hub pages must be attached, not only the content page.
        assertNotNull(AppHost.hubPage(hub, "ToolActivity1"));
        assertNotNull(AppHost.hubPage(hub, "PersonalActivity1"));
        final View root = content.getWindow().getDecorView();
        // Channel tabs load first; the songs of the sections are awaited separately below.
        assertTrue(waitFor(() -> findText(root, "Picks") != null && findText(root, "Singers") != null, 15000));
        assertTrue(waitFor(() -> findText(root, "City Lights") != null, 15000));
        assertNotNull(findText(root, "Quiet Evening"));

        AppHost.tap(root, "City Lights");
        assertTrue(waitFor(() -> livingRoom.isPlaying() && "City Lights".equals(playing(1001)), 15000));
        // the hub's player callback: the play-state button turns to pause, the header shows the speaker online
        assertTrue(waitFor(() -> shadowOf(((ImageView) hub.findViewById(R.id.iv_player_status)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_dev_pause, 15000));
        assertTrue(waitFor(() -> content.findViewById(R.id.iv_head_netconfig_box).isSelected(), 15000));
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // The cloud is stopped before the page is built, so the page's first load fails and shows
        // request_failure.
        cloud.stop();
        ActivityContent page = AppHost.setUp(Robolectric.buildActivity(ActivityContent.class));
        final View root = page.getWindow().getDecorView();
        final String failed = page.getString(R.string.request_failure);
        assertTrue(waitFor(() -> findText(root, failed) != null, 15000));
        // A new cloud is started and assigned to the same field before the retry tap, so the retry
        // has a server to reach.
        cloud = AppHost.startCloud();
        AppHost.tap(root, failed);
        assertTrue(waitFor(() -> findText(root, "Picks") != null, 15000));
        // After the retry succeeds, the failure text must be gone.
        assertNull(findText(root, failed));
    }

    @Test
    public void hubKeepsItsPageAndHeaderOpensSearchAndPlayer() throws Exception {
        HtMainActivity hub = AppHost.openHub("demo", "demo123");
        // rb_my selects page 2, and the position is stored in HTApplication, not only in the
        // activity.
        hub.findViewById(R.id.rb_my).performClick();
        AppHost.idle();
        assertEquals(2, ((HTApplication) hub.getApplication()).getViewPagerItemPosition());
        // A second hub built from the same intent must restore page 2 and check rb_my, reading the
        // position kept by the application.
        HtMainActivity again = AppHost.hub(hub.getIntent());
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_my)).isChecked());
        again.findViewById(R.id.rb_content).performClick();
        AppHost.idle();
        // Choosing rb_content writes position 0 back to the application.
        assertEquals(0, ((HTApplication) hub.getApplication()).getViewPagerItemPosition());

        Activity content = AppHost.hubPage(again, "MusicContentActivity1");
        AppHost.tapShown(content.findViewById(R.id.fl_head_search));
        // The header's search and player taps are checked through the intent each sends, compared
        // by its component's class name.
        assertEquals(SearchSongsActivity.class.getName(), AppHost.nextFromHubIntent(again, content).getComponent().getClassName());
        AppHost.tapShown(content.findViewById(R.id.iv_head_player));
        assertEquals(MusicPlayerActivity.class.getName(), AppHost.nextFromHubIntent(again, content).getComponent().getClassName());
    }
}
