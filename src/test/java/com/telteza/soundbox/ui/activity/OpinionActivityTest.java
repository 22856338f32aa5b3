/*
 * Sends feedback from the personal centre and checks what reaches the cloud's AccountApis.notes.
 * The flow goes from PersonalActivity, opened for the demo account, to the "Feedback" row. The
 * OpinionActivity that row starts is built from the started intent. An empty submit must only show
 * a toast, and a filled one must record exactly one note and finish the activity.
 */
package com.telteza.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.fragment.PersonCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.AccountApis;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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
        AppHost.touch(AppHost.findText(my.getFragment(PersonCenterFragment.class).getView(), "Feedback"));
        // nextStarted waits up to 3000 ms for the intent that PersonalActivity starts. The
        // activity under test is then built from that very intent, so its extras are preserved.
        Intent next = AppHost.nextStarted(my, 3000);
        assertEquals(OpinionActivity.class.getName(), next.getComponent().getClassName());
        OpinionActivity opinion = AppHost.setUp(Robolectric.buildActivity(OpinionActivity.class, next));
        View page = opinion.getWindow().getDecorView();
        AppHost.touch(AppHost.findText(page, "Submit"));
        // The first submit has an empty opinion field. It shows a toast whose text sits in the
        // view no_file_id, and it must send nothing to the cloud.
        assertEquals("Type something first", AppHost.text(ShadowToast.getLatestToast().getView(), R.id.no_file_id));
        assertEquals(0, AccountApis.notes.size());
        AppHost.type(opinion, R.id.et_opinion, "The volume & bass jump");
        AppHost.type(opinion, R.id.et_contact, "me@example.net");
        AppHost.touch(AppHost.findText(page, "Submit"));
        // The second submit finishes the activity once the cloud accepts it. The stored note holds
        // the message, the typed contact under "mail", and the logged-in account's name under
        // "name".
        assertTrue(AppHost.waitFor(opinion::isFinishing, 5000));
        assertEquals(1, AccountApis.notes.size());
        assertEquals("The volume & bass jump", AccountApis.notes.get(0).get("message").getAsString());
        assertEquals("me@example.net", AccountApis.notes.get(0).get("mail").getAsString());
        assertEquals("demo", AccountApis.notes.get(0).get("name").getAsString());
    }
}
