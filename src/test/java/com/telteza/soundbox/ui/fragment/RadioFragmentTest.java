/*
 * Drives the radio tab (rb_three) of MusicContentActivity. tapRadio scrolls the province, country
 * or local radio button fully into the tab's view pager and taps it, and AppHost.openNext picks up
 * the activity that opens. Every station tapped is checked through livingRoom's song name, which
 * comes from SpeakerTestBase. Geocoding is shadowed by AppHost.PhoneGeocoder, so the local radio
 * test can start with no location and then set one with placePhone.
 */
package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.SpeakerTestBase;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MusicContentActivity;
import com.telteza.soundbox.ui.activity.ProvinceRadioActivity;
import com.telteza.soundbox.ui.activity.RadioListActivity;
import com.telteza.ximalaya.api.parser.XmlyRadioInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Radio: provinces, the country list and local radio from the content page's radio tab; a tap plays on the selected speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppHost.PhoneGeocoder.class)
public class RadioFragmentTest extends SpeakerTestBase {

    /**
     * The radio buttons sit under the tab's rank and recommendations: once the rank is in, scroll
     * the button with the given word up into the tab as a finger would, then tap it there.
     */
    private static void tapRadio(MusicContentActivity content, int word) throws Exception {
        final View root = content.getWindow().getDecorView();
        final View tab = content.findViewById(R.id.viewpager);
        final View button = AppHost.findText(root, content.getString(word));
        // Each poll asks the button to be scrolled onto the screen at once, then compares its
        // screen position with the tab's. For example, with the tab at y=100 and 500 tall, a
        // button at y=560 and 48 tall ends at 608, which is past 600, so the poll runs again. The
        // poll also waits until the rank's arrow exists and the button has a height.
        assertTrue(AppHost.waitFor(() -> {
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            int[] at = new int[2], seen = new int[2];
            button.getLocationOnScreen(at);
            tab.getLocationOnScreen(seen);
            return content.findViewById(R.id.iv_more_rank_arrow) != null && button.getHeight() > 0
                    && at[1] >= seen[1] && at[1] + button.getHeight() <= seen[1] + tab.getHeight();
        }, 10000));
        // The tap goes to the button by its label, found again from the window's root.
        AppHost.tap(root, content.getString(word));
    }

    @Test
    public void provinceAndCountryRadiosPlayOnTheSpeaker() throws Exception {
        final MusicContentActivity content = AppHost.openContentTab("demo", "demo123", R.id.rb_three);
        tapRadio(content, R.string.province_radio);
        final ProvinceRadioActivity provinces = AppHost.openNext(content, ProvinceRadioActivity.class);
        final View root = provinces.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "Beijing City Radio") != null, 10000));
        AppHost.clickItem(AppHost.findText(root, "Beijing City Radio"));
        // The speaker reports the playing station's name as its song name.
        assertTrue(AppHost.waitFor(() -> "Beijing City Radio".equals(livingRoom.getSongName()), 10000));

        tapRadio(content, R.string.country_radio);
        final RadioListActivity country = AppHost.openNext(content, RadioListActivity.class);
        final ListView list = (ListView) country.findViewById(R.id.lv_simple);
        // The country list must hold exactly three stations before one is tapped.
        assertTrue(AppHost.waitFor(() -> list.getCount() == 3, 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "Stand-in National Music") != null, 5000));
        AppHost.clickItem(AppHost.findText(list, "Stand-in National Music"));
        assertTrue(AppHost.waitFor(() -> "Stand-in National Music".equals(livingRoom.getSongName()), 10000));

        // the rank: every station, most played first
        assertTrue(AppHost.waitFor(() -> content.findViewById(R.id.iv_more_rank_arrow) != null, 10000));
        content.findViewById(R.id.iv_more_rank_arrow).performClick();
        final ListView rank = (ListView) AppHost.openNext(content, RadioListActivity.class).findViewById(R.id.lv_simple);
        // The rank lists nine stations, and National News must be the first one.
        assertTrue(AppHost.waitFor(() -> rank.getCount() == 9, 10000));
        assertEquals("Stand-in National News", ((XmlyRadioInfo) rank.getItemAtPosition(0)).getName());
    }

    /**
     * Local radio asks the phone's location for its province: with no location it offers a retry;
     * located in Shanghai, the retry lists Shanghai's stations and a tap plays one.
     */
    @Test
    public void localRadioListsThePhonesProvince() throws Exception {
        final MusicContentActivity content = AppHost.openContentTab("demo", "demo123", R.id.rb_three);
        tapRadio(content, R.string.local_radio);
        final RadioListActivity local = AppHost.openNext(content, RadioListActivity.class);
        final android.widget.TextView status = (android.widget.TextView) local.findViewById(R.id.tv_status);
        final ListView list = (ListView) local.findViewById(R.id.lv_simple);
        // Before any location is known, the status reads "waiting". It then changes to the network
        // error text, becomes clickable as a retry, and the list stays empty.
        assertEquals(local.getString(R.string.waiting), status.getText().toString());
        assertTrue(AppHost.waitFor(() -> local.getString(R.string.net_error).equals(status.getText().toString()), 10000));
        assertTrue(status.isClickable());
        assertEquals(0, list.getCount());

        // placePhone sets the phone's location in Shanghai, which the next attempt uses.
        AppHost.placePhone(31.2304, 121.4737, "上海市", "上海市黄浦区人民大道200号");
        // Tapping the error text is the retry.
        AppHost.tap(local.getWindow().getDecorView(), local.getString(R.string.net_error));
        assertTrue(AppHost.waitFor(() -> AppHost.findText(list, "Shanghai Bay Radio") != null, 15000));
        // Once stations have loaded, the status is hidden and the list holds only Shanghai's one
        // station.
        assertFalse(status.isShown());
        assertEquals(1, list.getCount());
        AppHost.clickItem(AppHost.findText(list, "Shanghai Bay Radio"));
        assertTrue(AppHost.waitFor(() -> "Shanghai Bay Radio".equals(livingRoom.getSongName()), 15000));
    }
}
