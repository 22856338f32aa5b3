/*
 * Part of the cloud stand-in: the music catalogue of the media and music hosts (channel pages and
 * their sections, songs with playable files, singers and their categories, ranks, song sheets and
 * their tags, talking books, hot words, search), written from the app's calls and answered from music.json
 * (beside this file). Every song's songUrl is Media.url(songId), which the stand-in serves.
 * Paged lists take page (from 1) and pageSize (20); search takes from (an item offset) and size.
 */
package standin.cloud;

import static standin.cloud.CloudStandIn.list;
import static standin.cloud.CloudStandIn.n;
import static standin.cloud.CloudStandIn.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers the music catalogue calls from music.json, which is loaded once when register runs and
 * shared through cloud.music. Songs, sheets and singers are rebuilt on each request from the
 * stored entries, with empty image fields. Most paged calls slice the full list by page (counted
 * from 1) and pageSize, while the IoT call and the sheet-by-name call count pages from 0. Songs
 * added to a device's channel are kept only in memory, numbered from 1 in the order they are
 * added.
 */
final class MusicApis {

    private static final int PAGE_SIZE = 20;
    private static final int RESOURCE = 5;
    private static final int SHEET_PAGE_SIZE = 3;

    private final List<JsonObject> songs, singers, categories, sheets, books, ranks, pages, ads;
    private final JsonArray hotwords;
    /** The legacy music room's page: song, sheet and singer ids of its carousel and sections. */
    private final JsonObject room;
    /** Songs added to a speaker's channels: {did, channelId, channelsongid, content}. */
    private final List<JsonObject> channelSongs = new ArrayList<>();
    private int channelSongSeq;

    private MusicApis(JsonObject data) {
        songs = list(data, "songs");
        singers = list(data, "singers");
        categories = list(data, "categories");
        sheets = list(data, "sheets");
        books = list(data, "books");
        ranks = list(data, "ranks");
        pages = list(data, "pages");
        ads = list(data, "ads");
        hotwords = data.getAsJsonArray("hotwords");
        room = data.getAsJsonObject("room");
    }

    static void register(CloudStandIn cloud) {
        MusicApis m = new MusicApis(load());
        cloud.music = m;
        cloud.api("/newapi/channel", true, m::channels);
        cloud.api("/newapi/page", true, m::channelPage);
        cloud.api("/api/more", true, m::more);
        cloud.api("/api/hiting/sheetsongs", true, m::sheetSongs);
        cloud.api("/api/hiting/ranksongs", true, m::rankSongs);
        cloud.api("/api/hiting/singersongs", true, m::singerSongs);
        cloud.api("/api/hiting/ranks", true, m::ranks);
        cloud.api("/api/protal", true, m::hotSingers);
        cloud.api("/api/singerCategoryList", true, m::categories);
        cloud.api("/api/get/singerList", true, m::singerList);
        cloud.api("/api/hiting/sheetlist", true, m::sheetList);
        cloud.api("/api/hotwords", true, m::hotwords);
        cloud.api("/es/searchSingleSong", true, m::search);
        cloud.api("/api/devicechannelsongadd", false, m::channelSongAdd);
        cloud.api("/api/devicechannelsongquery", false, m::channelSongs);
        cloud.api("/iot/music/songsheet", true, m::iotSongSheet);
        cloud.api("/get/gedan", true, m::gedan);
        cloud.api("/api/hiting/index", true, m::roomIndex);
        cloud.api("/api/getSlideShow", true, m::roomSlides);
        cloud.api("/get/gedanbytag", true, m::sheetsByTag);
        cloud.api("api.soundbox.example/api/protal", true, m::protal);
        cloud.api("/v20161223/resource/sheetsonglist", true, m::sheetSongsByName);
    }

    private static JsonObject load() {
        InputStream in = MusicApis.class.getResourceAsStream("music.json");
        try {
            if (in == null) {
                in = new java.io.FileInputStream("stubs/standin/cloud/music.json");
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- items

    private static JsonObject byKey(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject song(String id) {
        JsonObject o = byKey(songs, "songId", id);
        if (o == null) {
            return null;
        }
        JsonObject singer = byKey(singers, "singerId", s(o, "singerId"));
        JsonObject song = new JsonObject();
        song.addProperty("type", 1);
        song.addProperty("resource", RESOURCE);
        song.addProperty("songId", id);
        song.addProperty("songName", s(o, "songName"));
        song.addProperty("singerId", s(o, "singerId"));
        song.addProperty("singerName", singer == null ? "" : s(singer, "singerName"));
        song.addProperty("songImage", "");
        song.addProperty("songUrl", Media.url(id));
        return song;
    }

    private JsonObject sheet(JsonObject o) {
        JsonObject sheet = new JsonObject();
        sheet.addProperty("type", 2);
        sheet.addProperty("resource", RESOURCE);
        sheet.addProperty("source", RESOURCE);
        sheet.addProperty("sheetId", s(o, "sheetId"));
        sheet.addProperty("sheetName", s(o, "sheetName"));
        sheet.addProperty("sheetImage", "");
        sheet.addProperty("description", s(o, "description"));
        sheet.addProperty("playCount", o.getAsJsonArray("songs").size());
        sheet.addProperty("url", "");
        return sheet;
    }

    private JsonObject singer(JsonObject o) {
        JsonObject singer = new JsonObject();
        singer.addProperty("type", 3);
        singer.addProperty("resource", RESOURCE);
        singer.addProperty("singerId", s(o, "singerId"));
        singer.addProperty("singerName", s(o, "singerName"));
        singer.addProperty("singerImage", "");
        singer.addProperty("url", "");
        return singer;
    }

    /** "song:m1", "sheet:p1", "singer:g1" or "ad:a1" as the item a section lists. */
    private JsonObject item(String ref) {
        String kind = ref.substring(0, ref.indexOf(':'));
        String id = ref.substring(ref.indexOf(':') + 1);
        switch (kind) {
            case "song":
                return song(id);
            case "sheet":
                return sheet(byKey(sheets, "sheetId", id));
            case "singer":
                return singer(byKey(singers, "singerId", id));
            default: {
                JsonObject ad = byKey(ads, "key", id).deepCopy();
                ad.addProperty("type", 5);
                ad.addProperty("image", "");
                return ad;
            }
        }
    }

    private static int page(CloudStandIn.Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static int size(CloudStandIn.Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.p("pageSize")));
        } catch (NumberFormatException e) {
            return PAGE_SIZE;
        }
    }

    /** The items from..from+count of all. */
    private static JsonArray slice(List<JsonObject> all, int from, int count) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + count); i++) {
            a.add(all.get(i));
        }
        return a;
    }

    private static JsonArray paged(List<JsonObject> all, CloudStandIn.Req r) {
        return slice(all, (page(r) - 1) * size(r), size(r));
    }

    private List<JsonObject> songsOf(JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : ids) {
            l.add(song(e.getAsString()));
        }
        return l;
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject o = CloudStandIn.ok();
        JsonObject data = new JsonObject();
        data.add(key, value);
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- pages

    private JsonObject channels(CloudStandIn.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : pages) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n(p, "id"));
            o.addProperty("name", s(p, "name"));
            a.add(o);
        }
        JsonObject o = CloudStandIn.ok();
        o.add("pages", a);
        return o;
    }

    private JsonObject channelPage(CloudStandIn.Req r) {
        JsonObject p = CloudStandIn.find(pages, "id", Long.parseLong(r.p("pageId")));
        if (p == null) {
            return CloudStandIn.err(-1, "no such page");
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("sections")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject section = new JsonObject();
            section.addProperty("style", n(in, "style"));
            section.addProperty("title", s(in, "title"));
            section.addProperty("morestyle", n(in, "morestyle"));
            section.addProperty("morelink", in.has("more")
                    ? "http://media.provider.example/api/more?section=" + s(in, "more") + "&page=1" : "");
            JsonArray list = new JsonArray();
            if (in.has("tiles")) {
                for (JsonElement t : in.getAsJsonArray("tiles")) {
                    JsonObject tile = new JsonObject();
                    tile.addProperty("name", t.getAsString());
                    tile.addProperty("image", "");
                    list.add(tile);
                }
            } else {
                for (JsonElement ref : in.getAsJsonArray("items")) {
                    list.add(item(ref.getAsString()));
                }
            }
            section.add("list", list);
            sections.add(section.toString());
        }
        JsonObject o = CloudStandIn.ok();
        o.addProperty("page", s(p, "name"));
        JsonObject wrap = new JsonObject();
        wrap.add("list", sections);
        o.add("sections", wrap);
        return o;
    }

    /** The "see more" list of a section: {lists:[items]}, paged. */
    private JsonObject more(CloudStandIn.Req r) {
        List<JsonObject> all = new ArrayList<>();
        switch (r.p("section")) {
            case "newsongs":
                for (JsonObject s : songs) {
                    all.add(song(s(s, "songId")));
                }
                break;
            case "sheets":
                for (JsonObject s : sheets) {
                    all.add(sheet(s));
                }
                break;
            case "picks":
                for (JsonElement id : room.getAsJsonArray("picks")) {
                    all.add(song(id.getAsString()));
                }
                break;
            default:
                for (JsonObject s : singers) {
                    all.add(singer(s));
                }
        }
        JsonObject o = CloudStandIn.ok();
        o.add("lists", paged(all, r));
        return o;
    }

    // ---------------------------------------------------------------- songs of a sheet, rank, singer

    private JsonObject sheetSongs(CloudStandIn.Req r) {
        JsonObject sheet = byKey(sheets, "sheetId", r.p("sheetId"));
        sheet = sheet != null ? sheet : byKey(books, "sheetId", r.p("sheetId"));
        JsonObject o = CloudStandIn.ok();
        o.add("songs", sheet == null ? new JsonArray() : paged(songsOf(sheet.getAsJsonArray("songs")), r));
        return o;
    }

    private JsonObject rankSongs(CloudStandIn.Req r) {
        JsonObject rank = byKey(ranks, "rankType", r.p("rankType"));
        return data("lists", rank == null ? new JsonArray() : paged(songsOf(rank.getAsJsonArray("songs")), r));
    }

    private JsonObject singerSongs(CloudStandIn.Req r) {
        // ?name= (the favourite singers' form) names the singer; its reply's top-level "songs"
        // holds them in the form SongerBean reads (id, type, source, name, singer, res)
        JsonObject named = byKey(singers, "singerName", r.p("name"));
        String singerId = named != null ? s(named, "singerId") : r.p("singerId");
        List<JsonObject> l = new ArrayList<>();
        JsonArray plain = new JsonArray();
        for (JsonObject s : songs) {
            if (s(s, "singerId").equals(singerId)) {
                JsonObject song = song(s(s, "songId"));
                l.add(song);
                JsonObject p = new JsonObject();
                p.addProperty("id", s(song, "songId"));
                p.addProperty("type", 1);
                p.addProperty("source", RESOURCE);
                p.addProperty("name", s(song, "songName"));
                p.addProperty("singer", s(song, "singerName"));
                JsonObject res = new JsonObject();
                res.addProperty("fmt", "mp3");
                res.addProperty("bitrate", 128);
                res.addProperty("url", s(song, "songUrl"));
                JsonArray rs = new JsonArray();
                rs.add(res);
                p.add("res", rs);
                plain.add(p);
            }
        }
        JsonObject o = data("lists", paged(l, r));
        o.add("songs", plain);
        return o;
    }

    // ---------------------------------------------------------------- ranks, singers, sheets

    private JsonObject ranks(CloudStandIn.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject rank : ranks) {
            JsonObject o = new JsonObject();
            o.addProperty("title", s(rank, "title"));
            o.addProperty("rankType", s(rank, "rankType"));
            o.addProperty("rankImg", "");
            JsonArray top = new JsonArray();
            for (JsonObject song : songsOf(rank.getAsJsonArray("songs"))) {
                top.add(s(song, "songName") + " - " + s(song, "singerName"));
            }
            o.add("song", top);
            a.add(o);
        }
        JsonObject o = CloudStandIn.ok();
        o.add("data", a);
        return o;
    }

    private JsonObject hotSingers(CloudStandIn.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : singers) {
            l.add(singer(s));
        }
        JsonObject o = CloudStandIn.ok();
        o.addProperty("title", "Hot singers");
        JsonObject rlist = new JsonObject();
        rlist.add("slists", paged(l, r));
        o.add("rlist", rlist);
        return o;
    }

    private JsonObject categories(CloudStandIn.Req r) {
        JsonObject o = CloudStandIn.ok();
        o.add("lists", CloudStandIn.array(categories));
        return o;
    }

    private JsonObject singerList(CloudStandIn.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : singers) {
            if (r.p("sign").isEmpty() || r.p("sign").equals(s(s, "sign"))) {
                l.add(singer(s));
            }
        }
        return data("lists", paged(l, r));
    }

    private JsonObject sheetList(CloudStandIn.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : sheets) {
            l.add(sheet(s));
        }
        return data("lists", paged(l, r));
    }

    private JsonObject hotwords(CloudStandIn.Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement w : hotwords) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w.getAsString());
            a.add(o);
        }
        JsonObject o = CloudStandIn.ok();
        o.add("lists", a);
        return o;
    }

    // ---------------------------------------------------------------- search

    /** Songs (default), singers (routing=singer) or sheets (routing=sheet; talking books with resourceType=audio) whose name holds the word. */
    private JsonObject search(CloudStandIn.Req r) {
        JsonObject q = r.json == null ? new JsonObject() : r.json;
        String routing = r.p("routing");
        List<JsonObject> hits = new ArrayList<>();
        if ("singer".equals(routing)) {
            String word = lower(s(q, "singer_name"));
            for (JsonObject s : singers) {
                if (lower(s(s, "singerName")).contains(word)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("singer_id", s(s, "singerId"));
                    o.addProperty("singer_name", s(s, "singerName"));
                    o.addProperty("singer_image", "");
                    o.addProperty("resource", RESOURCE);
                    hits.add(o);
                }
            }
        } else if ("sheet".equals(routing)) {
            String word = lower(s(q, "sheet_name"));
            // resourceType=song: the song sheets; audio: Ximalaya's albums and the talking books (sheets of episodes)
            if ("audio".equals(r.p("resourceType"))) {
                hits.addAll(XimalayaApis.sheets(word));
            }
            for (JsonObject s : "audio".equals(r.p("resourceType")) ? books : sheets) {
                if (lower(s(s, "sheetName")).contains(word)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sheet_id", s(s, "sheetId"));
                    o.addProperty("sheet_name", s(s, "sheetName"));
                    o.addProperty("sheet_image", "");
                    o.addProperty("description", s(s, "description"));
                    o.addProperty("resource", RESOURCE);
                    hits.add(o);
                }
            }
        } else {
            String word = lower(s(q, "song_name"));
            for (JsonObject s : songs) {
                JsonObject song = song(s(s, "songId"));
                if (lower(s(song, "songName")).contains(word) || lower(s(song, "singerName")).contains(word)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("song_id", s(song, "songId"));
                    o.addProperty("song_name", s(song, "songName"));
                    o.addProperty("singername", s(song, "singerName"));
                    o.addProperty("singer_id", s(song, "singerId"));
                    o.addProperty("song_url", s(song, "songUrl"));
                    o.addProperty("song_image", "");
                    o.addProperty("isavailable", 1);
                    o.addProperty("resource", RESOURCE);
                    hits.add(o);
                }
            }
        }
        int from;
        int size;
        try {
            from = Integer.parseInt(r.p("from"));
        } catch (NumberFormatException e) {
            from = 0;
        }
        try {
            size = Integer.parseInt(r.p("size"));
        } catch (NumberFormatException e) {
            size = PAGE_SIZE;
        }
        JsonObject o = CloudStandIn.ok();
        o.add("list", slice(hits, from, size));
        return o;
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- a speaker's channel songs

    private static long did(CloudStandIn.Req r) {
        return r.json.getAsJsonObject("device").get("id").getAsLong();
    }

    /** {device:{id}, devicechannel:{id}, devicechannelsong:{content, channelId}}: the song (content, JSON text) joins the channel. */
    private JsonObject channelSongAdd(CloudStandIn.Req r) {
        JsonObject song = r.json.getAsJsonObject("devicechannelsong");
        JsonObject o = new JsonObject();
        o.addProperty("did", did(r));
        o.addProperty("channelId", n(song, "channelId"));
        o.addProperty("channelsongid", String.valueOf(++channelSongSeq));
        o.addProperty("content", s(song, "content"));
        channelSongs.add(o);
        return CloudStandIn.err(0, "added");
    }

    /** {device:{id}, devicechannel:{id}}: {ret, contents:[{channelsongid, content}]}. */
    private JsonObject channelSongs(CloudStandIn.Req r) {
        int channel = n(r.json.getAsJsonObject("devicechannel"), "id");
        JsonArray a = new JsonArray();
        for (JsonObject o : channelSongs) {
            if (o.get("did").getAsLong() == did(r) && n(o, "channelId") == channel) {
                JsonObject c = new JsonObject();
                c.addProperty("channelsongid", s(o, "channelsongid"));
                c.addProperty("content", s(o, "content"));
                a.add(c);
            }
        }
        JsonObject o = CloudStandIn.ok();
        o.add("contents", a);
        return o;
    }

    // ---------------------------------------------------------------- the IoT SDK's music catalogue

    /**
     * Songs of the sheet named "name" (a rank, a song sheet or a singer) in the SDK's song form,
     * page "page" (from 0) of "page_size".
     */
    /** The songs of the rank, sheet or singer of that name. */
    private List<JsonObject> songsNamed(String name) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject rank = byKey(ranks, "title", name);
        JsonObject sheet = byKey(sheets, "sheetName", name);
        JsonObject singer = byKey(singers, "singerName", name);
        if (rank != null || sheet != null) {
            l = songsOf((rank != null ? rank : sheet).getAsJsonArray("songs"));
        } else if (singer != null) {
            for (JsonObject s : songs) {
                if (s(s, "singerId").equals(s(singer, "singerId"))) {
                    l.add(song(s(s, "songId")));
                }
            }
        }
        return l;
    }

    private JsonObject iotSongSheet(CloudStandIn.Req r) {
        List<JsonObject> l = songsNamed(r.p("name"));
        int page = r.params.containsKey("page") ? Integer.parseInt(r.p("page")) : 0;
        int size = r.params.containsKey("page_size") ? Integer.parseInt(r.p("page_size")) : PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (JsonElement e : slice(l, page * size, size)) {
            JsonObject song = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("id", s(song, "songId"));
            m.addProperty("name", s(song, "songName"));
            JsonArray singerName = new JsonArray();
            singerName.add(s(song, "singerName"));
            m.add("singer_name", singerName);
            m.add("composer", new JsonArray());
            m.addProperty("language", "");
            m.addProperty("head_image_url", s(song, "songImage"));
            m.addProperty("publish_time", "");
            out.add(m);
        }
        JsonObject o = CloudStandIn.ok();
        o.add("data", out);
        o.addProperty("page", page);
        o.addProperty("page_size", size);
        return o;
    }

    /** One song sheet with all its songs, in the form of a song-sheet detail page. */
    private JsonObject gedan(CloudStandIn.Req r) {
        JsonObject sheet = byKey(sheets, "sheetId", r.p("id"));
        JsonObject o = CloudStandIn.ok();
        JsonArray out = new JsonArray();
        if (sheet != null) {
            o.addProperty("title", s(sheet, "sheetName"));
            o.addProperty("desc", s(sheet, "description"));
            o.addProperty("poster", "");
            for (JsonObject song : songsOf(sheet.getAsJsonArray("songs"))) {
                JsonObject m = new JsonObject();
                m.addProperty("id", s(song, "songId"));
                m.addProperty("type", 1);
                m.addProperty("name", s(song, "songName"));
                m.addProperty("singer", s(song, "singerName"));
                out.add(m);
            }
        }
        o.add("songs", out);
        return o;
    }

    // ---------------------------------------------------------------- the legacy music room

    /** {title, list:[item]}: one section of the music room's index page. */
    private JsonObject roomSection(String title, String key, String kind) {
        return roomSection(title, key, kind, null);
    }

    /** As above, with the address of its "more" list (the section "more" answers), if any. */
    private JsonObject roomSection(String title, String key, String kind, String more) {
        JsonArray list = new JsonArray();
        for (JsonElement id : room.getAsJsonArray(key)) {
            list.add(item(kind + ":" + id.getAsString()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("list", list);
        if (more != null) {
            o.addProperty("morelink", "http://media.provider.example/api/more?section=" + more + "&page=1");
        }
        return o;
    }

    /** The index page: sections in the room's order (carousel, new songs, sheets, singers, picks). */
    private JsonObject roomIndex(CloudStandIn.Req r) {
        JsonArray sections = new JsonArray();
        sections.add(roomSection("Carousel", "slides", "song"));
        sections.add(roomSection("New songs", "newsongs", "song", "newsongs"));
        sections.add(roomSection("Recommended sheets", "sheets", "sheet"));
        sections.add(roomSection("Hot singers", "singers", "singer"));
        sections.add(roomSection("Editor's picks", "picks", "song", "picks"));
        JsonObject o = CloudStandIn.ok();
        o.addProperty("resource", RESOURCE);
        JsonObject data = new JsonObject();
        data.add("sections", sections);
        o.add("data", data);
        return o;
    }

    /** The carousel: {lists:[song]}. */
    private JsonObject roomSlides(CloudStandIn.Req r) {
        JsonObject o = CloudStandIn.ok();
        o.add("lists", roomSection("Carousel", "slides", "song").getAsJsonArray("list"));
        return o;
    }

    // ---------------------------------------------------------------- sheets by tag, newest and hottest

    /** The sheets whose tag is ?tag=, in the sheet list's form. */
    private JsonObject sheetsByTag(CloudStandIn.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : sheets) {
            if (s(s, "tag").equals(r.p("tag"))) {
                l.add(sheet(s));
            }
        }
        return data("lists", CloudStandIn.array(l));
    }

    /**
     * The recommendation groups of the api host: gid 2 is the hottest sheets (most songs first)
     * and the newest (last added first) as "rlist" [hottest, newest]; other groups as /api/protal.
     */
    private JsonObject protal(CloudStandIn.Req r) {
        if (!"2".equals(r.p("gid"))) {
            return hotSingers(r);
        }
        List<JsonObject> hot = new ArrayList<>(sheets);
        hot.sort((a, b) -> b.getAsJsonArray("songs").size() - a.getAsJsonArray("songs").size());
        List<JsonObject> fresh = new ArrayList<>(sheets);
        java.util.Collections.reverse(fresh);
        JsonArray rlist = new JsonArray();
        rlist.add(group(1, "Hottest sheets", hot));
        rlist.add(group(2, "Newest sheets", fresh));
        JsonObject o = CloudStandIn.ok();
        o.add("rlist", rlist);
        return o;
    }

    private static JsonObject group(int id, String title, List<JsonObject> l) {
        JsonObject g = new JsonObject();
        g.addProperty("id", "" + id);
        g.addProperty("title", title);
        g.addProperty("desc", title);
        g.addProperty("cnt", "" + l.size());
        JsonArray items = new JsonArray();
        // the app puts each item in front of the last, so the list goes in reverse
        for (int i = l.size() - 1; i >= 0; i--) {
            JsonObject item = new JsonObject();
            item.addProperty("sid", s(l.get(i), "sheetId"));
            item.addProperty("stitle", s(l.get(i), "sheetName"));
            item.addProperty("img", "");
            item.addProperty("type", "2");
            items.add(item);
        }
        g.add("slists", items);
        return g;
    }

    /**
     * The songs of a sheet, rank or singer by ?name=, page ?page= from 0, in pages of
     * SHEET_PAGE_SIZE (the request names no size): "data" "list" of songs with numeric ids and
     * their file as "streaming_vedio_url".
     */
    private JsonObject sheetSongsByName(CloudStandIn.Req r) {
        int page = r.params.containsKey("page") ? Integer.parseInt(r.p("page")) : 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : slice(songsNamed(r.p("name")), page * SHEET_PAGE_SIZE, SHEET_PAGE_SIZE)) {
            JsonObject song = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            // this catalogue's ids are numbers (the app reads them as such): m3 is 3
            m.addProperty("id", Long.parseLong(s(song, "songId").substring(1)));
            m.addProperty("name", s(song, "songName"));
            JsonArray singerName = new JsonArray();
            singerName.add(s(song, "singerName"));
            m.add("singer_name", singerName);
            m.addProperty("head_image_url", "");
            m.addProperty("publish_time", "");
            m.addProperty("streaming_vedio_url", s(song, "songUrl"));
            out.add(m);
        }
        return data("list", out);
    }
}
