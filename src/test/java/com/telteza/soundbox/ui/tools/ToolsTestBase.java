/*
 * Before each test, starts the cloud, a relay on the port after the cloud's, and the "Living room"
 * speaker. The speaker is attached to both, its tools part is kept for checks, and then the app's
 * device links are restarted. After each test, all three are stopped in the reverse order.
 */
package com.telteza.soundbox.ui.tools;

import com.telteza.soundbox.AppHost;

import org.junit.After;
import org.junit.Before;

import standin.cloud.CloudStandIn;
import standin.speaker.RelayStandIn;
import standin.speaker.SpeakerStandIn;
import standin.speaker.ToolsPart;

/** The cloud, the relay and the speaker "Living room" (did 1001) the tools page drives. */
public abstract class ToolsTestBase {

    protected CloudStandIn cloud;
    protected RelayStandIn relay;
    protected SpeakerStandIn living;
    protected ToolsPart speaker;

    @Before
    public void startStandIns() {
        cloud = AppHost.startCloud();
        relay = new RelayStandIn(cloud.port() + 1);
        relay.start();
        living = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        living.start();
        living.attachRelay(relay.getUrl());
        living.attachCloud(cloud);
        speaker = living.part(ToolsPart.class);
        // Called last so that the links the app opens find the speaker already running and
        // attached.
        AppHost.restartDeviceLinks();
    }

    @After
    public void stopStandIns() throws Exception {
        living.stop();
        relay.stop();
        cloud.stop();
    }
}
