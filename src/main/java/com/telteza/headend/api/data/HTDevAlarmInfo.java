package com.telteza.headend.api.data;

/**
 * One device alarm of the "alarms" list read by HTUserAlarms. It carries the same keys as the
 * server alarm record and is parsed the same way.
 */
@SuppressWarnings("deprecation")
public class HTDevAlarmInfo extends HTDevServerAlarmInfo {

    public HTDevAlarmInfo() {
    }
}
