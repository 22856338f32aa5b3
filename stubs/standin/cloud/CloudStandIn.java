/*
 * Stand-in for the app's cloud API (the account, favourite, history, song-menu, device and friend
 * servers behind main.provider.example, media.provider.example and api.soundbox.example), written
 * from this app's calls. It runs on loopback with the JDK's HttpServer and keeps everything in
 * memory, seeded from seed.json (beside this file). The app reaches it when the system property
 * soundbox.cloud=http://127.0.0.1:<port> is set: every URL is then sent as
 * http://127.0.0.1:<port>/<original host[:port]>/<original path>?<query>, so the first path
 * segment (the original host) is dropped and the rest is dispatched.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudStandIn {

    /** A session unused this long is dead; the app then gets ret -101 and logs in again. */
    private static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    private static final int PAGE_SIZE = 20;

    interface Api {
        JsonObject handle(Req r);
    }

    static class Req {
        String sid;
        JsonObject user;
        JsonObject json;
        String setCookie;
        /** A reply that is not JSON (a file): sent as is with rawType when set. */
        byte[] raw;
        String rawType;
        /** The request body as sent, and its Content-Type (a multipart upload is read from these). */
        byte[] body;
        String type;
        /** The HTTP method and Authorization header of the request; the reply's status (200 unless set). */
        String method, auth;
        int status = 200;
        final Map<String, String> params = new HashMap<>();
        String path;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int uid() {
            return user.get("id").getAsInt();
        }
    }

    static class Session {
        final int uid;
        long last = System.currentTimeMillis();

        Session(int uid) {
            this.uid = uid;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    final List<JsonObject> users, devices, bindings, favorites, histories, menus, friends, requests, functions;
    /** The music catalogue (MusicApis registers it), whose songs /get/song also answers. */
    MusicApis music;
    private final JsonObject newDevice;
    private int seq;

    private CloudStandIn(HttpServer server, JsonObject seed) {
        this.server = server;
        users = list(seed, "users");
        devices = list(seed, "devices");
        bindings = list(seed, "bindings");
        favorites = list(seed, "favorites");
        histories = list(seed, "histories");
        menus = list(seed, "menus");
        friends = list(seed, "friends");
        requests = list(seed, "requests");
        functions = list(seed, "functions");
        newDevice = seed.getAsJsonObject("newDevice");
        for (List<JsonObject> l : Arrays.asList(users, devices, favorites, histories, menus)) {
            for (JsonObject o : l) {
                seq = Math.max(seq, o.get("id").getAsInt());
            }
        }

        // account
        api("/api/userlogin", true, this::login);
        api("/api/useregister", true, this::register);
        api("/api/userlogout", true, this::logout);
        api("/api/usermod", false, this::userMod);
        api("/api/userchpw", false, this::changePassword);
        // favourites (old form API on the main host, new JSON API on the media host)
        api("/api/userfavoriteadd", false, this::favoriteAdd);
        api("/api/userfavoriteget", false, this::favoriteGet);
        api("/api/getUserFavorite", false, this::favoriteGet);
        api("/api/userfavoriterm", false, this::favoriteRemove);
        api("/api/rmUserFavorite", false, this::favoriteRemove);
        // play history
        api("/api/userhistoryget", false, this::historyGet);
        api("/api/userhistoryadd", false, this::historyAdd);
        api("/api/userhistoryrm", false, this::historyRemove);
        // song menus; the song calls go through OkHttp without the session, the menu id names them
        api("/api/getUserMusicList", false, this::menuGet);
        api("/api/addUserMusicList", false, this::menuAdd);
        api("/api/rmMusicList", false, this::menuRemove);
        api("/api/addMusicToList", true, this::menuAddSong);
        api("/api/delMusicInMusicList", true, this::menuRemoveSong);
        api("/api/getMusicListInfo", true, this::menuSongs);
        // devices and members
        api("/api/userdeviceget", false, this::deviceGet);
        api("/api/userdeviceadd", false, this::deviceBind);
        api("/api/userdevicerm", false, this::deviceUnbind);
        api("/api/userdeviceconfig", false, this::deviceConfig);
        api("/api/devicegetmembers", false, this::deviceMembers);
        api("/api/useradmindevicerm", false, this::deviceMemberRemove);
        // friends (sharing devices)
        api("/api/usersearch", false, this::userSearch);
        api("/api/addfriend", false, this::friendRequest);
        api("/api/queryfriendrequest", false, this::friendRequests);
        api("/api/agreefriendrequest", false, this::friendAgree);
        api("/api/rejectfriendrequest", false, this::friendReject);
        api("/api/queryallfriend", false, this::friendList);
        api("/api/deletefriend", false, this::friendDelete);
        // tools page: the functions a device type offers
        api("/function/querybydevtype", true, this::functionsOfType);
        VoiceApis.register(this);
        BindApis.register(this);
        LibraryApis.register(this);
        MusicApis.register(this);
        AccountApis.register(this);
        PlayerApis.register(this);
        XimalayaApis.register(this);
        StationApis.register(this);
        SpotifyApis.register(this);
        ToolsApis.register(this);
    }

    public static CloudStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            CloudStandIn cloud = new CloudStandIn(server, loadSeed());
            server.createContext("/", cloud::serve);
            server.setExecutor(cloud.executor);
            server.start();
            return cloud;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the cloud stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Ends every session, so the next request of a logged-in app gets ret -101. */
    public void expireSessions() {
        sessions.clear();
    }

    public static void main(String[] args) {
        CloudStandIn cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println(cloud.baseUrl());
    }

    // ---------------------------------------------------------------- transport

    void api(String path, boolean noSession, Api api) {
        apis.put(path, api);
        if (noSession) {
            open.add(path);
        }
    }

    /** Registers the handler unless another area's handler already answers the path. */
    void apiIfAbsent(String path, boolean noSession, Api api) {
        if (!apis.containsKey(path)) {
            api(path, noSession, api);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        Req r = new Req();
        try {
            String path = ex.getRequestURI().getRawPath();
            // "/<host>/api/x" -> "/api/x"; a path that does not start with a host is taken as is
            int cut = path.indexOf('/', 1);
            String host = "";
            if (cut > 0) {
                String first = path.substring(1, cut);
                if (first.contains(".") || first.contains(":")) {
                    path = path.substring(cut);
                    host = first;
                }
            }
            r.path = path;
            r.method = ex.getRequestMethod();
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery(), r.params);
            r.body = ex.getRequestBody().readAllBytes();
            String body = new String(r.body, StandardCharsets.UTF_8);
            String type = r.type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && body.indexOf('{') >= 0) {
                // the app may write form pairs before the JSON on one stream; the JSON is the object
                r.json = JsonParser.parseString(body.substring(body.indexOf('{'))).getAsJsonObject();
            } else if (type == null || !type.startsWith("multipart/")) {
                // (a multipart upload's handler reads r.body)
                form(body, r.params);
            }
            r.sid = sessionId(ex.getRequestHeaders().getFirst("Cookie"));
            Session s = r.sid == null ? null : sessions.get(r.sid);
            if (s != null && System.currentTimeMillis() - s.last > SESSION_IDLE_MS) {
                sessions.remove(r.sid);
                s = null;
            }
            // a path no api names exactly goes to the api registered for its first segment ("/v1/")
            // (an api registered as "<host>/<path>" takes that host's path before any other)
            String key = apis.containsKey(host + path) ? host + path
                    : apis.containsKey(path) ? path : path.substring(0, path.indexOf('/', 1) + 1);
            Api api = apis.get(key);
            boolean media = api == null && path.startsWith("/media/");
            if (media) {
                api = Media::file;
            }
            if (api == null) {
                code = 404;
                reply = err(404, "no such api: " + path);
            } else {
                synchronized (this) {
                    if (s != null) {
                        s.last = System.currentTimeMillis();
                        r.user = find(users, "id", s.uid);
                    }
                    if (r.user == null && !open.contains(key) && !media) {
                        reply = err(-101, "not logged in or session expired");
                    } else {
                        reply = api.handle(r);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            reply = err(500, "bad request: " + e);
        }
        code = code == 200 ? r.status : code;
        byte[] out = r.raw != null ? r.raw : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.raw != null ? r.rawType : "application/json;charset=UTF-8");
        if (r.setCookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", r.setCookie);
        }
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String sessionId(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("JSESSIONID=")) {
                    return part.substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("soundbox.cloud.seed");
        InputStream in = path != null ? new FileInputStream(path) : CloudStandIn.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/standin/cloud/seed.json");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- helpers

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static JsonObject find(List<JsonObject> l, String key, long value) {
        for (JsonObject o : l) {
            if (o.get(key).getAsLong() == value) {
                return o;
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject ok() {
        return err(0, "success");
    }

    static JsonObject err(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(o);
        }
        return a;
    }

    JsonObject userByAccount(String account) {
        for (JsonObject u : users) {
            if (account.equals(s(u, "name")) || account.equals(s(u, "phone")) || account.equals(s(u, "mail"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject binding(int uid, long did) {
        for (JsonObject b : bindings) {
            if (n(b, "uid") == uid && b.get("did").getAsLong() == did) {
                return b;
            }
        }
        return null;
    }

    private List<JsonObject> bindingsOf(long did) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : bindings) {
            if (b.get("did").getAsLong() == did) {
                l.add(b);
            }
        }
        return l;
    }

    private boolean areFriends(int a, int b) {
        for (JsonObject f : friends) {
            if ((n(f, "a") == a && n(f, "b") == b) || (n(f, "a") == b && n(f, "b") == a)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- account

    private JsonObject login(Req r) {
        JsonObject u = userByAccount(r.p("username").trim());
        if (u == null) {
            return err(-2, "user does not exist");
        }
        if (!s(u, "password").equals(r.p("password"))) {
            return err(-3, "wrong password");
        }
        return session(r, u);
    }

    /** Opens a session for the user and answers with the profile, as a login does. */
    JsonObject session(Req r, JsonObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, new Session(n(u, "id")));
        r.setCookie = "JSESSIONID=" + sid + "; Path=/";
        JsonObject o = ok();
        o.addProperty("id", n(u, "id"));
        o.addProperty("sex", n(u, "sex"));
        o.addProperty("status", n(u, "status"));
        for (String k : new String[]{"name", "mail", "phone", "headimg", "nickname", "birthday", "brief"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("bried", s(u, "brief"));
        o.addProperty("cookieid", sid);
        o.addProperty("isTbRelated", 0);
        o.addProperty("token", UUID.randomUUID().toString());
        return o;
    }

    JsonObject register(Req r) {
        String name = r.p("username").trim();
        if (name.isEmpty() || r.p("password").isEmpty()) {
            return err(-4, "username and password are required");
        }
        if (userByAccount(name) != null) {
            return err(-1, "username exists");
        }
        for (JsonObject u : users) {
            if (!r.p("mail").isEmpty() && r.p("mail").equals(s(u, "mail"))) {
                return err(-2, "mail exists");
            }
            if (!r.p("phone").isEmpty() && r.p("phone").equals(s(u, "phone"))) {
                return err(-3, "phone exists");
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", ++seq);
        u.addProperty("name", name);
        u.addProperty("password", r.p("password"));
        u.addProperty("nickname", name);
        u.addProperty("mail", r.p("mail"));
        u.addProperty("phone", r.p("phone"));
        u.addProperty("sex", 0);
        u.addProperty("birthday", "");
        u.addProperty("brief", "");
        u.addProperty("headimg", "");
        u.addProperty("status", 1);
        users.add(u);
        JsonObject o = ok();
        o.addProperty("id", seq);
        return o;
    }

    private JsonObject logout(Req r) {
        if (r.sid != null) {
            sessions.remove(r.sid);
        }
        return ok();
    }

    private JsonObject userMod(Req r) {
        for (String k : new String[]{"nickname", "mail", "phone", "brief", "birthday"}) {
            if (r.params.containsKey(k)) {
                r.user.addProperty(k, r.p(k));
            }
        }
        if (r.params.containsKey("sex")) {
            r.user.addProperty("sex", Integer.parseInt(r.p("sex")));
        }
        if (r.params.containsKey("img.id")) {
            r.user.addProperty("headimg", AccountApis.imageUrl(this, r.p("img.id")));
        }
        return ok();
    }

    private JsonObject changePassword(Req r) {
        if (!s(r.user, "password").equals(r.p("oldpassword"))) {
            return err(-3, "wrong password");
        }
        if (r.p("newpassword").isEmpty()) {
            return err(-1, "new password is empty");
        }
        r.user.addProperty("password", r.p("newpassword"));
        return ok();
    }

    // ---------------------------------------------------------------- favourites

    private JsonObject favoriteAdd(Req r) {
        List<JsonObject> wanted = new ArrayList<>();
        if (r.json != null && r.json.has("favorites")) {
            for (JsonElement e : r.json.getAsJsonArray("favorites")) {
                wanted.add(e.getAsJsonObject());
            }
        } else {
            JsonObject f = new JsonObject();
            f.addProperty("sourceId", r.p("mid"));
            f.addProperty("type", r.params.containsKey("type") ? Integer.parseInt(r.p("type")) : 0);
            f.addProperty("title", r.p("title"));
            f.addProperty("imgUrl", r.p("imgurl"));
            wanted.add(f);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject w : wanted) {
            JsonObject f = null;
            for (JsonObject old : favorites) {
                if (n(old, "userId") == r.uid() && s(old, "sourceId").equals(s(w, "sourceId"))
                        && n(old, "type") == n(w, "type")) {
                    f = old;
                }
            }
            if (f == null) {
                f = new JsonObject();
                f.addProperty("id", ++seq);
                f.addProperty("userId", r.uid());
                f.addProperty("sourceId", s(w, "sourceId"));
                f.addProperty("title", s(w, "title"));
                f.addProperty("type", n(w, "type"));
                f.addProperty("imgUrl", s(w, "imgUrl"));
                f.addProperty("resource", n(w, "resource"));
                f.addProperty("songUrl", s(w, "songUrl"));
                f.addProperty("favoriteTime", System.currentTimeMillis());
                favorites.add(f);
            }
            ids.add(n(f, "id"));
        }
        JsonObject o = ok();
        if (ids.size() > 0) {
            o.addProperty("id", ids.get(0).getAsInt());
        }
        o.add("ids", ids);
        return o;
    }

    private JsonObject favoriteGet(Req r) {
        JsonArray lists = new JsonArray();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject f : favorites) {
            if (n(f, "userId") == r.uid()) {
                JsonObject e = f.deepCopy();
                // the keys of the old API, next to the new ones
                e.addProperty("mid", s(f, "sourceId"));
                e.addProperty("img", s(f, "imgUrl"));
                e.addProperty("time", fmt.format(new Date(f.get("favoriteTime").getAsLong())));
                lists.add(e);
            }
        }
        JsonObject o = ok();
        o.add("lists", lists);
        return o;
    }

    private JsonObject favoriteRemove(Req r) {
        Set<String> ids = new HashSet<>();
        if (r.json != null && r.json.has("ids")) {
            for (JsonElement e : r.json.getAsJsonArray("ids")) {
                ids.add(e.getAsString());
            }
        } else {
            ids.add(r.p("id"));
        }
        int removed = 0;
        for (Iterator<JsonObject> it = favorites.iterator(); it.hasNext(); ) {
            JsonObject f = it.next();
            if (n(f, "userId") == r.uid() && ids.contains(s(f, "id"))) {
                it.remove();
                removed++;
            }
        }
        return removed > 0 ? ok() : err(-1, "favorite not found");
    }

    // ---------------------------------------------------------------- history

    private JsonObject historyGet(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : histories) {
            if (n(h, "uid") == r.uid()) {
                l.add(h);
            }
        }
        JsonObject o = ok();
        o.add("lists", array(l));
        return o;
    }

    private JsonObject historyAdd(Req r) {
        JsonObject h = new JsonObject();
        h.addProperty("id", ++seq);
        h.addProperty("uid", r.uid());
        h.addProperty("mid", Long.parseLong(r.p("mid")));
        h.addProperty("smid", r.params.containsKey("smid") ? Integer.parseInt(r.p("smid")) : 0);
        h.addProperty("time", now());
        h.addProperty("type", r.params.containsKey("type") ? Integer.parseInt(r.p("type")) : 0);
        h.addProperty("img", r.p("img"));
        h.addProperty("title", r.p("title"));
        histories.add(h);
        JsonObject o = ok();
        o.addProperty("id", seq);
        return o;
    }

    /**
     * A speaker's report of the song it starts (the fields the app pushed: id, type, name, posters):
     * recorded in the history of the user the speaker belongs to (its admin), as the app itself
     * never calls /api/userhistoryadd.
     */
    public synchronized void played(long did, JsonObject song) {
        long mid;
        try {
            // the music catalogue's ids are numbers to the app's history and /get/song: m8 is 8
            mid = Long.parseLong(s(song, "id").replaceFirst("^m", ""));
        } catch (NumberFormatException e) {
            return;
        }
        for (JsonObject b : bindingsOf(did)) {
            if (b.has("admin") && b.get("admin").getAsBoolean()) {
                JsonObject h = new JsonObject();
                h.addProperty("id", ++seq);
                h.addProperty("uid", n(b, "uid"));
                h.addProperty("mid", mid);
                h.addProperty("smid", 0);
                h.addProperty("time", now());
                h.addProperty("type", song.has("type") ? n(song, "type") : 0);
                h.addProperty("img", s(song, "posters"));
                h.addProperty("title", s(song, "name"));
                histories.add(h);
            }
        }
    }

    private JsonObject historyRemove(Req r) {
        for (Iterator<JsonObject> it = histories.iterator(); it.hasNext(); ) {
            JsonObject h = it.next();
            if (n(h, "uid") == r.uid() && s(h, "id").equals(r.p("id"))) {
                it.remove();
                return ok();
            }
        }
        return err(-1, "history not found");
    }

    // ---------------------------------------------------------------- song menus

    JsonObject menuGet(Req r) {
        JsonArray lists = new JsonArray();
        for (JsonObject m : menus) {
            if (n(m, "uid") == r.uid()) {
                JsonObject e = new JsonObject();
                e.addProperty("id", n(m, "id"));
                e.addProperty("name", s(m, "name"));
                e.addProperty("isDefault", m.has("isDefault") && m.get("isDefault").getAsBoolean());
                e.addProperty("total", m.getAsJsonArray("songs").size());
                e.addProperty("imgUrl", s(m, "imgUrl"));
                e.addProperty("des", s(m, "des"));
                e.addProperty("tag", s(m, "tag"));
                e.addProperty("time", s(m, "time"));
                e.addProperty("author", s(r.user, "nickname"));
                lists.add(e);
            }
        }
        JsonObject o = ok();
        o.addProperty("cnt", lists.size());
        o.add("lists", lists);
        return o;
    }

    private JsonObject menuAdd(Req r) {
        if (r.p("name").trim().isEmpty()) {
            return err(-1, "name is empty");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", ++seq);
        m.addProperty("uid", r.uid());
        m.addProperty("name", r.p("name"));
        m.addProperty("isDefault", false);
        m.addProperty("imgUrl", "");
        m.addProperty("des", "");
        m.addProperty("time", now());
        m.add("songs", new JsonArray());
        menus.add(m);
        JsonObject o = ok();
        o.addProperty("id", seq);
        return o;
    }

    private JsonObject menuRemove(Req r) {
        JsonObject m = find(menus, "id", Long.parseLong(r.p("musicListId")));
        if (m == null || n(m, "uid") != r.uid()) {
            return err(-1, "song menu not found");
        }
        menus.remove(m);
        return ok();
    }

    private JsonObject menuAddSong(Req r) {
        JsonObject m = find(menus, "id", Long.parseLong(r.p("musicListId")));
        if (m == null) {
            return err(-1, "song menu not found");
        }
        for (JsonElement e : m.getAsJsonArray("songs")) {
            if (s(e.getAsJsonObject(), "songId").equals(r.p("musicId"))) {
                return err(-1, "song already in the menu");
            }
        }
        JsonObject song = new JsonObject();
        song.addProperty("songId", r.p("musicId"));
        song.addProperty("songName", "");
        song.addProperty("singerName", "");
        song.addProperty("type", 1);
        song.addProperty("songImage", "");
        song.addProperty("resource", r.params.containsKey("resource") ? Integer.parseInt(r.p("resource")) : 0);
        song.addProperty("songUrl", "");
        m.getAsJsonArray("songs").add(song);
        return ok();
    }

    private JsonObject menuRemoveSong(Req r) {
        JsonObject m = find(menus, "id", Long.parseLong(r.p("musicListId")));
        if (m == null) {
            return err(-1, "song menu not found");
        }
        JsonArray songs = m.getAsJsonArray("songs");
        for (int i = 0; i < songs.size(); i++) {
            if (s(songs.get(i).getAsJsonObject(), "songId").equals(r.p("musicId"))) {
                songs.remove(i);
                return ok();
            }
        }
        return err(-1, "song not in the menu");
    }

    private JsonObject menuSongs(Req r) {
        JsonObject m = find(menus, "id", Long.parseLong(r.p("musicListId")));
        if (m == null) {
            return err(-1, "song menu not found");
        }
        int page = r.params.containsKey("page") ? Integer.parseInt(r.p("page")) : 1;
        JsonArray all = m.getAsJsonArray("songs");
        JsonArray songs = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
            JsonArray one = new JsonArray();
            one.add(all.get(i));
            songs.add(one);
        }
        JsonObject o = ok();
        o.addProperty("total", all.size());
        o.add("songs", songs);
        return o;
    }

    // ---------------------------------------------------------------- devices

    private JsonObject deviceJson(JsonObject d, String bindtime, boolean isFriend) {
        JsonObject e = new JsonObject();
        e.addProperty("id", d.get("id").getAsLong());
        e.addProperty("devid", s(d, "devid"));
        e.addProperty("status", n(d, "status"));
        e.addProperty("isfriend", isFriend);
        e.addProperty("onlinetime", s(d, "onlinetime"));
        e.addProperty("lasttime", s(d, "lasttime"));
        e.addProperty("bindtime", bindtime);
        e.addProperty("dname", s(d.getAsJsonObject("configs"), "dname"));
        e.add("type", d.getAsJsonObject("type").deepCopy());
        e.add("configs", d.getAsJsonObject("configs").deepCopy());
        return e;
    }

    /** The user's own devices, then the devices their friends administer (isfriend true). */
    private JsonArray devicesOf(int uid) {
        JsonArray out = new JsonArray();
        Set<Long> seen = new HashSet<>();
        for (JsonObject b : bindings) {
            if (n(b, "uid") == uid && seen.add(b.get("did").getAsLong())) {
                out.add(deviceJson(find(devices, "id", b.get("did").getAsLong()), s(b, "bindtime"), false));
            }
        }
        for (JsonObject b : bindings) {
            if (b.get("admin").getAsBoolean() && areFriends(uid, n(b, "uid")) && seen.add(b.get("did").getAsLong())) {
                out.add(deviceJson(find(devices, "id", b.get("did").getAsLong()), s(b, "bindtime"), true));
            }
        }
        return out;
    }

    private JsonObject deviceGet(Req r) {
        JsonObject o = ok();
        o.add("devices", devicesOf(r.uid()));
        return o;
    }

    private JsonObject deviceBind(Req r) {
        String devid = r.p("devid").trim();
        if (devid.isEmpty()) {
            return err(-1, "devid is empty");
        }
        JsonObject d = null;
        for (JsonObject x : devices) {
            if (s(x, "devid").equalsIgnoreCase(devid)) {
                d = x;
            }
        }
        if (d == null) {
            // first bind of a speaker the cloud has not seen: register it
            d = newDevice.deepCopy();
            d.addProperty("id", ++seq);
            d.addProperty("devid", devid);
            d.addProperty("onlinetime", now());
            d.addProperty("lasttime", now());
            d.getAsJsonObject("configs").addProperty("dname",
                    "Speaker " + devid.substring(Math.max(0, devid.length() - 4)));
            devices.add(d);
        }
        long did = d.get("id").getAsLong();
        List<JsonObject> others = bindingsOf(did);
        if (binding(r.uid(), did) == null) {
            if (!others.isEmpty() && !"1".equals(r.p("force"))) {
                return err(-1, "device is bound to another user");
            }
            JsonObject b = new JsonObject();
            b.addProperty("uid", r.uid());
            b.addProperty("did", did);
            b.addProperty("admin", others.isEmpty());
            b.addProperty("bindtime", now());
            bindings.add(b);
        }
        JsonObject o = ok();
        o.addProperty("id", did);
        return o;
    }

    /** Drops one user's binding; when the admin leaves, the earliest remaining member takes over. */
    private void unbind(JsonObject b) {
        bindings.remove(b);
        if (b.get("admin").getAsBoolean()) {
            List<JsonObject> rest = bindingsOf(b.get("did").getAsLong());
            if (!rest.isEmpty()) {
                rest.get(0).addProperty("admin", true);
            }
        }
    }

    private JsonObject deviceUnbind(Req r) {
        JsonObject b = binding(r.uid(), Long.parseLong(r.p("did")));
        if (b == null) {
            return err(-1, "device is not bound to this user");
        }
        unbind(b);
        JsonObject o = ok();
        o.add("devices", devicesOf(r.uid()));
        return o;
    }

    private JsonObject deviceConfig(Req r) {
        long did = Long.parseLong(r.p("did"));
        if (binding(r.uid(), did) == null) {
            return err(-1, "device is not bound to this user");
        }
        String conf = r.p("configs");
        int colon = conf.indexOf(':');
        if (colon <= 0) {
            return err(-1, "configs must be key:value");
        }
        find(devices, "id", did).getAsJsonObject("configs")
                .addProperty(conf.substring(0, colon), conf.substring(colon + 1));
        return ok();
    }

    /** One config value of a device ("" when unknown), as the speaker reads it. */
    public synchronized String deviceConfig(long did, String key) {
        JsonObject d = find(devices, "id", did);
        return d == null ? "" : s(d.getAsJsonObject("configs"), key);
    }

    private JsonObject deviceMembers(Req r) {
        long did = Long.parseLong(r.p("did"));
        if (binding(r.uid(), did) == null) {
            return err(-1, "device is not bound to this user");
        }
        JsonArray users = new JsonArray();
        for (JsonObject b : bindingsOf(did)) {
            JsonObject u = find(this.users, "id", n(b, "uid"));
            JsonObject e = new JsonObject();
            e.addProperty("uid", n(b, "uid"));
            e.addProperty("nickname", s(u, "nickname"));
            e.addProperty("headimg", s(u, "headimg"));
            e.addProperty("bindTime", s(b, "bindtime"));
            e.addProperty("admin", b.get("admin").getAsBoolean());
            users.add(e);
        }
        JsonObject o = ok();
        o.add("users", users);
        return o;
    }

    private JsonObject deviceMemberRemove(Req r) {
        long did = Long.parseLong(r.p("did"));
        JsonObject mine = binding(r.uid(), did);
        if (mine == null || !mine.get("admin").getAsBoolean()) {
            return err(-1, "only the device admin can remove members");
        }
        JsonObject b = binding(Integer.parseInt(r.p("uid")), did);
        if (b == null) {
            return err(-1, "user is not a member of this device");
        }
        unbind(b);
        return ok();
    }

    /** {"ret":0,"msg":[{functionid,title,image}]}: msg carries the list here, as the app reads it. */
    private JsonObject functionsOfType(Req r) {
        JsonArray msg = new JsonArray();
        for (JsonObject f : functions) {
            if (f.getAsJsonArray("tids").contains(new JsonPrimitive(Integer.parseInt(r.p("devTypeId"))))) {
                JsonObject e = f.deepCopy();
                e.remove("tids");
                msg.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.add("msg", msg);
        return o;
    }

    // ---------------------------------------------------------------- friends

    private JsonObject person(JsonObject u, String idKey, String time) {
        JsonObject e = new JsonObject();
        e.addProperty(idKey, n(u, "id"));
        e.addProperty("username", s(u, "name"));
        e.addProperty("nickname", s(u, "nickname"));
        e.addProperty("headimg", s(u, "headimg"));
        e.addProperty("time", time);
        return e;
    }

    private JsonObject userSearch(Req r) {
        String word = r.p("username").trim().toLowerCase();
        JsonArray lists = new JsonArray();
        for (JsonObject u : users) {
            if (n(u, "id") != r.uid() && !word.isEmpty() && (s(u, "name").toLowerCase().contains(word)
                    || s(u, "nickname").toLowerCase().contains(word))) {
                lists.add(person(u, "sysid", ""));
            }
        }
        JsonObject o = ok();
        o.add("lists", lists);
        return o;
    }

    private JsonObject friendRequest(Req r) {
        int to = Integer.parseInt(r.p("uid"));
        if (find(users, "id", to) == null || to == r.uid()) {
            return err(-2, "user does not exist");
        }
        if (areFriends(r.uid(), to)) {
            return err(1, "already friends");
        }
        for (JsonObject q : requests) {
            if (n(q, "from") == r.uid() && n(q, "to") == to) {
                q.addProperty("time", now());
                return ok();
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("from", r.uid());
        q.addProperty("to", to);
        q.addProperty("time", now());
        requests.add(q);
        return ok();
    }

    private JsonObject friendRequests(Req r) {
        JsonArray lists = new JsonArray();
        for (JsonObject q : requests) {
            if (n(q, "to") == r.uid()) {
                lists.add(person(find(users, "id", n(q, "from")), "fuserid", s(q, "time")));
            }
        }
        JsonObject o = ok();
        o.add("lists", lists);
        return o;
    }

    /** Removes the requests from uid to the user (only the one with this time, if time is given). */
    private boolean dropRequests(Req r) {
        int from = Integer.parseInt(r.p("uid"));
        boolean found = false;
        for (Iterator<JsonObject> it = requests.iterator(); it.hasNext(); ) {
            JsonObject q = it.next();
            if (n(q, "from") == from && n(q, "to") == r.uid() && (r.p("time").isEmpty() || r.p("time").equals(s(q, "time")))) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    private JsonObject friendAgree(Req r) {
        int from = Integer.parseInt(r.p("uid"));
        if (!dropRequests(r)) {
            return areFriends(r.uid(), from) ? err(3, "already friends") : err(-1, "no such friend request");
        }
        if (!areFriends(r.uid(), from)) {
            JsonObject f = new JsonObject();
            f.addProperty("a", from);
            f.addProperty("b", r.uid());
            f.addProperty("time", now());
            friends.add(f);
        }
        return ok();
    }

    private JsonObject friendReject(Req r) {
        return dropRequests(r) ? ok() : err(-1, "no such friend request");
    }

    private JsonObject friendList(Req r) {
        JsonArray lists = new JsonArray();
        for (JsonObject f : friends) {
            int other = n(f, "a") == r.uid() ? n(f, "b") : n(f, "b") == r.uid() ? n(f, "a") : 0;
            if (other != 0) {
                lists.add(person(find(users, "id", other), "fuserid", s(f, "time")));
            }
        }
        JsonObject o = ok();
        o.add("lists", lists);
        return o;
    }

    private JsonObject friendDelete(Req r) {
        int other = Integer.parseInt(r.p("uid"));
        for (Iterator<JsonObject> it = friends.iterator(); it.hasNext(); ) {
            JsonObject f = it.next();
            if ((n(f, "a") == r.uid() && n(f, "b") == other) || (n(f, "b") == r.uid() && n(f, "a") == other)) {
                it.remove();
                return ok();
            }
        }
        return err(-1, "not a friend");
    }
}
