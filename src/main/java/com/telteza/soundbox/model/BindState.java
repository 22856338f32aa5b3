/*
 * Lists the states of the Wi-Fi configuration and binding flow.
 */
package com.telteza.soundbox.model;

public enum BindState {
    WIFI_CONFIG_INIT_STATE,
    WIFI_CONFIG_WAITING,
    WIFI_CONFIG_TIMEOUT,
    WIFI_CONFIG_SUCCESS,
    HT_BIND_CONFIM,
    HT_BIND_SUCCESS,
    DUER_BIND_CONFIRM
}
