/*
 * Tests logout from PersonalActivity, opened logged in by AppHost.openPersonal: through the
 * confirm dialog on PersonCenterFragment, through the Log out button on PersonalFragment's
 * settings page, and that same button with the cloud stopped. The two success paths record the
 * session token first and pass it to restartOpensLogin, which waits until the stored account and
 * token are empty, refreshes user info, then starts StartupActivity and expects LoginActivity
 * next. The failure path expects the wait dialog to close, a failure toast, and the activity left
 * open.
 */
package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.ui.activity.PersonalActivity;
import com.telteza.soundbox.ui.activity.StartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void exitOnThePersonalCentreOpensTheLoginScreen() throws Exception {
        PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        // Captured before logout so restartOpensLogin can check the token does not come back.
        String token = IHTUserMng.getInstance().getUserToken();
        AppHost.tap(my.getFragment(PersonCenterFragment.class).getView(), "Log out");
        // The dialog opened by the tap is the confirmation; idling lays out its content before its
        // text is searched.
        Dialog exit = ShadowDialog.getLatestDialog();
        AppHost.idle();
        assertNotNull(AppHost.findText(exit.getWindow().getDecorView(), "Log out of this account?"));
        AppHost.tap(exit.getWindow().getDecorView(), "Yes");
        // nextStarted waits up to 5 seconds for the activity the app starts next.
        Intent next = AppHost.nextStarted(my, 5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        restartOpensLogin(token);
    }

    @Test
    public void logoutOnTheProfilePageEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        final PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        String token = IHTUserMng.getInstance().getUserToken();
        View settings = my.findViewById(R.id.iv_setting);
        AppHost.tapShown(settings);
        AppHost.idle();
        // btn_cancellation appears once the settings page is showing.
        assertTrue(AppHost.waitFor(() -> my.findViewById(R.id.btn_cancellation) != null, 3000));
        AppHost.tap(my.getFragment(PersonalFragment.class).getView(), "Log out");
        Intent next = AppHost.nextStarted(my, 5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The personal screen is finished rather than left behind the login screen.
        assertTrue(my.isFinishing());
        restartOpensLogin(token);
    }

    @Test
    public void aLogoutTheCloudCannotTakeClosesTheWaitAndSaysSo() throws Exception {
        final PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        AppHost.tapShown(my.findViewById(R.id.iv_setting));
        AppHost.idle();
        assertTrue(AppHost.waitFor(() -> my.findViewById(R.id.btn_cancellation) != null, 3000));
        // The cloud is stopped only after the settings page is open, so the logout request alone
        // fails.
        cloud.stop();
        AppHost.tap(my.getFragment(PersonalFragment.class).getView(), "Log out");
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog has up to 20 seconds to close after the request fails.
        assertTrue(AppHost.waitFor(() -> !wait.isShowing(), 20000));
        assertEquals("退出登录失败", AppHost.text(ShadowToast.getLatestToast().getView(), R.id.no_file_id));
        // A failed logout leaves the user on the personal screen.
        assertFalse(my.isFinishing());
    }

    /** Once the logout is saved, the app's next start shows the login screen, not the device list. */
    private void restartOpensLogin(String token) throws Exception {
        // Both stored values must be empty strings, allowing up to 15 seconds for the logout to be
        // saved.
        assertTrue(AppHost.waitFor(() -> IHTPreferencesUser.getInstance().getUserAccount().isEmpty()
                && IHTPreferencesUser.getInstance().getUserToken().isEmpty(), 15000));
        // a later refresh does not bring back the token of the session that ended
        IHTUserMng.getInstance().refreshUserInfo();
        assertNotEquals(token, IHTUserMng.getInstance().getUserToken());
        StartupActivity splash = AppHost.setUp(Robolectric.buildActivity(StartupActivity.class));
        // The startup screen must route to LoginActivity within 15 seconds.
        Intent next = AppHost.nextStarted(splash, 15000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
