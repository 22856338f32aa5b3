package com.telteza.ximalaya.api.parser;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature of the Ximalaya open API.
 */
public class XmlySignatureCaculate {

    /**
     * The app's key and secret issued by the open platform. They are not part of the source tree:
     * a real build fills them in (or gives the system properties soundbox.xmly.key and
     * soundbox.xmly.secret). With an empty secret caculateSig throws.
     */
    public static String XMLY_APP_PUBLIC_KEY = System.getProperty("soundbox.xmly.key", "");
    public static String XMLY_APP_PRIVATE_KEY = System.getProperty("soundbox.xmly.secret", "");

    /**
     * params sorted by key and joined as "k1=v1&k2=v2", Base64-encoded, signed with HMAC-SHA1
     * under secret, and the MAC's MD5 given as lowercase hex.
     */
    public static String caculateSig(Map<String, String> params, String secret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String base64 = Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        byte[] hmac = mac.doFinal(base64.getBytes("UTF-8"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(hmac);
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
