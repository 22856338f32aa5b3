/*
 * Exercises the sleep-timer page of the tools screen. The first test picks the 15-minute row and
 * confirms, checks the timer the cloud keeps for did 1001, then reopens the page and watches that
 * row count down. The second test opens the custom row's picker, dismisses it without choosing a
 * time, and checks that Confirm then shows a new dialog.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.row;
import static com.telteza.soundbox.AppHost.tapTool;
import static com.telteza.soundbox.AppHost.toolPage;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.fragment.TimerAddFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sleep timer (tool 3): a pick is kept on the server (action 624) and counts down when shown again. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest extends ToolsTestBase {

    @Test
    public void setsTheSleepOnTheServerAndCountsDown() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Sleep timer");
        View page = toolPage(home, TimerAddFragment.class).getView();
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.rv_timer);
        clickRow(row(rows, "15 Minutes"));
        AppHost.tap(page, "Confirm");
        // The regex needs "action":624 directly followed by "position":3, so the match depends on
        // that key order in the reply.
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", "/api/devicetimerget?type=1&did=1001")
                .matches(".*\"action\":624,\"position\":3.*"), 5000));

        // Confirm must remove the page, which is found by its class's toString tag, before the
        // tools list is used. Otherwise the reopen could find the old page.
        assertTrue(AppHost.waitFor(() -> AppHost.tools(home).getSupportFragmentManager()
                .findFragmentByTag(TimerAddFragment.class.toString()) == null, 5000));
        clickRow(row((RecyclerView) AppHost.tools(home).findViewById(R.id.recyclerview_func), "Sleep timer"));
        final View again = toolPage(home, TimerAddFragment.class).getView();
        final RecyclerView rowsAgain = (RecyclerView) again.findViewById(R.id.rv_timer);
        // The rows are rebuilt when the page opens again, so the test waits for the 15-minute row
        // to appear.
        assertTrue(AppHost.waitFor(() -> row(rowsAgain, "15 Minutes") != null, 3000));
        // the 15-minute row counts down the time left, by the second
        Callable<Integer> left = () -> {
            String t = AppHost.text((View) row(rowsAgain, "15 Minutes").getParent(), R.id.tv_timeleft);
            // Only times from 00:10:00 to 00:14:59 count; anything else gives -1. For example,
            // "00:14:32" gives 14 * 60 + 32 = 872.
            return t.matches("00:1[0-4]:\\d\\d") ? Integer.parseInt(t.substring(3, 5)) * 60 + Integer.parseInt(t.substring(6)) : -1;
        };
        assertTrue(AppHost.waitFor(() -> left.call() > 0, 8000));
        int first = left.call();
        // After a first reading such as 872, the test waits up to 5 s to see exactly 870. This
        // shows the display ticks once a second.
        assertTrue(AppHost.waitFor(() -> left.call() == first - 2, 5000));
    }

    @Test
    public void confirmOnTheCustomRowWithNoTimePickedAsksForOne() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Sleep timer");
        View page = toolPage(home, TimerAddFragment.class).getView();
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.rv_timer);
        clickRow(row(rows, "自定义"));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is closed without choosing, so no custom time is set when Confirm is tapped.
        picker.dismiss();
        AppHost.tap(page, "Confirm");
        // Confirm must show a dialog other than the dismissed picker, and that dialog must be
        // showing.
        assertNotSame(picker, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
