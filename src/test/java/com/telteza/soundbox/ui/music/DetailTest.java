/*
 * Opens the two catalogue detail screens directly from intents, after binding the player and
 * logging in to the hub. It checks the songs they list from the catalogue. The song-sheet test
 * also toggles the sheet's favour button, and checks each change both in the cloud's
 * getUserFavorite response and in the button's label.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.GeDanDetailActivity;
import com.telteza.soundbox.ui.activity.TopListDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The detail screens on the IoT SDK's catalogue (MusicAPI, answered by the cloud stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailTest extends SpeakerTestBase {

    @Test
    public void topListDetailListsTheChartFromTheSdkCatalogue() throws Exception {
        AppHost.bindPlayer();
        // The hub is opened only for its login; the detail screen is then started on its own.
        AppHost.openHub("demo", "demo123");
        // the extras of a chart queried by name (hot_type 1)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopListDetailActivity.class);
        intent.putExtra("title", "Top Hits");
        intent.putExtra("hot_type", "1");
        intent.putExtra("searchWord", "Top Hits");
        // The chart's song ids, given as a comma-separated String.
        intent.putExtra("hot_list_ids", "m4,m1");
        intent.putExtra("hot_img_url", "");
        Activity detail = AppHost.start(intent);
        View root = detail.getWindow().getDecorView();
        final android.widget.ListView lv = detail.findViewById(com.telteza.soundbox.ui.R.id.lv);
        // scrolled past the two header rows to the songs
        assertTrue(waitFor(() -> {
            lv.setSelection(2);
            return findText(root, "Night Train") != null && findText(root, "Paper Moon") != null;
        }, 8000));
    }

    @Test
    public void songSheetDetailListsTheSheetItIsGiven() throws Exception {
        AppHost.bindPlayer();
        AppHost.openHub("demo", "demo123");
        // the extra as the song-sheet page sends it: the sheet's id as a String
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeDanDetailActivity.class);
        intent.putExtra("id", "p2");
        Activity detail = AppHost.start(intent);
        View root = detail.getWindow().getDecorView();
        final android.widget.ListView lv = detail.findViewById(com.telteza.soundbox.ui.R.id.lv);
        assertTrue(waitFor(() -> {
            lv.setSelection(2);
            return findText(root, "Open Road") != null && findText(root, "Night Train") != null;
        }, 8000));

        // the sheet's favour button adds the sheet to the favourites and takes it out again
        final Button favour = detail.findViewById(R.id.btn_collect);
        assertEquals(detail.getString(R.string.add_favor), favour.getText().toString());
        favour.performClick();
        // The favourite shows up as "sourceId":"p2" in the cloud's JSON, and the button's label
        // must switch to cancel_favor at the same time.
        assertTrue(waitFor(() -> AppHost.cloudGet("demo", "demo123", "/api/getUserFavorite").contains("\"sourceId\":\"p2\"")
                && detail.getString(R.string.cancel_favor).equals(favour.getText().toString()), 8000));
        // A second click removes the favourite and restores the add_favor label.
        favour.performClick();
        assertTrue(waitFor(() -> !AppHost.cloudGet("demo", "demo123", "/api/getUserFavorite").contains("\"sourceId\":\"p2\"")
                && detail.getString(R.string.add_favor).equals(favour.getText().toString()), 8000));
    }
}
