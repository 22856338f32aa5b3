// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

/**
 * How the service answered: its own response code, the HTTP status code and a message.
 */
public class HttpStatus {
    private int responseCode;
    private int httpCode;
    private String message;

    public HttpStatus(int responseCode, int httpCode, String message) {
        this.responseCode = responseCode;
        this.httpCode = httpCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }
}
