package com.telteza.amazon.alex;

/**
 * What a Login with Amazon sign-in hands back: the authorization code together with the redirect
 * uri, client id and PKCE code verifier needed to exchange it for tokens.
 */
public class ResponseContent {
    private String authorizationCode;
    private String redirectUri;
    private String clientId;
    private String code_verfier;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCode_verfier() {
        return code_verfier;
    }

    public void setCode_verfier(String code_verfier) {
        this.code_verfier = code_verfier;
    }
}
