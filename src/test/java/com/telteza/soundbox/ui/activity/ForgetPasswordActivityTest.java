/*
 * Runs both password-reset ways of ForgetPasswordActivity against a CloudStandIn that is started
 * and stopped around each test. openReset clicks the login screen's forget button, picks a way in
 * the popup and builds ForgetPasswordActivity from the intent the login screen started, because
 * Robolectric records that intent rather than launching it. The SMS test reads the code the cloud
 * left in AccountApis.inbox, sets a new password and proves it by logging in with it. The mail
 * test takes the new password from the mailed text. logInOpensDeviceList passes only when
 * MainActivity is the next activity started.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.AccountApis;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** From the login screen's "forget" button, picks a way in the bottom window and opens the reset page. */
    private static ForgetPasswordActivity openReset(LoginActivity login, int way) {
        login.findViewById(R.id.btn_forget).performClick();
        // way is the view id of a popup row: tv_mode_1 for the phone way, tv_mode_2 for the mail
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are typed into.
        return Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
    }

    private static void logInOpensDeviceList(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.type(login, R.id.et_account, user);
        AppHost.type(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        // nextStarted polls for up to 5000 ms, because the login answer arrives after the click.
        Intent next = AppHost.nextStarted(login, 5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resetBySmsCodeThenLogInWithTheNewPassword() throws Exception {
        final ForgetPasswordActivity reset = openReset(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_mode_1);
        AppHost.type(reset, R.id.et_phone_number, "13800000001");
        AppHost.tap(reset.getWindow().getDecorView(), "Get code");
        // AccountApis.inbox is keyed by the phone number. The wait ends once the code message has
        // been stored.
        assertTrue(AppHost.waitFor(() -> AccountApis.inbox.containsKey("13800000001"), 5000));
        // replaceAll drops every non-digit, so a message such as "code 1234." yields "1234".
        AppHost.type(reset, R.id.et_code, AccountApis.inbox.get("13800000001").replaceAll("\\D", ""));
        AppHost.type(reset, R.id.et_pwd, "fresh-456");
        AppHost.type(reset, R.id.et_pwd_repeat, "fresh-456");
        // The reset button is polled for up to 2000 ms, because it becomes enabled only after the
        // code and both password fields are filled.
        assertTrue(AppHost.waitFor(() -> reset.findViewById(R.id.tv_reset).isEnabled(), 2000));
        AppHost.tap(reset.getWindow().getDecorView(), "Reset password");
        // The activity finishing is taken as the reset being accepted.
        assertTrue(AppHost.waitFor(reset::isFinishing, 5000));
        logInOpensDeviceList("demo", "fresh-456");
    }

    @Test
    public void resetByMailSendsANewPasswordToTheAccountsAddress() throws Exception {
        final ForgetPasswordActivity reset = openReset(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_mode_2);
        AppHost.type(reset, R.id.et_name, "guest");
        // The account's mail address goes into the field with id et_pass.
        AppHost.type(reset, R.id.et_pass, "guest@example.com");
        assertTrue(AppHost.waitFor(() -> reset.findViewById(R.id.tv_reset).isEnabled(), 2000));
        AppHost.tap(reset.getWindow().getDecorView(), "Reset password");
        assertTrue(AppHost.waitFor(reset::isFinishing, 5000));
        String mail = AccountApis.inbox.get("guest@example.com");
        assertNotNull(mail);
        // The password is the text after the last space: "new password abc123" gives "abc123". A
        // mail with no space gives the whole text, since lastIndexOf returns -1 and -1 + 1 is 0.
        logInOpensDeviceList("guest", mail.substring(mail.lastIndexOf(' ') + 1));
    }
}
