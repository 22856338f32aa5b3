/*
 * Part of the cloud stand-in: the data behind the tools page's device functions (sound effects,
 * the speaker's channel song lists, alarms and sleep timers kept on the server, the conversation
 * feed and messages per device), in memory, seeded from tools.json beside this file.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class ToolsApis {

    private final CloudStandIn cloud;
    private final List<JsonObject> effects;

    private ToolsApis(CloudStandIn cloud, JsonObject seed) {
        this.cloud = cloud;
        effects = CloudStandIn.list(seed, "effects");
    }

    static void register(CloudStandIn cloud) {
        ToolsApis t = new ToolsApis(cloud, load());
        cloud.api("/soundEffect/getListAll", true, t::effects);
    }

    private static JsonObject load() {
        try (InputStream in = ToolsApis.class.getResourceAsStream("tools.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"lists":[{name,image,voice}]}: voice is a playable file the speaker fetches on 907. */
    private JsonObject effects(CloudStandIn.Req r) {
        JsonArray lists = new JsonArray();
        for (JsonObject e : effects) {
            JsonObject o = e.deepCopy();
            o.addProperty("voice", Media.url("effect-" + CloudStandIn.s(e, "name").toLowerCase()));
            lists.add(o);
        }
        JsonObject o = CloudStandIn.ok();
        o.add("lists", lists);
        return o;
    }
}
