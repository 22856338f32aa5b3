package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityDevSonglist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speaker's channel song lists (tool 7): the cloud's list, delete by the row's menu, play from a row. */
@RunWith(RobolectricTestRunner.class)
public class DevSonglistTest extends ToolsTestBase {

    @Test
    public void listsDeletesAndPlaysChannelSongs() throws Exception {
        ActivityDevSonglist screen = openFromTools("demo", "demo123", "Channel songs", ActivityDevSonglist.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Coffee Steam") != null, 5000));

        ListView list = (ListView) screen.findViewById(R.id.slideAndDragListView);
        View first = (View) findText(root, "Sunrise Walk").getParent();
        while (first.getParent() != list) {
            first = (View) first.getParent();
        }
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y, 0));
        AppHost.idle();
        ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Sunrise Walk") == null, 5000));
        View again = Robolectric.buildActivity(ActivityDevSonglist.class).setup().get().getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(again, "Coffee Steam") != null, 5000));
        assertNull(findText(again, "Sunrise Walk"));

        int open = 1;
        list.performItemClick(list.getChildAt(open), open, open);
        assertTrue(AppHost.waitFor(() -> living.isPlaying()
                && "Open Window".equals(FplayDeviceMng.getInstance().getDeviceByDid(1001).mStatus.getSongInfo().getTitle()), 8000));
    }
}
