// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk.model;

/**
 * Paging of a device request's answer.
 */
public class PageInfo {
}
