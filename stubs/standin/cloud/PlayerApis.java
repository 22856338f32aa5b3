/*
 * Part of the cloud stand-in: what the player screens ask of the cloud. The firmware check
 * (/api/deviceupgrade: the newest firmware for a hardware version, or "No upgrade info!" when the
 * speaker runs it already), the device-power tools of the tools page (child lock, shut down) and,
 * until the music catalogue answers it, an empty top-list page.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PlayerApis {

    /** Newest software per hardware version: {hw, sw}. */
    private static final String[][] FIRMWARE = {{"1.0", "1.1.0"}};

    private PlayerApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.api("/api/deviceupgrade", false, PlayerApis::upgrade);
        tool(cloud, 14, "Child lock");
        tool(cloud, 16, "Shut down");
        cloud.apiIfAbsent("/api/hiting/ranks", true, r -> {
            JsonObject o = CloudStandIn.ok();
            o.add("data", new JsonArray());
            return o;
        });
    }

    /** Adds the tool for both speaker types unless the tool list has it already. */
    private static void tool(CloudStandIn cloud, int id, String title) {
        for (JsonObject f : cloud.functions) {
            if (f.get("functionid").getAsInt() == id) {
                return;
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("functionid", id);
        f.addProperty("title", title);
        f.addProperty("image", "");
        JsonArray tids = new JsonArray();
        tids.add(1);
        tids.add(2);
        f.add("tids", tids);
        cloud.functions.add(f);
    }

    private static JsonObject upgrade(CloudStandIn.Req r) {
        for (String[] f : FIRMWARE) {
            if (f[0].equals(r.p("hw")) && !f[1].equals(r.p("sw"))) {
                JsonObject o = CloudStandIn.ok();
                o.addProperty("hw", f[0]);
                o.addProperty("sw", f[1]);
                o.addProperty("url", "http://admin.provider.example/firmware/" + r.p("devid") + "-" + f[1] + ".bin");
                return o;
            }
        }
        return CloudStandIn.err(1, "No upgrade info!");
    }
}
