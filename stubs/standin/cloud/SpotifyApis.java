/*
 * Part of the cloud stand-in: the music service's sign-in, token and Web API endpoints that
 * SpotifyEndPoint names (accounts host: /authorize, /api/token; API host: /v1/...), reached through
 * the setting. The sign-in answers as for a user who accepts: it gives an authorization code for
 * the client id and redirect uri asked for. /api/token exchanges that code once (checking the
 * client id in the Basic header and the redirect uri) and a refresh token any number of times for
 * access tokens that expire; every /v1 call checks its Bearer token (401 when unknown or expired).
 * The catalogue (artists, albums, tracks, playlists, categories) and the user's library come from
 * spotify.json beside this file; each track plays as Media.url("spotify-<track id>"). Also adds the
 * tools page's "Spotify" tool (function 31), which opens the Spotify screens.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class SpotifyApis {

    private static final Map<CloudStandIn, SpotifyApis> ALL = new WeakHashMap<>();
    static final long TOKEN_MS = 3600 * 1000L;

    private final Map<String, JsonObject> artists = new LinkedHashMap<>(), albums = new LinkedHashMap<>(),
            tracks = new LinkedHashMap<>(), playlists = new LinkedHashMap<>(), categories = new LinkedHashMap<>();
    private final JsonObject user, data;
    /** code -> client id it was given to; access token -> expiry time; refresh tokens. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> access = new HashMap<>();
    private final List<String> refresh = new ArrayList<>();
    private int issued, searches;

    private SpotifyApis(JsonObject data) {
        this.data = data;
        user = data.getAsJsonObject("user");
        index(data, "artists", artists);
        index(data, "albums", albums);
        index(data, "tracks", tracks);
        index(data, "playlists", playlists);
        index(data, "categories", categories);
    }

    static void register(CloudStandIn cloud) {
        SpotifyApis spotify = new SpotifyApis(JsonParser.parseReader(new InputStreamReader(
                SpotifyApis.class.getResourceAsStream("spotify.json"), StandardCharsets.UTF_8)).getAsJsonObject());
        synchronized (ALL) {
            ALL.put(cloud, spotify);
        }
        cloud.api("accounts.spotify.com/authorize", true, spotify::authorize);
        cloud.api("/api/token", true, spotify::token);
        cloud.api("/v1/", true, spotify::web);
        cloud.functions.add(JsonParser.parseString(
                "{\"functionid\": 31, \"title\": \"Spotify\", \"image\": \"\", \"tids\": [1, 2]}").getAsJsonObject());
    }

    public static SpotifyApis of(CloudStandIn cloud) {
        synchronized (ALL) {
            return ALL.get(cloud);
        }
    }

    /** Makes every access token issued so far expired (the refresh tokens stay good). */
    public synchronized void expireTokens() {
        access.replaceAll((k, t) -> 0L);
    }

    /** How many searches have been asked for. */
    public synchronized int searches() {
        return searches;
    }

    /** How many access tokens /api/token has issued. */
    public synchronized int issued() {
        return issued;
    }

    public synchronized List<String> playlistTracks(String id) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : playlists.get(id).getAsJsonArray("tracks")) {
            l.add(e.getAsString());
        }
        return l;
    }

    public synchronized JsonObject playlistNamed(String name) {
        for (JsonObject p : playlists.values()) {
            if (name.equals(CloudStandIn.s(p, "name"))) {
                return p;
            }
        }
        return null;
    }

    public synchronized boolean inLibrary(String key, String id) {
        return data.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(id));
    }

    // ---------------------------------------------------------------- sign-in and tokens

    private synchronized JsonObject authorize(CloudStandIn.Req r) {
        if (!"code".equals(r.p("response_type")) || r.p("client_id").isEmpty()) {
            return oauthError("invalid_request", "response_type=code and client_id are required");
        }
        String code = "code-" + UUID.randomUUID();
        codes.put(code, r.p("client_id") + " " + r.p("redirect_uri"));
        // The sign-in answers with the code in a JSON body. Spotify's /authorize instead shows a
        // sign-in and consent page and then redirects the browser to the redirect uri with the
        // code in the query. Request errors likewise come back here as JSON rather than as a
        // redirect.
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("redirect_uri", r.p("redirect_uri") + "?code=" + code);
        return o;
    }

    private synchronized JsonObject token(CloudStandIn.Req r) {
        // Only the client id before the colon in the Basic header is read, and the client secret
        // after it is never checked. Spotify rejects a token request whose client secret does not
        // match the client.
        String client = basicClient(r.auth);
        JsonObject o = new JsonObject();
        if ("authorization_code".equals(r.p("grant_type"))) {
            String given = codes.remove(r.p("code"));
            if (given == null || client == null || !given.equals(client + " " + r.p("redirect_uri"))) {
                r.status = 400;
                return oauthError("invalid_grant", "unknown or used code, or another client or redirect uri");
            }
            String rt = "refresh-" + UUID.randomUUID();
            refresh.add(rt);
            o.addProperty("refresh_token", rt);
        } else if (!"refresh_token".equals(r.p("grant_type")) || client == null || !refresh.contains(r.p("refresh_token"))) {
            r.status = 400;
            return oauthError("invalid_grant", "unknown refresh token");
        }
        String at = "access-" + UUID.randomUUID();
        access.put(at, System.currentTimeMillis() + TOKEN_MS);
        issued++;
        o.addProperty("access_token", at);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", TOKEN_MS / 1000);
        // The scope is the same fixed list whatever the sign-in asked for, since authorize never
        // stores a scope. Spotify reports the scopes the user actually granted.
        o.addProperty("scope", "user-library-read user-library-modify playlist-modify-public user-follow-modify");
        return o;
    }

    private static String basicClient(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon > 0 ? pair.substring(0, colon) : null;
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    // ---------------------------------------------------------------- Web API

    private synchronized JsonObject web(CloudStandIn.Req r) {
        String token = r.auth != null && r.auth.startsWith("Bearer ") ? r.auth.substring(7) : null;
        Long until = token == null ? null : access.get(token);
        if (until == null || until < System.currentTimeMillis()) {
            return apiError(r, 401, until == null ? "Invalid access token" : "The access token expired");
        }
        String[] p = r.path.substring(1).split("/");
        String m = r.method;
        String last = p[p.length - 1];
        if (p.length == 2 && "me".equals(p[1])) {
            JsonObject o = user.deepCopy();
            o.add("images", images());
            return o;
        }
        if (r.path.equals("/v1/browse/categories")) {
            JsonArray items = new JsonArray();
            for (JsonObject c : categories.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", CloudStandIn.s(c, "id"));
                o.addProperty("name", CloudStandIn.s(c, "name"));
                o.addProperty("href", "https://api.spotify.com/v1/browse/categories/" + CloudStandIn.s(c, "id"));
                o.add("icons", images());
                items.add(o);
            }
            return wrap("categories", paging(items));
        }
        if (p.length == 5 && "categories".equals(p[2]) && "playlists".equals(last)) {
            JsonObject c = categories.get(p[3]);
            return c == null ? apiError(r, 404, "non existing id") : wrap("playlists", paging(playlistsOf(c.getAsJsonArray("playlists"))));
        }
        if (r.path.equals("/v1/browse/featured-playlists")) {
            JsonObject o = wrap("playlists", paging(playlistsOf(data.getAsJsonArray("featured"))));
            o.addProperty("message", "Featured today");
            return o;
        }
        if (r.path.equals("/v1/browse/new-releases")) {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("newReleases")) {
                items.add(album(e.getAsString()));
            }
            return wrap("albums", paging(items));
        }
        if (r.path.equals("/v1/me/playlists") || (p.length == 4 && "users".equals(p[1]) && "playlists".equals(last))) {
            if ("POST".equals(m)) {
                return create(r);
            }
            return paging(playlistsOf(data.getAsJsonArray("followedPlaylists")));
        }
        if (p.length == 6 && "users".equals(p[1]) && "tracks".equals(last)) {
            JsonObject pl = playlists.get(p[4]);
            if (pl == null) {
                return apiError(r, 404, "non existing id");
            }
            if ("POST".equals(m)) {
                return addTracks(r, pl);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : pl.getAsJsonArray("tracks")) {
                JsonObject o = new JsonObject();
                // Every added_at is one fixed timestamp here, and in saved tracks and albums too.
                // Spotify gives the time each item was actually added.
                o.addProperty("added_at", "2020-01-01T00:00:00Z");
                o.addProperty("is_local", false);
                o.add("track", track(e.getAsString()));
                items.add(o);
            }
            return paging(items);
        }
        if (p.length >= 6 && "users".equals(p[1]) && "followers".equals(p[5])) {
            if (!playlists.containsKey(p[4])) {
                return apiError(r, 404, "non existing id");
            }
            // The extra trailing segment answers whether the signed-in user follows this playlist,
            // as a single boolean. The ids query, which names the users Spotify checks, is ignored
            // here.
            if (p.length == 7) {
                return contains(r, "followedPlaylists", p[4]);
            }
            return edit(r, "followedPlaylists", p[4]);
        }
        if (p.length == 3 && "tracks".equals(p[1])) {
            return tracks.containsKey(last) ? track(last) : apiError(r, 404, "non existing id");
        }
        if (p.length == 4 && "albums".equals(p[1]) && "tracks".equals(last)) {
            JsonObject al = albums.get(p[2]);
            if (al == null) {
                return apiError(r, 404, "non existing id");
            }
            JsonArray items = new JsonArray();
            for (JsonObject t : tracks.values()) {
                if (p[2].equals(CloudStandIn.s(t, "album"))) {
                    JsonObject o = track(CloudStandIn.s(t, "id"));
                    o.remove("album");
                    items.add(o);
                }
            }
            return paging(items);
        }
        // This answers with every catalogue track by the artist, in spotify.json order. Spotify
        // ranks an artist's top tracks by popularity.
        if (p.length == 4 && "artists".equals(p[1]) && "top-tracks".equals(last)) {
            JsonArray items = new JsonArray();
            for (JsonObject t : tracks.values()) {
                if (p[2].equals(CloudStandIn.s(t, "artist"))) {
                    items.add(track(CloudStandIn.s(t, "id")));
                }
            }
            return wrap("tracks", items);
        }
        if (r.path.equals("/v1/search")) {
            return search(r);
        }
        if (p.length == 4 && "contains".equals(last)) {
            String key = "tracks".equals(p[2]) ? "savedTracks" : "albums".equals(p[2]) ? "savedAlbums" : "followedArtists";
            return contains(r, key, r.p("ids"));
        }
        if (r.path.equals("/v1/me/tracks") || r.path.equals("/v1/me/albums") || r.path.equals("/v1/me/following")) {
            String key = last.equals("tracks") ? "savedTracks" : last.equals("albums") ? "savedAlbums" : "followedArtists";
            if (!"GET".equals(m)) {
                return edit(r, key, r.p("ids").isEmpty() && r.json != null && r.json.has("ids") ? join(r.json.get("ids")) : r.p("ids"));
            }
            return library(key);
        }
        // This answers with every artist or every track of the catalogue in file order, whatever
        // the user has played. Spotify ranks these by the user's listening and honours time_range
        // and limit, which are ignored here.
        if (p.length == 4 && "top".equals(p[2])) {
            JsonArray items = new JsonArray();
            for (JsonObject t : ("artists".equals(last) ? artists : tracks).values()) {
                items.add("artists".equals(last) ? artist(CloudStandIn.s(t, "id")) : track(CloudStandIn.s(t, "id")));
            }
            return paging(items);
        }
        return apiError(r, 404, "Service not found");
    }

    private JsonObject library(String key) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            String id = e.getAsString();
            if ("followedArtists".equals(key)) {
                items.add(artist(id));
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("added_at", "2020-01-01T00:00:00Z");
            o.add("savedTracks".equals(key) ? "track" : "album", "savedTracks".equals(key) ? track(id) : album(id));
            items.add(o);
        }
        return "followedArtists".equals(key) ? wrap("artists", paging(items)) : paging(items);
    }

    private JsonObject search(CloudStandIn.Req r) {
        String q = r.p("q").toLowerCase().replace('+', ' ').trim();
        String type = r.p("type");
        searches++;
        // Only one type is understood, so a comma-separated list such as track,album, which
        // Spotify accepts, gives 400 here. The match is only a case-insensitive substring of the
        // name.
        Map<String, JsonObject> from = "track".equals(type) ? tracks : "album".equals(type) ? albums
                : "artist".equals(type) ? artists : "playlist".equals(type) ? playlists : null;
        if (from == null || q.isEmpty()) {
            return apiError(r, 400, "a query and a valid type are required");
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : from.values()) {
            if (CloudStandIn.s(o, "name").toLowerCase().contains(q)) {
                String id = CloudStandIn.s(o, "id");
                items.add("track".equals(type) ? track(id) : "album".equals(type) ? album(id)
                        : "artist".equals(type) ? artist(id) : playlist(id));
            }
        }
        return wrap(type + "s", paging(items));
    }

    private JsonObject create(CloudStandIn.Req r) {
        String name = r.json != null ? CloudStandIn.s(r.json, "name") : r.p("name");
        if (name.isEmpty()) {
            return apiError(r, 400, "Missing required field: name");
        }
        String id = "pl" + (playlists.size() + 1) + "x" + UUID.randomUUID().toString().substring(0, 6);
        JsonObject pl = new JsonObject();
        pl.addProperty("id", id);
        pl.addProperty("name", name);
        pl.addProperty("owner", CloudStandIn.s(user, "id"));
        pl.add("tracks", new JsonArray());
        playlists.put(id, pl);
        data.getAsJsonArray("followedPlaylists").add(id);
        r.status = 201;
        return playlist(id);
    }

    private JsonObject addTracks(CloudStandIn.Req r, JsonObject pl) {
        JsonElement uris = r.json != null ? r.json.get("uris") : null;
        List<String> given = new ArrayList<>();
        if (uris != null && uris.isJsonArray()) {
            uris.getAsJsonArray().forEach(e -> given.add(e.getAsString()));
        } else {
            for (String u : (uris != null ? uris.getAsString() : r.p("uris")).split(",")) {
                given.add(u.trim());
            }
        }
        for (String u : given) {
            String id = u.substring(u.lastIndexOf(':') + 1);
            if (!u.startsWith("spotify:track:") || !tracks.containsKey(id)) {
                return apiError(r, 400, "Invalid track uri: " + u);
            }
        }
        for (String u : given) {
            pl.getAsJsonArray("tracks").add(u.substring(u.lastIndexOf(':') + 1));
        }
        r.status = 201;
        JsonObject o = new JsonObject();
        o.addProperty("snapshot_id", UUID.randomUUID().toString());
        return o;
    }

    /** PUT adds the ids to the user's list, DELETE removes them. */
    private JsonObject edit(CloudStandIn.Req r, String key, String ids) {
        JsonArray list = data.getAsJsonArray(key);
        for (String id : ids.split(",")) {
            com.google.gson.JsonPrimitive v = new com.google.gson.JsonPrimitive(id.trim());
            if ("DELETE".equals(r.method)) {
                list.remove(v);
            } else if ("PUT".equals(r.method) && !id.trim().isEmpty() && !list.contains(v)) {
                list.add(v);
            } else if (!"PUT".equals(r.method)) {
                return apiError(r, 405, "method not allowed: " + r.method);
            }
        }
        return new JsonObject();
    }

    /** "a,b" from a JSON array of ids or a string. */
    private static String join(JsonElement ids) {
        if (!ids.isJsonArray()) {
            return ids.getAsString();
        }
        StringBuilder b = new StringBuilder();
        for (JsonElement e : ids.getAsJsonArray()) {
            b.append(b.length() > 0 ? "," : "").append(e.getAsString());
        }
        return b.toString();
    }

    private JsonObject contains(CloudStandIn.Req r, String key, String ids) {
        JsonArray a = new JsonArray();
        for (String id : ids.split(",")) {
            a.add(data.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(id)));
        }
        r.raw = a.toString().getBytes(StandardCharsets.UTF_8);
        r.rawType = "application/json";
        return null;
    }

    // ---------------------------------------------------------------- shapes

    private JsonObject artist(String id) {
        JsonObject a = artists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", CloudStandIn.s(a, "name"));
        o.addProperty("uri", "spotify:artist:" + id);
        o.add("images", images());
        return o;
    }

    private JsonObject album(String id) {
        JsonObject a = albums.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", CloudStandIn.s(a, "name"));
        o.addProperty("uri", "spotify:album:" + id);
        o.add("images", images());
        JsonArray by = new JsonArray();
        by.add(artist(CloudStandIn.s(a, "artist")));
        o.add("artists", by);
        return o;
    }

    private JsonObject track(String id) {
        JsonObject t = tracks.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", CloudStandIn.s(t, "name"));
        o.addProperty("uri", "spotify:track:" + id);
        o.addProperty("duration_ms", CloudStandIn.n(t, "duration_ms"));
        o.addProperty("preview_url", Media.url("spotify-" + id));
        o.add("album", album(CloudStandIn.s(t, "album")));
        JsonArray by = new JsonArray();
        by.add(artist(CloudStandIn.s(t, "artist")));
        o.add("artists", by);
        return o;
    }

    private JsonObject playlist(String id) {
        JsonObject p = playlists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", CloudStandIn.s(p, "name"));
        o.addProperty("uri", "spotify:user:" + CloudStandIn.s(p, "owner") + ":playlist:" + id);
        o.addProperty("public", true);
        o.addProperty("collaborative", false);
        o.addProperty("snapshot_id", id + "-" + p.getAsJsonArray("tracks").size());
        JsonObject owner = new JsonObject();
        owner.addProperty("id", CloudStandIn.s(p, "owner"));
        o.add("owner", owner);
        o.add("images", images());
        JsonObject t = new JsonObject();
        t.addProperty("href", "https://api.spotify.com/v1/users/" + CloudStandIn.s(p, "owner") + "/playlists/" + id + "/tracks");
        t.addProperty("total", p.getAsJsonArray("tracks").size());
        o.add("tracks", t);
        return o;
    }

    /** One cover for everything: a picture the app carries, so that nothing is fetched from afar. */
    private static JsonArray images() {
        JsonObject i = new JsonObject();
        i.addProperty("url", "file:///android_asset/images/net_config.png");
        i.addProperty("height", 64);
        i.addProperty("width", 64);
        JsonArray a = new JsonArray();
        a.add(i);
        return a;
    }

    private JsonArray playlistsOf(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ids) {
            a.add(playlist(e.getAsString()));
        }
        return a;
    }

    /**
     * Every list comes back whole in one page with offset 0 and limit 50, whatever the request
     * asks for, even when it holds more than 50 items. Spotify honours the limit and offset
     * parameters, and its pages also carry next and previous links.
     */
    private static JsonObject paging(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("total", items.size());
        o.addProperty("offset", 0);
        o.addProperty("limit", 50);
        return o;
    }

    private static JsonObject wrap(String key, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(key, v);
        return o;
    }

    private static JsonObject apiError(CloudStandIn.Req r, int status, String message) {
        r.status = status;
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("message", message);
        return wrap("error", e);
    }

    private static void index(JsonObject data, String key, Map<String, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }
}
