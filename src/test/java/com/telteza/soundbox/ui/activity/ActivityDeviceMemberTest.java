/*
 * Drives the device member screen as the demo admin, against a cloud that each test starts and
 * stops. One test checks that the list shows the main account and a guest. It then reads the QR
 * code image with ZXing and checks that the code carries the speaker's id. The other test removes
 * the guest through its own row, then checks that both the list and the cloud's member query no
 * longer show it. Both tests wait for the "Guest" row before they act, because the list fills in
 * after the screen opens.
 */
package com.telteza.soundbox.ui.activity;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.openFromTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityDeviceMemberTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        // Each test gets its own cloud, and tearDown stops it even when the test fails.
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
        // waitFor polls for up to 5000 ms; views read before the member list arrives would still
        // be empty.
        assertTrue(AppHost.waitFor(() -> findText(root, "Guest") != null, 5000));
        assertEquals("Demo", ((TextView) screen.findViewById(R.id.tv_name_dev_main_memeber)).getText().toString());
        assertEquals("主账号", ((TextView) screen.findViewById(R.id.tv_flag_dev_main_memeber)).getText().toString());
        // The cast expects the QR view to hold a BitmapDrawable; any other drawable throws a
        // ClassCastException.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The pixels are copied row by row with a stride equal to the width, the packed ARGB
        // layout that RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // decode throws when it finds no QR code, which fails the test.
        assertEquals("00E04C000001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void adminRemovesMember() throws Exception {
        final ActivityDeviceMember screen = openFromTools("demo", "demo123", "Members", ActivityDeviceMember.class);
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Guest") != null, 5000));
        View row = findText(root, "Guest");
        // Climbs from the name text to the RecyclerView's direct child, which is the whole row, so
        // the "Remove" search below stays within the guest's row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        clickRow(findText(row, "Remove"));
        assertTrue(AppHost.waitFor(() -> findText(root, "Guest") == null, 5000));
        assertNotNull(findText(root, "Demo"));
        // Checks device 1001's member list on the cloud as well, so a row that was only hidden on
        // screen would fail the test.
        assertFalse(cloudGet("demo", "demo123", "/api/devicegetmembers?did=1001").contains("Guest"));
    }
}
