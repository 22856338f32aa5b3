/*
 * Signs in through QQ, WeChat and Taobao and checks each one lands on the device list as a new
 * account. QQ goes straight on from the button. WeChat passes through WXEntryActivity, which the
 * test builds from the intent login started. Taobao loads an authorize page in a WebView; the test
 * fetches that page, feeds its redirect to the WebView client and then returns the page's result
 * to login. opensDeviceListAs holds the checks all three share.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.telteza.headend.api.data.HTLoginType;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.cloud.AccountApis;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInServicesTest {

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
     * opensDeviceListAs waits up to 5000 ms for MainActivity and checks that the stored login type
     * is the enum name of type. The user id must be above 10002, and the display name, which also
     * serves as the assert message, must start with the given nickname.
     */
    private static void opensDeviceListAs(LoginActivity login, HTLoginType type, String nickname) throws Exception {
        Intent next = AppHost.nextStarted(login, 5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type.name(), IHTPreferencesUser.getInstance().getLoginType());
        assertTrue(IHTUserMng.getInstance().getUserId() > 10002);
        assertTrue(IHTUserMng.getInstance().getDispName(), IHTUserMng.getInstance().getDispName().startsWith(nickname));
    }

    @Test
    public void qq() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qq).performClick();
        opensDeviceListAs(login, HTLoginType.QQ_LOGIN, "QQ");
    }

    @Test
    public void weChatThroughItsEntryActivity() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        // The WeChat button starts WXEntryActivity, and building that entry from the same intent
        // is what completes the login.
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        opensDeviceListAs(login, HTLoginType.WECHAT_LOGIN, "WeChat");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void taobaoThroughItsAuthorizePage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_taobao).performClick();
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityTabaoAuthorize.class.getName(), asked.getComponent().getClassName());
        ActivityTabaoAuthorize page = Robolectric.buildActivity(ActivityTabaoAuthorize.class, asked).setup().get();
        // the web view: the page the app loads, and the address it sends the browser on to
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String html;
        // The URL the WebView last loaded is fetched over HTTP and read whole as UTF-8.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // AccountApis.redirectOf pulls the onward address out of the page's HTML. Handing it to
        // shouldOverrideUrlLoading does what a browser following the redirect would do, and it
        // ends the authorize page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AccountApis.redirectOf(html));
        assertTrue(page.isFinishing());
        // Robolectric does not route the result back by itself, so it is delivered to login by
        // hand against the asked intent.
        shadowOf(login).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        opensDeviceListAs(login, HTLoginType.TAOBAO_LOGIN, "tb");
    }
}
