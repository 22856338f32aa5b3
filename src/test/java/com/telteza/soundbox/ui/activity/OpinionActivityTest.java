package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.PersonCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.AccountApis;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void feedbackFromThePersonalCentreReachesTheCloud() throws Exception {
        PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        AppHost.tap(my.getFragment(PersonCenterFragment.class).getView(), "Feedback");
        Intent next = AppHost.nextStarted(my, 3000);
        assertEquals(OpinionActivity.class.getName(), next.getComponent().getClassName());
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class, next).setup().get();
        opinion.findViewById(R.id.btn_submit).performClick();
        assertEquals("Type something first", AppHost.text(ShadowToast.getLatestToast().getView(), R.id.no_file_id));
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("The volume & bass jump");
        ((EditText) opinion.findViewById(R.id.et_contact)).setText("me@example.net");
        opinion.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.waitFor(opinion::isFinishing, 5000));
        assertEquals(1, AccountApis.notes.size());
        assertEquals("The volume & bass jump", AccountApis.notes.get(0).get("message").getAsString());
        assertEquals("me@example.net", AccountApis.notes.get(0).get("mail").getAsString());
        assertEquals("demo", AccountApis.notes.get(0).get("name").getAsString());
    }
}
