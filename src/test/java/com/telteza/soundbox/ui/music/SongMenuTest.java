/*
 * Waits until IHTUserMng holds the user's song menus loaded after login. The test opens the list
 * screen for the first menu, in the same way the tools page's song-menu row opens it, and removes
 * "First song" through its row's edit popup. It then checks that the song is gone from the cloud's
 * copy of the menu and from the screen, while "Second song" stays.
 */
package com.telteza.soundbox.ui.music;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicDataListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;


/** The user's song menus on the catalogue paths: remove a song from a menu's song list page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SongMenuTest extends SpeakerTestBase {

    @Test
    public void removesASongFromTheUsersSongMenu() throws Exception {
        AppHost.bindPlayer();
        AppHost.openHub("demo", "demo123");
        // Declared outside the poll so the filled list is still there afterwards.
        List<HTSongMenuInfo> menus = new ArrayList<HTSongMenuInfo>();
        assertTrue(waitFor(() -> {
            // Cleared on each poll so repeated calls do not add the same menus again.
            menus.clear();
            IHTUserMng.getInstance().getUserSongMenuList(menus);
            return !menus.isEmpty();
        }, 8000));
        // opened as the tools page's song-menu row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicDataListActivity.class);
        // The menu is passed as its simple JSON text under the musicinfo extra.
        intent.putExtra("musicinfo", menus.get(0).toSimpleJson().toString());
        final Activity list = AppHost.start(intent);
        final View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "First song") != null, 8000));
        View row = findText(root, "First song");
        // Walks up from the title text until an ancestor holds the edit button; that ancestor is
        // the song's row.
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
        // The edit popup is reached through the screen's editWindow field and its getWindow
        // method, because findText on the window does not reach it.
        Object edit = ReflectionHelpers.getField(list, "editWindow");
        PopupWindow editWindow = ReflectionHelpers.callInstanceMethod(edit, "getWindow");
        editWindow.getContentView().findViewById(R.id.rl_remove_from_list).performClick();
        // The cloud's copy of menu 5001 must lose the song, not just the screen.
        assertTrue(waitFor(() -> !cloudGet("demo", "demo123", "/api/getMusicListInfo?musicListId=5001").contains("First song"), 8000));
        // Second song must remain, so only the chosen row was removed.
        assertTrue(waitFor(() -> findText(root, "First song") == null && findText(root, "Second song") != null, 8000));
    }
}
