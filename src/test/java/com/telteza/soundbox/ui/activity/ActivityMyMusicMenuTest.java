/*
 * Runs the song menu screens end to end as the demo user. Changes are made through the UI and then
 * checked in the raw JSON that the cloud returns, matched by substring. Screens that the app only
 * asks to start are built by hand from the captured Intent. Results from pickers and the crop are
 * handed back with receiveResult, as the system would deliver them. Popups and dialogs are read as
 * "the latest one opened", so each read has to follow right after the click that opens it. The
 * playback test also starts a relay and a speaker, and stops them in a finally block.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Button;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityMyMusicMenuTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Returns the demo user's menus as raw JSON text. The callers use contains, so the checks
     * depend on the exact field spelling in the cloud's output.
     */
    private static String menus() throws Exception {
        return cloudGet("demo", "demo123", "/api/getUserMusicList");
    }

    /**
     * Climbs from the menu's title text to the nearest ancestor that holds the edit button, then
     * clicks that button. The loop only ends once such an ancestor is found.
     */
    private static void openEditWindow(View root, String menu) {
        View row = findText(root, menu);
        while (row.findViewById(R.id.ibtn_single_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ibtn_single_edit).performClick();
    }

    /**
     * Returns the content of the most recent PopupWindow in the whole application, whatever screen
     * opened it.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Create a menu, edit its title, intro, tags and cover, then delete it. */
    @Test
    public void createEditAndDeleteMenu() throws Exception {
        ActivityMyMusicMenu screen = openFromTools("demo", "demo123", "My song menus", ActivityMyMusicMenu.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "My songs") != null, 5000));

        AppHost.touch(findText(root, "+ New menu"));
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = (EditText) create.findViewById(R.id.et_song_name);
        assertTrue(AppHost.seen(name));
        name.setText("Road trip");
        AppHost.touch(create.findViewById(R.id.btn_confirm));
        assertTrue(AppHost.waitFor(() -> findText(root, "Road trip") != null, 5000));

        openEditWindow(root, "Road trip");
        popup().findViewById(R.id.btn_edit_menu_info).performClick();
        // Robolectric only records the start request, so the test builds the edit activity itself
        // from the captured Intent.
        Intent next = AppHost.nextStarted(screen, 3000);
        ActivityController<EditSongListActivity> editing = Robolectric.buildActivity(EditSongListActivity.class, next).setup();
        EditSongListActivity edit = editing.get();
        ((EditText) edit.findViewById(R.id.et_title)).setText("Road trip 2");
        ((EditText) edit.findViewById(R.id.tv_jianjie)).setText("Songs for the car");

        // the Introduction row opens its page over the edit page; what it saves replaces the intro above
        final View editRoot = edit.getWindow().getDecorView();
        AppHost.tap(editRoot, "Introduction");
        assertTrue(AppHost.waitFor(() -> findText(editRoot, "Save") != null, 3000));
        ((EditText) edit.findViewById(R.id.et_introduction)).setText("Songs for long drives");
        // The counter shows the length of the saved text over a limit of 300: "Songs for long
        // drives" is 5+1+3+1+4+1+6 = 21 characters.
        assertEquals("21/300", AppHost.text(editRoot, R.id.tv_count));
        AppHost.tap(editRoot, "Save");
        assertTrue(AppHost.waitFor(() -> findText(editRoot, "Save") == null, 3000));
        // After Save, the intro page closes, and its text replaces both the info line and the
        // intro field that were set earlier.
        assertEquals("Songs for long drives", AppHost.text(editRoot, R.id.tv_info));
        assertEquals("Songs for long drives", AppHost.text(editRoot, R.id.tv_jianjie));

        // tags: the picker lists the cloud's tags; pick one
        AppHost.tap(edit.getWindow().getDecorView(), "Tags");
        // The tag picker is built by hand, and its result code and Intent are then passed back to
        // the edit page with receiveResult.
        Intent pick = AppHost.nextStarted(edit, 3000);
        ActivitySelectTag tags = Robolectric.buildActivity(ActivitySelectTag.class, pick).setup().get();
        final View tagRoot = tags.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(tagRoot, "Road") != null, 5000));
        findText(tagRoot, "Road").performClick();
        tags.finish();
        shadowOf(edit).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        // cover: from the gallery, through the crop
        edit.findViewById(R.id.tv_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent gallery = AppHost.nextStarted(edit, 3000);
        // The gallery answers with a content Uri for one image; the edit page then asks for a crop
        // of it.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = AppHost.nextStarted(edit, 3000);
        // The crop's output Uri is expected to be a file path; a 25x25 PNG is written there to act
        // as the cropped cover.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The result has no data, so the edit page has to read the cover from the output file it
        // named.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);

        edit.finish();
        // The cloud is only polled after the edit page finishes and is destroyed, so the changes
        // are expected to be sent as that page closes.
        editing.pause().stop().destroy();
        // Waits for the rename first, then checks the intro, the tag and the cover address in one
        // snapshot.
        assertTrue(AppHost.waitFor(() -> menus().contains("\"name\":\"Road trip 2\""), 5000));
        String saved = menus();
        assertTrue(saved, saved.contains("\"des\":\"Songs for long drives\"") && saved.contains("\"tag\":\"Road\""));
        assertTrue(saved, saved.contains("/cover?id="));
        assertTrue(AppHost.waitFor(() -> findText(root, "Road trip 2") != null, 5000));

        openEditWindow(root, "Road trip 2");
        popup().findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> findText(root, "Road trip 2") == null, 5000));
        // "My songs" must still be there, which shows that only the new menu was deleted.
        assertTrue(!menus().contains("Road trip") && menus().contains("My songs"));
    }

    /** Open a menu: its songs are listed, one plays on the speaker, one is removed from the menu. */
    @Test
    public void openMenuPlayAndRemoveSong() throws Exception {
        // The relay listens on the port right after the cloud's port.
        RelayStandIn relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        SpeakerStandIn speaker = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        speaker.start();
        try {
            // Called only once the relay and the speaker are both running.
            AppHost.restartDeviceLinks();
            ActivityMyMusicMenu screen = openFromTools("demo", "demo123", "My song menus", ActivityMyMusicMenu.class);
            final View root = screen.getWindow().getDecorView();
            assertTrue(AppHost.waitFor(() -> findText(root, "My songs") != null, 5000));
            AppHost.clickRow(findText(root, "My songs"));
            Intent next = AppHost.nextStarted(screen, 5000);
            assertEquals(MyMusicMenuDetailActivity.class.getName(), next.getComponent().getClassName());
            MyMusicMenuDetailActivity detail = Robolectric.buildActivity(MyMusicMenuDetailActivity.class, next).setup().get();
            final View list = detail.getWindow().getDecorView();
            assertTrue(AppHost.waitFor(() -> findText(list, "Second song") != null, 5000));

            AppHost.touch(findText(list, "Second song"));
            // The app's own record for device 1001. Its status holds what the speaker last
            // reported.
            final FplayDevice dev = FplayDeviceMng.getInstance().getDeviceByDid(1001);
            // Passes only when the app's status shows the song and the speaker itself reports that
            // it is playing.
            assertTrue(AppHost.waitFor(() -> "Second song".equals(dev.mStatus.getSongInfo().name) && speaker.isPlaying(), 8000));

            // After this button is pressed, touching a row opens the popup with the delete action.
            detail.findViewById(R.id.btn_manager2).performClick();
            assertTrue(AppHost.waitFor(() -> findText(list, "First song") != null, 5000));
            AppHost.touch(findText(list, "First song"));
            popup().findViewById(R.id.btn_delete).performClick();
            assertTrue(AppHost.waitFor(() -> findText(list, "First song") == null, 5000));
            String left = cloudGet("demo", "demo123", "/api/getMusicListInfo?musicListId=5001");
            // Menu 5001 must keep song 101 and lose song 100, the "First song" removed above.
            assertTrue(left, left.contains("\"songId\":\"101\"") && !left.contains("\"songId\":\"100\""));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the speaker and relay
            // running into the next test.
            speaker.stop();
            relay.stop();
        }
    }

    /** The detail's favour button adds the menu to the favourites, then takes it out; its label follows. */
    @Test
    public void favourMenuFromItsDetail() throws Exception {
        ActivityMyMusicMenu screen = openFromTools("demo", "demo123", "My song menus", ActivityMyMusicMenu.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "My songs") != null, 5000));
        AppHost.clickRow(findText(root, "My songs"));
        MyMusicMenuDetailActivity detail = Robolectric.buildActivity(MyMusicMenuDetailActivity.class,
                AppHost.nextStarted(screen, 5000)).setup().get();
        final Button favour = (Button) detail.findViewById(R.id.btn_cancle_favor2);
        // Both labels come from the app's resources, so the checks hold for any locale.
        final String add = detail.getString(R.string.add_favor), cancel = detail.getString(R.string.cancel_favor);
        assertEquals(add, favour.getText().toString());
        favour.performClick();
        assertTrue(AppHost.waitFor(() -> cancel.equals(favour.getText().toString()), 5000));
        String favs = cloudGet("demo", "demo123", "/api/userfavoriteget");
        // The favourite must be recorded with source id 5001, the menu title and type 2, in
        // exactly this field order.
        assertTrue(favs, favs.contains("\"sourceId\":\"5001\",\"title\":\"My songs\",\"type\":2"));
        favour.performClick();
        assertTrue(AppHost.waitFor(() -> add.equals(favour.getText().toString()), 5000));
        // Removal is checked through the getUserFavorite query, not the userfavoriteget query read
        // above.
        assertFalse(cloudGet("demo", "demo123", "/api/getUserFavorite").contains("My songs"));
    }
}
