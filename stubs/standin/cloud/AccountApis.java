/*
 * Stand-in for the account side of the app's cloud, written from this app's calls: SMS codes for
 * phone registration and password reset, reset by mail, sign-in through QQ, WeChat and Taobao
 * (with WeChat's token and profile calls and Taobao's authorize page, which answer as for a user
 * who accepts), avatar upload, feedback notes, and the app update offer with its file. No SMS or
 * mail leaves the machine: each message is kept in the inbox (address -> last message), which a
 * test reads, and printed on standard output for the start command.
 * An update is offered only when asked to: the system property soundbox.update=<version>[,force].
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApis {

    /** The last message sent to each phone number or mail address, as its owner would read it. */
    public static final Map<String, String> inbox = new ConcurrentHashMap<>();
    /** The feedback notes received, one object each (name, message, mail, phone). */
    public static final List<JsonObject> notes = Collections.synchronizedList(new ArrayList<JsonObject>());

    private static final Random random = new Random();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> wechatTokens = new ConcurrentHashMap<>();
    private static final List<byte[]> images = Collections.synchronizedList(new ArrayList<byte[]>());

    private AccountApis() {
    }

    static void register(CloudStandIn cloud) {
        inbox.clear();
        notes.clear();
        codes.clear();
        wechatTokens.clear();
        images.clear();
        cloud.api("/hiyun/api/sendSms", true, AccountApis::sendSms);
        cloud.api("/hiyun/api/smsRegister", true, r -> smsRegister(cloud, r));
        cloud.api("/hiyun/api/smsUserchpw", true, r -> smsResetPassword(cloud, r));
        cloud.api("/api/usereset", true, r -> mailReset(cloud, r));
        cloud.api("/api/relatelogin", true, r -> relatedLogin(cloud, r, "qq", r.p("openId"), "QQ"));
        cloud.api("/api/weixinrelatelogin", true, r -> relatedLogin(cloud, r, "wechat",
                r.p("unionid").isEmpty() ? r.p("openId") : r.p("unionid"), "WeChat"));
        cloud.api("/api/taobaorelatelogin", true, r -> relatedLogin(cloud, r, "taobao", r.p("openId"), "Taobao"));
        // WeChat (api.weixin.qq.com) and Taobao (oauth.taobao.com) sign-in, for a user who accepts
        cloud.api("/sns/oauth2/access_token", true, AccountApis::wechatToken);
        cloud.api("/sns/userinfo", true, AccountApis::wechatUser);
        cloud.api("/authorize", true, AccountApis::taobaoAuthorize);
        cloud.api("/api/userheadimgupload", false, r -> uploadHeadImage(cloud, r));
        cloud.api("/api/headimg", true, AccountApis::headImage);
        cloud.api("/admin/addnote", true, AccountApis::addNote);
        cloud.api("/appUpgradeInfo/preview", true, AccountApis::updateInfo);
        cloud.api("/api/apk", true, AccountApis::apk);
    }

    private static void send(String to, String message) {
        inbox.put(to, message);
        System.out.println("[cloud stand-in] message to " + to + ": " + message);
    }

    // ---------------------------------------------------------------- phone codes

    private static JsonObject sendSms(CloudStandIn.Req r) {
        String phone = r.p("phone").trim();
        if (!phone.matches("\\d{6,15}")) {
            return CloudStandIn.err(-1, "bad phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        send(phone, "Your verification code is " + code);
        return CloudStandIn.err(0, "code sent");
    }

    /** Takes the phone's code if it matches: each code serves once. */
    private static boolean useCode(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private static JsonObject smsRegister(CloudStandIn cloud, CloudStandIn.Req r) {
        String phone = r.p("phone").trim();
        if (cloud.userByAccount(phone) != null) {
            return CloudStandIn.err(-1, "User already exsit!");
        }
        if (!useCode(phone, r.p("code").trim())) {
            return CloudStandIn.err(-5, "wrong verification code");
        }
        CloudStandIn.Req account = new CloudStandIn.Req();
        account.params.put("username", phone);
        account.params.put("password", r.p("password"));
        account.params.put("phone", phone);
        return cloud.register(account);
    }

    private static JsonObject smsResetPassword(CloudStandIn cloud, CloudStandIn.Req r) {
        String phone = r.p("phone").trim();
        JsonObject u = cloud.userByAccount(phone);
        if (u == null || !phone.equals(CloudStandIn.s(u, "phone"))) {
            return CloudStandIn.err(-2, "user does not exist");
        }
        if (r.p("newPassword").isEmpty()) {
            return CloudStandIn.err(-1, "new password is empty");
        }
        if (!useCode(phone, r.p("code").trim())) {
            return CloudStandIn.err(-5, "wrong verification code");
        }
        u.addProperty("password", r.p("newPassword"));
        return CloudStandIn.err(0, "password changed");
    }

    /** Mails a new password to the account's address when name and mail belong together. */
    private static JsonObject mailReset(CloudStandIn cloud, CloudStandIn.Req r) {
        JsonObject u = cloud.userByAccount(r.p("username").trim());
        String mail = r.p("mail").trim();
        if (u == null || mail.isEmpty() || !mail.equalsIgnoreCase(CloudStandIn.s(u, "mail"))) {
            return CloudStandIn.err(-2, "user and mail do not match");
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        u.addProperty("password", password);
        send(CloudStandIn.s(u, "mail"), "Your new password is " + password);
        return CloudStandIn.ok();
    }

    // ---------------------------------------------------------------- sign-in services

    /** Logs in the user related to the service's id, making the account on its first sign-in. */
    private static JsonObject relatedLogin(CloudStandIn cloud, CloudStandIn.Req r, String key, String id, String service) {
        if (id.isEmpty()) {
            return CloudStandIn.err(-2, "no " + service + " account id");
        }
        JsonObject u = null;
        for (JsonObject x : cloud.users) {
            if (id.equals(CloudStandIn.s(x, key))) {
                u = x;
            }
        }
        if (u == null) {
            CloudStandIn.Req account = new CloudStandIn.Req();
            account.params.put("username", key + "_" + id);
            account.params.put("password", UUID.randomUUID().toString());
            JsonObject made = cloud.register(account);
            if (CloudStandIn.n(made, "ret") != 0) {
                return made;
            }
            u = CloudStandIn.find(cloud.users, "id", CloudStandIn.n(made, "id"));
            u.addProperty(key, id);
            String nickname = r.p("nickname").isEmpty() ? service + " user" : r.p("nickname");
            u.addProperty("nickname", nickname);
            u.addProperty("headimg", r.p("head"));
            if (r.p("sex").matches("\\d+")) {
                u.addProperty("sex", Integer.parseInt(r.p("sex")));
            }
        }
        return cloud.session(r, u);
    }

    /** One WeChat user per app id: the phone's owner. */
    private static String wechatOpenId(String appId) {
        return "wx" + UUID.nameUUIDFromBytes(appId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JsonObject wechatToken(CloudStandIn.Req r) {
        JsonObject o = new JsonObject();
        if (r.p("code").isEmpty() || !"authorization_code".equals(r.p("grant_type"))) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String openId = wechatOpenId(r.p("appid"));
        wechatTokens.put(token, openId);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("openid", openId);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u" + openId);
        return o;
    }

    private static JsonObject wechatUser(CloudStandIn.Req r) {
        String openId = wechatTokens.get(r.p("access_token"));
        JsonObject o = new JsonObject();
        if (openId == null || !openId.equals(r.p("openid"))) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid access_token");
            return o;
        }
        o.addProperty("openid", openId);
        o.addProperty("nickname", "WeChat " + openId.substring(2, 8));
        o.addProperty("sex", 1);
        o.addProperty("headimgurl", "");
        o.addProperty("unionid", "u" + openId);
        return o;
    }

    /**
     * Taobao's authorize page (response_type token) for a user who accepts: a page that sends the
     * browser on to redirect_uri with the token in the fragment, as the service does.
     */
    private static JsonObject taobaoAuthorize(CloudStandIn.Req r) {
        String uid = UUID.nameUUIDFromBytes(r.p("client_id").getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String target = r.p("redirect_uri") + "#access_token=" + UUID.randomUUID().toString().replace("-", "")
                + "&refresh_token=" + UUID.randomUUID().toString().replace("-", "")
                + "&expires_in=86400&taobao_open_uid=" + uid + "&taobao_user_nick=tb" + uid.substring(0, 6);
        r.raw = ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head>"
                + "<body><a id=\"next\" href=\"" + target + "\">Accept</a>"
                + "<script>location.replace(document.getElementById('next').href)</script></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        r.rawType = "text/html;charset=UTF-8";
        return CloudStandIn.ok();
    }

    /** The redirect the authorize page sends the browser to (for a test standing in for the web view). */
    public static String redirectOf(String page) {
        int at = page.indexOf("href=\"");
        return at < 0 ? null : page.substring(at + 6, page.indexOf('"', at + 6));
    }

    // ---------------------------------------------------------------- avatar

    private static JsonObject uploadHeadImage(CloudStandIn cloud, CloudStandIn.Req r) {
        byte[] file = filePart(r, "newimgfile");
        if (file == null || file.length == 0) {
            return CloudStandIn.err(-1, "no image file");
        }
        if (file.length > 2 * 1024 * 1024) {
            return CloudStandIn.err(413, "file too large");
        }
        images.add(file);
        int id = images.size();
        JsonObject o = CloudStandIn.ok();
        o.addProperty("imgid", id);
        o.addProperty("imgurl", imageUrl(cloud, String.valueOf(id)));
        return o;
    }

    static String imageUrl(CloudStandIn cloud, String id) {
        return cloud.baseUrl() + "/api/headimg?id=" + id;
    }

    /** The bytes of an uploaded image, or null (for a test). */
    public static byte[] image(String url) {
        int id = Integer.parseInt(url.substring(url.indexOf("id=") + 3));
        return id >= 1 && id <= images.size() ? images.get(id - 1) : null;
    }

    private static JsonObject headImage(CloudStandIn.Req r) {
        int id = r.p("id").matches("\\d+") ? Integer.parseInt(r.p("id")) : 0;
        if (id < 1 || id > images.size()) {
            return CloudStandIn.err(404, "no such image");
        }
        r.raw = images.get(id - 1);
        r.rawType = "image/png";
        return CloudStandIn.ok();
    }

    /** The content of the multipart/form-data part with the given name, or null. */
    private static byte[] filePart(CloudStandIn.Req r, String name) {
        if (r.type == null || !r.type.contains("boundary=") || r.body == null) {
            return null;
        }
        // bytes as ISO-8859-1 characters, one for one, so the file part comes back unchanged
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String mark = "--" + r.type.substring(r.type.indexOf("boundary=") + 9).replace("\"", "");
        for (int at = text.indexOf(mark); at >= 0; ) {
            int next = text.indexOf("\r\n" + mark, at + mark.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            if (text.substring(at, head).contains("name=\"" + name + "\"")) {
                return text.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }

    // ---------------------------------------------------------------- feedback and app update

    private static JsonObject addNote(CloudStandIn.Req r) {
        if (r.p("message").trim().isEmpty()) {
            return CloudStandIn.err(-1, "message is empty");
        }
        JsonObject note = new JsonObject();
        for (String k : new String[]{"name", "message", "mail", "phone"}) {
            note.addProperty(k, r.p(k));
        }
        note.addProperty("time", CloudStandIn.now());
        notes.add(note);
        return CloudStandIn.ok();
    }

    /** {appChannelId, appUpgradeInfos:[{version, force, info, url}]}: empty unless an update is offered. */
    private static JsonObject updateInfo(CloudStandIn.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("appChannelId", r.params.containsKey("appChannelId") ? Integer.parseInt(r.p("appChannelId")) : 0);
        JsonArray infos = new JsonArray();
        String offer = System.getProperty("soundbox.update", "").trim();
        if (offer.matches("\\d+(,force)?")) {
            String version = offer.split(",")[0];
            JsonObject info = new JsonObject();
            info.addProperty("version", version);
            info.addProperty("force", offer.endsWith(",force") ? 1 : 0);
            info.addProperty("info", "Faster start,Fixes");
            // on the app's download host, as the real offer is (the app routes it here)
            info.addProperty("url", "http://tdevice.soundbox.example/api/apk?version=" + version);
            infos.add(info);
        }
        o.add("appUpgradeInfos", infos);
        return o;
    }

    /** The offered package file (stand-in bytes named for its version). */
    private static JsonObject apk(CloudStandIn.Req r) {
        r.raw = ("stand-in package, version " + r.p("version")).getBytes(StandardCharsets.UTF_8);
        r.rawType = "application/vnd.android.package-archive";
        return CloudStandIn.ok();
    }
}
