/*
 * Part of the cloud stand-in: the Ximalaya open API (api.ximalaya.com/openapi-gateway-app) the app
 * and the Ximalaya SDK stand-in call, answered from a small catalogue of its own (ximalaya.json
 * beside this file): provinces, live radios by kind and province, the radio rank, talking-book
 * categories, tags, albums and their tracks, searches, all paged with page/count. Each request
 * must carry the app key and a signature made with the app secret (the system properties
 * soundbox.xmly.key and soundbox.xmly.secret, which runs and tests give); the stand-in checks it as
 * the app makes it (XmlySignatureCaculate). Radios and tracks play files served at /media.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers catalogue requests from one parsed JSON object: the constructor adds derived fields to
 * each radio and album once and expands every album into include_track_count generated tracks, and
 * register binds each gateway path to a handler over those lists. Every registered handler first
 * runs check, which throws when the secret is empty, when app_key differs from the configured key,
 * or when sig is not the MD5 hex of the HMAC-SHA1 of the base64 of the other parameters, sorted by
 * name and joined as a query string. The page helper then slices the results, while raw writes a
 * bare JSON array into the request and returns null. The static sheets method reloads the file on
 * each call and skips the check.
 */
final class XimalayaApis {

    private static final String PREFIX = "/openapi-gateway-app";
    private static final int PAGE_SIZE = 20;

    private final List<JsonObject> provinces;
    private final List<JsonObject> radios = new ArrayList<>();
    private final List<JsonObject> categories;
    private final List<JsonObject> tags;
    private final List<JsonObject> albums;
    private final List<JsonObject> tracks = new ArrayList<>();

    private XimalayaApis(JsonObject data) {
        provinces = CloudStandIn.list(data, "provinces");
        categories = CloudStandIn.list(data, "categories");
        tags = CloudStandIn.list(data, "tags");
        albums = CloudStandIn.list(data, "albums");
        for (JsonObject r : CloudStandIn.list(data, "radios")) {
            r.addProperty("kind", "radio");
            r.addProperty("radio_desc", CloudStandIn.s(r, "program_name"));
            r.addProperty("schedule_id", CloudStandIn.n(r, "id") * 10);
            JsonArray bitrates = new JsonArray();
            bitrates.add(24);
            bitrates.add(64);
            r.add("support_bitrates", bitrates);
            String url = Media.url("radio-" + CloudStandIn.n(r, "id"));
            for (String key : new String[]{"rate24_aac_url", "rate24_ts_url", "rate64_aac_url", "rate64_ts_url"}) {
                r.addProperty(key, url);
            }
            radios.add(r);
        }
        for (JsonObject a : albums) {
            a.addProperty("kind", "album");
            JsonObject announcer = new JsonObject();
            announcer.addProperty("id", CloudStandIn.n(a, "id") + 900000);
            announcer.addProperty("nickname", CloudStandIn.s(a, "nick_name"));
            a.add("announcer", announcer);
            for (int i = 1; i <= CloudStandIn.n(a, "include_track_count"); i++) {
                JsonObject t = new JsonObject();
                long id = CloudStandIn.n(a, "id") * 100L + i;
                t.addProperty("id", id);
                t.addProperty("kind", "track");
                t.addProperty("album_id", CloudStandIn.n(a, "id"));
                t.addProperty("track_title", CloudStandIn.s(a, "album_title") + " " + i);
                t.addProperty("track_tags", CloudStandIn.s(a, "album_tags"));
                t.addProperty("duration", 120);
                t.addProperty("order_num", i);
                String url = Media.url("track-" + id);
                for (String key : new String[]{"play_url_32", "play_url_64", "play_url_24_m4a", "play_url_64_m4a", "download_url"}) {
                    t.addProperty(key, url);
                }
                for (String key : new String[]{"play_size_32", "play_size_64", "play_size_24_m4a", "play_size_64_m4a"}) {
                    t.addProperty(key, Media.wav("track-" + id, 2).length);
                }
                t.add("announcer", announcer);
                tracks.add(t);
            }
        }
    }

    static void register(CloudStandIn cloud) {
        XimalayaApis x = new XimalayaApis(load());
        cloud.api(PREFIX + "/live/provinces", true, r -> x.raw(r, CloudStandIn.array(x.provinces)));
        cloud.api(PREFIX + "/live/radios", true, x::radios);
        cloud.api(PREFIX + "/ranks/radios", true, x::rank);
        cloud.api(PREFIX + "/live/get_radios_by_ids", true, r -> x.byIds(r, x.radios, "radios"));
        cloud.api(PREFIX + "/search/radios", true, r -> x.search(r, x.radios, "radio_name", "radios"));
        cloud.api(PREFIX + "/customized/categories", true, r -> x.raw(r, CloudStandIn.array(x.categories)));
        cloud.api(PREFIX + "/tags/list", true, x::tags);
        cloud.api(PREFIX + "/albums/hot", true, x::albums);
        cloud.api(PREFIX + "/albums/browse", true, x::albumTracks);
        cloud.api(PREFIX + "/search/albums", true, r -> x.search(r, x.albums, "album_title", "albums"));
        cloud.api(PREFIX + "/search/tracks", true, r -> x.search(r, x.tracks, "track_title", "tracks"));
        cloud.api(PREFIX + "/tracks/get_batch", true, r -> x.byIds(r, x.tracks, "tracks"));
    }

    private static JsonObject load() {
        InputStream in = XimalayaApis.class.getResourceAsStream("ximalaya.json");
        try {
            if (in == null) {
                in = new java.io.FileInputStream("stubs/standin/cloud/ximalaya.json");
            }
            try {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- handlers

    private JsonObject radios(CloudStandIn.Req r) {
        check(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : radios) {
            if (r.p("radio_type").equals(CloudStandIn.s(o, "radio_type"))
                    && (!"2".equals(r.p("radio_type")) || r.p("province_code").equals(CloudStandIn.s(o, "province_code")))) {
                found.add(o);
            }
        }
        return page(r, found, "radios");
    }

    /** The radio_count most played radios, a bare array. */
    private JsonObject rank(CloudStandIn.Req r) {
        check(r);
        List<JsonObject> sorted = new ArrayList<>(radios);
        sorted.sort((a, b) -> CloudStandIn.n(b, "radio_play_count") - CloudStandIn.n(a, "radio_play_count"));
        int count = r.p("radio_count").isEmpty() ? PAGE_SIZE : Integer.parseInt(r.p("radio_count"));
        return raw(r, CloudStandIn.array(sorted.subList(0, Math.min(count, sorted.size()))));
    }

    private JsonObject tags(CloudStandIn.Req r) {
        check(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tags) {
            if (r.p("category_id").equals(CloudStandIn.s(t, "category_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("tag_name", CloudStandIn.s(t, "tag_name"));
                o.addProperty("kind", "tag");
                found.add(o);
            }
        }
        return raw(r, CloudStandIn.array(found));
    }

    /** A category's albums, of one tag when tag_name is given. */
    private JsonObject albums(CloudStandIn.Req r) {
        check(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : albums) {
            if (r.p("category_id").equals(CloudStandIn.s(a, "category_id"))
                    && (r.p("tag_name").isEmpty() || CloudStandIn.s(a, "album_tags").contains(r.p("tag_name")))) {
                found.add(a);
            }
        }
        return page(r, found, "albums");
    }

    private JsonObject albumTracks(CloudStandIn.Req r) {
        check(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tracks) {
            if (r.p("album_id").equals(CloudStandIn.s(t, "album_id"))) {
                found.add(t);
            }
        }
        JsonObject reply = page(r, found, "tracks");
        reply.addProperty("album_id", r.p("album_id"));
        return reply;
    }

    private JsonObject search(CloudStandIn.Req r, List<JsonObject> from, String field, String key) {
        check(r);
        String q = r.p("q").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : from) {
            if (!q.isEmpty() && CloudStandIn.s(o, field).toLowerCase().contains(q)) {
                found.add(o);
            }
        }
        return page(r, found, key);
    }

    /** Talking-book albums whose title holds word, as the media search's audio sheets (resource 1: Ximalaya). */
    static List<JsonObject> sheets(String word) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : CloudStandIn.list(load(), "albums")) {
            if (CloudStandIn.s(a, "album_title").toLowerCase().contains(word)) {
                JsonObject o = new JsonObject();
                o.addProperty("sheet_id", CloudStandIn.s(a, "id"));
                o.addProperty("sheet_name", CloudStandIn.s(a, "album_title"));
                o.addProperty("sheet_image", "");
                o.addProperty("description", CloudStandIn.s(a, "album_intro"));
                o.addProperty("resource", 1);
                found.add(o);
            }
        }
        return found;
    }

    private JsonObject byIds(CloudStandIn.Req r, List<JsonObject> from, String key) {
        check(r);
        JsonArray found = new JsonArray();
        for (String id : r.p("ids").split(",")) {
            for (JsonObject o : from) {
                if (id.trim().equals(CloudStandIn.s(o, "id"))) {
                    found.add(o);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(key, found);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    /** One page (page from 1, count items) of the list under key, with the open API's totals. */
    private static JsonObject page(CloudStandIn.Req r, List<JsonObject> all, String key) {
        int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
        int count = r.p("count").isEmpty() ? PAGE_SIZE : Integer.parseInt(r.p("count"));
        int from = Math.min((page - 1) * count, all.size());
        JsonObject reply = new JsonObject();
        reply.addProperty("total_page", (all.size() + count - 1) / count);
        reply.addProperty("total_count", all.size());
        reply.addProperty("current_page", page);
        reply.add(key, CloudStandIn.array(all.subList(from, Math.min(from + count, all.size()))));
        return reply;
    }

    private JsonObject raw(CloudStandIn.Req r, JsonArray body) {
        check(r);
        r.raw = body.toString().getBytes(StandardCharsets.UTF_8);
        r.rawType = "application/json;charset=UTF-8";
        return null;
    }

    /** The app key must be the configured one and sig the signature of the other parameters under the secret. */
    private static void check(CloudStandIn.Req r) {
        String key = System.getProperty("soundbox.xmly.key", "");
        String secret = System.getProperty("soundbox.xmly.secret", "");
        Map<String, String> signed = new TreeMap<>(r.params);
        signed.remove("sig");
        if (secret.isEmpty() || !key.equals(r.p("app_key")) || !sign(signed, secret).equals(r.p("sig"))) {
            throw new IllegalArgumentException("xmly: wrong app key or signature");
        }
    }

    private static String sign(Map<String, String> sorted, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            String base64 = Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(mac.doFinal(base64.getBytes(StandardCharsets.UTF_8)));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
