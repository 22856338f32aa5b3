/*
 * Holds the fields of an OAuth token response, all kept as strings.
 */
package com.telteza.spotify.api;

public class TokenContent {
    public String access_token;
    public String token_type;
    public String scope;
    public String expires_in;
    public String refresh_token;
}
