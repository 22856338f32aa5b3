package com.telteza.soundbox;

import org.junit.After;
import org.junit.Before;

import standin.cloud.CloudStandIn;
import standin.speaker.SpeakerStandIn;

/** The cloud and the speaker "Living room" (did 1001, on the LAN) that a catalogue or radio test plays on. */
public abstract class SpeakerTestBase {

    protected CloudStandIn cloud;
    protected SpeakerStandIn livingRoom;

    @Before
    public void startStandIns() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
        livingRoom = new SpeakerStandIn("Living room", 1001, "00E04C000001");
        livingRoom.start();
    }

    @After
    public void stopStandIns() {
        livingRoom.stop();
        cloud.stop();
    }
}
