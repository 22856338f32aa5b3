/*
 * Part of the speaker stand-in: its voice assistants. 809 answers 810 with the speaker's uuid and
 * a bind token, which it offers to the voice-assistant service of the cloud it is attached to; the
 * service tells it when an account binds or unbinds it, and it keeps whether it is authorised.
 * 2002 takes the Login with Amazon grant (code, redirect_uri, client_id, code_verifier) the app
 * got for the speaker, keeps it, and answers 2003.
 */
package standin.speaker;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.cloud.VoiceApis;

public class VoicePart implements SpeakerStandIn.Part {

    private final SpeakerStandIn speaker;
    private volatile boolean authorised;
    /** Made once; the service binds the speaker with it. */
    private final String bindToken = UUID.randomUUID().toString();
    private volatile JsonObject alexaGrant;

    VoicePart(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    @Override
    public boolean takes(int action) {
        return action == 809 || action == 2002;
    }

    @Override
    public JsonObject answer(int action, JsonObject req) {
        if (action == 2002) {
            alexaGrant = req.deepCopy();
            JsonObject o = SpeakerStandIn.reply(2003);
            o.addProperty("ret", SpeakerStandIn.str(req, "code").isEmpty() ? 1 : 0);
            return o;
        }
        String uuid = UUID.nameUUIDFromBytes(speaker.mac.getBytes(StandardCharsets.UTF_8)).toString();
        if (speaker.cloud != null && VoiceApis.of(speaker.cloud) != null) {
            VoiceApis.of(speaker.cloud).offer(uuid, bindToken, bound -> authorised = bound);
        }
        JsonObject o = SpeakerStandIn.reply(810);
        o.addProperty("uuid", uuid);
        o.addProperty("bindtoken", bindToken);
        return o;
    }

    public boolean isAuthorised() {
        return authorised;
    }

    /** The last Login with Amazon grant the app sent (2002), or null. */
    public JsonObject alexaGrant() {
        return alexaGrant;
    }
}
