/*
 * Opens the FM screen, waits until it shows the speaker's 98.0, then drags the ruler and confirms.
 * The speaker must end on a frequency other than 98000 that matches the shown text: the text is
 * rounded to tenths and multiplied by 100, so 98.5 becomes 985 and then 98500.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.openFromTools;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityFM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FM (tool 30): the ruler shows the speaker's frequency (3006/3007); a drag and confirm tunes it (3004). */
@RunWith(RobolectricTestRunner.class)
public class FmTest extends ToolsTestBase {

    @Test
    public void showsAndTunesTheSpeakersFrequency() throws Exception {
        final ActivityFM screen = openFromTools("demo", "demo123", "FM radio", ActivityFM.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> "98.0".equals(text(root, R.id.tv_fm)), 5000));

        View ruler = screen.findViewById(R.id.horizontalScale);
        long t = SystemClock.uptimeMillis();
        float y = ruler.getHeight() / 2f;
        // Dragging leftwards from x 300 to x 100 across the ruler's middle must raise the shown
        // frequency, as the check below requires.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y, 0));
        AppHost.idle();
        final String shown = text(root, R.id.tv_fm);
        assertTrue(Float.parseFloat(shown) > 98.0f);

        screen.findViewById(R.id.btn_fm_confirm).performClick();
        // Waiting for a change from 98000 shows the confirm reached the speaker before the exact
        // value is compared.
        assertTrue(AppHost.waitFor(() -> speaker.getFreq() != 98000, 5000));
        assertEquals(Math.round(Float.parseFloat(shown) * 10) * 100, speaker.getFreq());
    }
}
