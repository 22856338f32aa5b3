/*
 * Declares an empty device configuration type with no members.
 */
package com.telteza.fplay.device;

public class DeviceConfig {
}
