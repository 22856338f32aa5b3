/*
 * Checks where the splash screen goes, depending on whether credentials are saved. When an account
 * and password are stored in IHTPreferencesUser, StartupActivity logs in again and starts
 * MainActivity. Without stored credentials it starts LoginActivity instead.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void savedAccountLogsInAgainAndOpensDeviceList() throws Exception {
        // Credentials must be stored before the splash is built, because the splash reads them as
        // it sets up.
        IHTPreferencesUser.getInstance().setUserAccount("demo");
        IHTPreferencesUser.getInstance().setUserPassword("demo123");
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The re-login goes through the cloud, so up to 8000 ms is allowed for MainActivity to be
        // started.
        Intent next = AppHost.nextStarted(splash, 8000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.waitFor(() -> false, 3000);
        // The frame container must exist in MainActivity after it has been given 3000 ms.
        assertNotNull(main.findViewById(com.telteza.soundbox.ui.R.id.frame));
    }

    @Test
    public void withoutSavedAccountSplashOpensLogin() throws Exception {
        // This test stores no account, so the splash goes to login within 5000 ms.
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = AppHost.nextStarted(splash, 5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
