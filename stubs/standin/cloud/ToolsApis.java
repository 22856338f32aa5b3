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
import java.util.UUID;

/**
 * Keeps every tools-page record in memory for as long as the process runs. Effects, alarm sounds,
 * messages and timers come from tools.json. The conversation feed is generated as numbered
 * Question/Answer pairs with fixed times. Seeded channel songs get sequential ids and local Media
 * URLs. Many routes check through the cloud's bindings that the requesting user is bound to the
 * device, then read or change these lists in place, so changes last only until restart. Uploaded
 * voice messages are kept as bytes and served back by name. The help page is fixed text, and the
 * Taobao support check always answers ok.
 */
final class ToolsApis {

    private final CloudStandIn cloud;
    private final List<JsonObject> effects;
    /** Sounds an alarm can ring with: {title}. */
    private final List<JsonObject> alarmSounds;
    /** The speakers' channel song lists, in list order: {channelsongid, did, channelId, content (song JSON)}. */
    private final List<JsonObject> channelSongs = new java.util.ArrayList<>();
    private int channelSongSeq;
    /** The voice assistant's conversations per speaker, oldest first: {id, did, query, reply, queryTime, skillName}. */
    private final List<JsonObject> feeds = new java.util.ArrayList<>();
    /** Messages between users and speakers: {did, uid, fromDevice, audiotype (0 text, 1 voice), path, duration, time}. */
    private final List<JsonObject> messages;
    /** Uploaded voice messages by name. */
    private final java.util.Map<String, byte[]> voices = new java.util.HashMap<>();
    /** Taobao accounts related to users: uid -> openId. */
    private final java.util.Map<Integer, String> taobao = new java.util.HashMap<>();
    /** Alarms and sleep timers kept for the speakers: {uuid, did, type, enable, doaction, rule}. */
    private final List<JsonObject> timers;

    private ToolsApis(CloudStandIn cloud, JsonObject seed) {
        this.cloud = cloud;
        effects = CloudStandIn.list(seed, "effects");
        timers = CloudStandIn.list(seed, "timers");
        alarmSounds = CloudStandIn.list(seed, "alarmSounds");
        messages = CloudStandIn.list(seed, "messages");
        for (JsonObject m : messages) {
            if (CloudStandIn.n(m, "audiotype") == 1) {
                m.addProperty("path", Media.url(CloudStandIn.s(m, "path")));
            }
        }
        JsonObject talk = seed.getAsJsonObject("feeds");
        for (int i = 1; i <= CloudStandIn.n(talk, "count"); i++) {
            JsonObject f = new JsonObject();
            f.addProperty("id", "f" + i);
            f.addProperty("did", CloudStandIn.n(talk, "did"));
            f.addProperty("query", "Question " + i);
            f.addProperty("reply", "Answer " + i);
            f.addProperty("queryTime", String.format("2024-01-01 08:%02d:00", i));
            f.addProperty("skillName", "Chat");
            feeds.add(f);
        }
        for (JsonObject song : CloudStandIn.list(seed, "channelSongs")) {
            JsonObject content = new JsonObject();
            for (String key : new String[]{"songId", "songName", "singerName"}) {
                content.addProperty(key, CloudStandIn.s(song, key));
            }
            content.addProperty("songImage", "");
            content.addProperty("songUrl", Media.url(CloudStandIn.s(song, "songId")));
            content.addProperty("resource", 5);
            content.addProperty("type", 1);
            addChannelSong(CloudStandIn.n(song, "did"), CloudStandIn.n(song, "channelId"), content.toString());
        }
    }

    static void register(CloudStandIn cloud) {
        ToolsApis t = new ToolsApis(cloud, load());
        cloud.api("/soundEffect/getListAll", true, t::effects);
        cloud.api("/api/getDeviceAlarms", true, t::alarmSounds);
        cloud.api("/api/devicechannelsongquery", false, t::channelSongs);
        cloud.api("/api/devicechannelsongorder", false, t::channelSongOrder);
        cloud.api("/api/devicechannelsongadd", false, t::channelSongAdd);
        cloud.api("/api/devicechannelsongrm", false, t::channelSongRemove);
        cloud.api("/aligenie/getFeedList", false, t::feedList);
        cloud.api("/audio/sendaudiomsg", true, t::messageSend);
        cloud.api("/api/messagefile", true, t::messageFile);
        cloud.api("/api/useraudio", false, t::messagesToUser);
        cloud.api("/api/devicemessages", false, t::messagesOfDevice);
        cloud.api("/vue/help/index.html", true, ToolsApis::helpPage);
        cloud.api("/api/taobaorelateIsBind", false, r -> t.taobao.containsKey(r.uid()) ? CloudStandIn.ok()
                : CloudStandIn.err(-1, "not related"));
        cloud.api("/api/isTaobaoSupport", true, r -> CloudStandIn.ok());
        cloud.api("/api/taobaorelatebind", false, t::taobaoBind);
        cloud.api("/api/taobaorelateunbind", false, r -> t.taobao.remove(r.uid()) != null ? CloudStandIn.ok()
                : CloudStandIn.err(-1, "not related"));
        cloud.api("/api/devicetimerget", false, t::timerGet);
        cloud.api("/api/devicetimeradd", false, t::timerAdd);
        cloud.api("/api/devicetimermod", false, t::timerMod);
        cloud.api("/api/devicetimerrm", false, t::timerRemove);
        cloud.api("/api/devicetimerenable", false, t::timerEnable);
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

    /** {"ret":"0","alarms":[{title,url}]} */
    private JsonObject alarmSounds(CloudStandIn.Req r) {
        JsonArray alarms = new JsonArray();
        for (JsonObject a : alarmSounds) {
            JsonObject o = a.deepCopy();
            o.addProperty("url", Media.url("alarm-" + CloudStandIn.s(a, "title").toLowerCase().replace(' ', '-')));
            alarms.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", "0");
        o.addProperty("msg", "success");
        o.add("alarms", alarms);
        return o;
    }

    /** ?did&pageSize[&id]: the newest pageSize conversations, or those just older than id; newest first. */
    private JsonObject feedList(CloudStandIn.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("is_success", bound(r, r.p("did")));
        JsonArray models = new JsonArray();
        int end = -1;
        for (int i = 0; i < feeds.size(); i++) {
            JsonObject f = feeds.get(i);
            if (CloudStandIn.s(f, "did").equals(r.p("did")) && !r.p("id").equals(CloudStandIn.s(f, "id"))) {
                end = i;
            } else if (CloudStandIn.s(f, "id").equals(r.p("id"))) {
                break;
            }
        }
        int size = r.p("pageSize").isEmpty() ? 10 : Integer.parseInt(r.p("pageSize"));
        for (int i = end; i >= 0 && models.size() < size && o.get("is_success").getAsBoolean(); i--) {
            if (CloudStandIn.s(feeds.get(i), "did").equals(r.p("did"))) {
                JsonObject m = feeds.get(i).deepCopy();
                m.remove("did");
                models.add(m);
            }
        }
        o.add("models", models);
        return o;
    }

    /**
     * ?type=1&msg&uid&did: a text for the speaker; type=2&uid&did&duration with the multipart file
     * "newimgfile": a voice message, answered with its URL as imgurl.
     */
    private JsonObject messageSend(CloudStandIn.Req r) {
        String uid = r.user != null ? String.valueOf(r.uid()) : r.p("uid");
        JsonObject u = uid.isEmpty() ? null : CloudStandIn.find(cloud.users, "id", Long.parseLong(uid));
        if (u == null || cloud.binding(CloudStandIn.n(u, "id"), Long.parseLong(r.p("did"))) == null) {
            return CloudStandIn.err(-1, "not your device");
        }
        JsonObject m = new JsonObject();
        m.addProperty("did", Long.parseLong(r.p("did")));
        m.addProperty("uid", CloudStandIn.n(u, "id"));
        m.addProperty("fromDevice", false);
        m.addProperty("time", System.currentTimeMillis());
        JsonObject o = CloudStandIn.ok();
        if ("2".equals(r.p("type"))) {
            byte[] file = part(r.body, "newimgfile");
            if (file == null || file.length == 0) {
                return CloudStandIn.err(-1, "no file");
            }
            String name = "voice" + (voices.size() + 1) + ".wav";
            voices.put(name, file);
            m.addProperty("audiotype", 1);
            m.addProperty("path", "http://media.provider.example/api/messagefile?name=" + name);
            m.addProperty("duration", r.p("duration").isEmpty() ? 0 : Long.parseLong(r.p("duration")));
            o.addProperty("imgurl", CloudStandIn.s(m, "path"));
        } else {
            m.addProperty("audiotype", 0);
            m.addProperty("path", r.p("msg"));
            m.addProperty("duration", 0);
        }
        messages.add(m);
        return o;
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol < 0) {
            return null;
        }
        String boundary = text.substring(0, eol);
        int at = text.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
        return end < 0 ? null : java.util.Arrays.copyOfRange(body, start + 4, end);
    }

    /** ?name: an uploaded voice message. */
    private JsonObject messageFile(CloudStandIn.Req r) {
        byte[] file = voices.get(r.p("name"));
        if (file == null) {
            return CloudStandIn.err(404, "no such file");
        }
        r.raw = file;
        r.rawType = "audio/wav";
        return null;
    }

    private static JsonObject offlineItem(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"audiotype", "path", "duration", "time"}) {
            o.add(key, m.get(key));
        }
        o.addProperty("hasRead", false);
        o.addProperty("headimg", "");
        return o;
    }

    /** {"ret":0,"list":[...]}: what the user's speakers said to the user. */
    private JsonObject messagesToUser(CloudStandIn.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            if (m.get("fromDevice").getAsBoolean() && cloud.binding(r.uid(), m.get("did").getAsLong()) != null) {
                list.add(offlineItem(m));
            }
        }
        JsonObject o = CloudStandIn.ok();
        o.add("list", list);
        return o;
    }

    /** ?did: what users sent the speaker (what the speaker fetches to play). */
    private JsonObject messagesOfDevice(CloudStandIn.Req r) {
        if (!bound(r, r.p("did"))) {
            return CloudStandIn.err(-1, "not your device");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            if (!m.get("fromDevice").getAsBoolean() && CloudStandIn.s(m, "did").equals(r.p("did"))) {
                list.add(offlineItem(m));
            }
        }
        JsonObject o = CloudStandIn.ok();
        o.add("list", list);
        return o;
    }

    /** The help articles page the help screen shows. */
    private static JsonObject helpPage(CloudStandIn.Req r) {
        r.raw = ("<html><head><title>Help</title></head><body><h1>Help</h1>"
                + "<p>Hold the speaker's button for five seconds to start pairing.</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        r.rawType = "text/html;charset=UTF-8";
        return null;
    }

    /**
     * Stand-in for the Taobao sign-in page (OAuth, token flow): answers as for a user who accepts,
     * with a page that sends the browser to redirect_uri with a token made for this call.
     */

    /** uid, openId, nickname, accessToken...: relates the Taobao account to the user. */
    private JsonObject taobaoBind(CloudStandIn.Req r) {
        if (r.p("openId").isEmpty() || r.p("accessToken").isEmpty()) {
            return CloudStandIn.err(-1, "no Taobao account");
        }
        taobao.put(r.uid(), r.p("openId"));
        return CloudStandIn.ok();
    }

    private void addChannelSong(long did, int channelId, String content) {
        JsonObject e = new JsonObject();
        e.addProperty("channelsongid", String.valueOf(++channelSongSeq));
        e.addProperty("did", did);
        e.addProperty("channelId", channelId);
        e.addProperty("content", content);
        channelSongs.add(e);
    }

    /** The request's device id when the user is bound to it, else -1. */
    private long device(CloudStandIn.Req r) {
        if (r.json == null || !r.json.has("device")) {
            return -1;
        }
        String did = CloudStandIn.s(r.json.getAsJsonObject("device"), "id");
        return bound(r, did) ? Long.parseLong(did) : -1;
    }

    private static int channel(JsonObject json) {
        return json.has("devicechannel") ? CloudStandIn.n(json.getAsJsonObject("devicechannel"), "id") : -1;
    }

    private List<JsonObject> channelList(long did, int channelId) {
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonObject e : channelSongs) {
            if (CloudStandIn.n(e, "did") == did && CloudStandIn.n(e, "channelId") == channelId) {
                l.add(e);
            }
        }
        return l;
    }

    /** {device, devicechannel}: {"ret":0,"contents":[{channelsongid, content}]} */
    private JsonObject channelSongs(CloudStandIn.Req r) {
        long did = device(r);
        if (did < 0) {
            return CloudStandIn.err(-1, "not your device");
        }
        JsonArray contents = new JsonArray();
        for (JsonObject e : channelList(did, channel(r.json))) {
            JsonObject o = new JsonObject();
            o.addProperty("channelsongid", CloudStandIn.s(e, "channelsongid"));
            o.addProperty("content", CloudStandIn.s(e, "content"));
            contents.add(o);
        }
        JsonObject o = CloudStandIn.ok();
        o.add("contents", contents);
        return o;
    }

    private JsonObject channelSong(long did, JsonObject json) {
        for (JsonObject e : channelList(did, channel(json))) {
            if (CloudStandIn.s(e, "channelsongid").equals(CloudStandIn.s(json, "devicechannelsongid"))) {
                return e;
            }
        }
        return null;
    }

    /** {device, devicechannel, devicechannelsongid, newidx}: moves the song to newidx in its list. */
    private JsonObject channelSongOrder(CloudStandIn.Req r) {
        long did = device(r);
        JsonObject song = did < 0 ? null : channelSong(did, r.json);
        if (song == null) {
            return CloudStandIn.err(-1, "no such song");
        }
        List<JsonObject> list = channelList(did, channel(r.json));
        list.remove(song);
        list.add(Math.max(0, Math.min(list.size(), CloudStandIn.n(r.json, "newidx"))), song);
        channelSongs.removeAll(list);
        channelSongs.addAll(list);
        return CloudStandIn.ok();
    }

    /** {device, devicechannel, devicechannelsong{content, channelId}}: adds the song at the end of that channel. */
    private JsonObject channelSongAdd(CloudStandIn.Req r) {
        long did = device(r);
        if (did < 0 || !r.json.has("devicechannelsong")) {
            return CloudStandIn.err(-1, "not your device");
        }
        JsonObject song = r.json.getAsJsonObject("devicechannelsong");
        int channelId = song.has("channelId") ? CloudStandIn.n(song, "channelId") : channel(r.json);
        addChannelSong(did, channelId, CloudStandIn.s(song, "content"));
        return CloudStandIn.ok();
    }

    /** {device, devicechannel, devicechannelsongid} */
    private JsonObject channelSongRemove(CloudStandIn.Req r) {
        long did = device(r);
        JsonObject song = did < 0 ? null : channelSong(did, r.json);
        if (song == null) {
            return CloudStandIn.err(-1, "no such song");
        }
        channelSongs.remove(song);
        return CloudStandIn.ok();
    }

    /** Only a user bound to the speaker may read or change its timers. */
    private boolean bound(CloudStandIn.Req r, String did) {
        try {
            return cloud.binding(r.uid(), Long.parseLong(did)) != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonObject timer(String did, String uuid) {
        for (JsonObject t : timers) {
            if (CloudStandIn.s(t, "did").equals(did) && CloudStandIn.s(t, "uuid").equals(uuid)) {
                return t;
            }
        }
        return null;
    }

    /** ?type&did: {"ret":0,"lists":[timer]}. */
    private JsonObject timerGet(CloudStandIn.Req r) {
        if (!bound(r, r.p("did"))) {
            return CloudStandIn.err(-1, "not your device");
        }
        JsonArray lists = new JsonArray();
        for (JsonObject t : timers) {
            if (CloudStandIn.s(t, "did").equals(r.p("did"))) {
                lists.add(t.deepCopy());
            }
        }
        JsonObject o = CloudStandIn.ok();
        o.add("lists", lists);
        return o;
    }

    /** JSON {did, type, doaction, rule}: a new timer, enabled, with a new uuid. */
    private JsonObject timerAdd(CloudStandIn.Req r) {
        if (r.json == null || !bound(r, CloudStandIn.s(r.json, "did"))) {
            return CloudStandIn.err(-1, "not your device");
        }
        JsonObject t = r.json.deepCopy();
        t.addProperty("uuid", UUID.randomUUID().toString());
        t.addProperty("enable", 1);
        timers.add(t);
        JsonObject o = CloudStandIn.ok();
        o.addProperty("uuid", CloudStandIn.s(t, "uuid"));
        return o;
    }

    /** JSON {uuid, did, type, doaction, rule}: replaces what the timer does and when. */
    private JsonObject timerMod(CloudStandIn.Req r) {
        JsonObject t = r.json == null ? null : timer(CloudStandIn.s(r.json, "did"), CloudStandIn.s(r.json, "uuid"));
        if (t == null || !bound(r, CloudStandIn.s(t, "did"))) {
            return CloudStandIn.err(-1, "no such timer");
        }
        for (String key : new String[]{"type", "doaction", "rule"}) {
            if (r.json.has(key)) {
                t.add(key, r.json.get(key).deepCopy());
            }
        }
        return CloudStandIn.ok();
    }

    /** ?type&did&uuid */
    private JsonObject timerRemove(CloudStandIn.Req r) {
        JsonObject t = timer(r.p("did"), r.p("uuid"));
        if (t == null || !bound(r, r.p("did"))) {
            return CloudStandIn.err(-1, "no such timer");
        }
        timers.remove(t);
        return CloudStandIn.ok();
    }

    /** ?type&did&uuid&enable */
    private JsonObject timerEnable(CloudStandIn.Req r) {
        JsonObject t = timer(r.p("did"), r.p("uuid"));
        if (t == null || !bound(r, r.p("did"))) {
            return CloudStandIn.err(-1, "no such timer");
        }
        t.addProperty("enable", "1".equals(r.p("enable")) ? 1 : 0);
        return CloudStandIn.ok();
    }
}
