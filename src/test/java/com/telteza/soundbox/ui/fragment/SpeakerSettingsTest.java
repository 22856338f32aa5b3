/*
 * Walks from login to a speaker's settings page, an AttributeFragment inside MusicPlayerActivity.
 * It checks the page's info, rename, boot-play switch, Wi-Fi password and language against a
 * SpeakerStandIn that is started and attached to both the relay and the cloud. Each test must call
 * openSettings first, because it fills the shared main, mainController and player fields that
 * top() and the assertions read. top() takes the last fragment in the player's support fragment
 * manager as the page being shown.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.card;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/** The speaker's settings, reached from the speaker list through the player's device menu. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingsTest {

    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn living;
    /**
     * Kept so the rename test can take MainActivity through pause, stop, restart, start and
     * resume.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * openSettings builds this with Robolectric from its own intent; top() reads its fragments.
     */
    private MusicPlayerActivity player;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        living.attachRelay(relay.getUrl());
        // Also attached to the cloud, which bootPlaySwitchTurnsOff reads back through
        // cloud.deviceConfig(1001, ...).
        living.attachCloud(cloud);
    }

    @After
    public void tearDown() throws Exception {
        living.stop();
        relay.stop();
        cloud.stop();
    }

    @Test
    public void infoShowsTheSpeakerAndRenameReachesListAndSpeaker() throws Exception {
        View page = openSettings().getView();
        assertEquals("Living room", text(page, R.id.tv_dev_name_));
        assertEquals("Version 1.0.0", text(page, R.id.tv_Software_information));
        assertEquals("00E04C000001", text(page, R.id.tv_mac));
        // Only the language is polled. Name, version and MAC are asserted at once, so they must
        // already be filled in when openSettings returns the page.
        assertTrue(AppHost.waitFor(() -> main.getString(R.string.english).equals(text(page, R.id.tv_language)), 5000));

        page.findViewById(R.id.rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Study");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(AppHost.waitFor(() -> "Study".equals(living.getName()), 5000));
        // Read right after the speaker has the new name, so the page must update no later than the
        // speaker does.
        assertEquals("Study", text(page, R.id.tv_dev_name_));

        player.finish();
        // After the player finishes and main goes through its lifecycle, the list is expected to
        // show the card under its new name, Study.
        mainController.pause().stop().restart().start().resume();
        assertTrue(AppHost.waitFor(() -> card(main, "Study") != null, 5000));
    }

    @Test
    public void bootPlaySwitchTurnsOff() throws Exception {
        View page = openSettings().getView();
        // The switch starts at yes; tapping it and confirming turns it to no, and the cloud then
        // stores onbootplay as 0.
        assertEquals(main.getString(R.string.yes), text(page, R.id.tv_bootValue));
        page.findViewById(R.id.opt_boot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> main.getString(R.string.no).equals(text(page, R.id.tv_bootValue)), 5000));
        assertEquals("0", cloud.deviceConfig(1001, "onbootplay"));

        // turned on again and left before the cloud answers: the speaker's record still takes the answer
        AttributeFragment settings = (AttributeFragment) top();
        page.findViewById(R.id.opt_boot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        player.onBackPressed();
        assertTrue(!settings.isAdded());
        // Read through IHTUserMng rather than the page, because the page is no longer added.
        assertTrue(AppHost.waitFor(() -> "1".equals(IHTUserMng.getInstance().getUserDeviceById(1001).configs.onbootplay), 5000));
    }

    @Test
    public void wifiPasswordIsSentToTheSpeaker() throws Exception {
        openSettings().getView().findViewById(R.id.rl_change_pwd).performClick();
        // idle lets the password page's fragment transaction finish before top() is read.
        AppHost.idle();
        View page = top().getView();
        ((EditText) page.findViewById(R.id.et_original2)).setText("newsecret1");
        ((EditText) page.findViewById(R.id.et_confirm)).setText("newsecret1");
        page.findViewById(R.id.tv_sure).performClick();
        // The toast uses a custom view whose no_file_id text must equal the success string.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null
                && main.getString(R.string.success).equals(text(ShadowToast.getLatestToast().getView(), R.id.no_file_id)), 5000));
        assertEquals("newsecret1", living.getWifiPassword());
        // After success, the settings page is on top again.
        assertTrue(top() instanceof AttributeFragment);
    }

    @Test
    public void languageShowsTheSpeakersAndSetsChinese() throws Exception {
        openSettings().getView().findViewById(R.id.rl_language).performClick();
        AppHost.idle();
        View page = top().getView();
        // English is checked first, which is the speaker's starting language.
        assertTrue(AppHost.waitFor(() -> ((CheckBox) page.findViewById(R.id.cb_english)).isChecked(), 5000));
        page.findViewById(R.id.rl_chinese).performClick();
        // Tapping Chinese sets the speaker's langid to 1; the player then starts MainActivity and
        // finishes itself.
        assertTrue(AppHost.waitFor(() -> living.getLangid() == 1, 5000));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    /** Logs in from the splash, taps the speaker's card, opens the player as the home page does, then its device menu's info. */
    private AttributeFragment openSettings() throws Exception {
        mainController = AppHost.logIn("demo", "demo123");
        main = mainController.get();
        // Both the card and FplayDeviceMng's entry for device 1001 are awaited before the card is
        // clicked.
        assertTrue(AppHost.waitFor(() -> card(main, "Living room") != null
                && FplayDeviceMng.getInstance().GetDeviceByID(1001) != null, 8000));
        card(main, "Living room").performClick();
        // The card click must start HtMainActivity. The player is then built by hand with
        // PLAY_TYPE 3 and the device id that IHTPreferencesUser holds after the click.
        assertEquals(HtMainActivity.class.getName(), AppHost.nextStarted(main, 3000).getComponent().getClassName());
        Intent intent = new Intent(main, MusicPlayerActivity.class);
        intent.putExtra("DEVICE_ID", IHTPreferencesUser.getInstance().getMotifyDid());
        intent.putExtra("PLAY_TYPE", 3);
        player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        player.findViewById(R.id.iv_device_more).performClick();
        // The device menu is a popup window, and its entry is tapped by its label.
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Speaker info");
        // The wait's result is not asserted; the cast below throws if a different fragment is on
        // top.
        AppHost.waitFor(() -> top() instanceof AttributeFragment && top().getView() != null, 3000);
        return (AttributeFragment) top();
    }

    private Fragment top() {
        // An empty list gives null; otherwise the last fragment added is taken as the one shown.
        java.util.List<Fragment> all = player.getSupportFragmentManager().getFragments();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
