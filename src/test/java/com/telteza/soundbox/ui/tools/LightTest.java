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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.fragment.ColorLightFragment;
import com.telteza.soundbox.ui.fragment.LightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lights (tools 13 and 24): the on/off dialog (625), the colour page's state (626), presets and colour grid (623, 614). */
@RunWith(RobolectricTestRunner.class)
public class LightTest extends ToolsTestBase {

    @Test
    public void switchesTheLightAndSetsItsColour() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Light");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_openLight).performClick();
        assertTrue(AppHost.waitFor(() -> speaker.isLightOn(), 5000));

        clickRow(row((RecyclerView) tools(home).findViewById(R.id.recyclerview_func), "Colour light"));
        View page = toolPage(home, LightFragment.class).getView();
        assertTrue(AppHost.waitFor(() -> ((CheckBox) page.findViewById(R.id.cb_switch)).isChecked(), 5000));
        ((View) findText(page, "Green").getParent()).findViewById(R.id.iv).performClick();
        assertTrue(AppHost.waitFor(() -> "0,255,0 0".equals(speaker.getLight()), 5000));
        page.findViewById(R.id.cb_switch).performClick();
        assertTrue(AppHost.waitFor(() -> !speaker.isLightOn(), 5000));

        ((View) findText(page, "More").getParent()).findViewById(R.id.iv).performClick();
        RecyclerView grid = (RecyclerView) toolPage(home, ColorLightFragment.class).getView().findViewById(R.id.recycle);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, 3000));
        grid.getChildAt(1).findViewById(R.id.iv).performClick();
        int c = -280535;
        assertTrue(AppHost.waitFor(() -> (Color.red(c) + "," + Color.green(c) + "," + Color.blue(c) + " 0")
                .equals(speaker.getLight()), 5000));
    }
}
