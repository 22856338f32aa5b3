/*
 * Logs in, waits until the help image in the device list's title row is actually seen on screen,
 * touches it and checks the CommentWorkProblemFragment that opens. Its WebView must have loaded a
 * URL carrying page=netConfig and appChannelId=2. Native graphics mode and the fixed 360x640 dp
 * screen give the views a real laid-out size for AppHost.seen and touch.
 */
package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HelpPagesTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() {
        // Device links are released before the cloud they were using is stopped.
        AppHost.releaseDeviceLinks();
        cloud.stop();
    }

    @Test
    public void networkHelpOpensFromTheDeviceList() throws Exception {
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        // the device list's title row: the network help's art stands on the page, and a finger opens it
        final View art = AppHost.view(main, SongBoxListFragment.class).findViewById(R.id.iv_song_box_setting);
        assertTrue(AppHost.waitFor(() -> AppHost.seen(art), 5000));
        AppHost.touch(art);
        AppHost.idle();
        CommentWorkProblemFragment help = AppHost.fragment(main, CommentWorkProblemFragment.class);
        assertNotNull(help);
        String page = shadowOf((WebView) help.getView().findViewById(R.id.detail_webview)).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(page, page.contains("page=netConfig") && page.contains("appChannelId=2"));
    }
}
