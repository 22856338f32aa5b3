/*
 * Part of the cloud stand-in: the calls of the user's library beyond CloudStandIn's own favourite,
 * history and song-menu handlers, on the same stores. The song-menu edit (multipart, with the
 * cover in "imgFiles", served back at /cover?id=), the old song-list API (usersonglistget,
 * usersongadd), the menu tags (/get/gedantag) and the song details the library screens fetch
 * (/get/song?id= or ?ids=), from library.json beside this file and the music catalogue.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the song-menu edit, the old song-list calls, the menu tags, the cover images and the song
 * details, answering from library.json and the music catalogue that CloudStandIn holds; register
 * builds one instance and binds each path to it. Menu edits change the objects in cloud.menus in
 * place, and only for a menu whose uid is the caller's. Uploaded covers are kept in memory, keyed
 * by menu id. Song details give every song a fixed duration of 2 and one file for each entry of
 * the qualities list.
 */
final class LibraryApis {

    private final CloudStandIn cloud;
    private final JsonObject data;
    /** Menu id to its uploaded cover. */
    private final Map<String, byte[]> covers = new HashMap<>();

    private LibraryApis(CloudStandIn cloud, JsonObject data) {
        this.cloud = cloud;
        this.data = data;
    }

    static void register(CloudStandIn cloud) {
        LibraryApis l = new LibraryApis(cloud, load());
        cloud.api("/api/alterMusicList", false, l::menuModify);
        cloud.api("/api/usersonglistget", false, cloud::menuGet);
        cloud.api("/api/usersongadd", false, l::menuSetSongs);
        cloud.api("/get/gedantag", true, l::tags);
        cloud.api("/get/song", true, l::songs);
        cloud.api("/cover", true, l::cover);
    }

    private static JsonObject load() {
        try (InputStream in = LibraryApis.class.getResourceAsStream("library.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A catalogue song as the app parses it, with one playable file per quality. */
    private JsonObject song(String id) {
        JsonArray songs = data.getAsJsonArray("songs").deepCopy();
        JsonObject m = cloud.music.song("m" + id);
        if (m != null) {
            // a song of the music catalogue, by the number its id is to the app (m8 is 8)
            JsonObject s = new JsonObject();
            s.addProperty("id", id);
            s.addProperty("name", CloudStandIn.s(m, "songName"));
            s.addProperty("singer", CloudStandIn.s(m, "singerName"));
            songs.add(s);
        }
        for (JsonElement e : songs) {
            JsonObject s = e.getAsJsonObject();
            if (CloudStandIn.s(s, "id").equals(id)) {
                JsonObject o = s.deepCopy();
                o.addProperty("type", 1);
                o.addProperty("source", 5);
                JsonArray res = new JsonArray();
                for (JsonElement q : data.getAsJsonArray("qualities")) {
                    JsonObject r = q.getAsJsonObject().deepCopy();
                    r.addProperty("url", Media.url("song" + id + "-" + CloudStandIn.n(r, "bitrate")));
                    r.addProperty("duration", 2);
                    res.add(r);
                }
                o.add("res", res);
                return o;
            }
        }
        return null;
    }

    /** ?id= answers the song object, ?ids= an array of the songs known, in the order asked. */
    private JsonObject songs(CloudStandIn.Req r) {
        String reply;
        if (r.params.containsKey("ids")) {
            JsonArray a = new JsonArray();
            for (String id : r.p("ids").split(",")) {
                JsonObject s = song(id.trim());
                if (s != null) {
                    a.add(s);
                }
            }
            reply = a.toString();
        } else {
            JsonObject s = song(r.p("id"));
            if (s == null) {
                return CloudStandIn.err(-1, "no such song");
            }
            reply = s.toString();
        }
        r.raw = reply.getBytes(StandardCharsets.UTF_8);
        r.rawType = "application/json;charset=UTF-8";
        return null;
    }

    private JsonObject tags(CloudStandIn.Req r) {
        JsonObject o = CloudStandIn.ok();
        o.addProperty("total", data.getAsJsonArray("tags").size());
        o.add("tags", data.getAsJsonArray("tags").deepCopy());
        return o;
    }

    private JsonObject myMenu(CloudStandIn.Req r, String id) {
        JsonObject m = id.isEmpty() ? null : CloudStandIn.find(cloud.menus, "id", Long.parseLong(id));
        return m != null && CloudStandIn.n(m, "uid") == r.uid() ? m : null;
    }

    private JsonObject cover(CloudStandIn.Req r) {
        byte[] img = covers.get(r.p("id"));
        if (img == null) {
            return CloudStandIn.err(404, "no cover");
        }
        r.raw = img;
        r.rawType = "image/png";
        return null;
    }

    /** Multipart form: id, name, des, tag and an optional image part "imgFiles". */
    private JsonObject menuModify(CloudStandIn.Req r) {
        Map<String, byte[]> parts = multipart(r.body);
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            form.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        JsonObject m = myMenu(r, form.getOrDefault("id", ""));
        if (m == null) {
            return CloudStandIn.err(-1, "song menu not found");
        }
        if (form.getOrDefault("name", "").trim().isEmpty()) {
            return CloudStandIn.err(-1, "name is empty");
        }
        m.addProperty("name", form.get("name"));
        for (String k : new String[]{"des", "tag"}) {
            if (form.containsKey(k)) {
                m.addProperty(k, form.get(k));
            }
        }
        byte[] img = parts.get("imgFiles");
        if (img != null && img.length > 0) {
            String id = CloudStandIn.s(m, "id");
            covers.put(id, img);
            m.addProperty("imgUrl", cloud.baseUrl() + "/cover?id=" + id + "&v=" + img.length);
        }
        return CloudStandIn.ok();
    }

    /** The old API: the menu's songs become the given ids (musics=a,b,c), in that order. */
    private JsonObject menuSetSongs(CloudStandIn.Req r) {
        JsonObject m = myMenu(r, r.p("id"));
        if (m == null) {
            return CloudStandIn.err(-1, "song menu not found");
        }
        JsonArray old = m.getAsJsonArray("songs");
        JsonArray songs = new JsonArray();
        for (String id : r.p("musics").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject entry = null;
            for (JsonElement e : old) {
                if (CloudStandIn.s(e.getAsJsonObject(), "songId").equals(id.trim())) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("songId", id.trim());
                entry.addProperty("type", 1);
                entry.addProperty("resource", 5);
            }
            songs.add(entry);
        }
        m.add("songs", songs);
        return CloudStandIn.ok();
    }

    /** The named parts of a multipart/form-data body; the boundary is its first line. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol <= 0) {
            return parts;
        }
        byte[] boundary = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = eol + 2;
        while (at < body.length) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int end = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, end));
            }
            at = end + boundary.length + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
