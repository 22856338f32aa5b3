/*
 * Drives the Messages tool from the home screen. The first test opens MessageActivity from the
 * intent that the tool tap started and waits for the speaker's messages. It then sends a text and
 * a recorded voice, checks that both reach the cloud's message list for did 1001, and plays a
 * voice row. Last, it pushes an incoming message through the speaker and checks the unread badge
 * on the home screen. The second test writes a saved history that no longer parses into the
 * per-user preferences before the screen is built.
 */
package com.telteza.soundbox.ui.tools;

import static com.telteza.soundbox.AppHost.cloudGet;
import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.tapTool;
import static com.telteza.soundbox.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.HtMainActivity;
import com.telteza.soundbox.ui.activity.MessageActivity;
import com.telteza.soundbox.utils.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Messages (tool 22): the speaker's messages, send a text, record and send a voice, play one, the new-message badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ToolsTestBase {

    /**
     * Read through cloudGet with the same demo account. did=1001 is the speaker that ToolsTestBase
     * starts.
     */
    private static final String SENT = "/api/devicemessages?did=1001";

    @Test
    public void sendsTextAndVoiceAndShowsTheSpeakersMessages() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Messages");
        // Building the activity from the intent that the home screen actually started keeps
        // whatever extras the home put on it.
        Intent next = AppHost.nextStarted(home, 5000);
        final MessageActivity screen = AppHost.setUp(Robolectric.buildActivity(MessageActivity.class, next));
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Good morning from the speaker") != null, 5000));

        // Keyboard mode is switched on before typing, and idle() follows each mode switch so that
        // the switch has taken effect before the next view is used.
        screen.findViewById(R.id.btn_set_mode_keyboard).performClick();
        AppHost.idle();
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText("Dinner at seven");
        screen.findViewById(R.id.btn_send).performClick();
        // The server's list is checked before the screen, so a failure here points at the send
        // rather than the display.
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", SENT).contains("Dinner at seven"), 5000));
        assertTrue(AppHost.waitFor(() -> findText(root, "Dinner at seven") != null, 5000));

        screen.findViewById(R.id.btn_set_mode_voice).performClick();
        AppHost.idle();
        // Granted after the switch to voice mode but before the press, so the recorder can start
        // as soon as the button goes down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View talk = screen.findViewById(R.id.btn_press_to_speak);
        // The down time is reused in the up event because a gesture's events all carry the time of
        // its first down.
        final long down = SystemClock.uptimeMillis();
        final long start = System.currentTimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holds the button for about 1.5 s of wall-clock time. waitFor returns once more than 1500
        // ms have passed.
        AppHost.waitFor(() -> System.currentTimeMillis() - start > 1500, 3000);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Measured after the up event is sent, so it is slightly longer than the real press.
        final long held = System.currentTimeMillis() - start;
        assertTrue(AppHost.waitFor(() -> cloudGet("demo", "demo123", SENT).contains("messagefile?name=voice1.wav"), 15000));
        String voice = cloudGet("demo", "demo123", "/api/messagefile?name=voice1.wav");
        // 8 kHz mono 16-bit: 16 bytes a millisecond, about as long as the press was held
        long recorded = (voice.length() - 44) / 16;
        assertTrue(held + " ms held, " + recorded + " ms recorded",
                voice.startsWith("RIFF") && recorded > held - 600 && recorded <= held + 50);

        // ShadowMediaPlayer needs a MediaInfo registered for the exact data source the player will
        // be given, so the URL is first passed through OkHttpUtils.route. The MediaInfo sets a
        // 2000 ms duration and no preparation delay.
        String hello = OkHttpUtils.route("http://media.provider.example/media/message-hello.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hello), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // findText gives the first view showing "Voice".
        View first = findText(root, "Voice");
        first.performClick();
        assertTrue(AppHost.waitFor(() -> {
            // Reads the activity's field named mp by reflection. A player that exists and is
            // playing counts as success.
            MediaPlayer mp = ReflectionHelpers.getField(screen, "mp");
            return mp != null && mp.isPlaying();
        }, 5000));

        JsonObject said = new JsonObject();
        said.addProperty("action", 1000);
        said.addProperty("msg", "http://media.provider.example/media/message-later.wav");
        said.addProperty("duration", 3);
        // Each attempt sends a fresh deepCopy. The inner wait runs only when sendToApp returns
        // true. The outer wait repeats the send for up to 15 s until one send is followed within 1
        // s by a visible badge.
        assertTrue(AppHost.waitFor(() -> living.sendToApp(10001, said.deepCopy())
                && AppHost.waitFor(() -> home.findViewById(R.id.tv_msg_num).getVisibility() == View.VISIBLE, 1000), 15000));
        // One pushed message must count as exactly one new message.
        assertEquals("1", text(home.findViewById(R.id.main), R.id.tv_msg_num));
    }

    /** A saved history in an older form no longer parses; the screen still opens with the speaker's messages. */
    @Test
    public void opensWithASavedHistoryThatNoLongerParses() throws Exception {
        HtMainActivity home = tapTool("demo", "demo123", "Messages");
        Intent next = AppHost.nextStarted(home, 5000);
        // The file name includes the user id, which is read after the login done by tapTool.
        // commit() stores the value synchronously before setUp, so the screen reads it on
        // creation.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_MESSAGE" + IHTUserMng.getInstance().getUserId(), Context.MODE_PRIVATE)
                .edit().putString("PREFERENCES_MESSAGE", "{\"list\":\"Good night\"}").commit();
        MessageActivity screen = AppHost.setUp(Robolectric.buildActivity(MessageActivity.class, next));
        final View root = screen.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> findText(root, "Good morning from the speaker") != null, 5000));
    }
}
