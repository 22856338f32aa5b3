/*
 * Drives the sound-effects screen against the test cloud and the simulated speaker from
 * ToolsTestBase. Each test logs in as the demo user, opens the screen from the tools page and
 * waits for the cloud's "Rain" row. Once device 1001 reports a live connection, it taps that row
 * and waits until the speaker's current effect ends with the rain file's path. The second test
 * first stops the cloud and pulls the list, then checks that the failure toast appears while the
 * loaded rows stay usable.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityAudioEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sound effects (tool 15): the cloud's list, a tap plays the effect on the speaker (907). */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectTest extends ToolsTestBase {

    @Test
    public void tapPlaysTheEffectOnTheSpeaker() throws Exception {
        ActivityAudioEffect screen = openFromTools("demo", "demo123", "Sound effects", ActivityAudioEffect.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Rain") != null, 5000));
        // Device 1001 must be known to the manager and connected before the row is tapped, so the
        // effect has a speaker to go to.
        assertTrue(AppHost.waitFor(() -> FplayDeviceMng.getInstance().getDeviceByDid(1001) != null
                && FplayDeviceMng.getInstance().getDeviceByDid(1001).checkConnection(), 8000));
        clickRow(findText(root, "Rain"));
        assertTrue(AppHost.waitFor(() -> speaker.getEffect().endsWith("/media/effect-rain.wav"), 10000));
    }

    @Test
    public void aFailedRefreshSaysSoAndKeepsTheEffects() throws Exception {
        ActivityAudioEffect screen = openFromTools("demo", "demo123", "Sound effects", ActivityAudioEffect.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Rain") != null, 5000));
        // With the cloud stopped, the pull below can only fail, which is the case this test is
        // about.
        cloud.stop();
        View list = screen.findViewById(R.id.xrecyclerview);
        long down = SystemClock.uptimeMillis();
        // A down at y 10 followed by an up at y 600 on the same list is a downward pull from the
        // top, which starts the list's refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        // The message is read from the toast's own view by the no_file_id id and compared with the
        // exact string the screen uses for a failed load.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null
                && "加载数据失败".equals(text(ShadowToast.getLatestToast().getView(), R.id.no_file_id)), 5000));
        assertTrue(AppHost.waitFor(() -> FplayDeviceMng.getInstance().getDeviceByDid(1001) != null
                && FplayDeviceMng.getInstance().getDeviceByDid(1001).checkConnection(), 8000));
        // The rows from the first load are still there, and a tap still reaches the speaker
        // although the cloud is down.
        clickRow(findText(root, "Rain"));
        assertTrue(AppHost.waitFor(() -> speaker.getEffect().endsWith("/media/effect-rain.wav"), 10000));
    }
}
