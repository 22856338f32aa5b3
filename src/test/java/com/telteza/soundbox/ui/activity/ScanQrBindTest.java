/*
 * Binds a second speaker by scanning its QR code from the home screen's head bar. The flow logs in
 * and opens the home hub from the "Living room" row, with the camera permission granted. It taps
 * the scan button on the hub's first page and answers the scanner request with a code. The result
 * is handed back to the hub, which must return to MainActivity with "Kitchen" listed. Each result
 * hop is delivered by hand through Robolectric shadows.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.MySpeakerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;

/** Bind a speaker from the QR code on it, scanned from the home screen's head bar. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrBindTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void scannedCodeBindsTheSpeaker() throws Exception {
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        // The device list fills asynchronously, so the row is awaited for up to 8000 ms before it
        // is clicked.
        assertTrue(AppHost.waitFor(() -> findText(main.getWindow().getDecorView(), "Living room") != null, 8000));
        clickRow(findText(main.getWindow().getDecorView(), "Living room"));
        Intent next = AppHost.nextStarted(main, 5000);
        // The static FEATURE_FLAGS is replaced with a FakeFeatureFlagsImpl that wraps the current
        // one and has FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT switched off. This happens before
        // AppHost.hub builds the home activity, so the hub is created with the flag already in
        // effect.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        final HtMainActivity home = AppHost.hub(next);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // the home screen's first page (ActivityContent) has the scan button in its head bar
        LocalActivityManager pages = ReflectionHelpers.getField(home, "manager");
        AppHost.tapShown(pages.getActivity("MusicContentActivity1").findViewById(R.id.iv_head_scan_dev));
        Intent scanScreen = AppHost.nextStarted(home, 3000);
        assertEquals(ActivityScanQrCode.class.getName(), scanScreen.getComponent().getClassName());

        // the camera scanner is the host's: it answers the scan screen's request with the code's text
        ActivityScanQrCode scan = AppHost.setUp(Robolectric.buildActivity(ActivityScanQrCode.class, scanScreen));
        // ActivityScanQrCode asks for the scan with startActivityForResult as soon as it is set
        // up. The test takes that request and answers it with RESULT_OK and the code in the
        // "SCAN_RESULT" extra.
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "00E04C000003"));
        // The scan screen finishes straight away on receiving the code.
        assertTrue(scan.isFinishing());
        // The queue of started intents is drained so that the following nextStarted sees only what
        // home starts after it gets the scan result.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the scanner's intent is still on the host's list of started activities
        }
        // The scan screen's result code and intent go back to home against the scanScreen request.
        shadowOf(home).receiveResult(scanScreen, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        Intent back = AppHost.nextStarted(home, 5000);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        final MainActivity list = AppHost.setUp(Robolectric.buildActivity(MainActivity.class, back));
        // MySpeakerFragment's view is polled for up to 10000 ms until "Kitchen", the newly bound
        // speaker, appears.
        assertTrue(AppHost.waitFor(() -> findText(view(list, MySpeakerFragment.class), "Kitchen") != null, 10000));
    }
}
