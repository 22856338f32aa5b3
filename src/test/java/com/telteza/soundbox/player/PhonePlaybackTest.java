package com.telteza.soundbox.player;

import static com.telteza.soundbox.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.representer.PlayerRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicPlayerActivity;
import com.telteza.soundbox.utils.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/** Songs played on the phone (no speaker chosen) and the playback notification. */
@RunWith(RobolectricTestRunner.class)
public class PhonePlaybackTest {

    private CloudStandIn cloud;
    private PlayerService service;
    private MusicPlayerActivity player;

    @Before
    public void setUp() throws Exception {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        service = AppHost.startPlayerService();
        // Robolectric's MediaPlayer plays what it is told about: give it the length of the file
        // the cloud stand-in serves at the URL the app plays (16-bit mono at 8 kHz).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try (InputStream in = new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream()) {
                // A WAV file has a 44-byte header, and 16-bit mono at 8 kHz is 16 bytes per
                // millisecond, so this yields the duration in ms with no preparation delay; for
                // example, 160044 bytes gives 10000 ms.
                return new ShadowMediaPlayer.MediaInfo((in.readAllBytes().length - 44) / 16, 0);
            } catch (Exception e) {
                // A source that cannot be opened gets no media info.
                return null;
            }
        });
        // the guest has no speaker: the player opens as the home page opens it then
        AppHost.logIn("guest", "guest123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class);
        intent.putExtra("DEVICE_ID", -1L);
        intent.putExtra("PLAY_TYPE", 2);
        player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        // setUp fails unless the service switches to local play type within 5 s of the player
        // opening.
        assertTrue(AppHost.waitFor(() -> service.mMusicPlayBinder.getPlayType() == PlayerType.MUSIC_PLAY_TYPE_LOCAL, 5000));
        // two songs handed to the player as a song list page hands them
        ArrayList<IHTMusicData> songs = new ArrayList<>();
        songs.add(song("7001", "Harbour Lights"));
        songs.add(song("7002", "Night Train"));
        // Index 0 starts playback with "Harbour Lights", which both tests expect first.
        PlayerRepresenter.getInstance().getPlayerModel().addPlayListAndPlay(songs, 0);
    }

    @After
    public void tearDown() {
        // The service is destroyed directly, because setUp started it through AppHost rather than
        // through a real bind.
        service.onDestroy();
        cloud.stop();
    }

    @Test
    public void phonePlaysTheServedSongAndPauses() throws Exception {
        assertTrue(AppHost.waitFor(() -> "Harbour Lights".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 8000));
        // btn_play is unselected while playing and selected once paused, as the pause checks below
        // rely on.
        assertTrue(AppHost.waitFor(() -> mediaPlayer().isPlaying() && !player.findViewById(R.id.btn_play).isSelected(), 5000));
        // The app plays the song URL after OkHttpUtils.route rewrites it, so the expected source
        // is routed the same way.
        assertEquals(DataSource.toDataSource(OkHttpUtils.route("http://media.provider.example/media/7001.wav")),
                shadowOf(mediaPlayer()).getDataSource());

        // a volume key sets the song's gain to the phone's new level, as a fraction of full
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 7, one volume-up key press should land on 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Expected gain is the new level over the stream maximum; for a maximum of 15 that is 8/15
        // ≈ 0.53, matched within 0.01.
        float level = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(level, shadowOf(mediaPlayer()).getLeftVolume(), 0.01f);

        player.findViewById(R.id.btn_play).performClick();
        assertTrue(AppHost.waitFor(() -> player.findViewById(R.id.btn_play).isSelected(), 5000));
        assertFalse(mediaPlayer().isPlaying());
    }

    @Test
    public void notificationButtonsPauseSkipAndClose() throws Exception {
        assertTrue(AppHost.waitFor(() -> mediaPlayer().isPlaying() && notification() != null, 8000));
        // bigContentView is a RemoteViews, so it is inflated into a real view to read its text and
        // click its buttons.
        View bar = notification().bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Harbour Lights", text(bar, R.id.tv_song_menu_name));

        // The notification's play button pauses playback, and the activity's button must follow it
        // into the paused state.
        bar.findViewById(R.id.play_music).performClick();
        assertTrue(AppHost.waitFor(() -> !mediaPlayer().isPlaying(), 5000));
        assertTrue(AppHost.waitFor(() -> player.findViewById(R.id.btn_play).isSelected(), 5000));

        bar.findViewById(R.id.next_music).performClick();
        assertTrue(AppHost.waitFor(() -> "Night Train".equals(text(player.findViewById(R.id.vp_player), R.id.tv_song_menu_name)), 5000));
        // The notification is rebuilt for the new song, so the current one is inflated again
        // rather than reading the stale bar.
        assertTrue(AppHost.waitFor(() -> "Night Train".equals(
                text(notification().bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())), R.id.tv_song_menu_name)), 5000));

        // The close button on the first inflated bar still reaches the service, and afterwards no
        // notification stays posted.
        bar.findViewById(R.id.ibtn_close).performClick();
        assertTrue(AppHost.waitFor(() -> notification() == null, 5000));
    }

    private static HTSongInfo song(String id, String name) {
        HTSongInfo s = new HTSongInfo();
        s.id = id;
        s.name = name;
        s.singer = "The Stand-ins";
        MusicResourceInfo res = new MusicResourceInfo();
        res.url = "http://media.provider.example/media/" + id + ".wav";
        s.addReses(res);
        return s;
    }

    /** The phone player's MediaPlayer. */
    private MediaPlayer mediaPlayer() {
        // Goes through the service's private player field, returning null while that field is
        // unset.
        Object local = ReflectionHelpers.getField(service, "mPlayer");
        return local == null ? null : ReflectionHelpers.<MediaPlayer>getField(local, "mMediaPLayer");
    }

    private static Notification notification() {
        NotificationManager m = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under id 274, or null when none is showing.
        return shadowOf(m).getNotification(274);
    }
}
