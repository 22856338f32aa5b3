/*
 * Switches the app's server from the login screen's logo. A long press opens a popup whose
 * intranet entry moves the login API to the intranet host and records the choice in HTApplication.
 * Eight quick taps on the logo also turn on LoginActivity.isIntranet, while eight slow taps do
 * not. tearDown sets OUTER_NET before stopping the cloud so the stored choice does not carry into
 * later tests.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telteza.headend.api.request.HTApi;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.app.HTApplication;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.NetModeSelectWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        ((HTApplication) RuntimeEnvironment.getApplication()).selectNetMode(NetModeSelectWindow.NetMode.OUTER_NET);
        cloud.stop();
    }

    @Test
    public void longPressOnTheLogoPicksTheIntranetWhichTheCloudSettingServes() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The long press shows the mode popup; it is reached through the application's latest
        // popup window.
        login.findViewById(R.id.iv_icon).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_intranet).performClick();
        // tv_tip becomes visible once the intranet is chosen.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_tip).getVisibility());
        assertTrue(HTApi.LOGIN_API.url().startsWith("http://intranet.provider.example/"));
        // a later start keeps the choice
        assertEquals(NetModeSelectWindow.NetMode.INTRANET, ((HTApplication) login.getApplication()).getLastNetMode());

        ((EditText) login.findViewById(R.id.et_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("demo123");
        // Logging in with the demo account must still reach MainActivity, so the cloud answers on
        // the intranet address too.
        login.findViewById(R.id.btn_login).performClick();
        Intent next = AppHost.nextStarted(login, 5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eightQuickTapsOnTheLogoSwitchToTheIntranetHostAndSlowOnesDoNot() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View logo = login.findViewById(R.id.iv_icon);
        // Taps 1200 ms apart never switch, while taps 150 ms apart do. The window the logo counts
        // taps in therefore lies between 150 ms and 1200 ms.
        for (int i = 0; i < 8; i++) {
            logo.performClick();
            AppHost.idleFor(1200);
        }
        assertFalse(LoginActivity.isIntranet);
        for (int i = 0; i < 8; i++) {
            logo.performClick();
            AppHost.idleFor(150);
        }
        assertTrue(LoginActivity.isIntranet);
        assertTrue(HTApi.LOGIN_API.url().startsWith("http://intranet.provider.example/"));
    }
}
