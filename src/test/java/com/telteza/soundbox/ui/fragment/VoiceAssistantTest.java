/*
 * Checks the voice-assistant features against the Living room speaker, which is wired to the same
 * cloud and relay. The rl_amazon linking hands the speaker an authorization code that the cloud
 * can exchange for tokens. The authorise button toggles the speaker's authorisation, and a stopped
 * cloud leaves it unauthorised. The player screen's menus open the matching fragments. setUp
 * starts the cloud first because the relay's port is derived from it and the speaker attaches to
 * both; tearDown stops them in reverse. The helpers openTool, shown, top and toastText supply the
 * lookups polled by AppHost.waitFor.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.card;
import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.telteza.fplay.device.FplayDeviceMng;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudStandIn;
import standin.cloud.VoiceApis;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;
import standin.speaker.VoicePart;

/** Alexa linking and the voice-assistant authorisation, from the tools page and the player screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VoiceAssistantTest {

    /**
     * Created fresh for each test. One test stops it before the test ends.
     */
    private CloudStandIn cloud;
    private RelayStandIn relay;
    private SpeakerStandIn living;
    private VoicePart voice;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        // The relay takes the port after the cloud's, so a cloud on 8080 puts the relay on 8081.
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        // Device id 1001 is the id the tests later wait for in FplayDeviceMng.
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        living.attachRelay(relay.getUrl());
        living.attachCloud(cloud);
        // The speaker's voice part records the grant and authorisation state that the tests assert
        // on.
        voice = living.part(VoicePart.class);
    }

    @After
    public void tearDown() throws Exception {
        living.stop();
        relay.stop();
        cloud.stop();
    }

    @Test
    public void alexaFromToolsGivesTheSpeakerACodeThatExchangesForTokens() throws Exception {
        Activity tools = openTool("Device info");
        View root = tools.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> shown(root, R.id.rl_amazon), 5000));
        root.findViewById(R.id.rl_amazon).performClick();
        assertTrue(AppHost.waitFor(() -> shown(root, R.id.login_with_amazon), 5000));
        root.findViewById(R.id.login_with_amazon).performClick();

        // The grant reaches the speaker's voice part. Its grant_type must be authorization_code,
        // and its code must be one the cloud's voice APIs can trade for a token.
        assertTrue(AppHost.waitFor(() -> voice.alexaGrant() != null, 5000));
        JsonObject grant = voice.alexaGrant();
        assertEquals("authorization_code", grant.get("grant_type").getAsString());
        String code = grant.get("code").getAsString();
        assertTrue(AppHost.waitFor(() -> VoiceApis.of(cloud).tokenFor(code) != null, 5000));
        // The toast's text is read from R.id.no_file_id inside its custom view (see toastText).
        assertTrue(AppHost.waitFor(() -> "action:2003 发送Amazon数据成功".equals(toastText()), 5000));
    }

    @Test
    public void voiceAssistantFromToolsAuthorisesAndCancelsTheSpeaker() throws Exception {
        Activity tools = openTool("Voice assistant");
        View root = tools.getWindow().getDecorView();
        // Waiting for the button to be both shown and enabled keeps the click from landing before
        // the page can act on it.
        assertTrue(AppHost.waitFor(() -> shown(root, R.id.btn_authorize) && root.findViewById(R.id.btn_authorize).isEnabled(), 5000));
        assertEquals(tools.getString(R.string.not_authorized), text(root, R.id.tv_auth_state));

        // The first click authorises the speaker and relabels the button to cancel_authorize. The
        // second click on the same button revokes it.
        root.findViewById(R.id.btn_authorize).performClick();
        assertTrue(AppHost.waitFor(() -> voice.isAuthorised()
                && tools.getString(R.string.already_authorized).equals(text(root, R.id.tv_auth_state)), 5000));
        assertEquals(tools.getString(R.string.cancel_authorize), text(root, R.id.btn_authorize));

        root.findViewById(R.id.btn_authorize).performClick();
        assertTrue(AppHost.waitFor(() -> !voice.isAuthorised()
                && tools.getString(R.string.not_authorized).equals(text(root, R.id.tv_auth_state)), 5000));
    }

    @Test
    public void anAuthorisationTheServiceCannotTakeSaysSo() throws Exception {
        Activity tools = openTool("Voice assistant");
        View root = tools.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> shown(root, R.id.btn_authorize) && root.findViewById(R.id.btn_authorize).isEnabled(), 5000));
        // The cloud is stopped only after the page is ready, and old toasts are cleared. The toast
        // awaited below can then only come from this failed authorise.
        cloud.stop();
        ShadowToast.reset();
        root.findViewById(R.id.btn_authorize).performClick();
        assertTrue(AppHost.waitFor(() -> toastText() != null, 10000));
        // The failure must leave both the speaker and the shown state unauthorised.
        assertFalse(voice.isAuthorised());
        assertEquals(tools.getString(R.string.not_authorized), text(root, R.id.tv_auth_state));
    }

    @Test
    public void playerScreenOpensAlexaAndVoiceAssistant() throws Exception {
        MainActivity main = AppHost.logIn("demo", "demo123").get();
        // Both the card and the device manager's entry must exist before the card's click can open
        // the player.
        assertTrue(AppHost.waitFor(() -> card(main, "Living room") != null
                && FplayDeviceMng.getInstance().GetDeviceByID(1001) != null, 8000));
        card(main, "Living room").performClick();
        AppHost.nextStarted(main, 3000);
        // The player is built from a fresh intent carrying DEVICE_ID from getMotifyDid and
        // PLAY_TYPE 3, rather than from the activity nextStarted returned.
        Intent intent = new Intent(main, MusicPlayerActivity.class);
        intent.putExtra("DEVICE_ID", IHTPreferencesUser.getInstance().getMotifyDid());
        intent.putExtra("PLAY_TYPE", 3);
        MusicPlayerActivity player = AppHost.setUp(Robolectric.buildActivity(MusicPlayerActivity.class, intent));

        player.findViewById(R.id.iv_device_more).performClick();
        // The device-more menu is a popup, so its tv_info entry is found through the latest popup
        // window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_info).performClick();
        assertTrue(AppHost.waitFor(() -> top(player) instanceof AttributeFragment && top(player).getView() != null, 3000));
        top(player).getView().findViewById(R.id.rl_amazon).performClick();
        assertTrue(AppHost.waitFor(() -> top(player) instanceof AlexaFragment && top(player).getView() != null, 3000));
        // Going back from AlexaFragment returns to AttributeFragment, which shows that the
        // fragments stack.
        top(player).getView().findViewById(R.id.iv_back).performClick();
        assertTrue(AppHost.waitFor(() -> top(player) instanceof AttributeFragment, 3000));

        // Opening LoadBaiduFragment with an enabled authorise button must not authorise the
        // speaker by itself.
        player.findViewById(R.id.iv_authorize).performClick();
        assertTrue(AppHost.waitFor(() -> top(player) instanceof LoadBaiduFragment && top(player).getView() != null
                && top(player).getView().findViewById(R.id.btn_authorize).isEnabled(), 5000));
        assertFalse(voice.isAuthorised());
    }

    /** Logs in, opens the speaker "Living room", the tools page of the home screen, taps the tool and returns that page. */
    private static Activity openTool(String tool) throws Exception {
        // Waits for device 1001 before tapping, so the tool's page does not query a speaker the
        // manager does not know yet.
        HtMainActivity home = AppHost.toolsPage("demo", "demo123");
        // the tool's page asks the speaker at once
        assertTrue(AppHost.waitFor(() -> FplayDeviceMng.getInstance().GetDeviceByID(1001) != null, 8000));
        // The tool's row is matched by its text inside recyclerview_func.
        clickRow(AppHost.row((android.support.v7.widget.RecyclerView) AppHost.tools(home).findViewById(R.id.recyclerview_func), tool));
        return AppHost.tools(home);
    }

    /**
     * A missing view counts as not shown. isShown also needs every ancestor to be visible.
     */
    private static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * Takes the last fragment in the manager's list as the one on top, and returns null when no
     * fragment has been added.
     */
    private static Fragment top(MusicPlayerActivity player) {
        List<Fragment> all = player.getSupportFragmentManager().getFragments();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Returns null when no toast has been shown since the last ShadowToast reset.
     */
    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.no_file_id);
    }
}
