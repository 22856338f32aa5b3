/*
 * Tests two radio screens that nothing in the app opens, so each test logs in, selects "Living
 * room" through selectSpeaker, and then pushes IheartRadioTrackFragment or builds
 * TuneinRadioActivity directly. A station is tapped and the test waits until livingRoom reports
 * that station as its song name, then taps a second genre or category and waits for its stations.
 * cloud and livingRoom come from SpeakerTestBase; one test stops the cloud after login to check
 * the failure toast and a hidden spinner.
 */
package com.telteza.soundbox.ui.fragment;

import static com.telteza.soundbox.AppHost.findText;
import static com.telteza.soundbox.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.ui.activity.TuneinRadioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * iHeart genres and TuneIn categories list their stations and play one on the selected speaker.
 * Nothing in the app starts these screens, so the tests open them directly after logging in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IheartTuneinTest extends SpeakerTestBase {

    /** Logs in and selects "Living room", as the device list does. */
    private static MainActivity selectSpeaker() throws Exception {
        final MainActivity main = AppHost.logIn("demo", "demo123").get();
        assertTrue(waitFor(() -> findText(main.getWindow().getDecorView(), "Living room") != null, 8000));
        // Tapping the row selects the speaker that later station plays are sent to.
        AppHost.clickRow(findText(main.getWindow().getDecorView(), "Living room"));
        return main;
    }

    /** A tall screen: each genre page (simple_recycle_view) brings its own title and player bars. */
    @Test
    @Config(qualifiers = "w360dp-h900dp")
    public void iheartGenresListStationsThatPlay() throws Exception {
        MainActivity main = selectSpeaker();
        // Pushed straight onto the back stack, since no screen in the app leads here.
        main.pushFragmentToBackStack(IheartRadioTrackFragment.class);
        final View root = main.getWindow().getDecorView();
        // the first genre's page ("Top 40"), then the second's ("Jazz")
        assertTrue(waitFor(() -> findText(root, "Stand-in Hits FM") != null && findText(root, "Jazz") != null, 10000));
        AppHost.tap(root, "Stand-in Pop Wave");
        // livingRoom's song name changing to the station shows the play reached the selected
        // speaker.
        assertTrue(waitFor(() -> "Stand-in Pop Wave".equals(livingRoom.getSongName()), 10000));
        AppHost.tap(root, "Jazz");
        assertTrue(waitFor(() -> findText(root, "Stand-in Jazz Club") != null, 10000));
    }

    @Test
    public void iheartGenresThatFailToLoadSaySo() throws Exception {
        MainActivity main = selectSpeaker();
        // The cloud is stopped after login, so only the genre fetch fails.
        cloud.stop();
        main.pushFragmentToBackStack(IheartRadioTrackFragment.class);
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && "加载数据失败".equals(AppHost.text(ShadowToast.getLatestToast().getView(), R.id.no_file_id)), 10000));
        View page = AppHost.fragment(main, IheartRadioTrackFragment.class).getView();
        // The loading spinner has to be hidden once the fetch has failed.
        assertEquals(View.GONE, page.findViewById(R.id.rl_waitting).getVisibility());
    }

    @Test
    public void tuneinCategoriesListStationsThatPlay() throws Exception {
        selectSpeaker();
        // setup() takes the activity through create, start and resume, so its list loads as if it
        // had been opened by the user.
        TuneinRadioActivity tunein = Robolectric.buildActivity(TuneinRadioActivity.class).setup().get();
        final View root = tunein.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Stand-in Local News") != null, 10000));
        AppHost.tap(root, "Stand-in Local News");
        assertTrue(waitFor(() -> "Stand-in Local News".equals(livingRoom.getSongName()), 10000));
        AppHost.tap(root, "Talk");
        assertTrue(waitFor(() -> findText(root, "Stand-in Talk Hour") != null, 10000));
    }
}
