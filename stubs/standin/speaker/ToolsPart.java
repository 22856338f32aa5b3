/*
 * Part of the speaker stand-in: the commands of the app's tools page (sound effect, FM radio,
 * TF card, lights, sleep timers, lull to sleep, motion), with the state they change.
 */
package standin.speaker;

import com.google.gson.JsonObject;

public class ToolsPart implements SpeakerStandIn.Part {

    private final SpeakerStandIn speaker;
    /** The last sound effect played (907), a URL. */
    private String effect = "";

    ToolsPart(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    @Override
    public boolean takes(int action) {
        return action == 907;
    }

    @Override
    public synchronized JsonObject answer(int action, JsonObject req) {
        switch (action) {
            case 907:
                effect = SpeakerStandIn.str(req, "url");
                return null;
            default:
                return null;
        }
    }

    public synchronized String getEffect() {
        return effect;
    }
}
