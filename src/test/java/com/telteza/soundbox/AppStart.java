package com.telteza.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;

/**
 * The start command (see README): the app's host part only. It starts the cloud, relay and two
 * speaker stand-ins on loopback, launches the manifest's launcher activity in Robolectric and
 * follows every activity it starts until the app rests, saving a PNG of each screen under
 * target/screens. -Dsoundbox.account=user:password saves that account as the last login first.
 * The phone is in Shanghai (its GPS fix and geocoder), which local radio lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = AppHost.PhoneGeocoder.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudStandIn cloud = AppHost.startCloud();
        RelayStandIn relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        SpeakerStandIn[] speakers = {
                new SpeakerStandIn("Living room", 1001, "00E04C000001"),
                new SpeakerStandIn("Bedroom", 1002, "00E04C000002")};
        for (SpeakerStandIn s : speakers) {
            s.start();
            s.attachRelay(relay.getUrl());
            s.attachCloud(cloud);
        }
        // a new speaker, "Kitchen", waits in setup mode at 127.0.0.2 (standing for its access point)
        System.setProperty("soundbox.lan", "127.0.0.2");
        SpeakerStandIn kitchen = new SpeakerStandIn("Kitchen", 1003, "00E04C000003");
        kitchen.startInSetupMode(java.net.InetAddress.getByName("127.0.0.2"));
        AppHost.placePhone(31.2304, 121.4737, "上海市", "上海市黄浦区人民大道200号");
        String account = System.getProperty("soundbox.account", "");
        if (account.contains(":")) {
            IHTPreferencesUser.getInstance().setUserAccount(account.substring(0, account.indexOf(':')));
            IHTPreferencesUser.getInstance().setUserPassword(account.substring(account.indexOf(':') + 1));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity current = Robolectric.buildActivity(StartupActivity.class).setup().get();
        for (int n = 1; n <= 10 && current != null; n++) {
            Intent next = AppHost.nextStarted(current, 6000);
            save(current, new File(dir, n + "-" + current.getClass().getSimpleName() + ".png"));
            current = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        for (SpeakerStandIn s : speakers) {
            s.stop();
        }
        kitchen.stop();
        relay.stop();
        cloud.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
