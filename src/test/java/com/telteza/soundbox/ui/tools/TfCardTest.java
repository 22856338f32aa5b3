/*
 * Browses the TF card tool. The test waits for the Music folder, opens it, and checks that the
 * first page of songs holds 12 rows. Two forced scrolls to the end must load more songs, first to
 * 24 rows and then to 25. Tapping a song must change what the speaker reports as playing and start
 * MusicPlayerActivity.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openByTool;
import static com.telteza.soundbox.AppHost.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.ActivityFilesLocalTF;
import com.telteza.soundbox.ui.activity.ActivitySongsLocalTF;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TF card (tool 11): the speaker's folders (405/406), a folder's songs page by page (401/402), play one (10). */
@RunWith(RobolectricTestRunner.class)
public class TfCardTest extends ToolsTestBase {

    @Test
    public void browsesFoldersLoadsMoreAndPlays() throws Exception {
        ActivityFilesLocalTF files = openByTool("demo", "demo123", "TF card", ActivityFilesLocalTF.class);
        final View root = files.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Music") != null, 5000));
        clickRow(findText(root, "Music"));
        Intent next = AppHost.nextStarted(files, 3000);
        ActivitySongsLocalTF songs = AppHost.setUp(Robolectric.buildActivity(ActivitySongsLocalTF.class, next));
        final RecyclerView list = (RecyclerView) songs.findViewById(R.id.xrecyclerview);
        // The test waits until at least 10 rows appear, then requires exactly 12, so a partial
        // first page fails the check.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() >= 10, 15000));
        assertEquals(12, list.getAdapter().getItemCount());
        // The expected totals after each load: 12 + 12 = 24, then only one more song for 25.
        for (int page : new int[]{24, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Measuring and laying out at the list's own size lets the layout manager place the
            // last row after the jump.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The idle scroll-state call is what lets the list's scroll handling see that the end
            // was reached and ask for the next page.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == page, 15000));
        }

        clickRow(row(list, "Music track 3"));
        // Compares the value the speaker's tools part reports for TF playback after the tap.
        assertTrue(AppHost.waitFor(() -> "1:2".equals(speaker.getTfPlaying()), 5000));
        assertEquals(MusicPlayerActivity.class.getName(), AppHost.nextStarted(songs, 3000).getComponent().getClassName());
    }
}
