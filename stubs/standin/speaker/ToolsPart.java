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
    /** FM frequency in kHz (3004 sets, 3006 asks, 3007 tells). */
    private int freq = 98000;

    ToolsPart(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    @Override
    public boolean takes(int action) {
        return action == 907 || action == 3004 || action == 3006;
    }

    @Override
    public synchronized JsonObject answer(int action, JsonObject req) {
        switch (action) {
            case 907:
                effect = SpeakerStandIn.str(req, "url");
                return null;
            case 3004:
                freq = SpeakerStandIn.num(req, "freq", freq);
                return null;
            case 3006: {
                JsonObject o = SpeakerStandIn.reply(3007);
                o.addProperty("freq", freq);
                return o;
            }
            default:
                return null;
        }
    }

    public synchronized int getFreq() {
        return freq;
    }

    public synchronized String getEffect() {
        return effect;
    }
}
