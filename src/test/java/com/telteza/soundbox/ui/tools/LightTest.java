/*
 * Tests the light tools against the simulated speaker, whose getLight() returns "r,g,b n" as one
 * string. The first test turns the light on from the dialog, checks that the colour page's switch
 * reflects it, sends the Green preset and a grid colour, and switches off. The second sends a
 * shade preset, then builds a user colour set on the custom colour page by tapping two slots and
 * two wheel points. It checks that tapping the new set sends exactly those two colours to the
 * speaker.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.row;
import static com.telteza.soundbox.AppHost.tapTool;
import static com.telteza.soundbox.AppHost.toolPage;
import static com.telteza.soundbox.AppHost.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.fragment.ColorLightFragment;
import com.telteza.soundbox.ui.fragment.CustomColorFragment;
import com.telteza.soundbox.ui.fragment.LightFragment;
import com.telteza.soundbox.ui.fragment.ShadeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Lights (tools 13 and 24): the on/off dialog (625), the colour page's state (626), presets and colour grid (623, 614);
 * the shade page's presets and the user's colour sets (627 with rgbs).
 */
@RunWith(RobolectricTestRunner.class)
public class LightTest extends ToolsTestBase {

    @Test
    public void switchesTheLightAndSetsItsColour() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Light");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_openLight).performClick();
        // The light state is polled because the on command reaches the speaker only after the
        // click returns.
        assertTrue(AppHost.waitFor(() -> speaker.isLightOn(), 5000));

        clickRow(row((RecyclerView) tools(home).findViewById(R.id.recyclerview_func), "Colour light"));
        View page = toolPage(home, LightFragment.class).getView();
        // The colour page's switch is expected checked because the light is on from the dialog
        // step.
        assertTrue(AppHost.waitFor(() -> ((CheckBox) page.findViewById(R.id.cb_switch)).isChecked(), 5000));
        // The Green preset's swatch bitmap is checked at its centre pixel, so the image shows pure
        // green before the tap sends it.
        android.graphics.Bitmap green = ((BitmapDrawable) ((android.widget.ImageView) ((View) findText(page, "Green").getParent())
                .findViewById(R.id.iv)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, green.getPixel(green.getWidth() / 2, green.getHeight() / 2));
        AppHost.tap(page, "Green");
        // Green goes out as 0,255,0 with a trailing 0.
        assertTrue(AppHost.waitFor(() -> "0,255,0 0".equals(speaker.getLight()), 5000));
        page.findViewById(R.id.cb_switch).performClick();
        assertTrue(AppHost.waitFor(() -> !speaker.isLightOn(), 5000));

        AppHost.tap(page, "More");
        RecyclerView grid = (RecyclerView) toolPage(home, ColorLightFragment.class).getView().findViewById(R.id.recycle);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, 3000));
        // Cell 1 of the grid holds c; the expected string is built from c's red, green and blue
        // channels plus the trailing 0.
        grid.getChildAt(1).findViewById(R.id.iv).performClick();
        int c = -280535;
        assertTrue(AppHost.waitFor(() -> (Color.red(c) + "," + Color.green(c) + "," + Color.blue(c) + " 0")
                .equals(speaker.getLight()), 5000));
    }

    @Test
    public void shadePageSendsPresetsAndTheUsersColourSet() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Colour light");
        View light = toolPage(home, LightFragment.class).getView();
        findText(light, "Shade").performClick();
        AppHost.tap(light, "More");
        View shade = toolPage(home, ShadeFragment.class).getView();
        final RecyclerView presets = (RecyclerView) shade.findViewById(R.id.recycle);
        assertTrue(AppHost.waitFor(() -> presets.getChildCount() > 2, 3000));
        presets.getChildAt(2).findViewById(R.id.iv).performClick();
        // This shade preset also sends 0,255,0, but with 2 as the trailing number instead of the 0
        // the colour page used.
        assertTrue(AppHost.waitFor(() -> "0,255,0 2".equals(speaker.getLight()), 5000));

        // the user's colour sets: none yet, only the cell that makes one
        findText(shade, "Custom color").performClick();
        AppHost.idle();
        // With no user sets yet, cell 0 is the one that creates a set and opens the custom colour
        // page.
        presets.getChildAt(0).findViewById(R.id.iv).performClick();
        View custom = toolPage(home, CustomColorFragment.class).getView();
        View wheel = custom.findViewById(R.id.iv_rgb);
        int[][] at = {{48, 48}, {20, 40}};
        Integer[] picked = new Integer[at.length];
        for (int i = 0; i < at.length; i++) {
            // color1 is tapped before the first wheel point and color2 before the second, so each
            // point fills its own slot.
            custom.findViewById(i == 0 ? R.id.color1 : R.id.color2).performClick();
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[i][0], at[i][1], 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[i][0], at[i][1], 0));
            // The expected colour is the wheel bitmap's pixel at the touch coordinates, masked
            // with 0xFFFFFF to drop alpha; 0xFF00FF00 becomes 0x00FF00.
            picked[i] = ((BitmapDrawable) ((android.widget.ImageView) wheel).getDrawable()).getBitmap()
                    .getPixel(at[i][0], at[i][1]) & 0xFFFFFF;
        }
        custom.findViewById(R.id.btn_confirm).performClick();
        AppHost.idle();

        final RecyclerView sets = (RecyclerView) toolPage(home, ShadeFragment.class).getView().findViewById(R.id.recycle);
        // After the confirm the grid must hold two cells, the first with a color view, which is
        // the new set.
        assertTrue(AppHost.waitFor(() -> sets.getChildCount() == 2 && sets.getChildAt(0).findViewById(R.id.color) != null, 3000));
        sets.getChildAt(0).findViewById(R.id.color).performClick();
        // The speaker's user colours must equal the two picked values in slot order.
        assertTrue(AppHost.waitFor(() -> Arrays.asList(picked).equals(speaker.getUserColours()), 5000));
    }
}
