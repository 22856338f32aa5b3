package com.telteza.spotify.server;

/**
 * HTTP method, with the ability to decode a <code>String</code> back to its enum value.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS;

    /**
     * Matches case-insensitively; returns null for an unknown name or for null input.
     */
    static Method lookup(String method) {
        for (Method m : Method.values()) {
            if (m.toString().equalsIgnoreCase(method)) {
                return m;
            }
        }
        return null;
    }

}
