/*
 * Logs in through LoginActivity against a CloudStandIn, started and stopped around each test. The
 * right password leads to MainActivity being started. A wrong one shows a TipDialog titled with
 * wrong_password, whose confirm opens the popup of reset ways whose first row reads by_phone.
 * logIn fills both fields, clicks login and returns the activity, so that its started intents and
 * dialogs can be read afterwards.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void rightPasswordOpensDeviceList() throws Exception {
        // nextStarted polls for up to 5000 ms and returns null if nothing was started.
        Intent next = AppHost.nextStarted(logIn("demo", "demo123"), 5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheTipDialog() throws Exception {
        LoginActivity login = logIn("demo", "nope");
        // Polls until the latest dialog is a showing TipDialog, since the cloud's answer arrives
        // after the click.
        assertTrue(AppHost.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof TipDialog && d.isShowing();
        }, 5000));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.wrong_password), AppHost.text(tip.getWindow().getDecorView(), R.id.tvTitle));
        tip.findViewById(R.id.tvconfirm).performClick();
        // Confirming the tip opens the reset-way popup, whose first row is checked by its by_phone
        // label.
        View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(login.getString(R.string.by_phone), AppHost.text(choice, R.id.tv_mode_1));
    }
}
