/*
 * Registers a new account by phone through the SMS-code flow and checks that login then proceeds
 * to the device list. LoginActivity starts RegisterActivity, which is built from that intent. The
 * test types the phone number, requests a code and waits out the button's countdown. It then reads
 * the SMS that AccountApis stored for that number and completes the form. The register activity's
 * result is handed back to login by hand, which is what makes login start MainActivity.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.cloud.AccountApis;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * One number both receives the code and keys the lookup in AccountApis.inbox.
     */
    private static final String PHONE = "13900000077";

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
    public void registerByPhoneWithTheSmsCodeThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), asked.getComponent().getClassName());
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked).setup().get();

        // Email and user-name fields are hidden, so the form is in phone mode.
        assertFalse(register.findViewById(R.id.et_email).isShown());
        assertFalse(register.findViewById(R.id.et_username).isShown());
        AppHost.type(register, R.id.et_phone_number, PHONE);
        AppHost.tap(register.getWindow().getDecorView(), "Get code");
        final TextView getCode = (TextView) register.findViewById(R.id.tv_get_phone_code);
        // After the code request the button shows its first countdown text and is disabled.
        assertTrue(AppHost.waitFor(() -> "59s后重新获取".contentEquals(getCode.getText()), 5000));
        assertFalse(getCode.isEnabled());
        // idleFor advances 59000 ms, the length of the countdown. Afterwards the button must
        // return to its resting text and be enabled again.
        AppHost.idleFor(59000);
        assertTrue(AppHost.waitFor(() -> "获取验证码".contentEquals(getCode.getText()), 5000));
        assertTrue(getCode.isEnabled());
        String sms = AccountApis.inbox.get(PHONE);
        assertNotNull(sms);

        // Only the digits of the message are typed as the code, so "Code: 4821." becomes "4821".
        AppHost.type(register, R.id.et_code, sms.replaceAll("\\D", ""));
        AppHost.type(register, R.id.et_password, "new-pass1");
        AppHost.type(register, R.id.et_password_repeat, "new-pass1");
        // The register button enables only once code, password and repeat are filled, which is why
        // the test polls for up to 2000 ms.
        assertTrue(AppHost.waitFor(() -> register.findViewById(R.id.btn_register).isEnabled(), 2000));
        android.view.View button = register.findViewById(R.id.btn_register);
        AppHost.tapShown(button);
        assertTrue(AppHost.waitFor(register::isFinishing, 5000));
        // RegisterActivity ends with result code 666, and that code is what LoginActivity receives
        // next.
        assertEquals(666, shadowOf(register).getResultCode());

        // Robolectric does not route results between activities, so the result is delivered to
        // login by hand with the original request intent.
        shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        Intent next = AppHost.nextStarted(login, 5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
