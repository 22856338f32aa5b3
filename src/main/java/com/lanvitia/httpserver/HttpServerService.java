package com.lanvitia.httpserver;

import org.apache.http.protocol.HttpRequestHandler;

/**
 * Binder interface of HttpServerServiceImpl. Handler patterns are those of
 * HttpRequestHandlerRegistry: "*" matches every path, "/x*" every path starting with "/x".
 */
public interface HttpServerService {

    int getLocalPort();

    void addHandler(String pattern, HttpRequestHandler handler);

    void removeHandler(String pattern);
}
