package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityDeviceMemberTest {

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
    public void adminSeesMembersAndSpeakerQr() throws Exception {
        final ActivityDeviceMember screen = openFromTools("demo", "demo123", "Members", ActivityDeviceMember.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> find(root, "Guest") != null, 5000));
        assertEquals("Demo", ((TextView) screen.findViewById(R.id.tv_name_dev_main_memeber)).getText().toString());
        assertEquals("主账号", ((TextView) screen.findViewById(R.id.tv_flag_dev_main_memeber)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("00E04C000001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void adminRemovesMember() throws Exception {
        final ActivityDeviceMember screen = openFromTools("demo", "demo123", "Members", ActivityDeviceMember.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> find(root, "Guest") != null, 5000));
        View row = find(root, "Guest");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        clickRow(find(row, "Remove"));
        assertTrue(AppHost.waitFor(() -> find(root, "Guest") == null, 5000));
        assertNotNull(find(root, "Demo"));
        assertFalse(cloud("demo", "demo123", "/api/devicegetmembers?did=1001").contains("Guest"));
    }

    /** Logs in with the saved account, opens the speaker "Living room" and taps a tool by title. */
    static <T extends Activity> T openFromTools(String user, String password, String tool, Class<T> screen) throws Exception {
        IHTPreferencesUser.getInstance().setUserAccount(user);
        IHTPreferencesUser.getInstance().setUserPassword(password);
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = AppHost.nextStarted(splash, 8000);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> find(main.getWindow().getDecorView(), "Living room") != null, 8000));
        clickRow(find(main.getWindow().getDecorView(), "Living room"));
        next = AppHost.nextStarted(main, 5000);
        assertEquals(HtMainActivity.class.getName(), next.getComponent().getClassName());
        // LocalActivityManager (HtMainActivity's pages) would ask the SDK-sandbox check, which
        // needs a system context Robolectric does not have: turn that platform flag off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        final HtMainActivity home = Robolectric.buildActivity(HtMainActivity.class, next).setup().get();
        home.findViewById(R.id.rb_tool).performClick();
        assertTrue(AppHost.waitFor(() -> find(home.getWindow().getDecorView(), tool) != null, 8000));
        clickRow(find(home.getWindow().getDecorView(), tool));
        next = AppHost.nextStarted(home, 5000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Logs in to the cloud stand-in as the user and returns the reply of one request there. */
    static String cloud(String user, String password, String path) throws Exception {
        String base = System.getProperty("soundbox.cloud");
        HttpURLConnection login = (HttpURLConnection) new URL(base + "/api/userlogin").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        String cookie = login.getHeaderField("Set-Cookie");
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks the nearest view around v that listens for clicks. */
    static void clickRow(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
