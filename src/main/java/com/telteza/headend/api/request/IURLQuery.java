/*
 * One HTTP exchange: createConnection must return true before doQuery, and getResponseCode and
 * getResult return what doQuery stored.
 */
package com.telteza.headend.api.request;

public interface IURLQuery {
	public boolean createConnection(String url);

    void doQuery(IHTURLResult requestResult);

    int getResponseCode();

    String getResult();
    void setTimeout(int time);
}
