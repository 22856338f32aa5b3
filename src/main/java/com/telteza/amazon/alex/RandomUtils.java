package com.telteza.amazon.alex;

import java.security.SecureRandom;

/**
 * Random strings for the PKCE code verifier.
 */
public class RandomUtils {
    /**
     * The unreserved characters a code verifier may use (RFC 7636).
     */
    private static final String CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns len characters drawn at random from the unreserved set.
     */
    public static String generateString(int len) {
        StringBuilder builder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
