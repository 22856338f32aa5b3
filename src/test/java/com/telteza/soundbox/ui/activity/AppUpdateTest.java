/*
 * Checks how the app offers an update. The "soundbox.update" system property sets the version the
 * cloud offers, and a ",force" suffix makes the offer forced. tearDown clears the property. The
 * first test follows the About page's update button to a view Intent. The second answers the
 * forced offer on start and finds the single request that was handed to the DownloadManager.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.PersonCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() {
        // Cleared so that later tests see no update offer.
        System.clearProperty("soundbox.update");
        cloud.stop();
    }

    @Test
    public void aboutPageShowsTheOfferedVersionAndOpensItsPackage() throws Exception {
        System.setProperty("soundbox.update", "2");
        PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        AppHost.tap(my.getFragment(PersonCenterFragment.class).getView(), "About");
        Intent next = AppHost.nextStarted(my, 3000);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        final AboutActivity about = AppHost.setUp(Robolectric.buildActivity(AboutActivity.class, next));
        // Waits for the offered version's release notes to show in the update tip.
        assertTrue(AppHost.waitFor(() -> AppHost.text(about.getWindow().getDecorView(), R.id.tv_update_tip)
                .contains("1.Faster start"), 5000));
        about.findViewById(R.id.btn_checkupdate).performClick();
        AppHost.idle(); // lets ButterKnife take clicks again (its debounce is shared by every view)
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The package link opens as a plain view Intent that carries the version number.
        assertEquals("http://tdevice.soundbox.example/api/apk?version=2", view.getDataString());
    }

    @Test
    public void forcedUpdateOnStartDownloadsThroughTheDownloadManager() throws Exception {
        System.setProperty("soundbox.update", "2,force");
        AppHost.openPersonal("demo", "demo123");
        assertTrue(AppHost.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_up) != null;
        }, 5000));
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_up).performClick();
        // Pressing the update button also closes the offer dialog.
        assertTrue(!offer.isShowing());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The download's id is not known here, so ids 0 to 2 are tried and the first request found
        // is kept.
        for (long id = 0; request == null && id < 3; id++) {
            request = downloads.getRequest(id);
        }
        // The download goes to the cloud's base URL, followed by the package's host and path.
        assertEquals(cloud.baseUrl() + "/tdevice.soundbox.example/api/apk?version=2", shadowOf(request).getUri().toString());
    }
}
