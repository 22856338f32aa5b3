/*
 * Part of the cloud stand-in: the voice assistants' services. The Login with Amazon token service
 * (POST https://api.amazon.com/auth/O2/token, reached through the setting) exchanges an
 * authorization code once for tokens, checking the PKCE verifier against the challenge the code
 * carries (see the Login with Amazon stand-in). The voice-assistant account service
 * (DeviceAPI's /iot/device/bind and /unbind) binds a speaker that offered its uuid and bind token
 * here and tells that speaker. Also adds the tools page's "Voice assistant" tool (function 20).
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public final class VoiceApis {

    private static final Map<CloudStandIn, VoiceApis> ALL = new WeakHashMap<>();

    /** Authorization codes already exchanged, with the access token each gave. */
    private final Map<String, String> exchanged = new HashMap<>();
    /** Speakers known to the voice-assistant service, by uuid. */
    private final Map<String, Speaker> speakers = new HashMap<>();

    private static final class Speaker {
        String bindToken;
        Consumer<Boolean> device;
        boolean bound;
    }

    private VoiceApis() {
    }

    static void register(CloudStandIn cloud) {
        VoiceApis v = new VoiceApis();
        synchronized (ALL) {
            ALL.put(cloud, v);
        }
        cloud.api("/auth/O2/token", true, v::token);
        cloud.api("/iot/device/bind", true, v::bind);
        cloud.api("/iot/device/unbind", true, v::unbind);
        cloud.functions.add(JsonParser.parseString(
                "{\"functionid\": 20, \"title\": \"Voice assistant\", \"image\": \"\", \"tids\": [1, 2]}").getAsJsonObject());
    }

    public static VoiceApis of(CloudStandIn cloud) {
        synchronized (ALL) {
            return ALL.get(cloud);
        }
    }

    /** A speaker tells the service its uuid and current bind token; device hears of each bind (true) and unbind (false). */
    public synchronized void offer(String uuid, String bindToken, Consumer<Boolean> device) {
        Speaker s = speakers.computeIfAbsent(uuid, k -> new Speaker());
        s.bindToken = bindToken;
        s.device = device;
    }

    /** The access token the code was exchanged for, or null. */
    public synchronized String tokenFor(String code) {
        return exchanged.get(code);
    }

    private synchronized JsonObject token(CloudStandIn.Req r) {
        String code = r.p("code");
        int dot = code.lastIndexOf('.');
        if (!"authorization_code".equals(r.p("grant_type")) || dot < 0 || exchanged.containsKey(code)) {
            return oauthError("invalid_grant", "unknown or used authorization code");
        }
        if (!challenge(r.p("code_verifier")).equals(code.substring(dot + 1))) {
            return oauthError("invalid_grant", "code_verifier does not match the code challenge");
        }
        String access = "Atza|" + UUID.randomUUID();
        exchanged.put(code, access);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", "Atzr|" + UUID.randomUUID());
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 3600);
        return o;
    }

    private synchronized JsonObject bind(CloudStandIn.Req r) {
        Speaker s = speakers.get(r.p("uuid"));
        if (s == null) {
            return CloudStandIn.err(-1, "unknown device");
        }
        if (!s.bindToken.equals(r.p("bindtoken"))) {
            return CloudStandIn.err(-2, "bind token does not match");
        }
        s.bound = true;
        s.device.accept(true);
        return CloudStandIn.ok();
    }

    private synchronized JsonObject unbind(CloudStandIn.Req r) {
        Speaker s = speakers.get(r.p("uuid"));
        if (s == null || !s.bound) {
            return CloudStandIn.err(-1, "device is not bound");
        }
        s.bound = false;
        s.device.accept(false);
        return CloudStandIn.ok();
    }

    /** The S256 challenge of a PKCE verifier: base64url of its SHA-256, without padding. */
    private static String challenge(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }
}
