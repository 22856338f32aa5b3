/*
 * Part of the cloud stand-in: the station directory of the app's own server (api.soundbox.example)
 * for iHeart and TuneIn stations (/IheartCountry/querycountry, /IheartCountry/query,
 * /IheartCountry/queryurl, /StationDesc/query, /StationDesc/queryurl) and iHeart's station search
 * (api.iheart.com /api/v1/catalog/searchAll), answered from a small catalogue of its own
 * (stations.json beside this file), paged with max and offset (the page, from 1). Each station streams a file served at
 * /media.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads stations.json once, when the routes are registered. Every station's image field is blanked
 * and its stream points at a local Media URL. The six routes are then answered from these
 * in-memory lists. Country and type queries keep stations whose one field matches and return one
 * page of them. URL queries match comma-separated std ids, with or without their first character.
 * Search scans only iHeart titles. Results therefore come from the local file rather than a live
 * directory.
 */
final class StationApis {

    private final JsonObject genres;
    private final List<JsonObject> iheart;
    private final List<JsonObject> tunein;

    private StationApis(JsonObject data) {
        genres = data.getAsJsonObject("iheart_genres");
        iheart = CloudStandIn.list(data, "iheart");
        tunein = CloudStandIn.list(data, "tunein");
        for (JsonObject s : iheart) {
            s.addProperty("image", "");
            s.addProperty("orgurl", Media.url("iheart-" + CloudStandIn.s(s, "std")));
        }
        for (JsonObject s : tunein) {
            s.addProperty("img", "");
            s.addProperty("orgurl", Media.url("tunein-" + CloudStandIn.s(s, "std")));
        }
    }

    static void register(CloudStandIn cloud) {
        StationApis stations = new StationApis(load());
        cloud.api("/IheartCountry/querycountry", true, r -> stations.reply(stations.genres));
        cloud.api("/IheartCountry/query", true, r -> stations.page(r, stations.iheart, "genre", r.p("generstype")));
        cloud.api("/IheartCountry/queryurl", true, r -> stations.byIds(r, stations.iheart));
        cloud.api("/StationDesc/query", true, r -> stations.page(r, stations.tunein, "typeid", r.p("typeid")));
        cloud.api("/StationDesc/queryurl", true, r -> stations.byIds(r, stations.tunein));
        cloud.api("/api/v1/catalog/searchAll", true, stations::search);
    }

    private static JsonObject load() {
        try (InputStream in = StationApis.class.getResourceAsStream("stations.json") != null
                ? StationApis.class.getResourceAsStream("stations.json")
                : new java.io.FileInputStream("stubs/standin/cloud/stations.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stations whose key matches, page offset (from 1) of max each. */
    private JsonObject page(CloudStandIn.Req r, List<JsonObject> all, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : all) {
            if (value.equals(CloudStandIn.s(s, key))) {
                found.add(s);
            }
        }
        int max = r.p("max").isEmpty() ? found.size() : Integer.parseInt(r.p("max"));
        int page = r.p("offset").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.p("offset")));
        int offset = (int) Math.min((long) (page - 1) * max, found.size());
        return reply(CloudStandIn.array(found.subList(offset, Math.min(offset + max, found.size()))));
    }

    private JsonObject byIds(CloudStandIn.Req r, List<JsonObject> all) {
        List<String> ids = Arrays.asList(r.p("std").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : all) {
            if (ids.contains(CloudStandIn.s(s, "std")) || ids.contains(CloudStandIn.s(s, "std").substring(1))) {
                found.add(s);
            }
        }
        return reply(CloudStandIn.array(found));
    }

    /** iHeart's search: stations whose title holds the keywords. */
    private JsonObject search(CloudStandIn.Req r) {
        String q = r.p("keywords").toLowerCase();
        JsonArray stations = new JsonArray();
        for (JsonObject s : iheart) {
            if (!q.isEmpty() && CloudStandIn.s(s, "title").toLowerCase().contains(q)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", CloudStandIn.n(s, "std"));
                o.addProperty("name", CloudStandIn.s(s, "title"));
                o.addProperty("newlogo", "");
                stations.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("stations", stations);
        return reply;
    }

    private JsonObject reply(com.google.gson.JsonElement res) {
        JsonObject o = CloudStandIn.ok();
        o.add("res", res);
        return o;
    }
}
