/*
 * Opens the Alarms tool and fills in the add page: a name, the hour and minute wheels, a sound,
 * and repeat days. The test confirms the page and checks the timer saved on the cloud. It then
 * reopens the alarm from the list, moves the hour, switches the alarm off, and deletes it after a
 * confirm dialog. A second test checks that five days other than Monday to Friday are listed one
 * by one. pickBirdsong() picks the sound, and tapConfirm() taps Confirm only after checking that
 * the button lies within the page and the 640-dp screen. After each test, the device links are
 * released.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.clickRow;
import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.row;
import static com.telteza.soundbox.AppHost.tapTool;
import static com.telteza.soundbox.AppHost.text;
import static com.telteza.soundbox.AppHost.toolPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.fragment.ClockAddFragment;
import com.telteza.soundbox.ui.fragment.ClockFragment;
import com.telteza.soundbox.ui.fragment.ClockSimpleContentFragment;
import com.telteza.soundbox.ui.fragment.ClockWeekFragment;
import com.telteza.soundbox.ui.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Alarms kept on the server (tool 4): add with sound and days, list, edit, switch off. On a phone
 * screen, with real text metrics (the time wheels size their rows by them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AlarmTest extends ToolsTestBase {

    /**
     * The cloud query for the timers of device 1001; every check reads it fresh.
     */
    private static final String TIMERS = "/api/devicetimerget?type=1&did=1001";

    @After
    public void releaseLinks() {
        AppHost.releaseDeviceLinks();
    }

    @Test
    public void addsEditsAndSwitchesOffAnAlarm() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Alarms");
        View list = toolPage(home, ClockFragment.class).getView();
        AppHost.tapShown(list.findViewById(R.id.iv_setting));
        View add = toolPage(home, ClockAddFragment.class).getView();
        // The same fragment serves both adding and editing; its title tells the two apart.
        assertEquals("Add alarm", text(add, R.id.tv_title));
        ((EditText) add.findViewById(R.id.et_alarmName)).setText("Wake up");
        ((WheelView) add.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) add.findViewById(R.id.wv_minute)).setCurrentItem(30);

        // The sound and day pages hand their choices back to the add page when their Save is
        // tapped.
        pickBirdsong(home, add);
        AppHost.tap(add, "Repeat");
        View days = toolPage(home, ClockWeekFragment.class).getView();
        // tapShown on each day label checks the label and then taps it.
        AppHost.tapShown(findText(days, "Mon"));
        AppHost.tapShown(findText(days, "Wed"));
        AppHost.tap(days, "Save");
        // Idle so the add page shows the values handed back before they are checked.
        AppHost.idle();
        assertEquals("Birdsong", text(add, R.id.tv_content));
        // trim allows for spaces around the day names.
        assertEquals("Mon Wed", text(add, R.id.tv_repetition).trim());
        tapConfirm(add);
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", TIMERS).contains("Wake up"), 5000));
        String saved = cloudGet("demo", "demo123", TIMERS);
        // Hour 7 and minute 30 are saved as 07:30:00, and Mon and Wed as the day list 1,3, so
        // Monday counts as 1.
        assertTrue(saved, saved.contains("\"action\":622") && saved.contains("alarm-birdsong.wav")
                && saved.contains("\"time\":\"07:30:00\",\"day\":\"1,3\""));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        assertTrue(AppHost.waitFor(() -> row(rows, "Wake up") != null, 5000));
        clickRow(row(rows, "Wake up"));
        View edit = toolPage(home, ClockAddFragment.class).getView();
        assertEquals("Modify alarm", text(edit, R.id.tv_title));
        WheelView hour = (WheelView) edit.findViewById(R.id.wv_hour);
        // The wheels' positions, read from their private mCurrentItem field, must be restored from
        // the saved alarm.
        assertEquals(7, (int) ReflectionHelpers.getField(hour, "mCurrentItem"));
        assertEquals(30, (int) ReflectionHelpers.getField(edit.findViewById(R.id.wv_minute), "mCurrentItem"));
        // On the edit page the days are shown in brackets, unlike the space-separated text the add
        // page showed.
        assertEquals("[Mon, Wed]", text(edit, R.id.tv_repetition));
        // The sound's name may arrive later than the other fields, so this wait is longer at 15
        // seconds.
        assertTrue(AppHost.waitFor(() -> "Birdsong".equals(text(edit, R.id.tv_content)), 15000));
        hour.setCurrentItem(8);
        tapConfirm(edit);
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", TIMERS).contains("\"time\":\"08:30:00\",\"day\":\"1,3\""), 5000));
        // Splitting on the uuid key gives one more piece than there are alarms, so a result of 1
        // means the edit replaced the alarm and did not add a second one.
        assertEquals(1, cloudGet("demo", "demo123", TIMERS).split("\"uuid\"").length - 1);
        assertTrue(cloudGet("demo", "demo123", TIMERS).contains("alarm-birdsong.wav"));

        assertTrue(AppHost.waitFor(() -> row(rows, "Wake up") != null, 5000));
        // The switch is a sibling of the name text, so it is found through the name view's parent.
        View cb = ((View) row(rows, "Wake up").getParent()).findViewById(R.id.cb);
        AppHost.tapShown(cb);
        // Switching off must be saved as enable 0.
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", TIMERS).contains("\"enable\":0"), 5000));

        // a long press on the row asks before deleting the alarm
        View wake = row(rows, "Wake up");
        // Climbs from the name text to the row that is a direct child of the list, which is the
        // view that takes the long press.
        while (wake.getParent() != rows) {
            wake = (View) wake.getParent();
        }
        // The long press must bring up the delete dialog checked next.
        wake.performLongClick();
        assertTrue(AppHost.waitFor(() -> findText(dialog(), "Are you sure you want to delete this?") != null, 5000));
        AppHost.tap(dialog(), "Confirm");
        assertTrue(AppHost.waitFor(() -> !cloudGet("demo", "demo123", TIMERS).contains("Wake up"), 5000));
    }

    @Test
    public void editingAnAlarmOnSundayToThursdayListsItsDays() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Alarms");
        View list = toolPage(home, ClockFragment.class).getView();
        AppHost.tapShown(list.findViewById(R.id.iv_setting));
        View add = toolPage(home, ClockAddFragment.class).getView();
        ((EditText) add.findViewById(R.id.et_alarmName)).setText("Late shift");

        pickBirdsong(home, add);
        AppHost.tap(add, "Repeat");
        View days = toolPage(home, ClockWeekFragment.class).getView();
        // Sunday through Thursday are picked: five days, but not Monday through Friday.
        for (String day : new String[] {"Sun", "Mon", "Tue", "Wed", "Thu"}) {
            AppHost.tapShown(findText(days, day));
        }
        AppHost.tap(days, "Save");
        AppHost.idle();
        tapConfirm(add);

        // five days that are not Monday to Friday are listed, not called weekdays
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle);
        assertTrue(AppHost.waitFor(() -> row(rows, "Late shift") != null, 5000));
        clickRow(row(rows, "Late shift"));
        View edit = toolPage(home, ClockAddFragment.class).getView();
        // The days are listed in bracket form rather than named as one group.
        assertEquals("[Sun, Mon, Tue, Wed, Thu]", text(edit, R.id.tv_repetition));
    }

    /** Taps the page's Confirm, which must stand whole within the page and the 640-dp screen. */
    /** Picks the Birdsong sound on the alarm page and saves it. */
    private static void pickBirdsong(HtMainActivity home, View add) throws Exception {
        // Tapping Sound opens the sound list page.
        AppHost.tap(add, "Sound");
        View sounds = toolPage(home, ClockSimpleContentFragment.class).getView();
        RecyclerView soundRows = (RecyclerView) sounds.findViewById(R.id.simple_recycle);
        assertTrue(AppHost.waitFor(() -> row(soundRows, "Birdsong") != null, 5000));
        clickRow(row(soundRows, "Birdsong"));
        AppHost.tap(sounds, "Save");
        AppHost.idle();
    }

    /**
     * Checks the button's bottom edge in window pixels against both the page's bottom and 640 dp
     * times the density: for example 640 px at density 1.0, or 1280 px at 2.0.
     */
    private static void tapConfirm(View page) {
        View confirm = page.findViewById(R.id.btn_confirm);
        // getLocationInWindow fills x at index 0 and y at index 1; only y is used.
        int[] at = new int[2];
        int[] top = new int[2];
        confirm.getLocationInWindow(at);
        page.getLocationInWindow(top);
        int bottom = at[1] + confirm.getHeight();
        assertTrue(bottom <= top[1] + page.getHeight()
                && bottom <= 640 * confirm.getResources().getDisplayMetrics().density);
        AppHost.tapShown(confirm);
    }

    private static View dialog() {
        // The dialog most recently shown, searched by its whole window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
