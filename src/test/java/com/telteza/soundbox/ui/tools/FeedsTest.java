/*
 * Reads the conversation feed screen's private mDataList through reflection, so counts and order
 * are checked on the data behind the adapter. The first page holds the ten newest entries in
 * ascending order, and each pull from the top prepends older ones: 10, then 20, then 25 rows, with
 * Question 1 first and Question 25 last. The second test expires the cloud sessions before the
 * pull and checks that the list's refreshing flag goes up and comes back down while the ten rows
 * stay.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.openByTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.bean.DevFeedsBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.FeedsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The conversation feed (tool 21): the newest page, older pages on a pull down, newest kept at the end. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends ToolsTestBase {

    @Test
    public void showsNewestAndPagesBack() throws Exception {
        FeedsActivity screen = openByTool("demo", "demo123", "Conversations", FeedsActivity.class);
        final List<DevFeedsBean.ModelsBean> rows = ReflectionHelpers.getField(screen, "mDataList");
        // Ten rows from "Question 16" to reply "Answer 25" mean the newest page covers entries 16
        // to 25, oldest first.
        assertTrue(AppHost.waitFor(() -> rows.size() == 10, 5000));
        assertEquals("Question 16", rows.get(0).getQuery());
        assertEquals("Answer 25", rows.get(9).getReply());

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.xrecyclerview);
        // The list must be at its top for the drag to count as a pull for older entries.
        list.scrollToPosition(0);
        for (int pull = 0; pull < 2; pull++) {
            long t = SystemClock.uptimeMillis();
            // A down at y 50 and an up at y 400 make a 350 pixel downward pull.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
            // The first pull adds ten older entries (6 to 15) and the second the last five (1 to
            // 5), so the count goes to 20, then 25.
            final int want = pull == 0 ? 20 : 25;
            assertTrue(AppHost.waitFor(() -> rows.size() == want, 5000));
        }
        assertEquals("Question 1", rows.get(0).getQuery());
        assertEquals("Question 25", rows.get(24).getQuery());
        // The adapter must report the same 25 items, so the prepended rows reached the view as
        // well as the data.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void refusedPullEndsTheRefresh() throws Exception {
        FeedsActivity screen = openByTool("demo", "demo123", "Conversations", FeedsActivity.class);
        final List<DevFeedsBean.ModelsBean> rows = ReflectionHelpers.getField(screen, "mDataList");
        assertTrue(AppHost.waitFor(() -> rows.size() == 10, 5000));

        // The cloud now answers the pull for older entries without success.
        cloud.expireSessions();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.xrecyclerview);
        list.scrollToPosition(0);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
        // Right after the up event, the list's private mRefreshing flag is already set, showing
        // that the pull started a refresh.
        assertTrue((Boolean) ReflectionHelpers.getField(list, "mRefreshing"));
        // The refresh spinner stops once the refused reply is in.
        assertTrue(AppHost.waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "mRefreshing"), 5000));
        // The refused reply adds nothing, so the count stays at ten.
        assertEquals(10, rows.size());
    }
}
