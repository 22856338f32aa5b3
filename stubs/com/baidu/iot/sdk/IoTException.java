// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

/**
 * A request that could not be made or whose answer could not be read.
 */
public class IoTException extends Exception {

    public IoTException(String message) {
        super(message);
    }
}
